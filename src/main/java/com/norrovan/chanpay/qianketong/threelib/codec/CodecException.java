/*
 * An IOException with a message, for reporting decoding failures.
 */
package com.norrovan.chanpay.qianketong.threelib.codec;

import java.io.IOException;

public class CodecException extends IOException {
    public CodecException(String message) {
        super(message);
    }
}
