package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * The life circle's city list (GetCityLists): the cities of the province, and the code of the
 * city the request named (the one located), which the tab shows first.
 */
public class CityListResBean extends NetResult {
    private String city;
    private List<CityBean> cityList;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }
}
