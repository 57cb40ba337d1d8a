package md.peco.moldova.carappservice.screen;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import md.peco.moldova.car_app_service.R;
import md.peco.moldova.data.Benzinarie;
import md.peco.moldova.data.Utils;

/**
 * One station: price for the chosen fuel, network, address and place, with an action that hands
 * the station to a navigation app.
 */
public class DetailScreen extends Screen {

    CarContext context;
    Benzinarie benzinarie;
    String tipCarburant;

    // tipCarburant is the raw column name, for example "Benzina_Regular".
    public DetailScreen(@NonNull CarContext carContext, @NonNull Benzinarie benzinarie, String tipCarburant) {
        super(carContext);
        context = carContext;
        this.benzinarie = benzinarie;
        this.tipCarburant = tipCarburant;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Row pret = new Row.Builder()
                .setTitle(context.getString(R.string.car_pret))
                .addText(Utils.getPriceBasedOnCarburantSelectat(tipCarburant, benzinarie) + " MDL")
                .build();

        Row retea = new Row.Builder()
                .setTitle(context.getString(R.string.car_retea))
                .addText(text(benzinarie.getRetea()))
                .build();

        // Address on the first line, locality and county on the second.
        Row adresa = new Row.Builder()
                .setTitle(context.getString(R.string.car_adresa))
                .addText(text(benzinarie.getAdresa()))
                .addText(text(benzinarie.getOras()) + ", " + text(benzinarie.getJudet()))
                .build();

        Action navigheaza = new Action.Builder()
                .setTitle(context.getString(R.string.car_navigheaza))
                .setBackgroundColor(CarColor.createCustom(context.getColor(R.color.colorPrimary), context.getColor(R.color.colorPrimary)))
                .setOnClickListener(() -> context.startCarApp(benzinarie.toIntent(CarContext.ACTION_NAVIGATE)))
                .build();

        Pane pane = new Pane.Builder()
                .addRow(pret)
                .addRow(retea)
                .addRow(adresa)
                .addAction(navigheaza)
                .build();

        return new PaneTemplate.Builder(pane)
                .setTitle(text(benzinarie.getRetea()))
                .setHeaderAction(Action.BACK)
                .build();
    }

    // Car texts must not be null, so a missing column shows as empty.
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
