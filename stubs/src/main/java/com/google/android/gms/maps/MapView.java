// Stand-in for the Google Maps SDK (Play services): the real classes are clients of Google Play
// services, which no machine here has. Nothing is drawn; the view is an empty
// FrameLayout that hands its GoogleMap to getMapAsync callers on the main thread once onCreate has
// been called, as the real MapView requires.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Of the SDK's lifecycle forwarding methods only onCreate exists; onResume, onPause, onDestroy and
 * the others do not.
 */
public class MapView extends FrameLayout {
    private final MapAsyncHost host = new MapAsyncHost();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        host.setReady(true);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        host.getMapAsync(callback);
    }
}
