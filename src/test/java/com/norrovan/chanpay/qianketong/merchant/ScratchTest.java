package com.norrovan.chanpay.qianketong.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.BankCodeSel;
import com.norrovan.chanpay.qianketong.common.bean.CityCodeSel;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantAearActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantBankActivity;

import org.junit.Test;

public class ScratchTest extends MerchantTestBase {
    @Test
    public void pickers() {
        signInAs("13800000014");
        MerchantAearActivity area = launch(MerchantAearActivity.class, null);
        ListView provinces = area.findViewById(R.id.father_list);
        ListView cities = area.findViewById(R.id.son_list);
        waitFor(() -> provinces.getCount() == 3 && cities.getCount() == 1);
        provinces.performItemClick(null, 1, 1);
        waitFor(() -> cities.getCount() == 2);
        cities.performItemClick(null, 1, 1);
        Intent result = shadowOf(area).getResultIntent();
        CityCodeSel p = (CityCodeSel) result.getExtras().get("merchantProvince");
        CityCodeSel c = (CityCodeSel) result.getExtras().get("merchantCity");
        assertEquals("广东省深圳市", p.getCityName() + c.getCityName());

        MerchantBankActivity bank = launch(MerchantBankActivity.class, new Intent().putExtras(result.getExtras()));
        ListView banks = bank.findViewById(R.id.son_list);
        ((ListView) bank.findViewById(R.id.father_list)).performItemClick(null, 2, 2);
        waitFor(() -> banks.getCount() == 1);
        click(bank.findViewById(R.id.ok_submit));
        BankCodeSel b = (BankCodeSel) shadowOf(bank).getResultIntent().getExtras().get("bankCodeSel");
        assertEquals("招商银行深圳南山支行", b.getBankName());
    }
}
