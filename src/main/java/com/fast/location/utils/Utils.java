package com.fast.location.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.mapapi.model.LatLng;
import com.fast.location.demo.LocationApplication;

public class Utils {

    /** The shared BD09LL position (a city's centre or a fix); null until one is set. */
    public static LatLng getLatLng() {
        // This is one application-wide static, so every caller reads and replaces the same value.
        return LocationApplication.sLatLng;
    }

    /** Note the order: longitude first. Text that is not a number leaves the position as it was. */
    public static void setLatLng(String lng, String lat) {
        try {
            // LatLng takes latitude first, so the two arguments swap here. Null text throws
            // NullPointerException, caught below like bad numbers.
            LocationApplication.sLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException | NullPointerException e) {
            LogUtils.e("Utils", "invalid coordinates " + lng + "," + lat);
        }
    }

    /** Whether the app with this package name is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 ask for basic info only; the lookup is used just to see whether
            // NameNotFoundException is thrown.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
