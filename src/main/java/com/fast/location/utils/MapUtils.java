package com.fast.location.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Starts navigation to a station in the Gaode (AMap) or Baidu map app, or opens the app's install
 * page. Station coordinates are BD09LL; Gaode gets them converted to GCJ-02.
 */
public class MapUtils {
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    public static void startNaviGao(Context context, String lat, String lng) {
        // parseDouble throws NumberFormatException on text that is not a number and
        // NullPointerException on null; nothing in this method catches either.
        double[] gcj = bd09ToGcj02(Double.parseDouble(lat), Double.parseDouble(lng));
        // gcj[0] is the converted latitude and gcj[1] the longitude, so lat and lon stay in the
        // order the URI names them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + context.getPackageName() + "&lat=" + gcj[0] + "&lon=" + gcj[1] + "&dev=0&style=2"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Only that app may take the intent, so startActivity throws ActivityNotFoundException
        // when it is not installed.
        intent.setPackage(GAODE_PACKAGE);
        context.startActivity(intent);
    }

    public static void startNaviBaidu(Context context, String lat, String lng) {
        // The BD09LL text goes in unconverted and unchecked, matching coord_type=bd09ll; lat comes
        // before lng.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                + lat + "," + lng + "|name:终点&coord_type=bd09ll&mode=driving&src=" + context.getPackageName()));
        intent.setPackage(BAIDU_PACKAGE);
        context.startActivity(intent);
    }

    public static void installGaoMap(Context context) {
        install(context, "您尚未安装高德地图", GAODE_PACKAGE, "https://mobile.amap.com/");
    }

    public static void installBaiduMap(Context context) {
        install(context, "您尚未安装百度地图", BAIDU_PACKAGE, "https://map.baidu.com/zt/client/index/");
    }

    /** Opens the app store page of the package, or the vendor's download page when no store is installed. */
    private static void install(Context context, String message, String packageName, String webUrl) {
        // The toast is shown first, whichever page then opens.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        try {
            // Devices with no app that handles market: URIs throw here, which sends the user to
            // the vendor's web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /** Baidu BD09 to GCJ-02 (the inverse of Baidu's published offset): returns {lat, lng}. */
    private static double[] bd09ToGcj02(double lat, double lng) {
        // π·3000/180 ≈ 52.36, the scale used in both sin and cos corrections.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // y was built from lat, so z·sin θ is the latitude and comes first, as startNaviGao reads
        // it.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
