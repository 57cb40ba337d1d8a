/*
 * Tests the first car screen. With permission granted and a last known network location, it pushes
 * the grid with that location. Cancelling from the session's first template gives the grid with no
 * location. A refusal keeps the same screen and shows two toasts. On an automotive device the
 * screen downloads the network lists and saves them in prefs.
 */
package md.peco.moldova.carappservice.screen;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.car.app.model.MessageTemplate;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestAppManager;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import md.peco.moldova.car_app_service.R;
import md.peco.moldova.carappservice.PecoCarAppService;

/** C1: the session's permission screen leads to the grid; on automotive it stores the networks. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest extends CarTestBase {

    @Test
    public void grantedPermissionPushesGridWithTheLocation() {
        // Permission and a last known network location are set before the screen starts, so it can
        // read the location at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        Location chisinau = new Location(LocationManager.NETWORK_PROVIDER);
        chisinau.setLatitude(47.0105);
        chisinau.setLongitude(28.8638);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, chisinau);

        // The screen first shows a loading message; idling lets the location lookup push the grid.
        assertTrue(((MessageTemplate) start(new PermissionScreen(ctx))).isLoading());
        shadowOf(Looper.getMainLooper()).idle();
        GridScreen grid = (GridScreen) top();
        Location shown = grid.currentLocation;
        // The coordinates must match to 1e-9, so the last known location reaches the grid without
        // change.
        assertEquals(47.0105, shown.getLatitude(), 1e-9);
        assertEquals(28.8638, shown.getLongitude(), 1e-9);
        // Back from the grid does not come back here to push the grid again.
        TestScreenManager screens = ctx.getCarService(TestScreenManager.class);
        screens.pop();
        shadowOf(Looper.getMainLooper()).idle();
        // Screen 0 is the permission screen itself, and after it only the grid was pushed, even
        // once the pop has been idled.
        assertEquals(List.of(grid), screens.getScreensPushed().subList(1, screens.getScreensPushed().size()));
    }

    @Test
    public void sessionStartsHereAndCancelPushesGridWithoutLocation() {
        // Moving the session to CREATED gives its first screen and template; the second action
        // cancels.
        new SessionController(new PecoCarAppService().onCreateSession(), ctx, new Intent()).moveToState(Lifecycle.State.CREATED);
        ((MessageTemplate) lastTemplate()).getActions().get(1).getOnClickDelegate().sendClick(DONE);
        // Cancelling leads on with a null location.
        assertNull(((GridScreen) top()).currentLocation);
    }

    @Test
    public void refusedPermissionStaysWithAToast() {
        PermissionScreen screen = new PermissionScreen(ctx);
        ((MessageTemplate) start(screen)).getActions().get(0).getOnClickDelegate().sendClick(DONE);
        // Answers the request with nothing granted and fine location refused.
        ctx.getLastPermissionRequestInfo().getListener().onRequestPermissionsResult(List.of(), List.of(ACCESS_FINE_LOCATION));
        assertEquals(screen, top());
        // Both toasts are shown, in this order.
        assertEquals(List.of(ctx.getString(R.string.text_permite_pe_telefon), ctx.getString(R.string.refuz_nevoie_de_locatie_on)),
                ctx.getCarService(TestAppManager.class).getToastsShown().stream().map(CharSequence::toString).toList());
    }

    @Test
    public void onAutomotiveTheNetworkListsAreStored() throws InterruptedException {
        // Declaring the automotive feature makes the screen download and store the network lists.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true);
        start(new PermissionScreen(ctx));
        // The download runs on a background thread and saves on the main one.
        long end = System.currentTimeMillis() + 20_000;
        while (!prefs.contains("reteleFaraPret") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each list is stored as names joined by ", ".
        assertEquals("Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento",
                prefs.getString("reteleCuPret", null));
        assertEquals("Zimbru", prefs.getString("reteleFaraPret", null));
    }
}
