/*
 * Wraps a single Baidu LocationClient built with one fixed option set: BD09LL coordinates, address
 * lookup and GPS on. Listeners added through registerListener get the fixes between start() and
 * stop(), and the option is applied in the constructor, so every start uses it.
 */
package com.fast.location.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** The app's one Baidu LocationClient, set up for BD09LL fixes with the address (city). */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Utils.CoorType_BD09LL);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
