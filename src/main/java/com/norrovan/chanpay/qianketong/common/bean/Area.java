package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * 类说明：省、市、区县 (QueryProvinceList, QueryCityList, AgentBusiCitys). One code field serves every
 * level: a province's cityCode is the provinceCode its cities are asked by.
 */
public class Area implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cityCode; /**代码**/
    private String cityName; /**名称**/

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}
