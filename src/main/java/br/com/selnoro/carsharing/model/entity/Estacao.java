/*
 * Describes a station with its address, id, coordinates, name, three car and position counts, a
 * reference and three status strings. It can also hold a map Marker. It is Parcelable, but
 * writeToParcel leaves the marker out, so a copy rebuilt from a Parcel always has a null marker.
 * The Parcel constructor and writeToParcel must keep the same field order.
 */
package br.com.selnoro.carsharing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.Marker;

public class Estacao implements Parcelable {

	/**
	 * Runtime link to the map pin drawn for this station. It is never parcelled, so it must be set
	 * again after an instance is unparcelled.
	 */
	private Marker marker = null;
	private String endereco;
	private String idEstacao;
	/**
	 * Coordinates are kept as text, so callers must parse them before building map positions.
	 */
	private String latitude;
	private String longitude;
	private String nome;
	/**
	 * The three counts are longs and are written as longs between the leading and trailing
	 * strings.
	 */
	private long qtdCarDisponiveisEstacao;
	private long qtdCarros;
	private long qtdPosicaoLivre;
	private String referencia;
	private String statusEstacao;
	private String statusOnline;
	private String statusOperacao;

	/**
	 * Reads the fields in writeToParcel's order: five strings, three longs, then four strings.
	 * Swapping two readLong lines still runs, but it exchanges the counts.
	 */
	protected Estacao(Parcel in) {
		endereco = in.readString();
		idEstacao = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		nome = in.readString();
		qtdCarDisponiveisEstacao = in.readLong();
		qtdCarros = in.readLong();
		qtdPosicaoLivre = in.readLong();
		referencia = in.readString();
		statusEstacao = in.readString();
		statusOnline = in.readString();
		statusOperacao = in.readString();
	}

	/**
	 * Takes no marker, so a new station starts with marker null.
	 */
	public Estacao(String endereco, String idEstacao, String latitude, String longitude, String nome, long qtdCarDisponiveisEstacao, long qtdCarros, long qtdPosicaoLivre, String referencia, String statusEstacao, String statusOnline, String statusOperacao) {
		this.endereco = endereco;
		this.idEstacao = idEstacao;
		this.latitude = latitude;
		this.longitude = longitude;
		this.nome = nome;
		this.qtdCarDisponiveisEstacao = qtdCarDisponiveisEstacao;
		this.qtdCarros = qtdCarros;
		this.qtdPosicaoLivre = qtdPosicaoLivre;
		this.referencia = referencia;
		this.statusEstacao = statusEstacao;
		this.statusOnline = statusOnline;
		this.statusOperacao = statusOperacao;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getIdEstacao() {
		return idEstacao;
	}

	public void setIdEstacao(String idEstacao) {
		this.idEstacao = idEstacao;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public long getQtdCarDisponiveisEstacao() {
		return qtdCarDisponiveisEstacao;
	}

	public void setQtdCarDisponiveisEstacao(long qtdCarDisponiveisEstacao) {
		this.qtdCarDisponiveisEstacao = qtdCarDisponiveisEstacao;
	}

	public long getQtdCarros() {
		return qtdCarros;
	}

	public void setQtdCarros(long qtdCarros) {
		this.qtdCarros = qtdCarros;
	}

	public long getQtdPosicaoLivre() {
		return qtdPosicaoLivre;
	}

	public void setQtdPosicaoLivre(long qtdPosicaoLivre) {
		this.qtdPosicaoLivre = qtdPosicaoLivre;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getStatusEstacao() {
		return statusEstacao;
	}

	public void setStatusEstacao(String statusEstacao) {
		this.statusEstacao = statusEstacao;
	}

	public String getStatusOnline() {
		return statusOnline;
	}

	public void setStatusOnline(String statusOnline) {
		this.statusOnline = statusOnline;
	}

	public String getStatusOperacao() {
		return statusOperacao;
	}

	public void setStatusOperacao(String statusOperacao) {
		this.statusOperacao = statusOperacao;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	/**
	 * Android uses this to rebuild stations and station arrays from a Parcel.
	 */
	public static final Creator<Estacao> CREATOR = new Creator<Estacao>() {
		@Override
		public Estacao createFromParcel(Parcel in) {
			return new Estacao(in);
		}

		@Override
		public Estacao[] newArray(int size) {
			return new Estacao[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(endereco);
		dest.writeString(idEstacao);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(nome);
		dest.writeLong(qtdCarDisponiveisEstacao);
		dest.writeLong(qtdCarros);
		dest.writeLong(qtdPosicaoLivre);
		dest.writeString(referencia);
		dest.writeString(statusEstacao);
		dest.writeString(statusOnline);
		dest.writeString(statusOperacao);
	}
}
