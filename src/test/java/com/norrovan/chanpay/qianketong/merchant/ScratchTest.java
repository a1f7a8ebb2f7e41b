package com.norrovan.chanpay.qianketong.merchant;

import static org.junit.Assert.assertEquals;

import com.norrovan.chanpay.qianketong.common.bean.MerchantBaseInfoStatus;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoABC;

import org.junit.Test;

public class ScratchTest extends MerchantTestBase {
    @Test
    public void server() {
        signInAs("13800000012");
        MerchantBaseInfoStatus s = query(o -> com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks.AuditStatusInfoQuery(null, o), MerchantBaseInfoStatus.class);
        assertEquals("2", s.getAuditOperation());
        MerchantInfoABC b = query(o -> com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks.BaseInforRetQuery(null, o), MerchantInfoABC.class);
        assertEquals("3", b.getGradeMerchLevel());
        assertEquals(4, b.getImageList().size());
    }
}
