package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;
import java.util.List;

/** A city of the life circle with the cities under it (the city list's answer). */
public class CityBean implements Serializable {
    private String cityName;
    private String cityCode;
    private String superCityCode;
    private List<City> cityList;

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

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
