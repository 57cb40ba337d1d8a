/*
 * Checks pure rules in Utils and Utile under Robolectric. These cover price formatting, mapping
 * saved fuel and location names to columns with fallbacks, normalising place names, and matching a
 * permission to its own grant result.
 */
package md.peco.moldova;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import md.peco.moldova.data.Benzinarie;
import md.peco.moldova.data.Utils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void pricesShowTwoDecimalsAndNoPriceShowsDashes() {
        Benzinarie station = new Benzinarie();
        station.put("Benzina_Regular", 22.456);
        // A price of 999999 is printed as dashes rather than as a number.
        station.put("GPL", 999999);
        // 22.456 is rounded to two decimals, giving 22.46.
        assertEquals("22.46", Utils.getPriceBasedOnCarburantSelectat("Benzina_Regular", station));
        assertEquals("--", Utils.getPriceBasedOnCarburantSelectat("GPL", station));
    }

    @Test
    public void savedNamesMapToColumnsWithDefaults() {
        // Each name pairs with the column at the same index; the unknown "?" falls back to
        // Benzina_Regular.
        String[] names = {"Benzina Standard", "Benzina Superioara", "Motorina Standard", "Motorina Superioara", "GPL", "AdBlue", "?"};
        String[] columns = {"Benzina_Regular", "Benzina_Premium", "Motorina_Regular", "Motorina_Premium", "GPL", "AdBlue", "Benzina_Regular"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(columns[i], Utils.getRawFormatCarburant(names[i]));
        }
        assertEquals("Judet", Utils.getTipLocatie("Judet"));
        // Only "Judet" keeps its value; both "Localitate" and an unknown type map to "Oras".
        assertEquals("Oras", Utils.getTipLocatie("Localitate"));
        assertEquals("Oras", Utils.getTipLocatie("?"));
    }

    @Test
    public void placeNamesLoseDiacriticsAndHyphensAndAreCapitalised() {
        // Outer spaces are dropped, the hyphen becomes a space, and accented letters lose their
        // marks. Each word then starts with a capital followed by lower case.
        assertEquals("Stefan Voda", Utils.replaceRedundantChars(" ŞTEFAN-vodă "));
        // The double space collapses to one, and both the cedilla and comma-below forms of s and t
        // fold to plain letters.
        assertEquals("Balti Stintareni Cantemir", Utils.replaceRedundantChars("bălţi  ștînțăreni-cântemir"));
    }

    @Test
    public void aPermissionIsGrantedOnlyByItsOwnResult() {
        String[] asked = {"COARSE", "FINE"};
        // Results are matched to permissions by position: FINE is second, so only the second
        // result decides.
        assertTrue(Utile.isPermissionGranted(asked, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}, "FINE"));
        assertFalse(Utile.isPermissionGranted(asked, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}, "FINE"));
        // A results array shorter than the asked list leaves FINE without a result, so it is not
        // granted.
        assertFalse(Utile.isPermissionGranted(asked, new int[]{PERMISSION_GRANTED}, "FINE"));
        // A permission that was never asked for is not granted, even when every result is a grant.
        assertFalse(Utile.isPermissionGranted(asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED}, "CAMERA"));
    }
}
