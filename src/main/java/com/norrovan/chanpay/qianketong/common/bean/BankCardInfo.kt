package com.norrovan.chanpay.qianketong.common.bean

/**
 * @ClassName BankCardInfo
 * @Description 银行卡识别相关信息
 */
class BankCardInfo constructor(val cardNo: String)
