// Stand-in for the Places SDK's Autocomplete: builds the intent that opens the place picker
// screen, and reads the picked place from the screen's result. Nothing in this app handles the
// intent; it is only started for a result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    /** The action of the picker intent. */
    public static final String ACTION_AUTOCOMPLETE = "com.google.android.libraries.places.widget.AUTOCOMPLETE";
    /** The AutocompleteActivityMode name, a String. */
    public static final String EXTRA_MODE = "com.google.android.libraries.places.widget.MODE";
    /** The names of the requested Place.Field values, a String ArrayList. */
    public static final String EXTRA_FIELDS = "com.google.android.libraries.places.widget.FIELDS";
    /** The country code suggestions are limited to, a String; absent when not limited. */
    public static final String EXTRA_COUNTRY = "com.google.android.libraries.places.widget.COUNTRY";
    /** In the result intent: the picked place's address, a String. */
    public static final String EXTRA_PLACE_ADDRESS = "com.google.android.libraries.places.widget.PLACE_ADDRESS";

    private Autocomplete() {
    }

    /** Throws IllegalArgumentException when the intent carries no picked place. */
    public static Place getPlaceFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_ADDRESS)) {
            throw new IllegalArgumentException("Intent expected to contain a Place, but doesn't.");
        }
        return Place.builder().setAddress(intent.getStringExtra(EXTRA_PLACE_ADDRESS)).build();
    }

    public static final class IntentBuilder {

        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;
        private String country;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = new ArrayList<>(fields);
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        /** An intent for the picker, kept inside this app's package. */
        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) {
                fieldNames.add(field.name());
            }
            Intent intent = new Intent(ACTION_AUTOCOMPLETE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_MODE, mode.name());
            intent.putStringArrayListExtra(EXTRA_FIELDS, fieldNames);
            if (country != null) {
                intent.putExtra(EXTRA_COUNTRY, country);
            }
            return intent;
        }
    }
}
