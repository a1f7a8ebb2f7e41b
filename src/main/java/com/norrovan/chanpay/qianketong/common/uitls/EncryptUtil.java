package com.norrovan.chanpay.qianketong.common.uitls;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Local encryption of what the app keeps on the device (the saved account names): AES with the
 * device's secret id (StringUtils.getDeviceId) as key, Base64 text. sign gives the SHA-256 hex
 * digest that some requests carry inside their parameters.
 */
public class EncryptUtil {

    public static String encrypt(String plain) {
        if (StringUtils.isEmpty(plain)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            ErrorLog.record(e.toString());
            return "";
        }
    }

    /** The plain text, or "" for empty or unreadable input. */
    public static String decrypt(String encrypted) {
        if (StringUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The digest of the key followed by the parameters as key=value, sorted by key. */
    public static String sign(String key, Map<String, ?> params) {
        StringBuilder content = new StringBuilder(key);
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return sign(content.toString());
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = new byte[16];
        String id = StringUtils.getDeviceId();
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
