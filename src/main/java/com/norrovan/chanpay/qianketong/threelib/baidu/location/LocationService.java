/*
 * Wraps one Baidu LocationClient for the whole app. Screens add listeners, set an option and start
 * the client, then stop it when they have a fix. The default option is built once and is not
 * applied by itself: a caller passes it to setLocationOption.
 */
package com.norrovan.chanpay.qianketong.threelib.baidu.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The application's one location client (NorroVanApplication.locationService): screens register
 * their listener, start it, and stop it and unregister once they have a fix.
 */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption defaultOption;

    /**
     * The application context keeps the client from holding any one screen.
     */
    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
    }

    public void registerListener(BDLocationListener listener) {
        // Null listeners are ignored rather than passed on to the client.
        if (listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            client.setLocOption(option);
        }
    }

    /** High accuracy, gcj02 coordinates, a fix every 3 seconds, with the address (city, province). */
    public LocationClientOption getDefaultLocationOption() {
        // The option is built on the first call and cached, so each later caller gets the same
        // object, and any change one caller makes reaches them all.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("gcj02");
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setNeedDeviceDirect(false);
            defaultOption.setOpenGps(true);
            defaultOption.setIsNeedLocationDescribe(true);
        }
        return defaultOption;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
