/*
 * Static helpers that map fuel and location-type labels to the column names Benzinarie reads and
 * to localized strings, resolve a network name to a drawable, and format prices and place names.
 * getRawFormatCarburant produces the keys that getPriceBasedOnCarburantSelectat switches on.
 * getTipLocatie returns the "Oras" and "Judet" names that translationForTipLocatie handles.
 */
package md.peco.moldova.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;

import java.util.Locale;

import md.peco.moldova.R;

public class Utils {

    @NonNull
    public static String getProperImageRetea(Context carContext, String retea) {
        // getIdentifier returns 0 when no drawable has this name, so the generic "peco" name is
        // returned instead and the result can always be passed to getResourceID.
        int resourceId = carContext.getResources().getIdentifier(retea, "drawable", carContext.getPackageName());
        if(resourceId == 0){
            return "peco";
        }
        return retea;
    }

    public static int getResourceID(CarContext carContext, String reteaImage) {
        String packageName = carContext.getPackageName();
        // Uses the fully qualified "package:drawable/name" form, which is why the type and package
        // arguments can be null.
        return carContext.getResources().getIdentifier(packageName+":drawable/"+reteaImage, null, null);
    }

    @NonNull
    public static String getPriceBasedOnCarburantSelectat(String selectedCarburant, @NonNull Benzinarie benzinarie) {
        Number price = switch (selectedCarburant) {
            case "Benzina_Premium" -> benzinarie.getBenzinaPremium();
            case "Benzina_Regular" -> benzinarie.getBenzinaRegular();
            case "GPL" -> benzinarie.getGPL();
            case "Motorina_Premium" -> benzinarie.getMotorinaPremium();
            case "Motorina_Regular" -> benzinarie.getMotorinaRegular();
            case "AdBlue" -> benzinarie.getAdBlue();
            // An unknown key yields 0 and so prints "0.00".
            default -> 0;
        };
        // Prices above 999998 print as "--", e.g. 999999 gives "--" while 23.5 gives "23.50".
        // Locale.US keeps the decimal separator a dot.
        if(price.floatValue() > 999998f) return "--";
        return String.format(Locale.US, "%.2f", price.floatValue());
    }

    @NonNull
    public static String getRawFormatCarburant(String carburant) {
        return switch (carburant) {
            case "Benzina Superioara" -> "Benzina_Premium";
            case "Benzina Standard" -> "Benzina_Regular";
            case "GPL" -> "GPL";
            case "Motorina Superioara" -> "Motorina_Premium";
            case "Motorina Standard" -> "Motorina_Regular";
            case "AdBlue" -> "AdBlue";
            // Any unrecognized label falls back to the regular petrol column.
            default -> "Benzina_Regular";
        };
    }

    @NonNull
    public static String getTipLocatie(String selectedLocationType) {
        return switch (selectedLocationType) {
            case "Judet" -> "Judet";
            case "Localitate" -> "Oras";
            default -> // Assume a default value if selectedLocationType is unknown
                    "Oras";
        };
    }
    @NonNull
    public static String translationForTipLocatie(CarContext carContext, @NonNull String s) {
        return switch (s) {
            case "Oras" -> carContext.getString(R.string.localitate);
            case "Judet" -> carContext.getString(R.string.judet);
            // Unknown types give an empty label rather than failing.
            default -> "";
        };
    }

    @NonNull
    public static String translationForFuel(CarContext carContext,String carburant) {
        return switch (carburant) {
            case "Benzina Standard" -> carContext.getString(R.string.benzina_regular);
            case "Benzina Superioara" -> carContext.getString(R.string.benzina_superioara);
            case "GPL" -> carContext.getString(R.string.GPL);
            case "Motorina Superioara" -> carContext.getString(R.string.motorina_superioara);
            case "AdBlue" -> carContext.getString(R.string.AdBlue);
            case "Motorina Standard" -> carContext.getString(R.string.motorina_regular);
            default -> "";
        };
    }

    public static String capEachWord(String str) {
        // Splitting on single spaces leaves empty tokens where spaces repeat. The loop skips them,
        // so "la  mina" becomes "La Mina". Only the first character of each word is changed.
        String[] words = str.split(" ");

        StringBuilder capitalizeWord = new StringBuilder();

        for(String w : words){
            if(!w.trim().isEmpty()) {
                char first = w.charAt(0);
                String afterfirst = w.substring(1);
                capitalizeWord.append(Character.toUpperCase(first)).append(afterfirst).append(" ");
            }
        }
        return capitalizeWord.toString().trim();
    }

    public static String replaceRedundantChars(String str) {
        // Lowercases the text and folds both the cedilla and the comma-below forms of Romanian
        // letters to ASCII. It also turns hyphens into spaces before capitalizing, so
        // "ŞTEFAN-VODĂ" becomes "Stefan Voda".
        str = str.toLowerCase().
                    replace('ş', 's').
                    replace('ș', 's').
                    replace('ț', 't').
                    replace('ţ', 't').
                    replace('î', 'i').
                    replace('ă', 'a').
                    replace('â', 'a').
                    replace('-', ' ').
                    trim();
        str = capEachWord(str);
        return str;
    }
}
