package com.fast.location.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/** Money input: digits with at most `decimals` places after one point, no leading zeros, and not above `max`; deleting is always allowed. */
public class CashierInputFilter implements InputFilter {
    private final BigDecimal max;
    private final String pattern;

    public CashierInputFilter(int max, int decimals) {
        this.max = new BigDecimal(max);
        // With decimals 2 this accepts "0", "12.", "0.5" and "12.34", and rejects "01", "12.345"
        // and ".5".
        this.pattern = "(0|[1-9]\\d*)(\\.\\d{0," + decimals + "})?";
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty replacement is a deletion, and it is let through even if what remains breaks
        // the pattern.
        if (start == end) return null;
        // This is the field's text as it would read after the edit.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // A trailing point is completed to "12.0" before comparing; a value equal to max passes.
        // Returning "" drops the typed text, and null keeps it.
        if (!result.matches(pattern) || new BigDecimal(result.endsWith(".") ? result + "0" : result).compareTo(max) > 0) return "";
        return null;
    }
}
