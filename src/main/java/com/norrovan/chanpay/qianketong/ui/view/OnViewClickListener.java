package com.norrovan.chanpay.qianketong.ui.view;

/** The older versions' name for ViewClickListener: screens write their handling in onViewClick. */
public abstract class OnViewClickListener extends ViewClickListener {
}
