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

/**
 * Chooses the search radius in km for the search around the current location ("razaSelectata",
 * stored with putInt as SettingsScreen reads it).
 */
public class AroundScreen extends Screen {

    static final List<Integer> RAZE = Arrays.asList(1, 2, 5, 10, 20, 50);

    CarContext context;

    public AroundScreen(@NonNull CarContext carContext) {
        super(carContext);
        context = carContext;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        SharedPreferences prefs = context.getSharedPreferences("PREF", MODE_PRIVATE);
        int razaSelectata = prefs.getInt("razaSelectata", 5);

        ItemList.Builder lista = new ItemList.Builder();
        for (Integer raza : RAZE) {
            lista.addItem(new Row.Builder().setTitle(raza + " km").build());
        }
        // A radius saved by the phone that is not among these choices selects the first one.
        lista.setSelectedIndex(Math.max(0, RAZE.indexOf(razaSelectata)));
        lista.setOnSelectedListener(index -> {
            prefs.edit().putInt("razaSelectata", RAZE.get(index)).commit();
            getScreenManager().pop();
        });

        return new ListTemplate.Builder()
                .setSingleList(lista.build())
                .setTitle(context.getString(R.string.text_raza))
                .setHeaderAction(Action.BACK)
                .build();
    }
}
