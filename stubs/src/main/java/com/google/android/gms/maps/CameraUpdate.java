// Stand-in for the Google Maps SDK (Play services): the real classes are clients of Google Play
// services, which no machine here has. Nothing is drawn; this class only holds what it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The centre this update moves to: the given target, or the centre of the given bounds. */
    public LatLng getTarget() {
        // A bounds update only moves the centre to the midpoint; the SDK also zooms to fit the
        // bounds.
        return bounds != null ? bounds.getCenter() : target;
    }

    /** The zoom this update sets, or null if it sets none (bounds updates). */
    public Float getZoom() {
        return zoom;
    }
}
