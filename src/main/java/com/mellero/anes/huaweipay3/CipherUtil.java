/*
 * Checks a purchase's signature. The public key and the signature arrive Base64-encoded, and the
 * content is verified as UTF-8 bytes with SHA256withRSA. Any empty input or any failure gives
 * false.
 */
package com.mellero.anes.huaweipay3;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies IAP purchase data against its signature with the app's RSA public key.
 */
public class CipherUtil {
    private static final String SIGN_ALGORITHMS = "SHA256withRSA";

    /**
     * True only when sign (Base64) is a valid signature of content under publicKey (Base64 X.509).
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // TextUtils.isEmpty treats null as empty, so null input returns false without throwing.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.d("CipherUtil", "doCheck failed " + e.getMessage());
            return false;
        }
    }
}
