// Helper for the Google Maps SDK stand-ins (it has no counterpart in the real SDK; the real map
// classes are clients of Google Play services, which no machine here has): it hands a GoogleMap to
// getMapAsync callers, on the main thread, once the map's view exists.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

final class MapAsyncHost {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean ready;

    /**
     * The SDK's getMapAsync throws unless called on the main thread; this one accepts any thread.
     */
    void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (ready) {
            schedule();
        }
    }

    GoogleMap map() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    void setReady(boolean ready) {
        this.ready = ready;
        if (ready && !pending.isEmpty()) {
            schedule();
        }
    }

    private void schedule() {
        handler.post(this::deliver);
    }

    private void deliver() {
        if (!ready) {
            return; // kept until the map view exists again
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map());
        }
    }
}
