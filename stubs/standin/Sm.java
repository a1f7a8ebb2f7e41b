package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in server (stands for the backend's crypto): SM2 and SM4 with BouncyCastle, in the hex
 * encoding the app's SMEncrypt documents (public key "04"+X+Y, private key 64 hex, SM2 C1C3C2,
 * SM3withSM2 DER signs, SM4 ECB/PKCS7 with the key text cut or padded to 16 bytes).
 */
final class Sm {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN());
    private static final SecureRandom RANDOM = new SecureRandom();

    private Sm() {
    }

    /** A new SM2 key pair: {private hex, public hex}. */
    static String[] keyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        return new String[]{
                String.format("%064x", ((ECPrivateKeyParameters) pair.getPrivate()).getD()),
                Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false))};
    }

    static String encrypt(String publicKey, String text) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(pub(publicKey), RANDOM));
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(in, 0, in.length));
    }

    static String decrypt(String privateKey, String hex) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, priv(privateKey));
        byte[] in = Hex.decode(hex);
        return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
    }

    static String sign(String privateKey, String text) throws Exception {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(priv(privateKey), RANDOM));
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        signer.update(in, 0, in.length);
        return Hex.toHexString(signer.generateSignature());
    }

    static boolean verify(String publicKey, String text, String sign) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, pub(publicKey));
            byte[] in = text.getBytes(StandardCharsets.UTF_8);
            signer.update(in, 0, in.length);
            return signer.verifySignature(Hex.decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    static String sm4Encrypt(String text, String key) throws Exception {
        return Hex.toHexString(sm4(true, text.getBytes(StandardCharsets.UTF_8), key));
    }

    static String sm4Decrypt(String hex, String key) throws Exception {
        return new String(sm4(false, Hex.decode(hex), key), StandardCharsets.UTF_8);
    }

    private static byte[] sm4(boolean encrypt, byte[] in, String key) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(encrypt, new KeyParameter(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16)));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    private static ECPublicKeyParameters pub(String hex) {
        return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(hex)), DOMAIN);
    }

    private static ECPrivateKeyParameters priv(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex, 16), DOMAIN);
    }
}
