/*
 * Static helpers for the phone screens: keys, the shared route results, network and permission
 * checks, marker bitmaps, chart setup, link hosts, chips, and the settings round trip with "PREF".
 * getFromSharedPreferences builds network chips from the lists MainActivity downloads, with
 * RETELE_IMPLICITE before any download. saveInSharedPreferences writes back what the chips show.
 * Networks are always joined and split on ", ".
 */
package md.peco.moldova;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.parse.ParseObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the phone app: keys, network state, map icons, charts, and the settings saved in
 * the "PREF" preferences that every search reads.
 */
class Utile {

    /**
     * Default selection, and the priced-network list before a download has saved one.
     */
    static final String RETELE_IMPLICITE = "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento";

    /**
     * The objectIds of the stations found on the route. The route tasks add to it in parallel.
     */
    private static final List<String> objectList = Collections.synchronizedList(new ArrayList<>());

    static String getGCP() {
        return "YOUR_GCP_API_KEY";
    }

    static String getGCPPlaces() {
        return "YOUR_GCP_PLACES_API_KEY";
    }

    /**
     * Clearing before a new route's checks start keeps the previous route's stations out of the
     * result.
     */
    static void resetObjectList() {
        objectList.clear();
    }

    /**
     * Each single call is synchronized. Iterating while tasks still add needs a synchronized block
     * on the list, as Collections.synchronizedList requires.
     */
    static List<String> getObjectList() {
        return objectList;
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no default network. A network still connecting also
        // counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // Each permission is paired with its result by index, stopping at the shorter array, and
        // the first match decides. An absent permission gives false, as do the empty arrays of a
        // cancelled request.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Draws the drawable into a bitmap of its own size, for a map marker icon.
     */
    static BitmapDescriptor bitmapDescriptorFromVector(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Without bounds the drawable would draw into an empty rectangle. The bitmap takes the
        // intrinsic pixel size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Dates on the X axis, four labels, so the ranges of months and years read as such.
     */
    static GraphView setupGrafic(GraphView grafic, Context context) {
        grafic.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(context));
        grafic.getGridLabelRenderer().setNumHorizontalLabels(4);
        grafic.getGridLabelRenderer().setHumanRounding(false);
        return grafic;
    }

    static double getMin(List<ParseObject> lista, String coloana) {
        // An empty list returns Double.MAX_VALUE (getMax gives -Double.MAX_VALUE). Every object
        // must hold a number in coloana.
        double min = Double.MAX_VALUE;
        for (ParseObject object : lista) {
            min = Math.min(min, object.getNumber(coloana).doubleValue());
        }
        return min;
    }

    static double getMax(List<ParseObject> lista, String coloana) {
        double max = -Double.MAX_VALUE;
        for (ParseObject object : lista) {
            max = Math.max(max, object.getNumber(coloana).doubleValue());
        }
        return max;
    }

    /**
     * The host of a link without "www.", e.g. "https://www.anre.md/x" gives "anre.md". A link
     * without a scheme is read as http.
     */
    static String getDomainName(String link) {
        try {
            String host = new URI(link.contains("://") ? link : "http://" + link).getHost();
            if (host == null) {
                return link;
            }
            return host.startsWith("www.") ? host.substring(4) : host;
        } catch (Exception e) {
            return link;
        }
    }

    /**
     * An empty group counts as all selected. Every child must be a Chip, or the cast throws.
     */
    static boolean areAllSelected(ChipGroup chipGroup) {
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            if (!((Chip) chipGroup.getChildAt(i)).isChecked()) {
                return false;
            }
        }
        return true;
    }

    static void selectChips(ChipGroup chipGroup) {
        setChipsChecked(chipGroup, true);
    }

    static void unselectChips(ChipGroup chipGroup) {
        setChipsChecked(chipGroup, false);
    }

