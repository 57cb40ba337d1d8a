/*
 * Settings screen that loads saved filter choices into chips, a radius slider, an auto-search
 * switch and a current-location checkbox, then writes them back through Utile in onPause. It also
 * logs a screen-view analytics event and shows a native ad to non-premium users. Buttons here
 * handle consent, the premium upgrade, sending a message through the host's listener and opening
 * external pages. updateIsPremiumOptionsStatus enables the premium controls and turns the widget
 * provider on or off from AppSingleton state. The view fields are set only in onCreateView, so
 * onPause and updateIsPremiumOptionsStatus depend on it having run.
 */
package md.peco.moldova;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SetariFragment extends Fragment {



    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null and the
     * message button does nothing.
     */
    private SetariFragment.OnSettingsFragmentInteractionListener mListener;

    private ChipGroup chipGroupToateCuPret;
    private ChipGroup chipGroupToateFaraPret;
    private ChipGroup chipGroupLocatie;
    private ChipGroup chipGroupCarburant;
    private Slider seekbar;
    private MaterialSwitch switchMaterial;
    private CheckBox useCurrentLocationCheckbox;
    private TextView noAdsLabel;
    private TextView widgetLabel;
    private TextView explicatieLabel;
    private TextView textRaza;
    private MaterialButton upgradeButton;

    public SetariFragment() {
        // Required empty public constructor
    }

    /**
     * Implemented by the host activity to handle the message button.
     */
    public interface OnSettingsFragmentInteractionListener {
        void onSettingsFragmentButtonClick(); // Metoda pentru button
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // FA BEGINNING
        Activity activity = getActivity();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);


        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("content", "Setari");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);

        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_setari, container, false);



        CardView nativeAdCard = view.findViewById(R.id.native_ad_card);

        // Hidden until loadNativeAd's success callback makes it visible, so a failed or skipped
        // load leaves no empty card.
        nativeAdCard.setVisibility(View.GONE);

        // Add native ad
        LinearLayout nativeAdContainer = view.findViewById(R.id.native_ad_container);

        // Load Native ad only if the isPremiumUser is false and gotResponseFromAppGalerry is true
        if (!AppSingleton.instance.getIsPremiumUser() && AppSingleton.instance.getGotResponseFromAppGalerry()) {
            // loadNativeAd checks the same gate again before requesting.
            Reclame reclame = new Reclame();
            reclame.loadNativeAd(activity, "YOUR_SETTINGS_NATIVE_AD_UNIT_ID", nativeAdContainer, R.layout.native_ad_setari, nativeAdCard);
        }



        chipGroupCarburant = view.findViewById(R.id.chipGoup_carburant);
        chipGroupLocatie = view.findViewById(R.id.chipGroup_locatie);
        chipGroupToateCuPret = view.findViewById(R.id.chipGroup_toate_cu_pret);
        chipGroupToateFaraPret = view.findViewById(R.id.chipGroup_toate_fara_pret);
        seekbar = view.findViewById(R.id.seekBar);
        switchMaterial = view.findViewById(R.id.auto_search_switch);
        useCurrentLocationCheckbox = view.findViewById(R.id.checkbox_premium_current_location);

        // Controls are restored before any listener below is attached, so restoring fires no
        // listener. That is why the radius text is set by hand and the checkbox's enabled state is
        // not driven by the switch here.
        Utile.getFromSharedPreferences(activity, chipGroupToateCuPret, chipGroupToateFaraPret, chipGroupLocatie, chipGroupCarburant, seekbar, switchMaterial, useCurrentLocationCheckbox);

        // Setari premium
        noAdsLabel = view.findViewById(R.id.no_ads_label);
        widgetLabel = view.findViewById(R.id.widget_label);
        explicatieLabel = view.findViewById(R.id.explicatie_premium_label);

        textRaza = view.findViewById(R.id.text_raza_cautare);
        // Built once from the restored value, truncated to an int. For example, 25.0 becomes
        // "<label> 25 km"; later changes come from the listener.
        textRaza.setText(getString(R.string.text_raza_cautare) + " " + (int) seekbar.getValue() + " km");

        // Suntem pe main thread
        seekbar.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                textRaza.setText(getString(R.string.text_raza_cautare) + " " + (int) value + " km");
            }
        });

        // Setam listener pentru buton "Toate"
        Chip buttonToate = view.findViewById(R.id.chip_toate);
        buttonToate.setOnClickListener(v -> {

            // If every chip in both groups is selected, both are cleared; otherwise both are fully
            // selected. So with even one chip off, a tap turns all of them on.
            if (Utile.areAllSelected(chipGroupToateCuPret) && Utile.areAllSelected(chipGroupToateFaraPret)) {
                Utile.unselectChips(chipGroupToateCuPret);
                Utile.unselectChips(chipGroupToateFaraPret);
            } else {
                Utile.selectChips(chipGroupToateCuPret);
                Utile.selectChips(chipGroupToateFaraPret);
            }
        });

        // Consent
        LinearLayout consent = view.findViewById(R.id.consent);
        consent.setOnClickListener(v -> {
            Reclame reclame = new Reclame();
            // Shows the consent form whatever the current status, through Reclame.modifyConsent.
            reclame.modifyConsent(getActivity());
        });

        // Only the checkbox's enabled state follows the switch; its checked state is left as is.
        switchMaterial.setOnCheckedChangeListener((compoundButton, b) -> useCurrentLocationCheckbox.setEnabled(b));

        upgradeButton = view.findViewById(R.id.buton_upgrade);
        // Appends the store price held by AppSingleton in parentheses after the button label.
        upgradeButton.setText(getString(R.string.text_buton_premium) + " " + "(" + AppSingleton.instance.getPriceInApp() + ")");

        upgradeButton.setOnClickListener( v -> {
            // The cast needs the host to be MainActivity; any other host throws ClassCastException
            // on tap.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.upgradeToPremium();

        });

        // Control buton trimite mesaj
        MaterialButton butonTrimiteMesaj = view.findViewById(R.id.buton_trimite_mesaj);
        butonTrimiteMesaj.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSettingsFragmentButtonClick();
            }
        });

        LinearLayout facebook = view.findViewById(R.id.facebook);
        facebook.setOnClickListener(v -> {
            // Opens the page with ACTION_VIEW, leaving the choice of handling app to the system.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/FuelPrices/"));
            startActivity(i);
        });

        LinearLayout web = view.findViewById(R.id.www);
        web.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fuelprices.example"));
            startActivity(i);
        });

        updateIsPremiumOptionsStatus(activity);

        return view;
    }

    /**
     * The two branches never both run. A premium user gets the switch, the labels and the widget
     * component enabled, and the upgrade controls hidden. A non-premium user with a store response
     * gets the component disabled. If not premium and no response has come yet, nothing changes.
     */
    void updateIsPremiumOptionsStatus(Context context) {
        if (AppSingleton.instance.getIsPremiumUser()) {
        switchMaterial.setEnabled(true);
        if (switchMaterial.isChecked()) {
            // The checkbox is enabled only when the switch is already on, matching the rule the
            // switch listener keeps.
            useCurrentLocationCheckbox.setEnabled(true);
        }
        noAdsLabel.setEnabled(true);
        widgetLabel.setEnabled(true);
        PackageManager pm  = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, PecoWidgetProvider.class);
        // Makes the widget available to add. DONT_KILL_APP keeps the app's process running while
        // the component state changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        upgradeButton.setVisibility(View.GONE);
        explicatieLabel.setVisibility(View.GONE);
        Log.d("xxx", "E premium user");
        }
        if (!AppSingleton.instance.getIsPremiumUser() && AppSingleton.instance.getGotResponseFromAppGalerry()) {
            Log.d("xxx", "Nu e premium user");
            PackageManager pm  = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, PecoWidgetProvider.class);
            // Turns the widget provider off for non-premium users once the store has answered, so
            // the widget is no longer available.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void onPause() {
        // Settings are saved on every pause, so choices survive leaving the screen. This needs the
        // fields set in onCreateView.
        super.onPause();
        // Salvam ce am ales
        Utile.saveInSharedPreferences(getContext(), chipGroupToateCuPret, chipGroupToateFaraPret, chipGroupLocatie, chipGroupCarburant, (int) seekbar.getValue(), switchMaterial.isChecked(), useCurrentLocationCheckbox.isChecked());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null rather than failing.
        if (context instanceof SetariFragment.OnSettingsFragmentInteractionListener) {
            mListener = (SetariFragment.OnSettingsFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment never calls into the old activity.
        mListener = null;
    }
}
