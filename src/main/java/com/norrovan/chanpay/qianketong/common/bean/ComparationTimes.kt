package com.norrovan.chanpay.qianketong.common.bean

/**
 * @ClassName ComparationTimes
 */
class ComparationTimes constructor(val comparationTimes: Int)
