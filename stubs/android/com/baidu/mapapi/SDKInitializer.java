// Stand-in for the Baidu Map SDK's SDKInitializer (a renderer): no native engine to load and only BD09LL is drawn, so both calls do nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
