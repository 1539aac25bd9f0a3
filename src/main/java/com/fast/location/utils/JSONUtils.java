/*
 * Typed getters over org.json's JSONObject that first call has, which treats a missing key and an
 * explicit JSON null alike, and otherwise defer to JSONObject's own converting getters. Only
 * parseBigDecimal parses text itself, so decimals are not read through a double.
 */
package com.fast.location.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Reads typed values from a JSONObject. An absent key or a JSON null gives the default
 * ("" / 0 / BigDecimal.ZERO); numbers and numeric strings are converted both ways.
 */
public class JSONUtils {

    public static boolean has(JSONObject js, String key) {
        // isNull also catches an explicit JSON null, which has alone reports as present.
        return js.has(key) && !js.isNull(key);
    }

    public static String parseString(JSONObject js, String key) throws JSONException {
        return has(js, key) ? js.getString(key) : "";
    }

    public static int parseInt(JSONObject js, String key) throws JSONException {
        // getInt accepts numeric strings and truncates fractions, so "3.9" gives 3; any other
        // value throws JSONException.
        return has(js, key) ? js.getInt(key) : 0;
    }

    public static long parseLong(JSONObject js, String key) throws JSONException {
        return has(js, key) ? js.getLong(key) : 0L;
    }

    public static boolean parseBoolean(JSONObject js, String key, boolean defaultValue) throws JSONException {
        return has(js, key) ? js.getBoolean(key) : defaultValue;
    }

    public static BigDecimal parseBigDecimal(JSONObject js, String key) throws JSONException {
        if (!has(js, key)) {
            return BigDecimal.ZERO;
        }
        // Reading as a string accepts both JSON numbers and numeric strings, and trim allows
        // surrounding spaces, so " 1.50 " gives 1.50.
        String value = js.getString(key).trim();
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            // Unparsable text is rethrown as JSONException, so callers handle a single exception
            // type.
            throw new JSONException("Value " + value + " at " + key + " is not a number");
        }
    }
}
