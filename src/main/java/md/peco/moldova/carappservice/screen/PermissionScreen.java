/*
 * Asks for fine location inside the car host, then hands control to GridScreen with whatever
 * location it can find. On each template request it checks the permission: if granted, it starts
 * the location lookup and shows a loading message; otherwise it shows an allow button and a cancel
 * button. The lookup tries the fused provider's last location first, then the LocationManager's
 * cached network and GPS fixes, and then replaces itself with GridScreen. On automotive devices it
 * also starts a background download that sorts station networks by whether they report prices and
 * stores the two name lists in the "PREF" preferences, where ReteleListScreen reads them.
 */
package md.peco.moldova.carappservice.screen;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.CarToast;
import androidx.car.app.OnRequestPermissionsListener;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.versioning.CarAppApiLevels;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import md.peco.moldova.JsonFunctions;
import md.peco.moldova.car_app_service.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionScreen extends Screen {

    /**
     * Set by the location listeners in handleLocationData and then passed to GridScreen; it stays
     * null when no provider had a cached fix.
     */
    Location currentLocation;

    public PermissionScreen(@NonNull CarContext carContext) {
        super(carContext);
    }



    /**
     * Runs each time the host asks for a template, so the download and, once the permission is
     * granted, the location lookup both start again on every rebuild of this screen.
     */
    @NonNull
    @Override
    public Template onGetTemplate() {
        CarContext context = getCarContext();
        // FEATURE_AUTOMOTIVE is reported by Android Automotive OS head units and not by a phone
        // projecting to the car, so the network download below runs only on the former.
        boolean isAutomotive = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
        if (isAutomotive) {
            new DownloadJSON().execute();
        }
        // When the app already holds the permission, no prompt is needed and the lookup starts at
        // once.
        if (context.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.d("xxx","requestPermission: permission already granted");
            handleLocationData(context);
            // A loading template with a blank title stays visible until one of the location
            // listeners pushes GridScreen and finishes this screen.
            return new MessageTemplate.Builder(" ")
                    .setHeaderAction(Action.APP_ICON)
                    .setLoading(true)
                    .build();
        }

        Action.Builder buttonAccesLocatie = new Action.Builder()
                .setOnClickListener(() -> {
                    // The hint toast is shown only when not running on an automotive unit; the
                    // permission request itself is made in both cases.
                    if (!isAutomotive)
                    CarToast.makeText(context, context.getString(R.string.text_permite_pe_telefon), CarToast.LENGTH_LONG)
                            .show();
                    requestPermission(context);
                })
                .setBackgroundColor(CarColor.createCustom(context.getColor(R.color.colorPrimary), context.getColor(R.color.colorPrimary)))
                .setTitle(context.getString(R.string.buton_allow_location));


        // FLAG_PRIMARY is only available from car API level 4, so older hosts get the same button
        // without the primary styling.
        if (context.getCarAppApiLevel() >= CarAppApiLevels.LEVEL_4) {
            buttonAccesLocatie.setFlags(Action.FLAG_PRIMARY);
        }

        Action.Builder buttonCancel = new Action.Builder()
                .setTitle(context.getString(R.string.feedback_form_cancel))
                .setOnClickListener(() -> {
                    // Cancel continues to GridScreen with a null location, so GridScreen must work
                    // without one; this screen stays on the stack below it.
                    getScreenManager()
                            .push(new GridScreen(context, null));
                });


        return new MessageTemplate.Builder(context.getString(R.string.cerere_permisiune_locatie))
                .setHeaderAction(Action.APP_ICON)
                .addAction(buttonAccesLocatie.build())
                .addAction(buttonCancel.build())
                .build();
    }

    /**
     * Requests only ACCESS_FINE_LOCATION; the host calls back with the approved and rejected
     * names.
     */
    private void requestPermission(CarContext context) {
        List<String> permissions = new ArrayList<>();
        permissions.add(ACCESS_FINE_LOCATION);

        context.requestPermissions(
                permissions,
                new OnRequestPermissionsListener() {
                    @Override
                    public void onRequestPermissionsResult(List<String> approved, List<String> rejected) {



                        // With a single permission requested, an empty approved list means it was
                        // refused; the toast is shown and this screen stays, so the user can press
                        // the button again.
                        if (approved.isEmpty()) {
                            CarToast.makeText(context, context.getString(R.string.refuz_nevoie_de_locatie_on), CarToast.LENGTH_SHORT)
                                    .show();
                        } else {
                            handleLocationData(context);
                        }
                    }
                });
    }

    /**
     * Callers reach this only after the grant was checked or approved, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void handleLocationData(CarContext context) {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // The failure path falls back to LocationManager. GridScreen is pushed even when no
        // location is found, so it must accept null. This screen then leaves the stack, so going
        // back from the grid does not push it again.
        fusedLocationClient.getLastLocation()
                .addOnFailureListener(e -> {
                    // The fallback reads cached fixes from the LocationManager; a null result
                    // still leads to GridScreen, after the toast.
                    Log.d("xxx", "GMS_fused location provider failed");
                    currentLocation = getLocationFromManager(context);
                    if (currentLocation == null)
                        CarToast.makeText(context, context.getString(R.string.fara_locatie_in_timp), CarToast.LENGTH_SHORT)
                                .show();
                    this.getScreenManager().push(new GridScreen(context, currentLocation));
                    finish();
                });

        // A second getLastLocation task carries the success listener; each listener pushes
        // GridScreen and finishes this screen, so the task's outcome decides which one runs.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    Log.d("xxx", "GMS_fused location provider success");
                    // A successful task can still yield null when the fused provider has no cached
                    // fix, so the same LocationManager fallback is tried here.
                    if (location == null) {
                        currentLocation = getLocationFromManager(context);
                        if (currentLocation == null)
                            CarToast.makeText(context, context.getString(R.string.fara_locatie_in_timp), CarToast.LENGTH_SHORT)
                                    .show();

                    } else {
                        currentLocation = location;

                    }
                    this.getScreenManager()
                            .push(new GridScreen(context, currentLocation));
                    finish();
                });
    }

    /**
     * Reads only cached last-known fixes and requests no updates: the network provider first, then
     * GPS, returning null when neither has one.
     */
    @SuppressLint("MissingPermission")
    private Location getLocationFromManager(CarContext context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (loc == null) {
            Log.d("xxx", "Network_provider location failed, trying now with GPS_provider");
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null)
                return null;
        }
        return loc;
    }

    // Downloads the station networks and stores their names, split by whether they report prices
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        /**
         * Both lists are filled in doInBackground and read in onPostExecute.
         */
        private ArrayList<String> listaReteleCuPret;
        private ArrayList<String> listaReteleFaraPret;

        @Override
        protected Void doInBackground(Void... arg0) {
            // The lists are created before the fetch, so onPostExecute can read them even when the
            // download or parsing fails.
            listaReteleCuPret = new ArrayList<>();
            listaReteleFaraPret = new ArrayList<>();
            String url = "https://www.stations.example/benzinariiToate.txt";
            JSONObject json = JsonFunctions.getJSONfromURL(url);
            JSONArray jsonArray;

            try {
                // A null response or a missing "benzinarii" array throws, and the empty catch
                // swallows it; entries parsed before a failure stay, e.g. an error on the fourth
                // element keeps the first three names.
                jsonArray = json.getJSONArray("benzinarii");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonBenzinarieObject = jsonArray.getJSONObject(i);
                    // optInt gives 0 when "pret" is absent or not a number, so only an exact 1
                    // goes to the priced list; a value of 2 goes to the other list.
                    int areRaportPret = jsonBenzinarieObject.optInt("pret");
                    if (areRaportPret == 1) {
                        listaReteleCuPret.add(jsonBenzinarieObject.optString("nume"));
                    } else {
                        listaReteleFaraPret.add(jsonBenzinarieObject.optString("nume"));
                    }
                }
            } catch (Exception ignored) {
            }

            return null;
        }

        /**
         * Runs on the main thread after the download and joins each list with ", ", e.g. ["A",
         * "B"] becomes "A, B".
         */
        @Override
        protected void onPostExecute(Void result) {
            SharedPreferences.Editor prefs = getCarContext().getSharedPreferences("PREF", MODE_PRIVATE).edit();
            // When no network reports prices nothing is stored, and the previously saved values
            // stay; the no-price list is only saved inside this branch too.
            if (listaReteleCuPret.size() > 0) {
                int tmpLength = listaReteleCuPret.size();
                String numeReteaCuPret = "";
                String numeReteaFaraPret = "";

                for (int i = 0; i < tmpLength; i++) {
                    numeReteaCuPret += listaReteleCuPret.get(i) + ", ";
                }
                // Drops the trailing ", " (two characters); size() > 0 guarantees at least one
                // separator is present.
                numeReteaCuPret = numeReteaCuPret.substring(0, numeReteaCuPret.length() - 2);
                prefs.putString("reteleCuPret", numeReteaCuPret);


                int tmpLengthFaraPret = listaReteleFaraPret.size();

                if (tmpLengthFaraPret > 0) {
                    for (int i = 0; i < tmpLengthFaraPret; i++) {
                        numeReteaFaraPret += listaReteleFaraPret.get(i) + ", ";
                    }
                    numeReteaFaraPret = numeReteaFaraPret.substring(0, numeReteaFaraPret.length() - 2);
                    prefs.putString("reteleFaraPret", numeReteaFaraPret);
                }

            }

            // apply writes in the background; if nothing was put, the stored keys stay unchanged.
            prefs.apply();
        }
    }
}
