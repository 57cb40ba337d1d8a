/*
 * Drives the phone's calculator through its three modes: it fills four fields, taps the calculate
 * button and reads the two result fields. Each test opens a fresh app on the calculator tab. A
 * mode chosen by a click stays in force for the following calculate calls, so the order of calls
 * within a test matters.
 */
package md.peco.moldova;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

public class CalculatorTest extends PhoneTestBase {

    private View calc;

    @Before
    public void openCalculator() {
        MainActivity a = startApp();
        nav(a, R.id.nav_calculator);
        calc = shownView(a);
    }

    /** Fills distance, consumption, quantity and price, taps the button, checks result and cost. */
    private void calculate(String... v) {
        // v[i] fills fields[i], and v[4] and v[5] are the expected result and cost, so every call
        // passes six strings.
        int[] fields = {R.id.calc_distance, R.id.calc_consumption, R.id.calc_quantity, R.id.calc_liter_price};
        for (int i = 0; i < 4; i++) {
            ((EditText) calc.findViewById(fields[i])).setText(v[i]);
        }
        click(calc, R.id.buton_calc);
        assertEquals(v[4], text(calc, R.id.field1_value_calculator));
        assertEquals(v[5], text(calc, R.id.field2_value_calculator));
    }

    private void assertRefused(int field) {
        assertEquals(calc.getContext().getString(R.string.error_message_input),
                String.valueOf(((EditText) calc.findViewById(field)).getError()));
    }

    @Test
    public void eachModeComputesItsResultAndTheCost() {
        // The default mode works out the quantity: 250 km at 8 l/100km is 250*8/100 = 20 litres,
        // and 20 litres at 20 per litre costs 400 MDL.
        calculate("250", "8", "", "20", "20.00 l", "400.00 MDL");
        click(calc, R.id.distanta_calculator);
        assertEquals(View.GONE, calc.findViewById(R.id.calc_distance_layout).getVisibility());
        // With distance as the mode, 40 l at 8 l/100km covers 40/8*100 = 500 km and costs 40*20 =
        // 800.
        calculate("", "8", "40", "20", "500 km", "800.00 MDL");
        click(calc, R.id.consum_calculator);
        click(calc, R.id.consum_calculator); // tapping the chosen mode again keeps it
        assertEquals(View.GONE, calc.findViewById(R.id.calc_consumption_layout).getVisibility());
        // 30 l over 400 km is 30/400*100 = 7.5 l/100km, and the cost is 30*20 = 600.
        calculate("400", "", "30", "20", "7.5 l/100km", "600.00 MDL");
    }

    @Test
    public void anEmptyOrInvalidFieldGetsTheErrorAndLeavesTheResults() {
        calculate("", "8", "", "20", "N/A", "N/A");
        assertRefused(R.id.calc_distance);
        calculate("250", "0", "", "20", "N/A", "N/A");
        assertRefused(R.id.calc_consumption);
        // The price is optional: an invalid one leaves the cost out.
        calculate("250", "8", "", "abc", "20.00 l", "N/A");
        // The expected values repeat the previous call's output, because a refused field leaves
        // the results as they were.
        calculate("-250", "8", "", "20", "20.00 l", "N/A");
        assertRefused(R.id.calc_distance);

        click(calc, R.id.distanta_calculator);
        calculate("", "8", "NaN", "", "N/A", "N/A");
        assertRefused(R.id.calc_quantity);
        calculate("", "0", "40", "", "N/A", "N/A");
        assertRefused(R.id.calc_consumption);
        click(calc, R.id.consum_calculator);
        calculate("0", "", "30", "", "N/A", "N/A");
        assertRefused(R.id.calc_distance);
        calculate("400", "", "Infinity", "", "N/A", "N/A");
        assertRefused(R.id.calc_quantity);
    }
}
