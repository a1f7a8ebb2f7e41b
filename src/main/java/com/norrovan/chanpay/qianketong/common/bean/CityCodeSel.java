package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * A province or a city (CityCodeSel), as MerchantAearActivity returns it.
 */
public class CityCodeSel implements Serializable {
    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}
