package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/** A city of the life circle with the cities under it (the city list's answer). */
public class CityBean extends City {
    private List<City> cityList;

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
