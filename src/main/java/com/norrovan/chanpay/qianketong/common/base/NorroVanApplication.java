package com.norrovan.chanpay.qianketong.common.base;

import android.app.Application;

/**
 * The application: holds the one instance and the preferences every screen reads.
 */
public class NorroVanApplication extends Application {
    private static NorroVanApplication instance;
    public static PreferenceHelper mSharedPref;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSharedPref = new PreferenceHelper(this);
        StoragePaths.init(this);
    }

    public static NorroVanApplication getInstance() {
        return instance;
    }

    public static PreferenceHelper getSPInstance() {
        return mSharedPref;
    }
}
