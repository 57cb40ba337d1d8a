// Stand-in for the Google Maps SDK's Marker: a pin on a GoogleMap. Its info window is shown and
// hidden through the map, which shows at most one at a time.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * What a marker needs from the map that holds it. Not in the real SDK: GoogleMap, in another
     * package, hands one to each marker it adds.
     */
    public interface InfoWindowHost {
        void show(Marker marker);

        void hide(Marker marker);
    }

    private final InfoWindowHost host;
    private final LatLng position;
    private final String title;
    private Object tag;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Builds the window through the map's InfoWindowAdapter and hides any other shown one. */
    public void showInfoWindow() {
        host.show(this);
    }

    public void hideInfoWindow() {
        host.hide(this);
    }
}
