package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener of fixes. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** The SDK's report on the Wi-Fi hot spot the device is connected to; the stand-in sends none. */
    default void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}
