/*
 * A plain mutable holder with a getter and setter for each field. CityBean extends it with the
 * cities under it. superCityCode holds the province's code, so a province and its cities link only
 * through these string codes.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** A city of the life circle: its name and code, and its province's code. */
public class City implements Serializable {
    private String cityName;
    private String cityCode;
    private String superCityCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSuperCityCode() {
        return superCityCode;
    }

    public void setSuperCityCode(String superCityCode) {
        this.superCityCode = superCityCode;
    }
}
