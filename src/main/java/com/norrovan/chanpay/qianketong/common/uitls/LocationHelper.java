/*
 * Starts a map SDK location client and hands the first non-null fix to a caller's callback. The
 * constructor configures and starts the client with the inner listener registered. That listener
 * forwards one result and ignores the rest. The client keeps scanning until stop() is called.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;

public class LocationHelper {
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationListener();
    private LocationCallback callback;

    public LocationHelper(Context activity, LocationCallback callback) {
        if (locationClient == null) {
            this.callback = callback;
            // The client is built on the application object, not on the passed Context. The
            // Context is only used for the toast in the else branch.
            locationClient = new LocationClient(NorroVanApplication.getInstance());
            LocationClientOption option = new LocationClientOption();
            // High-accuracy mode with GPS on, gcj02 coordinates, a new fix requested every 3500
            // ms, and an address plus a location description included in each result.
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("gcj02");
            option.setScanSpan(3500);
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(false);
            option.setOpenGps(true);
            option.setIsNeedLocationDescribe(true);
            // The listener is registered before start() so it is already attached when results
            // begin to arrive.
            locationClient.registerLocationListener(locationListener);
            locationClient.setLocOption(option);
            locationClient.start();
        } else {
            ToastUtil.show(activity, "buweikong ");
        }
    }


    /**
     * Any exception from stopping is swallowed. Because scanning repeats every 3500 ms, the owner
     * should call this once it no longer needs fixes.
     */
    public void stop() {
        if (locationClient != null) {
            try {
                locationClient.stop();
            } catch (Exception e) {

            }
        }
    }

    class LocationListener implements BDLocationListener {
        /**
         * Set after the first delivery so the callback fires at most once per helper. Null
         * locations never count.
         */
        boolean received = false;

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (!received && bdLocation != null) {
                if (callback != null) {
                    callback.finish(bdLocation);
                    received = true;
                } else {
                    // With a null callback nothing is delivered and the flag stays false, so every
                    // later fix is checked again.
                    received = false;
                }
            }
        }
    }

    public static interface LocationCallback {
        public void finish(BDLocation location);
    }

}
