// Stand-in for the Baidu Location SDK's LocationClient (a device): start() posts one fix to the listeners on the main thread, taken from the system property
// charge.location ("lat,lng,city") or else the default position below (Beijing, Tiananmen).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final double DEFAULT_LATITUDE = 39.915;
    public static final double DEFAULT_LONGITUDE = 116.404;
    public static final String DEFAULT_CITY = "北京市";
    private static final float RADIUS = 40f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Unlike the SDK, which locates the device, this posts one fix per start, taken from the
     * charge.location property or else the fixed default. A malformed property throws inside the
     * posted task. Calling start again while started does nothing.
     */
    public void start() {
        if (started) return;
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation fix = fix();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation fix() {
        BDLocation fix = new BDLocation();
        fix.latitude = DEFAULT_LATITUDE;
        fix.longitude = DEFAULT_LONGITUDE;
        fix.city = DEFAULT_CITY;
        fix.radius = RADIUS;
        String setting = System.getProperty("charge.location");
        if (setting != null && !setting.trim().isEmpty()) {
            String[] parts = setting.split(",", 3);
            fix.latitude = Double.parseDouble(parts[0].trim());
            fix.longitude = Double.parseDouble(parts[1].trim());
            fix.city = parts.length > 2 ? parts[2].trim() : null;
        }
        if (!option.isNeedAddress) fix.city = null;
        return fix;
    }
}
