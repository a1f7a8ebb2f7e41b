package com.norrovan.chanpay.qianketong.common.bean

/**
 * @ClassName IntegralTransFee
 * @Description 积分交易成功后剩余积分、交易金额、积分手续费
 */
data class IntegralTransFee(

        val integralCnt:String,//剩余积分
        val integralAmt:String,//交易金额
        val integralFee:String //交易手续费

)
