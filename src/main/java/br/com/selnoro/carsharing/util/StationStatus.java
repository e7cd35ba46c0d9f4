/*
 * Four states of the stations map's overlay; the enum has only constants, no fields or methods.
 */
package br.com.selnoro.carsharing.util;

/**
 * What the stations map is showing over the map: nothing, a station's options, a ride request or
 * a vehicle request.
 */
public enum StationStatus {
    STATION, CHOOSEOPTIONS, RIDE, REQUESTVEHICLE
}
