package com.fast.location.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DataConversionUtils {

    /** Rounds to at most four decimals and drops trailing zeros: "1.20000" gives "1.2"; non-numbers stay as they are. */
    public static String remainFourDecimalRemoveZero(String value) {
        try {
            // HALF_UP rounding, so "1.23455" gives "1.2346". A null value throws
            // NullPointerException, which the catch does not cover.
            return new BigDecimal(value.trim()).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
