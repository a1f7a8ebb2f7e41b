package com.norrovan.chanpay.qianketong.common.base;

/**
 * The older versions' base of the page screens under its name: the current BaseActivity.
 */
public class BaseWidgetActivity extends BaseActivity {
}
