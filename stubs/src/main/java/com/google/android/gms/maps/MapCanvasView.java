// Helper for the Google Maps SDK stand-ins (no counterpart in the real SDK, whose map is drawn by
// Google Play services, which no machine here has): a plain view that draws each marker's icon at
// its place around the camera's target, on a plain background, so that a picture of the screen
// shows the pins. No map tiles are drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

final class MapCanvasView extends FrameLayout {
    private final GoogleMap map;

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng centro = map.getCameraTarget();
        if (centro == null) {
            return;
        }
        // Web Mercator's scale near the equator: 256 px per 360 degrees at zoom 0.
        double pxPorGrau = 256 * Math.pow(2, map.getCameraZoom() == null ? 13 : map.getCameraZoom()) / 360
                * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            // Markers without an icon are skipped; the SDK draws its default pin for them.
            if (marker.getIcon() == null) {
                continue;
            }
            Drawable icone = getResources().getDrawable(marker.getIcon().getResourceId(), null);
            int x = (int) (getWidth() / 2 + (marker.getPosition().longitude - centro.longitude) * pxPorGrau);
            // Latitude uses the longitude scale, so away from the equator pins sit closer together
            // vertically than on the SDK's Mercator map.
            int y = (int) (getHeight() / 2 - (marker.getPosition().latitude - centro.latitude) * pxPorGrau);
            int w = icone.getIntrinsicWidth();
            int h = icone.getIntrinsicHeight();
            icone.setBounds(x - w / 2, y - h, x + w / 2, y);
            icone.draw(canvas);
        }
    }
}
