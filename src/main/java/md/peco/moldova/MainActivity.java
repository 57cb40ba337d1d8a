/*
 * Runs the phone app's main screen. Bottom navigation either swaps fragments in one container or
 * shows the info tabs' pager in its place. onCreate starts three independent background jobs that
 * finish in any order: DownloadJSON writes network and info lists to "PREF", and two store
 * requests put their answers into AppSingleton. Purchases and the search screen's dialogs return
 * through onActivityResult.
 */
package md.peco.moldova;

import static com.google.android.material.snackbar.Snackbar.LENGTH_LONG;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts the sections of the phone app: search, history, calculator, the info tabs and settings.
 * At start it asks the store whether the user is premium and the premium product's price, and
 * downloads the network lists and the info content.
 */
public class MainActivity extends AppCompatActivity implements ConsumFragment.OnConsumFragmentInteractionListener,
        SetariFragment.OnSettingsFragmentInteractionListener {

    /**
     * Request code of the location settings dialog; onActivityResult answers it by re-enabling
     * location in the search fragment.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0x1;
    static final int REQUEST_PURCHASE = 0x2;
    /**
     * Product id used by the owned-items check, the price query and the purchase request.
     */
    private static final String PRODUS_PREMIUM = "premium";

    /**
     * Called with this activity once the store has answered that the user is not premium.
     */
    interface NotPremiumListener {
        void onNotPremium(Context context);
    }

    /**
     * Called only from checkPremium's success callback, so a listener registered after that answer
     * misses it; AppSingleton still holds the answer.
     */
    private NotPremiumListener notPremiumListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the shown fragment, and replacing it would
        // discard that. Only a first start gets the search screen.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, new CautaFragment()).commit();
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(getFragmentManager(), this));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            showSection(item.getItemId());
            return true;
        });

        new DownloadJSON().execute();
        checkPremium();
        obtainPriceInApp();
    }

    private void showSection(int itemId) {
        // For the info item the pager is shown and the method returns before any transaction, so
        // the fragment in the container is kept. An id not listed below only changes visibility.
        boolean info = itemId == R.id.nav_info;
        findViewById(R.id.info_layout).setVisibility(info ? View.VISIBLE : View.GONE);
        findViewById(R.id.fragment_container).setVisibility(info ? View.GONE : View.VISIBLE);
        Fragment fragment;
        if (itemId == R.id.nav_istoric) {
            fragment = new IstoricFragment();
        } else if (itemId == R.id.nav_calculator) {
            fragment = new CalculatorFragment();
        } else if (itemId == R.id.nav_setari) {
            fragment = new SetariFragment();
        } else if (itemId == R.id.nav_cauta) {
            fragment = new CautaFragment();
        } else {
            return;
        }
        // Each selection builds a new fragment, so the previous section's state is not kept.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    void setOnEventListener(NotPremiumListener listener) {
        notPremiumListener = listener;
    }

    /**
     * Ads wait for this answer: until it comes, gotResponseFromAppGalerry stays false.
     */
    private void checkPremium() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        Iap.getIapClient(this).obtainOwnedPurchases(req).addOnSuccessListener(this, result -> {
            // A failed request sets neither AppSingleton flag.
            boolean isPremiumUser = result.getItemList().contains(PRODUS_PREMIUM);
            AppSingleton.instance.setIsPremiumUser(isPremiumUser);
            AppSingleton.instance.setGotResponseFromAppGalerry(true);
            if (!isPremiumUser && notPremiumListener != null) {
                notPremiumListener.onNotPremium(this);
            }
        });
    }

    /**
     * Without an answer from the store the settings show "N/A" as the price.
     */
    private void obtainPriceInApp() {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        req.setProductIds(Collections.singletonList(PRODUS_PREMIUM));
        Iap.getIapClient(this).obtainProductInfo(req).addOnSuccessListener(this, result -> {
            // Each returned product overwrites the price, so the last one wins. An empty list
            // leaves the price unchanged.
            for (ProductInfo productInfo : result.getProductInfoList()) {
                AppSingleton.instance.setPriceInApp(productInfo.getPrice());
            }
        });
    }

    /**
     * Opens the store's payment screen; its answer comes back to onActivityResult.
     */
    void upgradeToPremium() {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        req.setProductId(PRODUS_PREMIUM);
        Iap.getIapClient(this).createPurchaseIntent(req)
                .addOnSuccessListener(this, result -> {
                    try {
                        // The result of the payment screen lands in onActivityResult under
                        // REQUEST_PURCHASE. A failed send and a failed request show the same
                        // snackbar.
                        result.getStatus().startResolutionForResult(this, REQUEST_PURCHASE);
                    } catch (IntentSender.SendIntentException e) {
                        showPurchaseFailed();
                    }
                })
                .addOnFailureListener(this, e -> showPurchaseFailed());
    }

    private void showPurchaseFailed() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.achizitie_neefectuata), LENGTH_LONG).show();
    }

    /**
     * The store's payment screen has the store asked again whether the user is premium; the
     * place picker (request codes 11 to 13 of CautaFragment) fills the route fields; the
     * location settings dialog, once accepted, restarts the search around the user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is handled before the result-code check. Whatever the outcome, a cancel included,
        // the store is asked again and AppSingleton is updated.
        if (requestCode == REQUEST_PURCHASE) {
            checkPremium();
            return;
        }
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        // Other results count only when accepted and only while the search fragment is in the
        // container. For example, a place chosen after switching to history is dropped.
        if (resultCode != RESULT_OK || !(fragment instanceof CautaFragment)) {
            return;
        }
        CautaFragment cautaFragment = (CautaFragment) fragment;
        // 0 means no route field to fill, as with the settings dialog or an unknown code.
        int field = 0;
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            cautaFragment.enableMyLocation();
        } else if (requestCode == cautaFragment.AUTOCOMPLETE_REQUEST_CODE_FROM_PLECARE) {
            field = R.id.plecare_input;
        } else if (requestCode == cautaFragment.AUTOCOMPLETE_REQUEST_CODE_FROM_DESTINATIE) {
            field = R.id.destinatie_input;
        } else if (requestCode == cautaFragment.AUTOCOMPLETE_REQUEST_CODE_FROM_INTERMEDIAR) {
            field = R.id.punct_intermediar_input;
        }
        // Example: a destination pick with RESULT_OK writes the chosen place's address into
        // R.id.destinatie_input. A null intent leaves the field unchanged.
        if (field != 0 && data != null) {
            TextView input = cautaFragment.getView().findViewById(field);
            input.setText(Autocomplete.getPlaceFromIntent(data).getAddress());
        }
    }

    @Override
    public void onConsumFragmentItemClick(ItemUtile item) {
        openIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
    }

    @Override
    public void onSettingsFragmentButtonClick() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@fuelprices.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        openIntent(intent);
    }

    private void openIntent(Intent intent) {
        try {
            // Without a matching app, the ActivityNotFoundException is only logged, so the tap has
            // no visible effect.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("xxx", "Nicio aplicatie pentru " + intent.getData());
        }
    }

    /**
     * Downloads the network lists, which the settings show as chips, and the info lists of the
     * two tabs, into the "PREF" preferences.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute on the main thread. AsyncTask orders
         * these two calls, so no locking is needed.
         */
        private final List<String> reteleCuPret = new ArrayList<>();
        private final List<String> reteleFaraPret = new ArrayList<>();
        private JSONObject info;

        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject json = JsonFunctions.getJSONfromURL("https://www.stations.example/benzinariiToate.txt");
            try {
                // A failed download gives null, and this line throws into the empty catch, so both
                // lists stay empty. An error midway keeps the entries already read.
                JSONArray benzinarii = json.getJSONArray("benzinarii");
                for (int i = 0; i < benzinarii.length(); i++) {
                    // A "pret" of 1 puts the name in the priced list. Any other value, including a
                    // missing one read as 0, puts it in the unpriced list.
                    JSONObject benzinarie = benzinarii.getJSONObject(i);
                    (benzinarie.optInt("pret") == 1 ? reteleCuPret : reteleFaraPret).add(benzinarie.optString("nume"));
                }
            } catch (Exception ignored) {
            }
            info = JsonFunctions.getJSONfromURL("https://www.fuelprices.example/info.json");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SharedPreferences.Editor prefs = getSharedPreferences("PREF", MODE_PRIVATE).edit();
            // Both lists are written only when the priced one is non-empty. A failed download
            // therefore keeps the earlier lists, or Utile's defaults. The unpriced list may be
            // saved empty.
            if (!reteleCuPret.isEmpty()) {
                prefs.putString("reteleCuPret", String.join(", ", reteleCuPret));
                prefs.putString("reteleFaraPret", String.join(", ", reteleFaraPret));
            }
            for (String key : new String[]{"utile", "consum"}) {
                // Each key is stored as JSON text only when info has an array under it; otherwise
                // the earlier value stays.
                if (info != null && info.optJSONArray(key) != null) {
                    prefs.putString(key, info.optJSONArray(key).toString());
                }
            }
            prefs.apply();
        }
    }
}
