/*
 * Shows a search field whose submitted text is trimmed, cleaned by Utils.replaceRedundantChars and
 * stored under searchQuery in the PREF preferences, and then the screen pops itself. The field
 * starts with the stored value, or with Chisinau when none is stored, so reopening the screen
 * shows the last name submitted.
 */
package md.peco.moldova.carappservice.screen;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;

import md.peco.moldova.car_app_service.R;
import md.peco.moldova.data.Utils;

/**
 * Types the place name for the saved search ("searchQuery"). It is cleaned as the phone cleans it
 * and saved on submit.
 */
public class InputLocationScreen extends Screen {

    CarContext context;

    public InputLocationScreen(@NonNull CarContext carContext) {
        super(carContext);
        context = carContext;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        SharedPreferences prefs = context.getSharedPreferences("PREF", MODE_PRIVATE);

        // Only onSearchSubmitted is overridden, so text that is typed but never submitted is never
        // saved.
        SearchTemplate.SearchCallback callback = new SearchTemplate.SearchCallback() {
            @Override
            public void onSearchSubmitted(@NonNull String searchText) {
                // For example " Bălți " is saved as "Balti".
                prefs.edit().putString("searchQuery", Utils.replaceRedundantChars(searchText.trim())).commit();
                // commit finishes the write before pop runs, so the screen below reads the new
                // name.
                getScreenManager().pop();
            }
        };

        return new SearchTemplate.Builder(callback)
                .setInitialSearchText(prefs.getString("searchQuery", "Chisinau"))
                .setSearchHint(context.getString(R.string.car_cauta_hint))
                .setShowKeyboardByDefault(true)
                .setHeaderAction(Action.BACK)
                .build();
    }
}
