// Stand-in for the Google Maps SDK (Play services): the real classes are clients of Google Play
// services, which no machine here has. The map keeps the markers, listeners and camera it is given
// (MapCanvasView draws the markers), and a test or host can click it through the test hooks below.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing here checks the calling thread, while the SDK's map throws when used off the main
 * thread.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private LatLng cameraTarget;
    private Float cameraZoom;

    /** Public so a test can hand a map to an OnMapReadyCallback directly. */
    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        // Adding markers, clearing and camera moves never ask MapCanvasView to redraw, so the pins
        // on screen change only at its next draw; the SDK's map updates at once.
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** Nothing is drawn from tiles, so the map type changes nothing. */
    public void setMapType(int type) {
    }

    /** There is no location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Applied at once: there is no animation. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
        if (update.getZoom() != null) {
            cameraZoom = update.getZoom();
        }
    }

    // ---- test hooks (not part of the real API) ----

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Clicks a marker that is on the map: calls the marker-click listener and returns its result
     * (false when no listener is set).
     */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map");
        }
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** Clicks the map at a point: calls the map-click listener, if one is set. */
    public void performMapClick(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    /** The camera centre set by the last camera update, or null. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** The last zoom level set through a camera update, or null. */
    public Float getCameraZoom() {
        return cameraZoom;
    }
}
