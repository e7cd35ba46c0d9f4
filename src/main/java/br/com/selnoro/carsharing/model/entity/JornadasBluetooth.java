/*
 * Gson model for a journey's macAddress, keyIV, keyAES and idJornada. Each @SerializedName gives
 * the JSON key, and @Expose keeps the field when Gson is built to drop unexposed fields.
 */
package br.com.selnoro.carsharing.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JornadasBluetooth{

	@SerializedName("idJornada")
	@Expose
	private int idJornada;
	@SerializedName("macAddress")
	@Expose
	private String macAddress;
	@SerializedName("keyIV")
	@Expose
	private String keyIV;
	@SerializedName("keyAES")
	@Expose
	private String keyAES;

	
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getKeyIV() {
		return keyIV;
	}
	public void setKeyIV(String keyIV) {
		this.keyIV = keyIV;
	}
	public String getKeyAES() {
		return keyAES;
	}
	public void setKeyAES(String keyAES) {
		this.keyAES = keyAES;
	}

	public int getIdJornada() {
		return idJornada;
	}

	public void setIdJornada(int idJornada) {
		this.idJornada = idJornada;
	}
}
