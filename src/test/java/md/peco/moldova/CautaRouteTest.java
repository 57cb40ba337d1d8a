/*
 * Tests the search along a route. The route card opens a popup, each of its three fields is filled
 * through the place picker, and the search button starts the search. pick answers the picker's
 * started activity with an address extra. route ends by waiting until the name field is enabled
 * again, so rows and map are read only after the search. The tests check the stations on the
 * route, the effect of a stop on the way, leaving the screen during the search, and the messages
 * for unknown or too short places.
 */
package md.peco.moldova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.List;

/** The search along a route (R.id.card_route, then the popup's R.id.buton_cauta). */
public class CautaRouteTest extends CautaTestBase {

    /** Taps the field, which opens the place picker, and picks the place there. */
    void pick(int field, String place) {
        // A single ACTION_UP event at 0,0 stands for the tap that opens the picker.
        activity.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The picker's own intent is reused, so the result goes back to the request that opened
        // it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Autocomplete.EXTRA_PLACE_ADDRESS, place));
    }

    void route(String from, String via, String to) {
        activity.findViewById(R.id.card_route).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_popup_route).getVisibility());
        pick(R.id.plecare_input, from);
        // An empty stop still goes through the picker and comes back as an empty address.
        pick(R.id.punct_intermediar_input, via);
        pick(R.id.destinatie_input, to);
        clickAndWait(R.id.buton_cauta);
    }

    @Test
    public void listsOnlyTheStationsOnTheRouteCheapestFirst() {
        start();
        route("Chisinau", "", "Orhei");
        // Cheapest first: 22.89, then 23.49, then 24.15.
        assertEquals(List.of("Petrom 22.89 Magdacesti, Criuleni", "Lukoil 23.49 Goianul Nou, Chisinau",
                "Rompetrol 24.15 Peresecina, Orhei"), rows());
        assertEquals(3, map.getMarkers().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        // The route line starts at Chisinau's centre and ends at Orhei, with a tolerance of 1e-5
        // degrees.
        assertEquals(47.0105, line.get(0).latitude, 1e-5);
        assertEquals(28.8638, line.get(0).longitude, 1e-5);
        assertEquals(47.3831, line.get(line.size() - 1).latitude, 1e-5);
        assertEquals(28.8231, line.get(line.size() - 1).longitude, 1e-5);
        assertEquals("Orhei", prefs().getString("destinatie", null));
    }

    @Test
    public void aStopOnTheWayChangesTheRoute() {
        start();
        route("Chisinau", "Straseni", "Orhei");
        assertEquals(List.of("Vento 22.92 Straseni, Straseni", "Rompetrol 23.39 Straseni, Straseni"), rows());
    }

    @Test
    public void leavingWhileTheRouteIsCheckedDoesNotCrash() throws InterruptedException {
        // The one-slot array lets the handler lambda store the exception, and any throwable caught
        // during the test fails the final check.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            start();
            activity.findViewById(R.id.card_route).performClick();
            pick(R.id.plecare_input, "Chisinau");
            pick(R.id.destinatie_input, "Orhei");
            activity.findViewById(R.id.buton_cauta).performClick();
            // The route is drawn, and its stations asked for: the user goes to the history screen.
            for (int i = 0; i < 2000 && map.getPolylines().isEmpty(); i++) {
                // Each pass runs one main-looper task and sleeps 10 ms, up to 2000 times, so the
                // user leaves as soon as the polyline appears, while the station request may still
                // be running.
                shadowOf(Looper.getMainLooper()).runOneTask();
                Thread.sleep(10);
            }
            ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_istoric);
            // The fragment switch is carried out now, so whatever the search still has to do meets
            // the new screen.
            activity.getFragmentManager().executePendingTransactions();
            // Forty rounds of idling plus 50 ms sleeps give background work about two seconds to
            // finish after the search screen has gone.
            for (int i = 0; i < 40; i++) {
                idle();
                Thread.sleep(50);
            }
            assertNull(crash[0]);
        } finally {
            // The previous handler is put back even when the test fails, because the default
            // handler is global to the JVM.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void unknownOrTooShortPlacesSaySo() {
        start();
        route("Chisinau", "", "Atlantida");
        assertSnackbar(activity.getString(R.string.nume_locatie_negasita));
        // A one-letter destination gets the too-short message, not the not-found one.
        route("Chisinau", "", "O");
        assertSnackbar(activity.getString(R.string.nume_locatii_prea_scurte));
    }
}
