/*
 * Signs text with an RSA private key and verifies RSA signatures using SHA1WithRSA through
 * java.security. Keys and signatures pass as Base64 text through the package's Base64 helper.
 * Every exception is caught: sign returns null and doCheck returns false.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit.rsa;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSASignature {

    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static String sign(String content){
        try {
            // The key text is loaded from the "client_value" preference only while
            // AppState.appVersion is empty, so later calls reuse the cached value.
            if (StringUtils.isEmpty(AppState.appVersion)){
                AppState.appVersion = NorroVanApplication.mSharedPref.getString("client_value","");
            }

            // The decoded bytes must form a PKCS#8 RSA private key, or generatePrivate throws and
            // null is returned.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(AppState.appVersion));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey  priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update( content.getBytes());

            byte[] signed = signature.sign();

            return  Base64.encode(signed);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            // The public key must be a Base64 X.509 SubjectPublicKeyInfo.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update( content.getBytes("utf-8") );

            // A malformed key or sign ends in the catch and returns false, the same result as a
            // signature that does not match.
            boolean bverify = signature.verify( Base64.decode(sign) );
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
