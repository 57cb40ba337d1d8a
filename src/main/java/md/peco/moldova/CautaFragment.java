/*
 * Search screen for fuel stations. The user can search by a typed place name, around the device's
 * location, or along a driving route, and the results appear as map markers and in a bottom-sheet
 * list. Each search reads the fuel type and station networks from the "PREF" preferences, logs
 * analytics events, disables the search controls and queries the Parse class "benzinarii". It then
 * hands the rows to showOnMap, which builds the list adapter with native ads mixed in, places the
 * markers and re-enables searching. A route search first runs DownloadJSON to get a Directions API
 * polyline; showRoute then draws it, fetches candidate stations, filters them on a thread pool and
 * re-queries the matching ids, while error paths end in showSnackbarAndEnableSearch.
 */
package md.peco.moldova;

import static android.content.Context.INPUT_METHOD_SERVICE;
import static android.content.Context.MODE_PRIVATE;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds;
import static com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom;
import static com.google.android.material.snackbar.Snackbar.LENGTH_LONG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings;
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.PolyUtil;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import md.peco.moldova.data.Benzinarie;
import md.peco.moldova.data.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment receives the answers to its own runtime permission requests through
 * onRequestPermissionsResult. The interface is implemented for that callback.
 */
@SuppressLint("NotifyDataSetChanged")
public class CautaFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Passed to startResolutionForResult on the host activity, so the result of the
     * location-settings dialog goes to that activity rather than to this fragment.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Used by all three fine-location requests in this class. onRequestPermissionsResult matches
     * only this code, and on a grant it restarts the whole flow through enableMyLocation.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Replaced on every showOnMap call. Its click listener works with the mMarkerArray and the
     * station list built in that same call.
     */
    BenzinariiRecyclerViewAdapter adapter;

    /**
     * Hidden and destroyed by showBannerInsteadOfRectangle once results or a route are shown, and
     * destroyed again in onDetach.
     */
    MaxAdView rectangleView;
    MaxAdView bannerViewTop;
    /**
     * Loaded only by showBannerInsteadOfRectangle, so the bottom banner appears only after a
     * search has produced output.
     */
    MaxAdView bannerViewBottom;
    /**
     * Each fallback container is passed to Reclame.loadBannerAd together with the ad view it
     * belongs to.
     */
    public LinearLayout fallbackContainerTop;
    public LinearLayout fallbackContainerBottom;
    public LinearLayout fallbackContainerRectangle;

    /**
     * Stays null until the getMapAsync callback in onCreateView runs. The result callbacks of
     * performSearch and performSearchAround check it before drawing.
     */
    private GoogleMap map;
    /**
     * The three route inputs are restored from the "plecare", "destinatie" and "intermediar"
     * preferences, which performSearchOnRoute writes back.
     */
    private TextInputEditText numePlecare;
    private TextInputEditText numeDestinatie;
    private TextInputEditText numeIntermediar;
    private RecyclerView recyclerView;
    /**
     * Pixel height that caps the bottom sheet, computed once in onCreateView from the screen size.
     */
    int cardRezultateMaxHeight;
    /**
     * Collapsed when a search starts or a list row is tapped, and expanded by showOnMap when
     * results arrive.
     */
    BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private LinearLayout searchLayout;
    private View cardRoute, card_my_location, cardPopupRoute;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Route state: performSearchOnRoute sets these five fields before it starts DownloadJSON.
     * DownloadJSON reads them on a background thread, and showRoute reads them later, so they must
     * be set before either one runs.
     */
    private String tipCarburantSelectat;
    private String benzinariiSelectate;
    private String plecareCautata;
    private String destinatieCautata;
    private String intermediarCautata;
    /**
     * Static, so every instance of the fragment shares it. showRoute clears it and then fills it
     * with up to two pages of station rows, which the on-route checks index by position.
     */
    private static final List<ParseObject> allObjects = new ArrayList<>();
    private EditText numeLocatie;
    private LinearProgressIndicator progressBar;
    private LocationCallback locationCallback;
    /**
     * Keeps a second location request from starting while one is still pending. It is reset after
     * the first location result arrives.
     */
    private boolean mIsReceivingUpdates;
    /**
     * Holds the markers in the same order as the station list passed to showOnMap, so list index i
     * is marker i.
     */
    private ArrayList<Marker> mMarkerArray;
    public CautaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout, wires every search control, starts the asynchronous map setup and
     * counts how many times the view was created. The counter decides when the app asks for
     * notification permission and for ad consent.
     */
    @SuppressLint({"SetTextI18n", "UnspecifiedImmutableFlag"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cauta, container, false);
        // Every listener below captures this activity context.
        Context ctx = getActivity();

        LinearLayout bottomSheetLayout = view.findViewById(R.id.standard_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        // The cap works out to the screen height minus 254 dp, converted back to pixels. For
        // example, 2400 px at density 3.0 is 800 dp; 800 - 254 = 546 dp, and 546 dp is 1638 px.
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        float dpHeight =  displayMetrics.heightPixels / displayMetrics.density;
        cardRezultateMaxHeight = (int)((dpHeight - 254) * displayMetrics.density);

        bottomSheetBehavior.setMaxHeight(cardRezultateMaxHeight);

        rectangleView = view.findViewById(R.id.rectangle_adview);
        bannerViewBottom = view.findViewById(R.id.banner_adview_bottom);
        bannerViewTop = view.findViewById(R.id.banner_adview_top);
        fallbackContainerTop = view.findViewById(R.id.native_ad_container_top);
        fallbackContainerBottom = view.findViewById(R.id.native_ad_container_bottom);
        fallbackContainerRectangle = view.findViewById(R.id.native_ad_container_rectangle);

        // One Reclame instance is shared by the immediate load and both callbacks below.
        Reclame reclame = new Reclame();

        // freshStart is set to false in onDetach. When the fragment view is created again after
        // that, the banners load at once instead of waiting for a callback.
        if (!AppSingleton.instance.getFreshStart()) {
            reclame.loadBannerAd(rectangleView, fallbackContainerRectangle);
            reclame.loadBannerAd(bannerViewTop, fallbackContainerTop);
        }

        ((PecoMoldova)getActivity().getApplication()).setOnEventListener(() -> {
            // Application-level callback: it loads both banners and records isAdsSDKInitialized
            // for the activity callback below.
            Log.d("xxx","AppLovin SDK initialized callback");
            reclame.loadBannerAd(rectangleView, fallbackContainerRectangle);
            reclame.loadBannerAd(bannerViewTop, fallbackContainerTop);
            isAdsSDKInitialized = true;
        });

        ((MainActivity)getActivity()).setOnEventListener(context -> {
            // If this activity callback fires before the application callback, nothing loads here.
            // The application callback loads the banners when it runs.
            Log.d("xxx","Nu e premium callback");
            if(isAdsSDKInitialized){ // daca e si AppLovin initializat
                reclame.loadBannerAd(rectangleView, fallbackContainerRectangle);
                reclame.loadBannerAd(bannerViewTop, fallbackContainerTop);
            }
        });

        // The text box is refilled with the last query that performSearch saved.
        numeLocatie = view.findViewById(R.id.nume_locatie);
        progressBar = view.findViewById(R.id.progressBarSearch);
        SharedPreferences prefs = ctx.getSharedPreferences("PREF", MODE_PRIVATE);
        numeLocatie.setText(prefs.getString("searchQuery",""));

        // Only the keyboard's search action starts a search and consumes the event. Returning
        // false for any other action leaves it to the default handling.
        numeLocatie.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(ctx, Utils.replaceRedundantChars(numeLocatie.getText().toString().trim()), numeLocatie);
                return true;
            }
            return false;
        });

        searchLayout = view.findViewById(R.id.search_layout);
        searchLayout.setContentDescription(getString(R.string.text_buton_cauta));
        // Tapping the search layout runs the same search as the keyboard action, on trimmed and
        // cleaned text.
        searchLayout.setOnClickListener(view1 -> performSearch(ctx, Utils.replaceRedundantChars(numeLocatie.getText().toString().trim()), numeLocatie));

        cardPopupRoute = view.findViewById(R.id.card_popup_route);

        cardRoute = view.findViewById(R.id.card_route);
        cardRoute.setContentDescription(getString(R.string.text_buton_cautaRuta));
        // Places is initialised each time the route popup opens, so it is ready before any
        // autocomplete intent is built from the route fields.
        cardRoute.setOnClickListener(view1 -> {
            cardPopupRoute.setVisibility(VISIBLE);
            Places.initialize(ctx, Utile.getGCPPlaces());
            Places.createClient(ctx);
        });

        MaterialButton btnRenunta = view.findViewById(R.id.buton_renunta);
        // Closes the popup without searching. The typed route texts stay in their fields.
        btnRenunta.setOnClickListener(view1 -> cardPopupRoute.setVisibility(GONE));

        MaterialButton btnCauta = view.findViewById(R.id.buton_cauta);
        btnCauta.setOnClickListener(view1 -> performSearchOnRoute(ctx));

        card_my_location = view.findViewById(R.id.card_my_location);
        card_my_location.setContentDescription(getString(R.string.text_buton_cautaMyLocation));
        card_my_location.setOnClickListener(view1 -> enableMyLocation());

        recyclerView = view.findViewById(R.id.recycler_rezultate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The map arrives asynchronously on the main thread. Until then map stays null, and search
        // results cannot be drawn.
        MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(googleMap -> {

            try {
                // Any night-mode value other than UI_MODE_NIGHT_YES, including undefined, gets the
                // light style.
                if( (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES){
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ctx, R.raw.map_style));
                } else {
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ctx, R.raw.map_style_dark));
                }
            } catch (Resources.NotFoundException exception) {
                // A missing style resource is only logged, and the map keeps its default look.
                Log.e("xxx","Can't find style. Error: ", exception);
            }

            UiSettings uiSettings = googleMap.getUiSettings();
            // The built-in toolbar and my-location button are turned off. Locating is started from
            // card_my_location instead.
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);

            // Assigned only after the style is applied. From here on, search callbacks can draw on
            // the map.
            map = googleMap;
            SharedPreferences prefs1 = ctx.getSharedPreferences("PREF", MODE_PRIVATE);
            boolean cautareAutomata = prefs1.getBoolean("cautareAutomata", false);
            boolean cautareAutomataDupaGPS = prefs1.getBoolean("cautareAutomataDupaGPS", false);

            // The automatic search runs only on a fresh start and only here, once a map exists to
            // draw on. If "cautareAutomataDupaGPS" is set it uses the device location; otherwise
            // it reruns the saved "searchQuery", which was already cleaned when the UI saved it.
            if (cautareAutomata) {
                if(AppSingleton.instance.getFreshStart()) {
                    if (!cautareAutomataDupaGPS) {
                        performSearch(ctx, prefs1.getString("searchQuery", ""), numeLocatie);
                    } else {
                        enableMyLocation();
                    }
                }
            }
        });

        numePlecare = view.findViewById(R.id.plecare_input);
        numePlecare.setText(prefs.getString("plecare", ""));

        // On finger-up with a network, the field is cleared and the address picker opens.
        // Cancelling the picker therefore leaves the field empty. Returning false lets the field
        // still take focus and handle the touch itself.
        numePlecare.setOnTouchListener((view1, motionEvent) -> {
            if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                if (Utile.isNetworkAvailable(ctx)) {
                    numePlecare.setText("");
                    // The host activity starts the picker, so the picked address is delivered to
                    // the activity, tagged with request code 11.
                    openAutocompleteActivity(ctx, AUTOCOMPLETE_REQUEST_CODE_FROM_PLECARE);
                }
            }
            return false;
        });

        numeDestinatie = view.findViewById(R.id.destinatie_input);
        numeDestinatie.setText(prefs.getString("destinatie", ""));

        // Same pattern as the departure field, with request code 12.
        numeDestinatie.setOnTouchListener((view1, motionEvent) -> {
            if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                if (Utile.isNetworkAvailable(ctx)) {
                    numeDestinatie.setText("");
                    openAutocompleteActivity(ctx, AUTOCOMPLETE_REQUEST_CODE_FROM_DESTINATIE);
                }
            }
            return false;
        });

        numeIntermediar = view.findViewById(R.id.punct_intermediar_input);
        numeIntermediar.setText(prefs.getString("intermediar", ""));

        // Same pattern for the intermediate point, with request code 13.
        numeIntermediar.setOnTouchListener((view1, motionEvent) -> {
            if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                if (Utile.isNetworkAvailable(ctx)) {
                    numeIntermediar.setText("");
                    openAutocompleteActivity(ctx, AUTOCOMPLETE_REQUEST_CODE_FROM_INTERMEDIAR);
                }
            }
            return false;
        });

        // Logs that the search screen was shown each time its view is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        bundle.putString("content", "Cauta");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Counts view creations, not app launches, because onCreateView runs again every time the
        // fragment view is rebuilt.
        int launchCount = prefs.getInt("launchCount", 0);
        ++launchCount;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launchCount", launchCount);
        editor.apply();

        // Every fourth creation (counts 4, 8, 12…) asks for notification permission.
        if(launchCount % 4 == 0){
            registerForNotification(ctx);
        }

        // Every second creation (counts 2, 4, 6…) may ask for ad consent, but only for non-premium
        // users once the store response has arrived. At count 4, both requests happen.
        if(launchCount % 2 == 0){
            boolean isPremiumUser = AppSingleton.instance.getIsPremiumUser();
            boolean gotResponseFromAppGalerry = AppSingleton.instance.getGotResponseFromAppGalerry();
            Log.d("xxx","Ar trebui sa cerem consent");
            if(!isPremiumUser && gotResponseFromAppGalerry){
                reclame.requestConsentIfRequired(getActivity());
            }
        }

        return view;
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is asked on older
     * versions. onRequestPermissionsResult acts only on the location code, so the answer to
     * request 995 triggers nothing here.
     */
    private void registerForNotification(Context ctx){
        if(Build.VERSION.SDK_INT>=33){
            int permissionState = ContextCompat
                    .checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS);
            // If the permission is not granted, request it.
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
            requestPermissions(permissions, 995);
        }
    }

    /**
     * Opens the Places autocomplete overlay, asking only for the address field and limiting
     * suggestions to the country code "MD". The request code tells the host activity which input
     * the result belongs to.
     */
    private void openAutocompleteActivity(Context ctx, int request){
        List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS);

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .setCountry("MD")
                .build(ctx);
        getActivity().startActivityForResult(intent, request);
    }

    /**
     * Fallback used when the update callback gets no result. It needs fusedLocationClient, which
     * only enableMyLocation creates, so it is reached only after that method has run.
     */
    @SuppressLint("MissingPermission")
    private void getLastKnownLocation(Context ctx) {
        if (ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        // Because the listener is tied to the activity, it is dropped when the activity stops. A
        // null last location shows a message instead of searching.
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> {
            if (location != null) {
                performSearchAround(ctx, location);
            } else {
                if (getActivity() != null) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.fara_locatie_in_timp), LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Created in enableMyLocation and used afterwards by startLocationUpdates and
     * getLastKnownLocation.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private boolean isAdsSDKInitialized = false;

    /**
     * One-shot location request: it registers a callback, runs one search around the first
     * location received, then unregisters. If the permission is missing, it asks for it and stops.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates(Context ctx, LocationRequest mLocationRequest) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }else if(mIsReceivingUpdates) {
            return;
        }

        // Only the first location in the batch is used. The callback then removes itself, so each
        // tap produces exactly one search rather than a stream of them.
        locationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                Location location;
                if(locationResult==null){
                   getLastKnownLocation(ctx);
                }else{
                    location = locationResult.getLocations().get(0);
                    performSearchAround(ctx, location);
                }
                // Removing the callback and clearing the flag lets the next tap start a new
                // request.
                fusedLocationClient.removeLocationUpdates(locationCallback);
                mIsReceivingUpdates = false;
            }
        };

        // With a null Looper, callbacks run on the calling thread's looper. This call comes from
        // the settings-task success listener on the main thread, so the search runs on the main
        // thread.
        fusedLocationClient.requestLocationUpdates(mLocationRequest,
                locationCallback,
                null /* Looper */);
        // Set after the request is made, so further taps return early until the first location
        // arrives.
        mIsReceivingUpdates = true;
    }

    /**
     * Entry point for "search around me". With the permission granted and the map ready, it shows
     * the location layer, builds a high-accuracy request with a 100 ms interval and checks the
     * device location settings. Success starts the updates; if the map is still null, nothing
     * happens.
     */
    @SuppressLint("MissingPermission")
    public void enableMyLocation() {

        Context ctx = getActivity();
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else if (map != null) {
            // Safe to call here only because the fine-location permission was confirmed just
            // above; the map API requires it.
            map.setMyLocationEnabled(true);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
            locationRequest = LocationRequest.create();
            locationRequest.setInterval(100);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            SettingsClient settingsClient = LocationServices.getSettingsClient(ctx);
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
            task.addOnSuccessListener(getActivity(), (LocationSettingsResponse locationSettingsResponse) -> startLocationUpdates(ctx, locationRequest));
            // Only a ResolvableApiException leads to the system dialog for turning location on.
            // Any other failure shows no message.
            task.addOnFailureListener(getActivity(), e -> {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvableApi = (ResolvableApiException) e;
                        resolvableApi.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            });
        }
    }

    /**
     * Validates and saves the route inputs, logs them, then starts DownloadJSON. It stores the
     * fuel column and the network list in fields because showRoute needs them after the download
     * finishes.
     */
    @SuppressLint({"DefaultLocale", "NotifyDataSetChanged"})
    private void performSearchOnRoute(Context ctx){
        setSearchEnabled(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        progressBar.setVisibility(VISIBLE);

        SharedPreferences prefs = ctx.getSharedPreferences("PREF", MODE_PRIVATE);
        String stringCarburantSelectat = prefs.getString("tipCarburantString","Benzina Standard");
        // The converted value is used below as a Parse column key, both for filtering and for
        // ordering.
        tipCarburantSelectat = Utils.getRawFormatCarburant(stringCarburantSelectat);
        // The default list uses ", " as its separator. The queries split on exactly that string,
        // so the saved preference must use the same separator.
        benzinariiSelectate = prefs.getString("benzinariiSelectate", "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento");

        plecareCautata = numePlecare.getText().toString().trim();
        destinatieCautata = numeDestinatie.getText().toString().trim();
        intermediarCautata = numeIntermediar.getText().toString().trim();

        // The inputs are saved before validation, so even too-short or failed inputs are restored
        // in the fields next time.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("plecare", plecareCautata);
        editor.putString("destinatie", destinatieCautata);
        editor.putString("intermediar", intermediarCautata);
        editor.apply();

        // One Bundle is reused for three events. Clearing it in between keeps keys from leaking
        // into the next event.
        Bundle bundle = new Bundle();
        bundle.putString("origin", plecareCautata);
        bundle.putString("destination", destinatieCautata);
        bundle.putString("medium", intermediarCautata);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

        bundle.clear();
        bundle.putString("travel_class", stringCarburantSelectat);
        mFirebaseAnalytics.logEvent("Carburant", bundle);

        bundle.clear();
        bundle.putString("item_brand", benzinariiSelectate);
        mFirebaseAnalytics.logEvent("Retele", bundle);

        // Both names need at least two characters, and the network is checked only after that. For
        // example, "A" to "Iasi" gets the too-short message even when offline, while two valid
        // names offline get the no-internet message.
        if (plecareCautata.length()>1 && destinatieCautata.length()>1 && Utile.isNetworkAvailable(ctx)) {
            if(map!=null){
                // Clearing before the download removes the old markers and route line, so stale
                // results are not shown while the new route loads.
                map.clear();
            }
            new DownloadJSON().execute();
        } else if(plecareCautata.length()>1 && destinatieCautata.length()>1) {
            showSnackbarAndEnableSearch(R.string.no_internet_connection_error);
        } else {
            showSnackbarAndEnableSearch(R.string.nume_locatii_prea_scurte);
        }
    }

    /**
     * Searches stations within the radius saved under "razaSelectata" (default 5 km) around the
     * given location. It then draws the search circle and passes the rows to showOnMap.
     */
    private void performSearchAround(Context ctx, Location location) {

        setSearchEnabled(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        SharedPreferences prefs = ctx.getSharedPreferences("PREF", MODE_PRIVATE);
        int razaSelectata = prefs.getInt("razaSelectata", 5);
        String stringCarburantSelectat = prefs.getString("tipCarburantString","Benzina Standard");
        String rawCarburantSelectat = Utils.getRawFormatCarburant(stringCarburantSelectat);
        String benzinariiSelectate = prefs.getString("benzinariiSelectate", "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento");
        progressBar.setVisibility(VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putInt("search_term", razaSelectata);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

        bundle.clear();
        bundle.putString("travel_class", stringCarburantSelectat);
        mFirebaseAnalytics.logEvent("Carburant", bundle);

        bundle.clear();
        bundle.putString("item_brand", benzinariiSelectate);
        mFirebaseAnalytics.logEvent("Retele", bundle);

        //////////Primele 1000 din baza de date
        if (Utile.isNetworkAvailable(ctx)) {
            // The filters match the other searches, plus a distance filter from the given
            // location.
            ParseQuery<Benzinarie> parseQuery = new ParseQuery<>("benzinarii");
            parseQuery.whereGreaterThan(rawCarburantSelectat, 0);//cel putin exista
            // "Avante, Bemol" splits into ["Avante", "Bemol"]. Only stations whose Retea equals
            // one of these values pass.
            parseQuery.whereContainedIn("Retea", Arrays.asList(benzinariiSelectate.split(", ")));//din retelele selectate
            // The check is case-insensitive, so a GPL search keeps GPL-only stations, while any
            // other fuel excludes rows with DoarGPL equal to 1.
            if(!rawCarburantSelectat.equalsIgnoreCase("GPL"))
                parseQuery.whereNotEqualTo("DoarGPL", 1);//exclude benzinariile de tip doar GPL
            parseQuery.whereWithinKilometers("ParseGeoPoint", new ParseGeoPoint(location.getLatitude(), location.getLongitude()), razaSelectata);//in raza selectata
            // Ascending order on the fuel column sets the order of the list and of the markers.
            parseQuery.orderByAscending(rawCarburantSelectat);
            parseQuery.setLimit(1000);//limita maxima de 1k
            // Parse runs this callback on the main thread, so it can update views directly. An
            // error leaves benzinarii null, which is handled as zero results.
            parseQuery.findInBackground((benzinarii, e) -> {

                int nr = 0;
                if (benzinarii!= null) {
                    nr=benzinarii.size();
                }

                // The map is cleared even when nothing was found, and the circle is still drawn so
                // the searched area stays visible.
                if (map!= null) {
                    map.clear();//stergem pin-urile vechi
                    // The radius is stored in kilometres but CircleOptions takes metres. The
                    // default 5 becomes 5000.
                    map.addCircle(
                            new CircleOptions()
                                    .center(new LatLng(location.getLatitude(), location.getLongitude()))
                                    .strokeColor(Color.BLUE)
                                    .strokeWidth(1.0f)
                                    .radius(razaSelectata*1000)
                    );
                }

                // With no results, the camera moves to a fixed overview position at zoom 7.
                // showOnMap still runs afterwards so the progress bar hides and search is
                // re-enabled.
                if(nr < 1) {
                    if (map != null) {
                        map.animateCamera(newLatLngZoom(new LatLng(46.98, 28.38), 7.0f));
                    }
                    if(getActivity()!=null){
                        String message = getString(R.string.zero_rezultate_in_jur);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), message, LENGTH_LONG).show();
                    }
                }
                showOnMap(ctx, benzinarii, rawCarburantSelectat); //afisam pe harta

            });
        } else {
            showSnackbarAndEnableSearch(R.string.no_internet_connection_error);
        }

    }

    /**
     * Name search: it matches the typed text against the location column chosen under
     * "tipLocatieString" (default "Judet"), then shows the matches cheapest-first through
     * showOnMap.
     */
    private void performSearch(Context ctx, String numeLocatieCautata, EditText numeLocatie) {
        // Focus is cleared and the keyboard hidden below, so the results are not covered.
        numeLocatie.clearFocus();
        setSearchEnabled(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        SharedPreferences prefs = ctx.getSharedPreferences("PREF", MODE_PRIVATE);
        String stringCarburantSelectat = prefs.getString("tipCarburantString","Benzina Standard");
        String rawCarburantSelectat = Utils.getRawFormatCarburant(stringCarburantSelectat);
        String benzinariiSelectate = prefs.getString("benzinariiSelectate", "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento");

        String tipLocatieSelectaString = prefs.getString("tipLocatieString", "Judet");
        // The converted value names the Parse column that the regex is applied to.
        String tipLocatieSelectaRaw = Utils.getTipLocatie(tipLocatieSelectaString);

        // Saved before validation, so the text box and the automatic search restore exactly this
        // text.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("searchQuery", numeLocatieCautata);
        editor.apply();

        progressBar.setVisibility(VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putString("search_term", numeLocatieCautata);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

        bundle.clear();
        bundle.putString("location", tipLocatieSelectaString);
        mFirebaseAnalytics.logEvent("TipLocatie", bundle);

        bundle.clear();
        bundle.putString("travel_class", stringCarburantSelectat);
        mFirebaseAnalytics.logEvent("Carburant", bundle);

        bundle.clear();
        bundle.putString("item_brand", benzinariiSelectate);
        mFirebaseAnalytics.logEvent("Retele", bundle);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numeLocatie.getWindowToken(), 0);

        //////////Primele 1000 din baza de date
        if (numeLocatieCautata.length()>1 && Utile.isNetworkAvailable(ctx)) {
            // Only reached when the text has at least two characters and a network is available.
            // For example, "Ba" passes but "B" gets the too-short message.
            ParseQuery<Benzinarie> parseQuery = new ParseQuery<>("benzinarii");
            parseQuery.whereGreaterThan(rawCarburantSelectat, 0);//cel putin exista
            parseQuery.whereContainedIn("Retea", Arrays.asList(benzinariiSelectate.split(", ")));//din retelele selectate
            if(!rawCarburantSelectat.equalsIgnoreCase("GPL"))
                parseQuery.whereNotEqualTo("DoarGPL", 1);//exclude benzinariile de tip doar GPL
            // Without anchors, the pattern can match anywhere inside the field value.
            String expressionNume = "(" + numeLocatieCautata + ")"; //ca regex, fara diferenta intre majuscule si minuscule
            parseQuery.whereMatches(tipLocatieSelectaRaw, expressionNume, "i");
            parseQuery.orderByAscending(rawCarburantSelectat);
            parseQuery.setLimit(1000);//limita maxima de 1k
            parseQuery.findInBackground((benzinarii, e) -> {

                int nr = 0;
                if (benzinarii != null) {
                    nr = benzinarii.size();
                }

                if (map != null) {
                    map.clear();//stergem pin-urile vechi
                }

                // Zero matches get the overview camera and a message that includes the searched
                // text. showOnMap then clears the list and re-enables search.
                if(nr < 1) {
                    if (map != null) {
                        map.animateCamera(newLatLngZoom(new LatLng(46.98, 28.38), 7.0f));
                    }
                    if(getActivity()!=null){
                        String message = getString(R.string.zero_rezultate_part1) + " " + numeLocatieCautata + " " + getString(R.string.zero_rezultate_part2);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), message, LENGTH_LONG).show();
                    }
                }
                showOnMap(ctx, benzinarii, rawCarburantSelectat); //afisam pe harta

            });
        } else if(numeLocatieCautata.length()>1) {
            showSnackbarAndEnableSearch(R.string.no_internet_connection_error);
        } else {
            showSnackbarAndEnableSearch(R.string.nume_locatie_prea_scurt);
        }

    }

    /**
     * Swaps the rectangle ad for the bottom banner. It runs after each result display and after
     * each route search starts, so the bottom banner is loaded again each time.
     */
    private void showBannerInsteadOfRectangle(){
        Reclame reclame = new Reclame();
        // incarca bannerul de jos in locul rectangle-ului
        reclame.loadBannerAd(bannerViewBottom, fallbackContainerBottom);
        rectangleView.setVisibility(View.GONE);
        rectangleView.destroy();
        fallbackContainerRectangle.removeAllViews();
        fallbackContainerRectangle.setVisibility(View.GONE);
    }

    /**
     * Common end point for all three searches. It builds the list adapter wrapped in an ad placer,
     * hides the progress bar, re-enables search, expands the sheet and, when a map exists, places
     * the markers, sets up the info windows and list clicks, and moves the camera.
     */
    @SuppressLint({"MissingPermission", "NotifyDataSetChanged", "PotentialBehaviorOverride"})
    private void showOnMap(Context ctx, final List<Benzinarie> benzinarii, String rawCarburantSelectat) {

        adapter = new BenzinariiRecyclerViewAdapter(ctx, benzinarii, rawCarburantSelectat);

        MaxAdPlacerSettings settings = new MaxAdPlacerSettings("YOUR_NATIVE_AD_UNIT_ID");
        // Native ad slots sit at adapter positions 1 and 7, then repeat every 10 positions, with
        // at most two ads preloaded.
        settings.addFixedPosition( 1 );
        settings.addFixedPosition( 7 );
        settings.setRepeatingInterval( 10 );
        settings.setMaxPreloadedAdCount( 2 );

        // The wrapper's positions include ad rows. That is why the click listener below converts a
        // position back with getOriginalPosition before indexing the station list.
        MaxRecyclerAdapter adRecyclerAdapter = new MaxRecyclerAdapter(settings, adapter, (Activity) ctx);

        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder( R.layout.native_ad_cauta )
                .setTitleTextViewId( R.id.native_title )
                .setBodyTextViewId( R.id.native_text )
                .setIconImageViewId( R.id.native_icon )
                .setOptionsContentViewGroupId( R.id.ad_options_view )
                .setAdvertiserTextViewId( R.id.advertiser_name_label )
                .setCallToActionButtonId( R.id.native_cta )
                .build();

        adRecyclerAdapter.getAdPlacer().setNativeAdViewBinder( binder );
        adRecyclerAdapter.getAdPlacer().setAdSize( ViewGroup.LayoutParams.MATCH_PARENT, 65 );

        recyclerView.setAdapter(adRecyclerAdapter);

        boolean isPremiumUser = AppSingleton.instance.getIsPremiumUser();
        boolean gotResponseFromAppGalerry = AppSingleton.instance.getGotResponseFromAppGalerry();

        // Ads in the list load only for non-premium users once the store response has arrived, the
        // same condition that gates the consent request.
        if(!isPremiumUser && gotResponseFromAppGalerry) {
            adRecyclerAdapter.loadAds();
        }

        // The progress bar is hidden and search re-enabled before the map null check, so the
        // controls recover even without a map.
        progressBar.setVisibility(INVISIBLE);
        setSearchEnabled(true);

        int nr = 0;
        if(benzinarii!=null)
            nr=benzinarii.size();

        // The sheet expands even for an empty list.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        if(map == null) {
            return;
        }

        // A fresh list for each search. Old markers were already removed by the callers'
        // map.clear().
        mMarkerArray = new ArrayList<>();

        String packageName = ctx.getPackageName();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Markers are added in list order, and each position also extends the bounds used for the
        // camera below.
        for (int i = 0; i < nr; i++) {
            Benzinarie benzinarie = benzinarii.get(i);
            LatLng location = new LatLng(benzinarie.getLat(), benzinarie.getLng());
            builder.include(location);
            // The drawable is looked up by a name derived from the lower-cased network.
            // getIdentifier returns 0 when no drawable has that name.
            String nume = benzinarie.getRetea().toLowerCase();
            Marker marker = map.addMarker(new MarkerOptions()
                    .title(benzinarie.getRetea())
                    .snippet(benzinarie.getAdresa())
                    .icon(Utile.bitmapDescriptorFromVector(ctx, ctx.getResources().getIdentifier(packageName + ":drawable/" + Utils.getProperImageRetea(ctx, nume), null, null)))
                    .position(location));
            // The station row is stored on the marker so the info window can read its price, town,
            // county and address.
            marker.setTag(benzinarie);
            mMarkerArray.add(marker);
        }

        LayoutInflater mLayoutInflater = LayoutInflater.from(ctx);

        // Set a custom info window when user clicks on marker
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Returning a complete view from getInfoWindow replaces the whole info window, frame
            // included. The view is inflated again each time a window opens.
            @Override
            public View getInfoWindow(Marker marker) {
                // Getting view from the layout file marker_info_window
                View v = mLayoutInflater.inflate(R.layout.marker_info_window, null);

                TextView pret_info_window = v.findViewById(R.id.pret_info_window);
                TextView retea_info_window = v.findViewById(R.id.retea_info_window);
                TextView oras_judet_info_window = v.findViewById(R.id.oras_judet_info_window);
                TextView adresa_info_window = v.findViewById(R.id.adresa_info_window);

                Benzinarie benzinarie = (Benzinarie) marker.getTag();

                // The "peco.ttf" asset font is loaded on every window open. The price shown
                // depends on the fuel column captured when showOnMap was called.
                pret_info_window.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "peco.ttf"));
                pret_info_window.setText(Utils.getPriceBasedOnCarburantSelectat(rawCarburantSelectat, benzinarie));
                retea_info_window.setText(benzinarie.getRetea());
                String orasJudet = benzinarie.getOras() + ", " + benzinarie.getJudet();
                oras_judet_info_window.setText(orasJudet);
                adresa_info_window.setText(benzinarie.getAdresa());

                // Returning the view containing InfoWindow contents
                return v;

            }

            @Override
            public View getInfoContents(Marker marker) {
                // The map consults this only when getInfoWindow returns null, and here
                // getInfoWindow returns a view on every call.
                return null;
            }

        });
        // Tapping the info window opens a geo: URI that searches at the marker's coordinates. For
        // example, 45.5, 27.25 gives "geo:0,0?q=45.5,27.25". The network name is logged first.
        GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = marker -> {
            LatLng latLngAdresa = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            String latlng = "geo:0,0?q=" + latLngAdresa.latitude +","+ latLngAdresa.longitude;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(latlng));
            Bundle bundle1 = new Bundle();
            bundle1.putString("item_brand", marker.getTitle());
            mFirebaseAnalytics.logEvent("TapOnInfoWindow", bundle1);
            try{
                // If no app handles the geo URI, the tap is only logged.
                startActivity(intent);
            }catch(ActivityNotFoundException e){
                Log.d("xxx","Nu gasesc Maps pe device pentru intent");
            }
        };
        map.setOnInfoWindowClickListener(onInfoWindowClickListener);

        // A list tap collapses the sheet, closes any open info window, and opens the matching
        // marker's window while centring on it.
        adapter.setClickListener((view, position) -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            for(Marker marker : mMarkerArray){
                marker.hideInfoWindow();
            }
            // The adapter position is turned into the station index. For example, with an ad in
            // slot 1, the second station sits at row 2 and maps back to index 1.
            position = adRecyclerAdapter.getOriginalPosition(position);
            mMarkerArray.get(position).showInfoWindow();
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(benzinarii.get(position).getLat(), benzinarii.get(position).getLng())));
        });

        // One result gets a fixed zoom of 10, because bounds around a single point have no size.
        // Two or more are fitted with 50 px padding. With zero, the camera is left to the callers.
        if (nr > 0) {
            if(nr==1){//doar 1 rezultat, il afisam la zoom 10
                map.animateCamera(newLatLngZoom(new LatLng(benzinarii.get(0).getLat(), benzinarii.get(0).getLng()), 10));
            } else {
                map.animateCamera(newLatLngBounds(builder.build(), 50));
            }
        }

        showBannerInsteadOfRectangle();

    }

    /**
     * Called from DownloadJSON.onPostExecute on the main thread with the encoded overview
     * polyline. It replaces the drawn route, fetches every station matching the fuel and network
     * filters, checks each one against the route on a thread pool, and then shows the matching
     * stations through showOnMap.
     */
    @SuppressLint("MissingPermission")
    void showRoute(String overviewPolyLine){

        Context ctx = getActivity();

        // The previous route lines are removed, and the shared station list is emptied, so the
        // indexes below refer only to this search.
        for(Polyline polyline : polylines){
            polyline.remove();
        }
        polylines.clear();
        allObjects.clear();

        // PolyUtil.decode turns the encoded polyline string into points, which are drawn 10 px
        // wide in blue.
        Polyline polyline = map.addPolyline(new PolylineOptions()
                .addAll(PolyUtil.decode(overviewPolyLine))
                .width(10)
                .color(Color.BLUE));
        polylines.add(polyline);

        // The camera fits the bounds of the route's first and last points only, with 50 px
        // padding.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> points = polyline.getPoints();
        builder.include(new LatLng(points.get(0).latitude,points.get(0).longitude));
        builder.include(new LatLng(points.get(points.size()-1).latitude,points.get(points.size()-1).longitude));
        map.animateCamera(newLatLngBounds(builder.build(), 50));

        //////////Primele 1000 din baza de date
        ParseQuery<ParseObject> parseQuery = new ParseQuery<>("benzinarii");
        // The same fuel, network and GPL-only filters as the other searches, but with no location
        // filter. The route test happens on the device afterwards.
        parseQuery.whereGreaterThan(tipCarburantSelectat, 0);//cel putin exista
        parseQuery.whereContainedIn("Retea", Arrays.asList(benzinariiSelectate.split(", ")));//din retelele selectate
        if(!tipCarburantSelectat.equalsIgnoreCase("GPL"))
            parseQuery.whereNotEqualTo("DoarGPL", 1);//exclude benzinariile de tip doar GPL
        if(getActivity()!=null){
            String message = getString(R.string.ruta_inceput_cautare);
            Snackbar.make(getActivity().findViewById(android.R.id.content), message, LENGTH_LONG).show();
        }
        parseQuery.setLimit(1000);//limita maxima de 1k
        parseQuery.findInBackground((benzinarii, e) -> {
            if (e == null) {
                int nr = benzinarii.size();
                allObjects.addAll(benzinarii);
                // A full first page of exactly 1000 rows triggers a second page starting at row
                // 1001. For example, 1000 + 350 gives nr = 1350, while 999 rows means no second
                // page. Rows beyond 2000 are never checked.
                if (nr == 1000) {
                    ParseQuery<ParseObject> parseQuery1 = new ParseQuery<>("benzinarii");
                    parseQuery1.whereGreaterThan(tipCarburantSelectat, 0);//cel putin exista
                    parseQuery1.whereContainedIn("Retea", Arrays.asList(benzinariiSelectate.split(", ")));//din retelele selectate
                    if(!tipCarburantSelectat.equalsIgnoreCase("GPL"))
                        parseQuery1.whereNotEqualTo("DoarGPL", 1);//exclude benzinariile de tip doar GPL
                    parseQuery1.setSkip(1000);//incepand cu al 1001
                    parseQuery1.setLimit(1000);//limita maxima de 1k
                    try {
                        allObjects.addAll(parseQuery1.find());
                        // nr is updated only when the second page succeeds. If it fails, only the
                        // first 1000 rows are checked.
                        nr = allObjects.size();
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }

                int finalNr = nr;
                // selecteaza in paralel benzinariile aflate pe ruta
                new Thread(() -> {
                    // This runs on a new thread, so the checks and the wait below happen away from
                    // the main thread.
                    try {
                        // The pool has twice as many threads as there are processors. With 4
                        // cores, that is 8 threads.
                        ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
                        if(points!=null) {
                            // The id list that Utile.getObjectList returns below is reset before
                            // any check starts.
                            Utile.resetObjectList();
                            // Simplifying with a 20 m tolerance reduces the number of route points
                            // each station check has to compare against.
                            double threshold = 20;
                            List<LatLng> simplifiedPoints = PolyUtil.simplify(points, threshold);
                            // One task is queued per fetched station, using the shared list and
                            // the simplified route.
                            for (int i = 0; i < finalNr; i++) {
                                executor.execute(new StationOnRouteCheck((Benzinarie) allObjects.get(i), simplifiedPoints));
                            }
                        }
                        // shutdown lets the queued tasks finish. After at most 30 seconds, the
                        // code continues with whatever ids have been gathered by then.
                        executor.shutdown();
                        try {
                            executor.awaitTermination(30, TimeUnit.SECONDS);
                        } catch (InterruptedException exception) {
                        }
                    } catch (Throwable ignored) {
                    }
                    // Fetches only the stations whose ids were collected, in ascending order of
                    // the selected fuel column, so the list shows them in that order.
                    ParseQuery<Benzinarie> parseQuery2 = new ParseQuery<>("benzinarii");
                    parseQuery2.whereContainedIn("objectId", Utile.getObjectList());
                    parseQuery2.orderByAscending(tipCarburantSelectat);
                    // The query is started from the main thread, and its callback updates views
                    // through showOnMap. Nothing is started once the user has left the screen.
                    Activity activity = getActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(() -> parseQuery2.findInBackground((benzinariiRuta, e1) -> {
                        int nr1 = 0;
                        if (benzinariiRuta!= null) {
                            nr1=benzinariiRuta.size();
                        }

                        // The zero-result handling matches the other searches: overview camera and
                        // a route-specific message, then showOnMap.
                        if(nr1 < 1) {
                            if (map != null) {
                                map.animateCamera(newLatLngZoom(new LatLng(46.98, 28.38), 7.0f));
                            }
                            if(getActivity()!=null){
                                String message = getString(R.string.zero_rezultate_pe_ruta);
                                Snackbar.make(getActivity().findViewById(android.R.id.content), message, LENGTH_LONG).show();
                            }
                        }
                        showOnMap(ctx, benzinariiRuta, tipCarburantSelectat); //afisam pe harta
                    }));
                }).start();
            } else {
                // A failed first query is logged, and the user sees the route-failure message with
                // search re-enabled.
                Log.d("xxx", "Eroare: " + e.getMessage());
                showSnackbarAndEnableSearch(R.string.ruta_failure);
            }
        });
        // Runs right away, before the station queries return, and runs again inside showOnMap.
        showBannerInsteadOfRectangle();
    }

    /**
     * Fetches the Directions API JSON off the main thread, using the route fields, and keeps the
     * status and the first route's overview polyline. onPostExecute runs on the main thread and
     * picks the outcome from the status.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the fetch or parsing fails before "status" is read. onPostExecute treats
         * null as a failure.
         */
        private String responseStatus;
        private String overview_polyline;

        @Override
        protected Void doInBackground(Void... voids) {
            String cheieGCP = Utile.getGCP();
            // Place names are appended as given, and an intermediate point is added only when it
            // has at least two characters. The "via:" prefix makes it a pass-through point rather
            // than a stop.
            String urlString = "https://maps.googleapis.com/maps/api/directions/json?region=md";
            urlString = urlString.concat("&key=" + cheieGCP);
            urlString = urlString.concat("&origin=" + plecareCautata);
            urlString = urlString.concat("&destination=" + destinatieCautata);
            if(intermediarCautata.length() > 1)
                urlString = urlString.concat("&waypoints=via:" + intermediarCautata);
            URL urlVar = null;
            try {
                urlVar = new URL(urlString);
                // The multi-argument URI constructor percent-encodes characters that are illegal
                // in a URL, so a name like "a b" is sent as "a%20b".
                URI uriVar = new URI(urlVar.getProtocol(), urlVar.getUserInfo(), urlVar.getHost(), urlVar.getPort(), urlVar.getPath(), urlVar.getQuery(), urlVar.getRef());
                urlVar = uriVar.toURL();
                // cheia API nu ajunge in log
                String urlLog = urlVar.toString();
                if (cheieGCP != null && !cheieGCP.isEmpty()) {
                    urlLog = urlLog.replace(cheieGCP, "***");
                }
                Log.d("xxx", urlLog);
            } catch (MalformedURLException | URISyntaxException e) {
                e.printStackTrace();
            }
            final JSONObject json;
            // If building the encoded URL failed, the raw concatenated string is fetched instead.
            if(urlVar!=null){
                json = JsonFunctions.getJSONfromURL(urlVar.toString());
            } else {
                json = JsonFunctions.getJSONfromURL(urlString);
            }
            try {
                // Status is read first, so a "ZERO_RESULTS" reply with an empty routes array still
                // sets it. The following getJSONObject(0) then throws, the exception is swallowed,
                // and overview_polyline stays null.
                responseStatus = json.getString("status");
                JSONArray jRoutes = json.getJSONArray("routes");
                JSONObject jRoutes0 = jRoutes.getJSONObject(0);
                JSONObject jOverviewPolyline = jRoutes0.getJSONObject("overview_polyline");
                overview_polyline = jOverviewPolyline.getString("points");
            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {

            // Covers a failed download or a reply without a status.
            if (responseStatus == null) {
                showSnackbarAndEnableSearch(R.string.ruta_failure);
                return;
            }

            // Only "OK" goes on to drawing. "ZERO_RESULTS" and "NOT_FOUND" get their own messages,
            // and every other status gets the generic route-failure message.
            switch (responseStatus) {
                case "ZERO_RESULTS":
                    showSnackbarAndEnableSearch(R.string.ruta_zero);
                    break;
                case "OK":
                    showRoute(overview_polyline);
                    break;
                case "NOT_FOUND":
                    showSnackbarAndEnableSearch(R.string.nume_locatie_negasita);
                    break;
                default:
                    showSnackbarAndEnableSearch(R.string.ruta_failure);
                    break;
            }

        }
    }

    /**
     * Route lines drawn by showRoute, kept so the next route can remove them.
     */
    private final List<Polyline> polylines = new ArrayList<>();

    /**
     * Every call hides the route popup, whether it is enabling or disabling. It toggles the text
     * box and the three search entry points together.
     */
    void setSearchEnabled(Boolean enabled){
        cardPopupRoute.setVisibility(GONE);
        numeLocatie.setEnabled(enabled);
        searchLayout.setClickable(enabled);
        card_my_location.setClickable(enabled);
        cardRoute.setClickable(enabled);
    }

    /**
     * Shared ending for error paths: it shows the message, hides the progress bar and re-enables
     * search. It does nothing when the fragment has no activity.
     */
    private void showSnackbarAndEnableSearch(int nr){
        if(getActivity()!=null) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(nr), LENGTH_LONG).show();
            progressBar.setVisibility(INVISIBLE);
            setSearchEnabled(true);
        }
    }

    /**
     * Request codes for the three address pickers. They are passed to the host activity's
     * startActivityForResult so it can tell the results apart.
     */
    int AUTOCOMPLETE_REQUEST_CODE_FROM_PLECARE = 11;
    int AUTOCOMPLETE_REQUEST_CODE_FROM_DESTINATIE = 12;
    int AUTOCOMPLETE_REQUEST_CODE_FROM_INTERMEDIAR = 13;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Clears the fresh-start flag, so the next view creation loads banners at once and skips the
     * automatic search. It also releases all three ad views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AppSingleton.instance.setFreshStart(false);
        rectangleView.destroy();
        bannerViewBottom.destroy();
        bannerViewTop.destroy();
    }

    /**
     * Only location requests are handled. A grant reruns enableMyLocation, which starts again with
     * the settings check; a refusal shows a message explaining that the permission is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (Utile.isPermissionGranted(permissions, grantResults,  Manifest.permission.ACCESS_FINE_LOCATION)) {
                enableMyLocation();
            } else {
                // Show a snackbar with a message that the permission is required.
                if (getActivity() != null) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.refuz_nevoie_de_permisiune), LENGTH_LONG).show();
                }
            }
        }
    }
}
