/*
 * Carries one solicitation as eight strings: an id, origin and destination with their
 * descriptions, carona, initial hour and initial value. It implements Parcelable so it can travel
 * in a Bundle or Intent. The Parcel constructor reads the strings back in exactly the order
 * writeToParcel writes them.
 */
package br.com.selnoro.carsharing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemSolicitation implements Parcelable {

	private String globalId;
	private String origen;
	private String oridenDescription;
	private String destination;
	private String destinationDescription;
	private String carona;
	private String horaInicial;
	private String valorInicial;

	/**
	 * Reads fields positionally. Because every field is a String, a mismatch with writeToParcel's
	 * order still runs, but it silently swaps values.
	 */
	protected ItemSolicitation(Parcel in) {
		globalId = in.readString();
		origen = in.readString();
		oridenDescription = in.readString();
		destination = in.readString();
		destinationDescription = in.readString();
		carona = in.readString();
		horaInicial = in.readString();
		valorInicial = in.readString();
	}

	/**
	 * Android uses this to rebuild instances and arrays when it unparcels them.
	 */
	public static final Creator<ItemSolicitation> CREATOR = new Creator<ItemSolicitation>() {
		@Override
		public ItemSolicitation createFromParcel(Parcel in) {
			return new ItemSolicitation(in);
		}

		@Override
		public ItemSolicitation[] newArray(int size) {
			return new ItemSolicitation[size];
		}
	};

	/**
	 * Leaves every field null. writeString and readString carry nulls through the Parcel, so a
	 * blank instance round-trips.
	 */
	public ItemSolicitation() {
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public String getCarona() {
		return carona;
	}

	public void setCarona(String carona) {
		this.carona = carona;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getHoraInicial() {
		return horaInicial;
	}

	public void setHoraInicial(String horaInicial) {
		this.horaInicial = horaInicial;
	}

	public String getOrigen() {
		return origen;
	}

	public void setOrigen(String origen) {
		this.origen = origen;
	}

	public String getValorInicial() {
		return valorInicial;
	}

	public void setValorInicial(String valorInicial) {
		this.valorInicial = valorInicial;
	}

	public String getDestinationDescription() {
		return destinationDescription;
	}

	public void setDestinationDescription(String destinationDescription) {
		this.destinationDescription = destinationDescription;
	}

	public String getOridenDescription() {
		return oridenDescription;
	}

	public void setOridenDescription(String oridenDescription) {
		this.oridenDescription = oridenDescription;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(globalId);
		dest.writeString(origen);
		dest.writeString(oridenDescription);
		dest.writeString(destination);
		dest.writeString(destinationDescription);
		dest.writeString(carona);
		dest.writeString(horaInicial);
		dest.writeString(valorInicial);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no flags are reported.
		return 0;
	}
}
