package com.norrovan.chanpay.qianketong.common.callback;

/**
 * Result of a life-circle city switch (MerchantManager.switchCity): onResult when the server
 * answered, with whether it took the city and its message; onError when the request failed.
 */
public interface CityChangeCallback {
    void onResult(boolean isSuccess, String tip);

    void onError(Object o);
}
