/*
 * Writes the given merchant info to shared preferences under "MerchantInfoABC" when run.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoABC

internal class MerchantInfoSaveTask(private val info: MerchantInfoABC) : Runnable {
    override fun run() {
        NorroVanApplication.mSharedPref.put("MerchantInfoABC", info)
    }
}
