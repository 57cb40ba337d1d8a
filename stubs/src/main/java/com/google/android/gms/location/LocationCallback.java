// Stand-in for Google Play services' LocationCallback: receives the updates asked for with
// FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {

    /** The LocationManager listener this callback is registered through, while it is. */
    LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }
}
