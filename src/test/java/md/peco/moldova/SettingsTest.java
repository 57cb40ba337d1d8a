/*
 * Exercises the settings screen against saved preferences and the search that reads them.
 * openSettings waits until the reteleFaraPret key exists, then opens settings and keeps its view
 * in s. The activity field a must be set before that call. chips taps the named chips first and
 * then reads which chips are checked, so a single call both changes a group and reports its state.
 * The first test relies on leaving settings for the search screen to find its changes saved.
 */
package md.peco.moldova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends PhoneTestBase {

    private MainActivity a;
    private View s;

    private void openSettings() {
        // The network chips are built from the stored network lists, so settings must not open
        // before those exist.
        waitUntil(() -> prefs().contains("reteleFaraPret"));
        nav(a, R.id.nav_setari);
        s = shownView(a);
    }

    /** Taps the chips with the given texts; gives the texts of the checked ones. */
    private List<String> chips(int group, String... taps) {
        ChipGroup chips = s.findViewById(group);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            // Chips are matched by their shown text; a name that isn't in the group is ignored.
            if (List.of(taps).contains(chip.getText().toString())) {
                chip.performClick();
            }
        }
        // Checked state is read only after every tap, so the result includes chips unchecked by a
        // tap on another chip.
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            if (chip.isChecked()) {
                checked.add(chip.getText().toString());
            }
        }
        return checked;
    }

    private boolean isChecked(int id) {
        return ((CompoundButton) s.findViewById(id)).isChecked();
    }

    @Test
    public void showsTheSavedChoicesAndSavesTheChangesTheSearchUses() {
        a = startApp();
        prefs().edit().putString("tipCarburantString", "Motorina Standard").putString("tipLocatieString", "Localitate")
                .putString("benzinariiSelectate", "Petrom, Zimbru").putInt("razaSelectata", 20)
                .putBoolean("cautareAutomata", true).putBoolean("cautareAutomataDupaGPS", true).commit();
        openSettings();
        Slider radius = s.findViewById(R.id.seekBar);
        assertEquals(List.of("Motorina Standard"), chips(R.id.chipGoup_carburant));
        assertEquals(List.of("Localitate"), chips(R.id.chipGroup_locatie));
        // The saved "Petrom, Zimbru" is split across the two network groups: Petrom among the
        // priced ones, Zimbru among the unpriced ones.
        assertEquals(List.of("Petrom"), chips(R.id.chipGroup_toate_cu_pret));
        assertEquals(List.of("Zimbru"), chips(R.id.chipGroup_toate_fara_pret));
        assertEquals("Raza de cautare: 20 km", text(s, R.id.text_raza_cautare));
        assertTrue(isChecked(R.id.auto_search_switch) && isChecked(R.id.checkbox_premium_current_location));

        // Fuel and location groups keep one choice: tapping GPL leaves only GPL checked.
        assertEquals(List.of("GPL"), chips(R.id.chipGoup_carburant, "GPL"));
        assertEquals(List.of("Judet"), chips(R.id.chipGroup_locatie, "Judet"));
        // Tapping a checked chip unchecks it, so Petrom goes off while Now and Vento come on.
        assertEquals(List.of("Now", "Vento"), chips(R.id.chipGroup_toate_cu_pret, "Petrom", "Now", "Vento"));
        assertEquals(List.of(), chips(R.id.chipGroup_toate_fara_pret, "Zimbru"));
        radius.setValue(35);
        assertEquals("Raza de cautare: 35 km", text(s, R.id.text_raza_cautare));
        nav(a, R.id.nav_cauta);
        assertEquals("GPL", prefs().getString("tipCarburantString", null));
        assertEquals("Judet", prefs().getString("tipLocatieString", null));
        // The saved networks are the checked names joined by ", " in chip order, and the unchecked
        // Zimbru is gone.
        assertEquals("Now, Vento", prefs().getString("benzinariiSelectate", null));
        assertEquals(35, prefs().getInt("razaSelectata", 0));
        assertTrue(prefs().getBoolean("cautareAutomata", false) && prefs().getBoolean("cautareAutomataDupaGPS", false));

        // Of the county of Orhei's stations, only Now's sells GPL among the chosen networks.
        View search = shownView(a);
        ((EditText) search.findViewById(R.id.nume_locatie)).setText("Orhei");
        click(search, R.id.search_layout);
        RecyclerView results = search.findViewById(R.id.recycler_rezultate);
        waitUntil(() -> results.getAdapter() != null);
        RecyclerView.Adapter adapter = results.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // Creating and binding a holder by hand reads row 0 without depending on the list having
        // laid out its rows.
        RecyclerView.ViewHolder row = adapter.createViewHolder(results, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // The price is shown with two decimals.
        assertEquals("13.15", text(row.itemView, R.id.pret));
        assertEquals("Susleni, Orhei", text(row.itemView, R.id.oras_judet));
    }

    @Test
    public void toateSelectsEveryNetworkThenClearsThemAndTheRadiusStaysInRange() {
        // The saved radius of 80 is above the slider's range.
        prefs().edit().putInt("razaSelectata", 80).commit();
        a = startApp();
        openSettings();
        // The slider shows 50 for the saved 80.
        assertEquals(50f, ((Slider) s.findViewById(R.id.seekBar)).getValue(), 0);
        assertEquals(List.of(), chips(R.id.chipGroup_toate_fara_pret));
        // chip_toate toggles all networks. The first tap checks the 11 priced networks and the
        // unpriced Zimbru, and the second tap clears both groups.
        click(s, R.id.chip_toate);
        assertEquals(11, chips(R.id.chipGroup_toate_cu_pret).size());
        assertEquals(List.of("Zimbru"), chips(R.id.chipGroup_toate_fara_pret));
        click(s, R.id.chip_toate);
        assertEquals(List.of(), chips(R.id.chipGroup_toate_cu_pret));
        assertEquals(List.of(), chips(R.id.chipGroup_toate_fara_pret));
    }
}
