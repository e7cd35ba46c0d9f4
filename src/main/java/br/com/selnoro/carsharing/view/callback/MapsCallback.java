/*
 * Passes a tapped map Marker, or an event that carries no arguments, to a listener.
 */
package br.com.selnoro.carsharing.view.callback;

import com.google.android.gms.maps.model.Marker;

public interface MapsCallback {

    void clickMarkerMapsCallback(Marker pMarker);

    void notificationMapsCallback();
}
