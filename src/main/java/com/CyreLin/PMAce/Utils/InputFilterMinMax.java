/*
 * Accepts an edit to a numeric field only when the whole resulting text parses as an int within
 * the two bounds, given in either order.
 */
package com.CyreLin.PMAce.Utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int minimumValue;
    private int maximumValue;

    public InputFilterMinMax(int minimumValue, int maximumValue) {
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
    }


    /**
     * Returning null keeps the edit as typed. Returning "" swaps the inserted text for nothing, so
     * text that is not numeric or is out of range never appears.
     */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Build the value the field would hold after replacing the edited range with the source
            String newVal = dest.subSequence(0,dstart).toString()+source+dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(newVal);
            if (isInRange(minimumValue, maximumValue, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) {

        }
        return "";
    }

    private boolean isInRange(int minimumValue, int maximumValue, int input) {
        // The bounds may be reversed. With 1 and 100, an input of 150 is rejected. Equal bounds
        // accept only that one value.
        return maximumValue > minimumValue ? input >= minimumValue && input <= maximumValue : input >= maximumValue && input <= minimumValue;
    }
}
