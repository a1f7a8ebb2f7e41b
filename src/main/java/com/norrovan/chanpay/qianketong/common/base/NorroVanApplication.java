package com.norrovan.chanpay.qianketong.common.base;

import android.app.Application;

import com.norrovan.chanpay.qianketong.threelib.baidu.location.LocationService;

/**
 * The application: holds the one instance and the preferences every screen reads.
 */
public class NorroVanApplication extends Application {
    private static NorroVanApplication instance;
    public static PreferenceHelper mSharedPref;
    /** The location client the older life-circle tab starts and stops. */
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSharedPref = new PreferenceHelper(this);
        StoragePaths.init(this);
        locationService = new LocationService(getApplicationContext());
    }

    public static NorroVanApplication getInstance() {
        return instance;
    }

    public static PreferenceHelper getSPInstance() {
        return mSharedPref;
    }
}
