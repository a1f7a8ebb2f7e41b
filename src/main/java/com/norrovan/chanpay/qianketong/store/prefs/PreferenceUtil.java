package com.norrovan.chanpay.qianketong.store.prefs;

/** The same PreferenceUtil under the package another older screen names. */
public class PreferenceUtil extends com.norrovan.chanpay.qianketong.data.preference.PreferenceUtil {
}
