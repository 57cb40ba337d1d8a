// Stand-in for Google Play services' FusedLocationProviderClient: hands on to the device's
// LocationManager, using its gps, network and (where present) fused providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FusedLocationProviderClient {

    /** LocationManager.FUSED_PROVIDER, which the SDK only names from API 31. */
    private static final String FUSED_PROVIDER = "fused";
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, FUSED_PROVIDER};

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known location of the enabled providers, or null when none has one. Fails
     * with SecurityException without a location permission.
     */
    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : enabledProviders(locationManager)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Registers the callback with LocationManager on the first enabled provider (or, with none
     * enabled, the first present one, which delivers once it is enabled). Each location reaches
     * the callback as a LocationResult on the given looper, or the main one when it is null.
     * Asking again with the same callback replaces its earlier request.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        List<String> providers = enabledProviders(locationManager);
        if (providers.isEmpty()) {
            providers = presentProviders(locationManager);
        }
        if (providers.isEmpty()) {
            return Tasks.forException(new IllegalStateException("no location provider on this device"));
        }
        removeLocationUpdates(callback);
        // An anonymous class rather than a lambda: before API 30 the other methods are abstract.
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            locationManager.requestLocationUpdates(providers.get(0), request.getInterval(), 0f, listener,
                    looper != null ? looper : Looper.getMainLooper());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        callback.listener = listener;
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) {
            locationManager.removeUpdates(callback.listener);
            callback.listener = null;
        }
        return Tasks.forResult(null);
    }

    /** The gps, network and fused providers that this device has, in that order. */
    static List<String> presentProviders(LocationManager locationManager) {
        List<String> all = locationManager.getAllProviders();
        List<String> present = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (all.contains(provider)) {
                present.add(provider);
            }
        }
        return present;
    }

    /** The present providers that are switched on. */
    static List<String> enabledProviders(LocationManager locationManager) {
        List<String> enabled = new ArrayList<>();
        for (String provider : presentProviders(locationManager)) {
            if (locationManager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }
}
