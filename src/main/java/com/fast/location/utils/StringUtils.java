package com.fast.location.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True for null, "" and the text "null". */
    public static boolean isEqualNull(String s) {
        return isEmpty(s) || "null".equals(s);
    }

    /** "12.50" gives "12.5", "3.0" gives "3"; text without a dot is returned as it is. */
    public static String subZeroAndDot(String s) {
        // Requiring indexOf > 0 leaves text without a point untouched, so "100" keeps its zeros;
        // ".5" is left as well.
        if (s != null && s.indexOf('.') > 0) {
            // The order matters: zeros go first, then a bare trailing point, so "3.0" becomes "3."
            // and then "3".
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
