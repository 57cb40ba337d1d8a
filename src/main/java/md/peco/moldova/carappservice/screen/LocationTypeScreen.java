/*
 * Lists the two location types in a fixed order and marks the stored one as selected. When a row
 * is chosen, it writes that type's raw value under tipLocatieString and pops back. The rows show
 * translated titles, but the value stored is always the untranslated entry of TIPURI_LOCATIE, so a
 * row's index is also its index in that list.
 */
package md.peco.moldova.carappservice.screen;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import java.util.Arrays;
import java.util.List;

import md.peco.moldova.car_app_service.R;
import md.peco.moldova.data.Utils;

/**
 * Chooses whether the saved place name is a county or a locality ("tipLocatieString").
 */
public class LocationTypeScreen extends Screen {

    /**
     * The order matters, because row indices map straight into this list both for the first
     * selection and for the value saved.
     */
    static final List<String> TIPURI_LOCATIE = Arrays.asList("Judet", "Localitate");

    CarContext context;

    public LocationTypeScreen(@NonNull CarContext carContext) {
        super(carContext);
        context = carContext;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        SharedPreferences prefs = context.getSharedPreferences("PREF", MODE_PRIVATE);
        // The same default as SettingsScreen.
        String tipLocatie = prefs.getString("tipLocatieString", "Localitate");

        ItemList.Builder lista = new ItemList.Builder();
        for (String tip : TIPURI_LOCATIE) {
            lista.addItem(new Row.Builder()
                    .setTitle(Utils.translationForTipLocatie(context, Utils.getTipLocatie(tip)))
                    .build());
        }
        // indexOf returns -1 for a stored value that is not in the list, and max turns that into
        // 0. For example, a stored "Oras" selects the first row, Judet.
        lista.setSelectedIndex(Math.max(0, TIPURI_LOCATIE.indexOf(tipLocatie)));
        lista.setOnSelectedListener(index -> {
            // commit writes at once, so the screen below shows the new type when this one pops.
            prefs.edit().putString("tipLocatieString", TIPURI_LOCATIE.get(index)).commit();
            getScreenManager().pop();
        });

        return new ListTemplate.Builder()
                .setSingleList(lista.build())
                .setTitle(context.getString(R.string.text_tip_locatie))
                .setHeaderAction(Action.BACK)
                .build();
    }
}
