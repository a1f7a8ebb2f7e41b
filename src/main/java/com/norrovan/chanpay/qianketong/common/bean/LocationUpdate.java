package com.norrovan.chanpay.qianketong.common.bean;

/** The answer to MerchantLocation; the app reads nothing of it. */
public class LocationUpdate {
}
