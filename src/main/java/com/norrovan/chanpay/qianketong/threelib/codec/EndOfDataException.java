/*
 * A message-less IOException that StreamCodec.decodeStream catches as its normal stop signal.
 */
package com.norrovan.chanpay.qianketong.threelib.codec;

import java.io.IOException;

public class EndOfDataException extends IOException {
}
