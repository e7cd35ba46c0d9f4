/*
 * Keeps the most recent location delivered in a public field that others read; it stays null until
 * the first update arrives.
 */
package br.com.selnoro.carsharing.controller.maps.gps;

import android.location.Location;
import android.location.LocationListener;

/**
 * Receives the user's location updates.
 */
public class MyLocationListener implements LocationListener {

    public Location location;

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }
}
