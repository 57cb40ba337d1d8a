/*
 * Shows the current search settings read from "PREF" as five browsable rows: searched place,
 * radius, favourite networks, fuel type and location type. Each row pushes the screen that edits
 * that value. The values are read on every template build, so a rebuild after returning from an
 * edit screen shows the new value.
 */
package md.peco.moldova.carappservice.screen;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import md.peco.moldova.car_app_service.R;
import md.peco.moldova.data.Utils;

public class SettingsScreen extends Screen {

    CarContext context;

    public SettingsScreen(@NonNull CarContext carContext) {
        super(carContext);
        this.context = carContext;
    }

    /**
     * The preferences are only read here; no editor is opened.
     */
    @SuppressLint("CommitPrefEdits")
    @NonNull
    @Override
    public Template onGetTemplate() {


        SharedPreferences prefs = context.getSharedPreferences("PREF", MODE_PRIVATE);
        // These defaults are shown until the edit screens store values; the favourites default
        // matches the one in ReteleListScreen.
        String searchQuery = prefs.getString("searchQuery", "Chisinau");
        String tipLocatie = prefs.getString("tipLocatieString", "Localitate");
        int razaSelectata = prefs.getInt("razaSelectata", 5);
        String tipCarburant = prefs.getString("tipCarburantString", "Benzina Standard");
        // The favourites are shown as the raw ", "-joined string in which they are stored.
        String reteleFavorite = prefs.getString("benzinariiSelectate", "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento");


        Row.Builder reteleFavoriteBuilder = new Row.Builder()
                .setTitle(context.getString(R.string.text_retele_favorite))
                .addText(reteleFavorite)
                .setOnClickListener(() -> getScreenManager()
                                .push(new ReteleListScreen(context))
                )
                .setBrowsable(true);


        Row.Builder tipCarburantBuilder = new Row.Builder()
                .setTitle(context.getString(R.string.text_tip_carburant))
                .addText(Utils.translationForFuel(context, tipCarburant))
                .setOnClickListener(() -> getScreenManager()
                        .push(new FuelTypeScreen(context)))
                .setBrowsable(true);

        Row.Builder cautareBuilder = new Row.Builder()
                .setTitle(context.getString(R.string.text_locatie_cautata))
                .addText(Utils.capEachWord(searchQuery))
                .setOnClickListener(() -> getScreenManager().push(new InputLocationScreen(context)))
                .setBrowsable(true);

        Row.Builder tipCautare = new Row.Builder()
                .setTitle(context.getString(R.string.text_tip_locatie))
                .addText(Utils.translationForTipLocatie(context, Utils.getTipLocatie(tipLocatie)))
                .setOnClickListener(() -> getScreenManager().push(new LocationTypeScreen(context))
                )
                .setBrowsable(true);

        Row.Builder razaBuilder = new Row.Builder()
                .setTitle(context.getString(R.string.text_raza))
                .addText(context.getString(R.string.text_raza_cautare) + " " + razaSelectata + " km")
                .setOnClickListener(() ->
                        getScreenManager().push(new AroundScreen(context))
                )
                .setBrowsable(true);


        // The order of addItem calls is the display order, which differs from the order the rows
        // are built above.
        ItemList.Builder listaSetari = new ItemList.Builder()
                .addItem(cautareBuilder.build())
                .addItem(razaBuilder.build())
                .addItem(reteleFavoriteBuilder.build())
                .addItem(tipCarburantBuilder.build())
                .addItem(tipCautare.build());

        ListTemplate.Builder returnTemplate = new ListTemplate.Builder()
                .setSingleList(listaSetari.build())
                .setTitle(context.getString(R.string.title_setari))
                .setHeaderAction(Action.BACK);

        return returnTemplate.build();
    }
}
