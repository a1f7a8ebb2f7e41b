package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：商户升级资料 (UpdateInfoA/B/C and CommitRetA/B/C bodies). NetWorks only serializes it;
 * the members the merchant information screens use come with their issue.
 */
public class ModifyMerchantAddInfo {
}
