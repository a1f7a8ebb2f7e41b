package com.norrovan.chanpay.qianketong.threelib.retrofit.sm2;

import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM2 and SM4 as the server expects them. All that goes over the wire is hex text:
 * - SM2 keys: the public key is the uncompressed point "04" + X + Y (130 hex, as
 *   AppState.getPublicKey()); the private key is the 32-byte scalar (64 hex, as the client key
 *   that GetClientPrivateKey issues and AppState.appVersion keeps).
 * - SM2Enc/SM2Dec: curve sm2p256v1, ciphertext C1C3C2 (C1 uncompressed) in hex, plaintext UTF-8.
 * - sign/docheck: SM3withSM2 with the default user id, the DER signature in hex, text UTF-8.
 * - SM4Enc/SM4Dec: ECB with PKCS7 padding, ciphertext in hex; the key text's UTF-8 bytes, cut or
 *   padded with zeros to 16 bytes.
 */
public class SMEncrypt {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN());

    /** Encrypts to the server's public key. */
    public static String SM2Enc(String data) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(AppState.getPublicKey()), new SecureRandom()));
        byte[] in = data.getBytes(StandardCharsets.UTF_8);
        try {
            return Hex.toHexString(engine.processBlock(in, 0, in.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The map as JSON, encrypted to the server's public key. */
    public static String SM2Enc(Map<String, ? extends Object> params) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return SM2Enc(gson.toJson(params));
    }

    /** Decrypts with the client key. */
    public static String SM2Dec(String data) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey(AppState.appVersion));
        byte[] in = Hex.decode(data);
        try {
            return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs with the client key. */
    public static String sign(String content) {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(privateKey(AppState.appVersion), new SecureRandom()));
        byte[] in = content.getBytes(StandardCharsets.UTF_8);
        signer.update(in, 0, in.length);
        try {
            return Hex.toHexString(signer.generateSignature());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether sign is the signature of content by the owner of publicKey; false on any fault. */
    public static boolean docheck(String content, String sign, String publicKey) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, publicKey(publicKey));
            byte[] in = content.getBytes(StandardCharsets.UTF_8);
            signer.update(in, 0, in.length);
            return signer.verifySignature(Hex.decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    public static String SM4Enc(String data, String key) {
        return Hex.toHexString(sm4(true, data.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String SM4Dec(String data, String key) {
        return new String(sm4(false, Hex.decode(data), key), StandardCharsets.UTF_8);
    }

    private static byte[] sm4(boolean encrypt, byte[] in, String key) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(encrypt, new KeyParameter(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16)));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        try {
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            n += cipher.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ECPublicKeyParameters publicKey(String hex) {
        return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(hex)), DOMAIN);
    }

    private static CipherParameters privateKey(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex, 16), DOMAIN);
    }
}