    private static void setChipsChecked(ChipGroup chipGroup, boolean checked) {
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            ((Chip) chipGroup.getChildAt(i)).setChecked(checked);
        }
    }

    /**
     * Restores the saved choices into the settings controls. The network chips are made from the
     * downloaded lists "reteleCuPret" and "reteleFaraPret", checked where selected.
     */
    static void getFromSharedPreferences(Context context, ChipGroup chipGroupToateCuPret, ChipGroup chipGroupToateFaraPret,
                                         ChipGroup chipGroupLocatie, ChipGroup chipGroupCarburant, Slider seekbar,
                                         MaterialSwitch switchMaterial, CheckBox useCurrentLocationCheckbox) {
        SharedPreferences prefs = context.getSharedPreferences("PREF", MODE_PRIVATE);
        // Names are matched exactly against chip texts.
        List<String> selectate = Arrays.asList(prefs.getString("benzinariiSelectate", RETELE_IMPLICITE).split(", "));
        addNetworkChips(context, chipGroupToateCuPret, prefs.getString("reteleCuPret", RETELE_IMPLICITE), selectate);
        // "".split gives one empty string, which addNetworkChips skips, so no chips appear.
        addNetworkChips(context, chipGroupToateFaraPret, prefs.getString("reteleFaraPret", ""), selectate);
        // Every non-matching chip is unchecked. If no text equals the saved one, none stays
        // checked.
        checkChipWithText(chipGroupCarburant, prefs.getString("tipCarburantString", "Benzina Standard"));
        checkChipWithText(chipGroupLocatie, prefs.getString("tipLocatieString", "Judet"));
        // The value is clamped because Slider rejects values outside its range. For example, with
        // a range of 1 to 50, a saved 0 shows as 1.
        float raza = prefs.getInt("razaSelectata", 5);
        seekbar.setValue(Math.max(seekbar.getValueFrom(), Math.min(seekbar.getValueTo(), raza)));
        switchMaterial.setChecked(prefs.getBoolean("cautareAutomata", false));
        useCurrentLocationCheckbox.setChecked(prefs.getBoolean("cautareAutomataDupaGPS", false));
        // The GPS option belongs to automatic search, so its checkbox is usable only while the
        // switch is enabled and on. Its saved state is restored either way.
        useCurrentLocationCheckbox.setEnabled(switchMaterial.isEnabled() && switchMaterial.isChecked());
    }

    private static void addNetworkChips(Context context, ChipGroup chipGroup, String retele, List<String> selectate) {
        for (String retea : retele.split(", ")) {
            if (!retea.isEmpty()) {
                Chip chip = new Chip(context);
                chip.setText(retea);
                chip.setCheckable(true);
                chip.setChecked(selectate.contains(retea));
                chipGroup.addView(chip);
            }
        }
    }

    private static void checkChipWithText(ChipGroup chipGroup, String text) {
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip chip = (Chip) chipGroup.getChildAt(i);
            chip.setChecked(chip.getText().toString().equals(text));
        }
    }

    /**
     * Saves the settings under the keys the searches, the widget and the car screens read. The
     * networks are joined with ", ".
     */
    static void saveInSharedPreferences(Context context, ChipGroup chipGroupToateCuPret, ChipGroup chipGroupToateFaraPret,
                                        ChipGroup chipGroupLocatie, ChipGroup chipGroupCarburant, int razaSelectata,
                                        boolean cautareAutomata, boolean cautareAutomataDupaGPS) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PREF", MODE_PRIVATE).edit();
        List<String> selectate = new ArrayList<>();
        selectate.addAll(checkedTexts(chipGroupToateCuPret));
        selectate.addAll(checkedTexts(chipGroupToateFaraPret));
        // Priced chips come first. An empty selection saves "", which reads back with no chip
        // checked.
        editor.putString("benzinariiSelectate", String.join(", ", selectate));
        // With several chips checked the last one wins. With none checked, the old value stays.
        for (String carburant : checkedTexts(chipGroupCarburant)) {
            editor.putString("tipCarburantString", carburant);
        }
        for (String locatie : checkedTexts(chipGroupLocatie)) {
            editor.putString("tipLocatieString", locatie);
        }
        editor.putInt("razaSelectata", razaSelectata);
        editor.putBoolean("cautareAutomata", cautareAutomata);
        editor.putBoolean("cautareAutomataDupaGPS", cautareAutomataDupaGPS);
        // apply updates the in-memory values at once, so a search started right after reads them,
        // and writes to disk in the background.
        editor.apply();
    }

    private static List<String> checkedTexts(ChipGroup chipGroup) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip chip = (Chip) chipGroup.getChildAt(i);
            if (chip.isChecked()) {
                texts.add(chip.getText().toString());
            }
        }
        return texts;
    }
}
