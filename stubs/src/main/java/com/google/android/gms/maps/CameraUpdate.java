// Stand-in for the Google Maps SDK's CameraUpdate: where a camera move goes, made by
// CameraUpdateFactory. It keeps either a target point or bounds to fit.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final LatLngBounds bounds;
    private final float zoom;
    private final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, float zoom, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.padding = padding;
    }
}
