package com.norrovan.chanpay.qianketong.common.bean

/**
 * @ClassName MerchantBaseInfoStatus
 */
data class MerchantBaseInfoStatus(

        var auditOperation: String, //审核操作中文
        var auditOpinion: String    //审核状态

)
