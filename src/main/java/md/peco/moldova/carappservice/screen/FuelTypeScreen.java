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
 * Chooses the fuel. It is saved under "tipCarburantString" with the same values as the phone's
 * settings, then the screen pops back to SettingsScreen.
 */
public class FuelTypeScreen extends Screen {

    static final List<String> CARBURANTI = Arrays.asList("Benzina Standard", "Benzina Superioara",
            "Motorina Standard", "Motorina Superioara", "GPL", "AdBlue");

    CarContext context;

    public FuelTypeScreen(@NonNull CarContext carContext) {
        super(carContext);
        context = carContext;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        SharedPreferences prefs = context.getSharedPreferences("PREF", MODE_PRIVATE);
        String tipCarburant = prefs.getString("tipCarburantString", "Benzina Standard");

        ItemList.Builder lista = new ItemList.Builder();
        for (String carburant : CARBURANTI) {
            lista.addItem(new Row.Builder().setTitle(Utils.translationForFuel(context, carburant)).build());
        }
        // An unknown saved value selects the first fuel, the same default as everywhere else.
        lista.setSelectedIndex(Math.max(0, CARBURANTI.indexOf(tipCarburant)));
        lista.setOnSelectedListener(index -> {
            // commit writes synchronously, so SettingsScreen shows the new value at once.
            prefs.edit().putString("tipCarburantString", CARBURANTI.get(index)).commit();
            getScreenManager().pop();
        });

        return new ListTemplate.Builder()
                .setSingleList(lista.build())
                .setTitle(context.getString(R.string.text_tip_carburant))
                .setHeaderAction(Action.BACK)
                .build();
    }
}
