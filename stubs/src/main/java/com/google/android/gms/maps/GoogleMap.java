// Stand-in for the Google Maps SDK's GoogleMap: draws nothing, but keeps the markers, circles,
// lines and info window it is given, so a run can read them back.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;
    private View infoWindow;

    private final Marker.InfoWindowHost infoWindowHost = new Marker.InfoWindowHost() {
        @Override
        public void show(Marker marker) {
            if (!markers.contains(marker)) {
                return;
            }
            // As in the real map: the adapter's whole window first, else its contents.
            View view = null;
            if (infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(marker);
                }
            }
            shownMarker = marker;
            infoWindow = view;
        }

        @Override
        public void hide(Marker marker) {
            if (shownMarker == marker) {
                shownMarker = null;
                infoWindow = null;
            }
        }
    };

    /** Nothing is drawn here, so any style applies. */
    public boolean setMapStyle(MapStyleOptions style) {
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Removes every marker, circle and line, and closes the info window. */
    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        shownMarker = null;
        infoWindow = null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, infoWindowHost);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Accepted: there is no camera to move, as nothing is drawn. */
    public void animateCamera(CameraUpdate update) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    // Read-only accessors for tests; not in the real SDK.

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The view the adapter built for the marker whose window is shown, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    /**
     * Does what a user's tap on the shown info window does: calls the click listener with that
     * marker. Returns false, doing nothing, when no window is shown or no listener is set.
     */
    public boolean clickInfoWindow() {
        if (shownMarker == null || onInfoWindowClickListener == null) {
            return false;
        }
        onInfoWindowClickListener.onInfoWindowClick(shownMarker);
        return true;
    }
}
