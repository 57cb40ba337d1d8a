// Stand-in for the Google Maps SDK's MapFragment: a fragment holding one GoogleMap. Nothing is
// drawn; its view is an empty FrameLayout, and the map only keeps what it is given.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Hands this fragment's map to the callback later, from the main looper, as the real map is
     * made ready asynchronously. Every call gets the same map.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        GoogleMap readyMap = map;
        mainHandler.post(() -> callback.onMapReady(readyMap));
    }
}
