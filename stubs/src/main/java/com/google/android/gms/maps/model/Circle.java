// Stand-in for the Google Maps SDK's Circle: a circle drawn on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    /** In metres. */
    public double getRadius() {
        return radius;
    }
}
