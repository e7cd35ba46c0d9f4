// Stand-in for the Google Maps SDK (Play services): the real classes are clients of Google Play
// services, which no machine here has. This framework fragment shows its
// markers on a plain view (MapCanvasView) and hands its GoogleMap to getMapAsync callers on the main
// thread once its view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {
    private final MapAsyncHost host = new MapAsyncHost();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapCanvasView(inflater.getContext(), host.map());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        host.setReady(true);
    }

    @Override
    public void onDestroyView() {
        host.setReady(false);
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        host.getMapAsync(callback);
    }
}
