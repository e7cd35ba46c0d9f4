// Stand-in for the Google Maps SDK (Play services): the real classes are clients of Google Play
// services, which no machine here has. Nothing is drawn; this class only holds what it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Padding is ignored; the SDK keeps that many pixels clear around the bounds.
        return new CameraUpdate(null, null, bounds);
    }
}
