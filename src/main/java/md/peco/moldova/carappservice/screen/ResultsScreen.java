/*
 * Shows the stations returned by PlacesRepository on a place-list map, one row per station with
 * the price for the chosen fuel, the network name, the distance from the current location and a
 * map marker with the network's icon. The fuel type is read from "tipCarburantString" in "PREF"
 * and also passed on when a row is tapped, which pushes DetailScreen for that station. When
 * searching around a known position, the map is anchored there with the current-location indicator
 * on.
 */
package md.peco.moldova.carappservice.screen;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.location.Location;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarLocation;
import androidx.car.app.model.Distance;
import androidx.car.app.model.DistanceSpan;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Metadata;
import androidx.car.app.model.OnClickListener;
import androidx.car.app.model.Place;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.PlaceMarker;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;

import java.util.List;

import md.peco.moldova.car_app_service.R;
import md.peco.moldova.carappservice.PlacesRepository;
import md.peco.moldova.data.Benzinarie;
import md.peco.moldova.data.Utils;

public class ResultsScreen extends Screen {

    CarContext context;
    /**
     * May be null; the distance and the anchor below both handle that case.
     */
    Location currentLocation;
    /**
     * Passed to the repository to choose the search mode, and also decides whether the map is
     * anchored.
     */
    Boolean searchAround;

    public ResultsScreen(@NonNull CarContext carContext, Location location, Boolean aroundSearch) {
        super(carContext);
        context = carContext;
        currentLocation = location;
        searchAround = aroundSearch;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {

        SharedPreferences preferences = context.getSharedPreferences("PREF", MODE_PRIVATE);
        // The stored display name, defaulting to standard petrol, is converted by Utils to the raw
        // key used for the price lookup.
        String tipCarburant = Utils.getRawFormatCarburant(preferences.getString("tipCarburantString", "Benzina Standard"));
        ItemList.Builder listaBenzinarii = new ItemList.Builder().setNoItemsMessage(context.getString(R.string.zero_rezultate));

        PlacesRepository repo = new PlacesRepository();
        // The repository is queried on every template build with the same location and mode.
        List<Benzinarie> benzinariiLangaMine = repo.getPlaces(context, currentLocation, searchAround);


        benzinariiLangaMine.forEach(p -> {
            // stanga
            String pretDeAfisat = Utils.getPriceBasedOnCarburantSelectat(tipCarburant, p) + " - " + p.getRetea();


            // dreapta

            Location stationLocation = new Location("dummyprovider");
            // This Location only carries the station's coordinates for distanceTo; its provider
            // name is not used.
            stationLocation.setLatitude(p.getLat());
            stationLocation.setLongitude(p.getLng());
            // Without a current location the distance is measured from the station to itself, so
            // the row shows 0 km.
            Location loc = (currentLocation == null) ? stationLocation : currentLocation;
            // distanceTo returns metres, so dividing by 1000 gives kilometres, e.g. 2500 m becomes
            // 2.5.
            float distance = loc.distanceTo(stationLocation) / 1000;

            DistanceSpan distanceSpan = DistanceSpan.create(Distance.create(distance, Distance.UNIT_KILOMETERS));
            // A DistanceSpan must sit on a character; the host renders the distance in place of
            // this single space (span 0 to 1).
            SpannableString span1 = new SpannableString(" ");
            span1.setSpan(distanceSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The icon resource is looked up from the network name in lower case.
            IconCompat iconCompat = IconCompat.createWithResource(context,
                    Utils.getResourceID(context,
                            Utils.getProperImageRetea(context, p.getRetea().toLowerCase())));


            // add metadata
            CarIcon icon = new CarIcon.Builder(iconCompat).build();

            PlaceMarker marker = new PlaceMarker.Builder().setIcon(icon, PlaceMarker.TYPE_IMAGE).build();
            CarLocation carLoc = CarLocation.create(p.getLat(), p.getLng());

            Place place = new Place.Builder(carLoc)
                    .setMarker(marker)
                    .build();
            // Attaching a Place to the row's metadata is what lets the template draw this
            // station's marker on the map.
            Metadata metadata = new Metadata.Builder()
                    .setPlace(place)
                    .build();

            // build
            listaBenzinarii.addItem(new Row.Builder()
                    .setTitle(pretDeAfisat)
                    .addText(span1)
                    .setMetadata(metadata)
                    .setBrowsable(true)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick() {
                            // The station and the raw fuel key are passed, so the detail screen
                            // shows the same fuel's price.
                            getScreenManager().push(new DetailScreen(context, p, tipCarburant));
                        }
                    }).build());

        });


        PlaceListMapTemplate.Builder listaPompe = new PlaceListMapTemplate.Builder()
                .setItemList(listaBenzinarii.build())
                .setTitle(context.getString(R.string.title_statii))
                .setHeaderAction(Action.BACK);

        // Both conditions are needed: a search not centred on the driver, or a missing fix, leaves
        // the map without an anchor.
        if (searchAround && currentLocation != null)
            listaPompe
                    .setAnchor(new Place.Builder(CarLocation.create(
                            currentLocation.getLatitude(), currentLocation.getLongitude()))
                            .build())
                    .setCurrentLocationEnabled(true);

        return listaPompe.build();
    }


}
