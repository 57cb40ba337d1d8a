package md.peco.moldova.carappservice.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import androidx.car.app.CarContext;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C3 and C4, against the seeded Parse server: results cheapest first, then a station's detail. */
@RunWith(RobolectricTestRunner.class)
public class ResultsScreenTest extends CarTestBase {

    // The seeded stations of the default networks in the locality Chisinau.
    static final List<String> CHISINAU = List.of("22.49 - Tirex", "22.59 - PrimOil", "22.69 - BasaPetrol",
            "22.79 - Avante", "22.99 - Now", "23.09 - Vento", "23.19 - Fox", "23.39 - Bemol");

    private List<String> results(Location location, boolean around) {
        return titles(((PlaceListMapTemplate) start(new ResultsScreen(ctx, location, around))).getItemList().getItems());
    }

    private static Location at(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void aroundLocationListsStationsInRadiusCheapestFirst() {
        // Avante is the nearest but Tirex the cheapest; Bemol lies 5.8 km away, outside 5 km.
        assertEquals(CHISINAU.subList(0, 7), results(at(46.99, 28.85), true));
        prefs.edit().putInt("razaSelectata", 1).commit();
        assertEquals(List.of("22.49 - Tirex", "22.79 - Avante"), results(at(46.99, 28.85), true));
    }

    @Test
    public void savedSearchListsMatchingStationsCheapestFirst() {
        // Default: locality Chisinau, also for a search around no location.
        assertEquals(CHISINAU, results(null, false));
        assertEquals(CHISINAU, results(null, true));
        // A county matches case-insensitively on Judet.
        prefs.edit().putString("tipLocatieString", "Judet").putString("searchQuery", "orhei").commit();
        assertEquals(List.of("23.05 - Now", "23.35 - Fox", "23.79 - Lukoil", "24.15 - Rompetrol"), results(null, false));
        // Fuel and networks filter too; GPL keeps the GPL-only station.
        prefs.edit().putString("tipLocatieString", "Localitate").putString("searchQuery", "balti")
                .putString("tipCarburantString", "GPL").putString("benzinariiSelectate", "Vento, Tirex").commit();
        assertEquals(List.of("12.49 - Vento", "12.95 - Tirex"), results(null, false));
    }

    @Test
    public void detailShowsStationAndStartsNavigation() {
        PlaceListMapTemplate t = (PlaceListMapTemplate) start(new ResultsScreen(ctx, at(46.99, 28.85), true));
        ((Row) t.getItemList().getItems().get(0)).getOnClickDelegate().sendClick(DONE);
        assertTrue(top() instanceof DetailScreen);

        PaneTemplate detail = (PaneTemplate) lastTemplate();
        assertEquals(List.of("22.49 MDL", "Tirex", "bd. Dacia 45", "Chisinau, Chisinau"),
                detail.getPane().getRows().stream().flatMap(r -> r.getTexts().stream()).map(CarTestBase::text).toList());

        detail.getPane().getActions().get(0).getOnClickDelegate().sendClick(DONE);
        Intent intent = ctx.getStartCarAppIntents().get(0);
        assertEquals(CarContext.ACTION_NAVIGATE, intent.getAction());
        assertEquals("geo:46.987,28.858", intent.getDataString());
    }
}
