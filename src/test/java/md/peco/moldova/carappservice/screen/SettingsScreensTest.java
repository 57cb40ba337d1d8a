package md.peco.moldova.carappservice.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.car.app.model.Item;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import md.peco.moldova.data.Utils;

/** C5: each settings screen saves its choice, pops back, and SettingsScreen shows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends CarTestBase {

    SettingsScreen settings;

    // Opens the sub-screen of the settings row at this index (rows: place, radius, networks,
    // fuel, location type) and returns its list.
    private List<Item> open(int row, Class<?> screen) {
        click(row);
        assertTrue(screen.isInstance(top()));
        return ((ListTemplate) lastTemplate()).getSingleList().getItems();
    }

    private void click(int row) {
        ((Row) rows().get(row)).getOnClickDelegate().sendClick(DONE);
    }

    private List<Item> rows() {
        return ((ListTemplate) settings.onGetTemplate()).getSingleList().getItems();
    }

    private String shown(int row) {
        return text(((Row) rows().get(row)).getTexts().get(0));
    }

    private void select(int index) {
        ((ListTemplate) lastTemplate()).getSingleList().getOnSelectedDelegate().sendSelected(index, DONE);
        // Saving pops back to the settings.
        assertEquals(settings, top());
    }

    @Test
    public void eachChoiceIsSavedAndShown() {
        settings = new SettingsScreen(ctx);
        start(settings);

        List<Item> fuels = open(3, FuelTypeScreen.class);
        assertEquals(FuelTypeScreen.CARBURANTI.stream().map(f -> Utils.translationForFuel(ctx, f)).toList(), titles(fuels));
        assertEquals(0, ((ListTemplate) lastTemplate()).getSingleList().getSelectedIndex());
        select(4);
        assertEquals("GPL", prefs.getString("tipCarburantString", null));
        assertEquals(Utils.translationForFuel(ctx, "GPL"), shown(3));

        List<Item> tipuri = open(4, LocationTypeScreen.class);
        assertEquals(2, tipuri.size());
        // The default "Localitate" is preselected; "Judet" is saved.
        assertEquals(1, ((ListTemplate) lastTemplate()).getSingleList().getSelectedIndex());
        select(0);
        assertEquals("Judet", prefs.getString("tipLocatieString", null));
        assertEquals(ctx.getString(md.peco.moldova.R.string.judet), shown(4));

        List<Item> raze = open(1, AroundScreen.class);
        assertEquals("5 km", titles(raze).get(((ListTemplate) lastTemplate()).getSingleList().getSelectedIndex()));
        int index = titles(raze).indexOf("20 km");
        select(index);
        assertEquals(20, prefs.getInt("razaSelectata", 0));
        assertTrue(shown(1).endsWith(" 20 km"));

        click(0);
        assertTrue(top() instanceof InputLocationScreen);
        SearchTemplate search = (SearchTemplate) lastTemplate();
        assertEquals("Chisinau", search.getInitialSearchText());
        search.getSearchCallbackDelegate().sendSearchSubmitted("  bălți-nord ", DONE);
        assertEquals(settings, top());
        assertEquals("Balti Nord", prefs.getString("searchQuery", null));
        assertEquals("Balti Nord", shown(0));
    }
}
