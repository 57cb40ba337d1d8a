// Stand-in for the Google Maps SDK's Polyline: a line drawn on a GoogleMap, until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final List<Polyline> owner;

    /**
     * @param owner the map's list of lines, which this one leaves on remove(). Not in the real
     *              SDK: GoogleMap, in another package, passes it.
     */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.points = new ArrayList<>(options.getPoints());
        this.owner = owner;
    }

    /** A copy of the line's points, in order. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
    }
}
