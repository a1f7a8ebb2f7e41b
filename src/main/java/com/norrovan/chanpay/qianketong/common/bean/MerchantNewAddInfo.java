package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：商户开户资料 (MerOpenAccount's body). NetWorks only serializes it; the members the
 * onboarding screens use come with their issue.
 */
public class MerchantNewAddInfo {
}
