package com.norrovan.chanpay.qianketong.threelib.retrofit.rsa;

/**
 * The Base64 of the RSA helpers (RSASignature): keys and signs as text, on Android's codec.
 * Line breaks in a key are skipped when decoding; encoding writes one line.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
