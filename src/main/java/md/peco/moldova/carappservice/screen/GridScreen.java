/*
 * Builds the main menu of the car screen as a grid of three items that share one icon, and each
 * item's click pushes the next screen onto the screen manager. The location given at construction
 * is stored in a field and passed to each ResultsScreen pushed from here. The boolean passed with
 * it picks the search: true for the first item and false for the second. The template is rebuilt
 * on each onGetTemplate call, and the click lambdas read the fields only when they run.
 */
package md.peco.moldova.carappservice.screen;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;

import md.peco.moldova.car_app_service.R;

/**
 * Main menu: stations around the current location, stations for the saved search, settings.
 * The location may be null, for example after the permission was cancelled.
 */
public class GridScreen extends Screen {

    /**
     * Kept because the click lambdas run after onGetTemplate has returned, and they still need a
     * context to build the next screen.
     */
    CarContext context;
    /**
     * Never updated here, so both result screens get the location that was set when this screen
     * was made, even when it is null.
     */
    Location currentLocation;

    public GridScreen(@NonNull CarContext carContext, @Nullable Location location) {
        super(carContext);
        context = carContext;
        currentLocation = location;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Every grid item needs an image; all three use the app's logo.
        CarIcon icon = new CarIcon.Builder(IconCompat.createWithResource(context, R.drawable.peco)).build();

        // The two result items push the same screen class and differ only in the last flag, so
        // swapping true and false would swap what the two items open.
        GridItem inJur = new GridItem.Builder()
                .setTitle(context.getString(R.string.car_statii_in_jur))
                .setImage(icon, GridItem.IMAGE_TYPE_LARGE)
                .setOnClickListener(() -> getScreenManager()
                        .push(new ResultsScreen(context, currentLocation, true)))
                .build();

        GridItem cautareSalvata = new GridItem.Builder()
                .setTitle(context.getString(R.string.car_statii_cautare))
                .setImage(icon, GridItem.IMAGE_TYPE_LARGE)
                .setOnClickListener(() -> getScreenManager()
                        .push(new ResultsScreen(context, currentLocation, false)))
                .build();

        GridItem setari = new GridItem.Builder()
                .setTitle(context.getString(R.string.title_setari))
                .setImage(icon, GridItem.IMAGE_TYPE_LARGE)
                .setOnClickListener(() -> getScreenManager()
                        .push(new SettingsScreen(context)))
                .build();

        ItemList lista = new ItemList.Builder()
                .addItem(inJur)
                .addItem(cautareSalvata)
                .addItem(setari)
                .build();

        // APP_ICON puts the app's icon in the header instead of a back arrow.
        return new GridTemplate.Builder()
                .setSingleList(lista)
                .setTitle(context.getString(R.string.title_statii))
                .setHeaderAction(Action.APP_ICON)
                .build();
    }
}
