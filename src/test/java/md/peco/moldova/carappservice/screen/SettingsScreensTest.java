/*
 * Drives SettingsScreen through Robolectric: clicking a row pushes its chooser screen. A
 * selection, or a submitted search, then writes a preference and pops back to SettingsScreen. That
 * row's first text must then show the new value.
 */
package md.peco.moldova.carappservice.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import md.peco.moldova.data.Utils;

/** C5: each settings screen saves its choice, pops back, and SettingsScreen shows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends CarTestBase {

    /**
     * Set at the start of the test, before any helper runs, because every helper below reads from
     * it.
     */
    SettingsScreen settings;

    // Settings rows: 0 place, 1 radius, 2 networks, 3 fuel, 4 location type.
    private Row row(int i) {
        // Asks SettingsScreen for a fresh template on each call, so a row reflects preferences
        // saved since the last pop.
        return (Row) ((ListTemplate) settings.onGetTemplate()).getSingleList().getItems().get(i);
    }

    /**
     * Clicks row i, checks the type of the pushed screen, and returns the single list of the
     * template built last.
     */
    private ItemList open(int i, Class<?> screen) {
        row(i).getOnClickDelegate().sendClick(DONE);
        assertTrue(screen.isInstance(top()));
        return ((ListTemplate) lastTemplate()).getSingleList();
    }

    private String shown(int i) {
        return text(row(i).getTexts().get(0));
    }

    /**
     * A selection has to save and pop in one step, leaving settings on top again.
     */
    private void select(ItemList list, int index) {
        list.getOnSelectedDelegate().sendSelected(index, DONE);
        assertEquals(settings, top());
    }

    @Test
    public void eachChoiceIsSavedAndShown() {
        settings = new SettingsScreen(ctx);
        start(settings);

        ItemList fuels = open(3, FuelTypeScreen.class);
        assertEquals(FuelTypeScreen.CARBURANTI.stream().map(f -> Utils.translationForFuel(ctx, f)).toList(), titles(fuels.getItems()));
        // Index 4 of CARBURANTI is the GPL entry, as the preference check below requires.
        select(fuels, 4);
        assertEquals("GPL", prefs.getString("tipCarburantString", null));
        assertEquals(Utils.translationForFuel(ctx, "GPL"), shown(3));

        // The default "Localitate" is preselected; "Judet" is saved.
        ItemList tipuri = open(4, LocationTypeScreen.class);
        assertEquals(1, tipuri.getSelectedIndex());
        select(tipuri, 0);
        assertEquals("Judet", prefs.getString("tipLocatieString", null));
        assertEquals(Utils.translationForTipLocatie(ctx, "Judet"), shown(4));

        ItemList raze = open(1, AroundScreen.class);
        // The 5 km row is preselected; 20 km is then looked up by title rather than by a fixed
        // index.
        assertEquals("5 km", titles(raze.getItems()).get(raze.getSelectedIndex()));
        select(raze, titles(raze.getItems()).indexOf("20 km"));
        assertEquals(20, prefs.getInt("razaSelectata", 0));
        assertTrue(shown(1).endsWith(" 20 km"));

        // Row 0 opens a search seeded with the current place. Submitting normalises the text: it
        // is trimmed, diacritics are dropped, the hyphen becomes a space and each word is
        // capitalised, as the Balti Nord checks expect.
        row(0).getOnClickDelegate().sendClick(DONE);
        SearchTemplate search = (SearchTemplate) lastTemplate();
        assertEquals("Chisinau", search.getInitialSearchText());
        search.getSearchCallbackDelegate().sendSearchSubmitted("  bălți-nord ", DONE);
        assertEquals(settings, top());
        assertEquals("Balti Nord", prefs.getString("searchQuery", null));
        assertEquals("Balti Nord", shown(0));
    }
}
