// Stand-in for the Google Maps SDK's MarkerOptions: what a marker is built from, set by chained
// calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Accepted and not kept: the app's info window shows the address itself. */
    public MarkerOptions snippet(String snippet) {
        return this;
    }

    /** Accepted and not kept: nothing is drawn. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
