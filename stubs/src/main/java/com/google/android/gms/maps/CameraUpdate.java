// Stand-in for the Google Maps SDK's CameraUpdate: where a camera move goes, made by
// CameraUpdateFactory. It keeps either a target point or bounds to fit, so a run can read them.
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

    /** The point to centre on, or null for a move that fits bounds. */
    public LatLng getTarget() {
        return target;
    }

    /** The bounds to fit, or null for a move to a point. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** The zoom level to reach, or NaN when the move leaves the zoom to the map. */
    public float getZoom() {
        return zoom;
    }

    /** Padding in pixels around fitted bounds. */
    public int getPadding() {
        return padding;
    }
}
