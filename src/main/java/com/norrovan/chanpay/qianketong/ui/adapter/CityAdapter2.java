package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.City;

import java.util.List;

/**
 * The grid of the province's cities in the life circle: CityAdapter's rows as grid cells, the first
 * city selected.
 */
public class CityAdapter2 extends CityAdapter {

    public CityAdapter2(Context context, List<? extends City> cities) {
        super(context, cities, 0);
    }

    @Override
    protected int rowLayout() {
        return R.layout.type_life_area;
    }
}
