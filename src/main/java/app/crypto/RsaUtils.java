/*
 * Encrypts short text with RSA and PKCS#1 v1.5 padding and returns it as Base64. The public key is
 * built once, when the class loads, from the key bytes AesCoder supplies. If that fails, the
 * failure is logged and PUBLIC_KEY stays null for the life of the process.
 */
package app.crypto;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import app.util.LogUtils;

import config.Constants2;

public abstract class RsaUtils {
    final public static PublicKey PUBLIC_KEY;

    static {
        String str = Constants2.TAG;
        PublicKey publicKey;
        try {
            byte[] keyBytes = AesCoder.getPublicKeyEncoded();

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        } catch (Exception e) {
            LogUtils.logLong("RSAUtils", String.format("get public key failed = %s", e));
            publicKey = null;
        }

        PUBLIC_KEY = publicKey;
    }

    public static String encrypt(PublicKey key, String text) {
        Cipher cipher;

        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exc) {
            // A missing RSA cipher is rethrown unchecked, unlike the later failures, which return
            // null.
            throw new IllegalStateException(exc);
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Uses the default charset. With PKCS#1 v1.5 the input must be at least 11 bytes
            // shorter than the key modulus, or doFinal throws and null is returned.
            byte[] data = text.getBytes();
            byte[] encryptedData = cipher.doFinal(data);
            return AesCoder.encodeBase64(encryptedData);
        } catch (Exception e) {
            LogUtils.logLong("RSAUtils", String.format("encrypt failed = %s", e));
            return null;
        }
    }
}
