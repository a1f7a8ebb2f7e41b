package com.norrovan.chanpay.qianketong.common.util;

import android.util.Base64;

import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The oldest version's field encryption: AES with a key made from the caller's key text (the
 * first 16 bytes of its SHA-256), Base64 text; sign and digest are EncryptUtil's SHA-256 hex.
 */
public class CryptoUtil {
    public static String encrypt(String plain, String key) {
        if (StringUtils.isEmpty(plain)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The plain text. A value that is not this cipher's text is given back as it is: the current
     * server sends the wallet amounts in the clear.
     */
    public static String decrypt(String encrypted, String key) {
        if (StringUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encrypted;
        }
    }

    public static String sign(String content) {
        return EncryptUtil.sign(content);
    }

    public static String digest(String content) {
        return EncryptUtil.sign(content);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        return cipher;
    }
}
