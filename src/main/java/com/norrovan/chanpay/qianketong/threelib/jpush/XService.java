/*
 * Subclasses JPush's JCommonService without adding or overriding any behavior.
 */
package com.norrovan.chanpay.qianketong.threelib.jpush;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
