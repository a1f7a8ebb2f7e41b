package com.norrovan.chanpay.qianketong.common.base;

/**
 * The older versions' screen base under its name: the current BaseActivity (a FragmentActivity
 * with showToast, registered with AppManager, the busy dialog).
 */
public class BaseLayoutActivity extends BaseActivity {
}
