/*
 * A Serializable search result for one station, made of id, name, address and number of free
 * spots. It also renders the spot count as localized text.
 */
package br.com.selnoro.carsharing.model.entity;

import android.content.Context;

import br.com.selnoro.carsharing.R;

import java.io.Serializable;

public class ItemSearchStation implements Serializable{
	private String stationId;
	private String stationName;
	private String stationAddress;
	private long stationSpotsAvailable;

	/**
	 * stationId has no setter, so the value given here is fixed for the object's life.
	 */
	public ItemSearchStation(String stationId, String stationName, String stationAddress, long stationSpotsAvailable) {
		this.stationId = stationId;
		this.stationName = stationName;
		this.stationAddress = stationAddress;
		this.stationSpotsAvailable = stationSpotsAvailable;
	}

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationAddress() {
		return stationAddress;
	}

	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}

	public long getStationSpotsAvailable() {
		return stationSpotsAvailable;
	}

	public void setStationSpotsAvailable(long stationSpotsAvailable) {
		this.stationSpotsAvailable = stationSpotsAvailable;
	}

	public String getStationSpotsAvailableInText(Context context) {
		// Counts above 1 use the plural string, negative counts return null, and 0 or 1 use the
		// singular string. For example, 3 gives the plural text with 3, 0 gives the singular text
		// with 0, and -1 gives null.
		if(stationSpotsAvailable > 1) return context.getString(R.string.text_spots_available_plural, stationSpotsAvailable);
		else if(stationSpotsAvailable < 0) return null;
		else return context.getString(R.string.text_spots_available_singular, stationSpotsAvailable);
	}
}
