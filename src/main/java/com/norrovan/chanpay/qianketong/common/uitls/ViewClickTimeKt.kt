/*
 * Keeps a view's last click time in a fixed view tag, defaulting to 0.
 */
package com.norrovan.chanpay.qianketong.common.uitls

import android.view.View

//点击时间扩展
fun <T: View> T.setLastClickTime(value:Long) {
        setTag(1766613352,value)
}
fun <T: View> T.getLastClickTime():Long = getTag(1766613352) as? Long ?: 0L
