package md.peco.moldova;

import android.widget.EditText;

class UtileFuel {

    /**
     * True when the field holds a finite, non-negative number, so Float.parseFloat on its trimmed
     * text gives a value the calculator can use.
     */
    static boolean isValidFloat(EditText editText) {
        try {
            float value = Float.parseFloat(editText.getText().toString().trim());
            return !Float.isNaN(value) && !Float.isInfinite(value) && value >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
