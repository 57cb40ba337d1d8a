// Stand-in for Google Play services' SettingsClient: checks that the device's location is on,
// and otherwise offers the system location settings as the fix.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when a gps, network or fused provider is enabled. Otherwise fails with a
     * ResolvableApiException whose resolution opens the system location settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!FusedLocationProviderClient.enabledProviders(locationManager).isEmpty()) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        Status status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied", resolution);
        return Tasks.forException(new ResolvableApiException(status));
    }
}
