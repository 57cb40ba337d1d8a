/*
 * Tests the search by place name. search types a name, clicks the search layout and waits until
 * the field is enabled again before rows and markers are read. Preferences written before start
 * choose the fuel, networks, location type and automatic search, so tests that need them set them
 * first. The checks cover list order and markers, filtering by fuel, networks and location type,
 * the messages for bad names, a row click with its info window and map intent, and the automatic
 * search at start with and without GPS.
 */
package md.peco.moldova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.List;

/** The search by place name, its list and map, and the automatic search at start. */
public class CautaSearchTest extends CautaTestBase {

    void search(String name) {
        ((EditText) activity.findViewById(R.id.nume_locatie)).setText(name);
        clickAndWait(R.id.search_layout);
    }

    @Test
    public void countySearchListsSelectedNetworksCheapestFirstWithAMarkerEach() {
        start();
        // Surrounding spaces, lower case and diacritics are all accepted, and the query is saved
        // as Chisinau.
        search(" chișinău ");
        List<String> rows = rows();
        assertEquals(List.of("Tirex 22.49 Chisinau, Chisinau", "PrimOil 22.59 Chisinau, Chisinau",
                "BasaPetrol 22.69 Chisinau, Chisinau", "Avante 22.79 Chisinau, Chisinau", "Now 22.99 Chisinau, Chisinau",
                "Vento 23.09 Chisinau, Chisinau", "Fox 23.19 Chisinau, Chisinau", "Rompetrol 23.29 Singera, Chisinau",
                "Bemol 23.39 Chisinau, Chisinau", "Lukoil 23.49 Goianul Nou, Chisinau", "Lukoil 23.59 Bacioi, Chisinau"), rows);
        // Markers follow the list order, and a row's first word, the network, is also its marker's
        // title.
        assertEquals(rows.stream().map(r -> r.split(" ")[0]).toList(), markerTitles());
        assertEquals("Chisinau", prefs().getString("searchQuery", null));
    }

    @Test
    public void listFollowsFuelNetworksAndLocationType() {
        // These are saved before start, so the very first search already uses GPL, three networks
        // and the locality type.
        prefs().edit().putString("tipCarburantString", "GPL").putString("tipLocatieString", "Localitate")
                .putString("benzinariiSelectate", "Rompetrol, Tirex, Vento").commit();
        start();
        EditText name = activity.findViewById(R.id.nume_locatie);
        name.setText("balti");
        // IME_MASK_ACTION keeps only the action bits of the field's options, so this sends the
        // same action as the keyboard's search key.
        name.onEditorAction(name.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's search key
        waitUntil(name::isEnabled);
        // GPL lists the GPL-only station too; any other fuel leaves it out.
        assertEquals(List.of("Vento 12.49 Balti, Balti", "Tirex 12.95 Balti, Balti"), rows());
        prefs().edit().putString("tipCarburantString", "Benzina Standard").commit();
        search("Balti");
        // With the same networks, Benzina Standard leaves a single Balti row.
        assertEquals(List.of("Tirex 22.95 Balti, Balti"), rows());
        // A locality search leaves out the county's other places (Rompetrol in Singera).
        search("Chisinau");
        assertEquals(List.of("Tirex 22.49 Chisinau, Chisinau", "Vento 23.09 Chisinau, Chisinau"), rows());
    }

    @Test
    public void unknownOrTooShortNameSaysSoAndClearsTheResults() {
        start();
        search("Balti");
        search("Atlantida");
        // The message includes the typed name, so it is compared as full text and not as a
        // resource string.
        assertSnackbar("Nu am gasit statii in Atlantida pentru setarile alese");
        assertEquals(List.of(), rows());
        // Markers are cleared along with the rows.
        assertEquals(List.of(), map.getMarkers());
        search("a");
        assertSnackbar(activity.getString(R.string.nume_locatie_prea_scurt));
    }

    @Test
    public void rowClickShowsItsStationOnTheMapAndTheWindowOpensMaps() {
        start();
        search("Chisinau");
        RecyclerView list = activity.findViewById(R.id.recycler_rezultate);
        // Position 2 is the third-cheapest row, at 22.69, and the info window checks below show
        // its values.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        View window = map.getInfoWindow();
        assertEquals("22.69", text(window, R.id.pret_info_window));
        assertEquals("BasaPetrol", text(window, R.id.retea_info_window));
        assertEquals("Chisinau, Chisinau", text(window, R.id.oras_judet_info_window));
        assertEquals("str. Ion Creanga 60", text(window, R.id.adresa_info_window));
        assertTrue(map.clickInfoWindow());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The geo URI puts the station's coordinates, 47.02,28.815, in the query.
        assertEquals("geo:0,0?q=47.02,28.815", intent.getDataString());
    }

    @Test
    public void freshStartSearchesTheSavedNameOnce() {
        // cautareAutomata together with a saved query makes the first start search that name.
        prefs().edit().putBoolean("cautareAutomata", true).putString("searchQuery", "Balti").commit();
        start();
        waitUntil(() -> !rows().isEmpty());
        assertEquals(List.of("Tirex 22.95 Balti, Balti", "Petrom 23.29 Balti, Balti", "Bemol 23.49 Balti, Balti",
                "Lukoil 23.69 Balti, Balti"), rows());
        // Back on the search screen later, no new search starts.
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.nav_calculator);
        idle();
        navigation.setSelectedItemId(R.id.nav_cauta);
        idle();
        // A started search would have disabled the name field at once.
        assertTrue(activity.findViewById(R.id.nume_locatie).isEnabled());
        // A null adapter shows that no search filled the list shown after coming back.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_rezultate)).getAdapter());
    }

    @Test
    public void freshStartWithGpsSearchesAroundTheDevice() {
        // With cautareAutomataDupaGPS also set, the saved Balti is not searched. The device's
        // position in Chisinau is searched instead, as the first row shows.
        prefs().edit().putBoolean("cautareAutomata", true).putBoolean("cautareAutomataDupaGPS", true)
                .putString("searchQuery", "Balti").commit();
        grantLocation();
        start();
        simulateLocationInChisinau();
        waitUntil(() -> !rows().isEmpty());
        assertEquals("Tirex 22.49 Chisinau, Chisinau", rows().get(0));
        // Eight rows, the same count as the around-me searches without a saved radius.
        assertEquals(8, rows().size());
    }
}
