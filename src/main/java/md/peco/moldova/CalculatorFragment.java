/*
 * Fuel calculator screen with three modes picked from a toggle group: fuel needed for a distance,
 * consumption from distance and fuel used, and distance reachable with a fuel amount. onCreateView
 * wires the inputs and shows only the fields each mode needs. The Calculate button calls
 * calculateResults, which validates the inputs that mode uses, writes the main result and, when a
 * per-liter price is valid, a cost in MDL. The screen also loads a native ad for users who are not
 * premium once gotResponseFromAppGalerry is set, and logs a Firebase content-selection event.
 */
package md.peco.moldova;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class CalculatorFragment extends Fragment {

    /**
     * Set to "MDL" in onCreateView; used as the price field's suffix and appended to every cost
     * result.
     */
    private String currency = "";
    private Context activityContext;

    /**
     * Kept as fields so calculateResults can read them after onCreateView returns; each mode hides
     * one of the first three.
     */
    private EditText distanceInput, consumptionInput, quantityInput, priceLiterInput;
    /**
     * field1 shows the mode's main result and field2 the trip cost; both are reset to "N/A" on
     * every mode change.
     */
    private TextView field1Text, field1Value, field2Text, field2Value;

    public CalculatorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);

        activityContext = getActivity();
        currency = "MDL";

        distanceInput = view.findViewById(R.id.calc_distance);
        TextInputLayout distanceInputLayout = view.findViewById(R.id.calc_distance_layout);
        consumptionInput = view.findViewById(R.id.calc_consumption);
        TextInputLayout consumptionInputLayout = view.findViewById(R.id.calc_consumption_layout);
        quantityInput = view.findViewById(R.id.calc_quantity);
        TextInputLayout quantityInputLayout = view.findViewById(R.id.calc_quantity_layout);
        priceLiterInput = view.findViewById(R.id.calc_liter_price);
        TextInputLayout priceLiterInputLayout = view.findViewById(R.id.calc_liter_price_layout);
        priceLiterInputLayout.setSuffixText(currency);

        field1Text = view.findViewById(R.id.field1_text_calculator);
        field1Value = view.findViewById(R.id.field1_value_calculator);
        field1Value.setText("N/A");
        field2Text = view.findViewById(R.id.field2_text_calculator);
        field2Text.setText(R.string.cost_calatorie_calculator);
        field2Value = view.findViewById(R.id.field2_value_calculator);

        MaterialButtonToggleGroup toggleButton = view.findViewById(R.id.toggleButton_calculator);
        // Clearing first makes the later check of the quantity button a real state change, so the
        // listener below runs and sets up that layout.
        toggleButton.clearChecked();
        MaterialButton whatWeCalculate_quantity = view.findViewById(R.id.cantitate_calculator);
        MaterialButton whatWeCalculate_distance = view.findViewById(R.id.distanta_calculator);
        MaterialButton whatWeCalculate_consum = view.findViewById(R.id.consum_calculator);

        // The group also calls this when a button is unchecked, so each branch acts only if its
        // own button is now checked. It hides the input that the mode computes, for example the
        // quantity input in quantity mode, and clears stale results.
        toggleButton.addOnButtonCheckedListener((materialButtonToggleGroup, checkedId, isChecked) -> {
            if (checkedId == R.id.cantitate_calculator) {
                if (whatWeCalculate_quantity.isChecked()) {

                    distanceInputLayout.setVisibility(View.VISIBLE);

                    quantityInputLayout.setVisibility(View.GONE);

                    consumptionInputLayout.setVisibility(View.VISIBLE);

                    field1Text.setText(R.string.quantity_result_text);
                    field1Value.setText("N/A");
                    field2Value.setText("N/A");
                }
            } else if (checkedId == R.id.consum_calculator) {
                if (whatWeCalculate_consum.isChecked()) {

                    distanceInputLayout.setVisibility(View.VISIBLE);

                    quantityInputLayout.setVisibility(View.VISIBLE);

                    consumptionInputLayout.setVisibility(View.GONE);

                    field1Text.setText(R.string.consumption_input_calculator);
                    field1Value.setText("N/A");
                    field2Value.setText("N/A");
                }
            } else if (checkedId == R.id.distanta_calculator) {
                if (whatWeCalculate_distance.isChecked()) {

                    distanceInputLayout.setVisibility(View.GONE);

                    quantityInputLayout.setVisibility(View.VISIBLE);

                    consumptionInputLayout.setVisibility(View.VISIBLE);

                    field1Text.setText(R.string.distance_possible_calculator);
                    field1Value.setText("N/A");
                    field2Value.setText("N/A");
                }
            }
        });

        // Must come after the listener is added, or the starting quantity layout would not be
        // applied.
        toggleButton.check(R.id.cantitate_calculator);

        MaterialButton calculButton = view.findViewById(R.id.buton_calc);
        calculButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is passed in so the mode is read at click time, not at setup.
                calculateResults(toggleButton);
            }
        });


        CardView nativeAdCard = view.findViewById(R.id.native_ad_card);
        // Starts hidden and stays hidden for premium users, since no ad is requested for them.
        nativeAdCard.setVisibility(View.GONE);
        LinearLayout nativeAdContainer = view.findViewById(R.id.native_ad_container);

        if (!AppSingleton.instance.getIsPremiumUser() && AppSingleton.instance.getGotResponseFromAppGalerry()) {
            // Reclame receives the container to fill, the layout to inflate and the hidden card.
            new Reclame().loadNativeAd(activityContext, "YOUR_CALCULATOR_NATIVE_AD_UNIT_ID", nativeAdContainer, R.layout.native_ad_setari, nativeAdCard);
        }

        // Logged on every view creation, so each visit to this screen is counted again.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activityContext);
        Bundle bundle = new Bundle();
        bundle.putString("content", "Calculator");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        return view;
    }

    /**
     * Reads all four inputs as trimmed strings, then validates only the ones the checked mode
     * uses. The first bad field gets an error and the method returns, leaving the previous results
     * on screen.
     */
    private void calculateResults(MaterialButtonToggleGroup toggleButton) {
        Activity activity = getActivity();
        // Hides the keyboard first so the results are visible; this step is skipped when no view
        // has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        float result;
        String consumptionInputValue = consumptionInput.getText().toString().trim();
        String quantityInputValue = quantityInput.getText().toString().trim();
        String distanceInputValue = distanceInput.getText().toString().trim();
        String priceLiterInputValue = priceLiterInput.getText().toString().trim();

        // With no button checked this is -1, so no branch matches and nothing is computed.
        int checkedButtonId = toggleButton.getCheckedButtonId();
        if (checkedButtonId == R.id.cantitate_calculator) {
            // validation is okay?
            if (!UtileFuel.isValidFloat(distanceInput)) {
                distanceInput.setError(getString(R.string.error_message_input));
                return;
            } else if (!UtileFuel.isValidFloat(consumptionInput) || Math.signum(Float.parseFloat(consumptionInputValue)) == 0) {
                consumptionInput.setError(getString(R.string.error_message_input));
                return;
            }

            // calculate result
            result = Float.parseFloat(distanceInputValue) * Float.parseFloat(consumptionInputValue) / 100;
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            field1Value.setText(String.format(Locale.US, "%.2f", result) + " l");
            // The price is optional: when it is not valid, field2 is not written and keeps its
            // current text.
            if (UtileFuel.isValidFloat(priceLiterInput)) {
                result = Float.parseFloat(distanceInputValue) * Float.parseFloat(consumptionInputValue) / 100 * Float.parseFloat(priceLiterInputValue);
                field2Value.setText(String.format(Locale.US, "%.2f", result) + " " + currency);
            }
        } else if (checkedButtonId == R.id.consum_calculator) {

            // validation is okay?
            if (!UtileFuel.isValidFloat(distanceInput) || Math.signum(Float.parseFloat(distanceInputValue)) == 0) {
                distanceInput.setError(getString(R.string.error_message_input));
                return;
            } else if (!UtileFuel.isValidFloat(quantityInput)) {
                quantityInput.setError(getString(R.string.error_message_input));
                return;
            }

            // calculate result
            result = Float.parseFloat(quantityInputValue) / Float.parseFloat(distanceInputValue) * 100;
            field1Value.setText(String.format(Locale.US, "%.1f", result) + " l/100km");
            if (UtileFuel.isValidFloat(priceLiterInput)) {
                result = Float.parseFloat(quantityInputValue) * Float.parseFloat(priceLiterInputValue);
                field2Value.setText(String.format(Locale.US, "%.2f", result) + " " + currency);
            }
        } else if (checkedButtonId == R.id.distanta_calculator) {
            // validation is okay?
            if (!UtileFuel.isValidFloat(quantityInput)) {
                quantityInput.setError(getString(R.string.error_message_input));
                return;
            } else if (!UtileFuel.isValidFloat(consumptionInput) || Math.signum(Float.parseFloat(consumptionInputValue)) == 0) {
                consumptionInput.setError(getString(R.string.error_message_input));
                return;
            }

            // calculate result
            result = Float.parseFloat(quantityInputValue) / Float.parseFloat(consumptionInputValue) * 100;
            field1Value.setText(String.format(Locale.US, "%.0f", result) + " km");
            if (UtileFuel.isValidFloat(priceLiterInput)) {
                result = Float.parseFloat(quantityInputValue) * Float.parseFloat(priceLiterInputValue);
                field2Value.setText(String.format(Locale.US, "%.2f", result) + " " + currency);
            }
        }
    }
}
