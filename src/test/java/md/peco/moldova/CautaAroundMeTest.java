/*
 * Tests the search around the device. Each test taps the around-me card, feeds one fixed position
 * through the simulated location manager and waits for the result list. The tests cover a saved
 * radius that leaves out a farther station, a permission request that is refused and later
 * granted, and location turned off, which must first go through the settings request. Rows are
 * compared as the strings built by CautaTestBase.
 */
package md.peco.moldova;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.google.android.gms.maps.model.Circle;

import org.junit.Test;

import java.util.List;

/** The search around the device's location (R.id.card_my_location). */
public class CautaAroundMeTest extends CautaTestBase {

    /**
     * The name field is enabled again when the search ends, so waiting for it as well keeps a list
     * that is still filling from being read.
     */
    void waitForRows() {
        waitUntil(() -> !rows().isEmpty() && activity.findViewById(R.id.nume_locatie).isEnabled());
    }

    @Test
    public void listsTheStationsWithinTheSavedRadiusAndDrawsIt() {
        // A 12 km radius keeps ten stations and drops the one 13.6 km away, and the drawn circle
        // then has a radius of 12000 metres.
        prefs().edit().putInt("razaSelectata", 12).commit();
        grantLocation();
        start();
        activity.findViewById(R.id.card_my_location).performClick();
        idle();
        simulateLocationInChisinau();
        waitForRows();
        // Rompetrol in Singera, 13.6 km out, is left out.
        assertEquals(List.of("Tirex 22.49 Chisinau, Chisinau", "PrimOil 22.59 Chisinau, Chisinau",
                "BasaPetrol 22.69 Chisinau, Chisinau", "Avante 22.79 Chisinau, Chisinau", "Now 22.99 Chisinau, Chisinau",
                "Vento 23.09 Chisinau, Chisinau", "Fox 23.19 Chisinau, Chisinau", "Bemol 23.39 Chisinau, Chisinau",
                "Lukoil 23.49 Goianul Nou, Chisinau", "Lukoil 23.59 Bacioi, Chisinau"), rows());
        assertEquals(10, map.getMarkers().size());
        Circle circle = map.getCircles().get(0);
        assertEquals(12000, circle.getRadius(), 0);
        assertEquals(47.0105, circle.getCenter().latitude, 1e-9);
        assertEquals(28.8638, circle.getCenter().longitude, 1e-9);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void withoutPermissionAsksForItAndExplainsARefusal() {
        start();
        activity.findViewById(R.id.card_my_location).performClick();
        idle();
        // The platform fragment asks through the system's permission screen.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        fragment.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertSnackbar(activity.getString(R.string.refuz_nevoie_de_permisiune));
        // Granted, the search around goes on.
        grantLocation();
        fragment.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        simulateLocationInChisinau();
        waitForRows();
        // Without a saved radius, eight rows are listed here, against ten with the 12 km radius.
        assertEquals(8, rows().size());
    }

    @Test
    public void withLocationOffOpensItsSettingsAndRetriesOnceOn() {
        grantLocation();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();
        activity.findViewById(R.id.card_my_location).performClick();
        idle();
        // Request code 1 is the settings request that the test later answers through
        // onActivityResult.
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only GPS is turned back on before the OK result, and that is enough for the retry to get
        // the position.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        idle();
        simulateLocationInChisinau();
        waitForRows();
        assertEquals(8, rows().size());
    }
}
