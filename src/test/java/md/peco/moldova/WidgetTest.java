/*
 * Places a home-screen widget, waits until its query has saved widget_pret, then checks both the
 * saved widget preferences and what the widget shows. placeWidget removes widget_pret first, so
 * the wait sees the new answer and not a value left by an earlier placement. assertShows compares
 * price, network, town and address against the preferences, and all but the network against the
 * widget's texts.
 */
package md.peco.moldova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends PhoneTestBase {

    /** Places a widget and waits for its query's answer. */
    private static View placeWidget() {
        prefs().edit().remove("widget_pret").commit();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = manager.createWidget(PecoWidgetProvider.class, R.layout.widget_layout);
        waitUntil(() -> prefs().contains("widget_pret"));
        return manager.getViewFor(id);
    }

    /** The widget shows, and has saved, the price, network, town and address given. */
    private static void assertShows(View widget, int image, String... data) {
        // keys and ids are parallel arrays; the network has no text view (id 0), only the logo
        // checked after the loop.
        String[] keys = {"pret", "retea", "oras", "adresa"};
        int[] ids = {R.id.pret, 0, R.id.oras, R.id.adresa};
        for (int i = 0; i < 4; i++) {
            assertEquals(data[i], prefs().getString("widget_" + keys[i], null));
            if (ids[i] != 0) {
                assertEquals(data[i], text(widget, ids[i]));
            }
        }
        // The logo is identified by the drawable resource it was created from.
        assertEquals(image, shadowOf(((ImageView) widget.findViewById(R.id.retea)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheCheapestStationOfTheDefaultSearch() {
        // With no saved choices the widget follows the default search.
        assertShows(placeWidget(), R.drawable.tirex, "22.49", "tirex", "Chisinau", "bd. Dacia 45");
    }

    @Test
    public void followsTheSavedFuelNetworksAndPlaceOrTellsNoneMatch() {
        prefs().edit().putString("tipCarburantString", "GPL").putString("benzinariiSelectate", "Lukoil, Rompetrol")
                .putString("searchQuery", "chisinau").commit();
        // The search for "chisinau" finds a station in Singera, so before the change below the
        // location type takes in more than the town itself.
        assertShows(placeWidget(), R.drawable.rompetrol, "13.19", "rompetrol", "Singera", "str. Sfantul Gheorghe 2");
        // None of these networks has a station in the town of Chisinau itself.
        prefs().edit().putString("tipLocatieString", "Localitate").commit();
        // With no match, the price is " -- " with spaces, the logo is peco and the town is empty;
        // nu_exista_statii takes the address slot.
        assertShows(placeWidget(), R.drawable.peco, " -- ", "peco", "",
                RuntimeEnvironment.getApplication().getString(R.string.nu_exista_statii));
    }
}
