/*
 * Android Application subclass that, at process start, builds shared objects and exposes them
 * through a static singleton: a fixed thread pool, a LocationService, the system vibrator, Baidu
 * map SDK setup with BD09LL coordinates, and Alibaba Cloud push registration. Other code reaches
 * these through getInstance() once onCreate has run.
 */
package com.fast.location.demo;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.fast.location.service.LocationService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance() returns null before the application has been created.
     */
    private static LocationApplication instance;
    private String TAG = "LocationApplication";
    public ExecutorService limitedTaskExecutor = null;
    //service
    public LocationService locationService;
    public Vibrator mVibrator;
    public static LatLng sLatLng;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // At most eight tasks run at once; further submitted tasks wait in the pool's queue.
        limitedTaskExecutor = Executors.newFixedThreadPool(8);
        /***
         * 初始化定位sdk，建议在Application中创建
         */
        locationService = new LocationService(getApplicationContext());
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
        // Sets the map SDK's coordinate type to BD09LL right after the SDK is initialized.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        initCloudChannel(this);
    }


    public static LocationApplication getInstance() {
        return instance;
    }

    // 初始化阿里云推送通道
    private void initCloudChannel (final Context applicationContext) {
        PushServiceFactory.init(applicationContext);

        // The registration result arrives through this callback, and both outcomes are only
        // logged, so a failed push registration does not stop startup.
        PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
