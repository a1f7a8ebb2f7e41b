package com.norrovan.chanpay.qianketong.common.bean

/**
 * @ClassName MerchantBaseInfo
 */
data class MerchantBaseInfo(
        val accountUuid: String,
        val accountType: String,
        val accountName: String,
        val accountIdCard: String,
        val accountMobile: String,
        val accountCardNo: String,
        val accountBankCode: String,
        val accountBankName: String,
        val accountIdCardStartDate: String,
        val accountIdCardEndDate: String,
        val gradeMerchLevel: String,
        val auditOperation: String, // 修改原因
        val auditOpinion: String, //商户审核结果
        val auditorTime: String
)
