/*
 * Encrypts and decrypts text with AES-CBC and PKCS5 padding, with key, IV and ciphertext all
 * passed as Base64. createKey and createIv turn Base64 into 16-byte specs, and generateRandom
 * makes a random one-block value of that size. encrypt and decrypt build a fresh Cipher on each
 * call, and both log failures and return null instead of throwing.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import app.util.LogUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCoder {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static final String decrypt(String encryptedText, String keyText, String ivText) {
        if (TextUtils.isEmpty(encryptedText) || TextUtils.isEmpty(keyText) || TextUtils.isEmpty(ivText)) {
            return null;
        }
        try {
            String trans = "AES/CBC/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(trans);
            // Mode 2 is Cipher.DECRYPT_MODE; any cipher error, such as bad padding from a wrong
            // key, is caught below and returns null.
            cipher.init(2, AesCoder.createKey(keyText), AesCoder.createIv(ivText));
            byte[] encryptedData = Base64.decode(encryptedText, 0);
            if (encryptedData == null) {
                return null;
            }
            byte[] decryptedData = cipher.doFinal(encryptedData);
            // Uses the platform default charset, while encrypt encodes the text as UTF-8.
            return new String(decryptedData);
        } catch (Exception e) {
            LogUtils.logLong("Coder", String.format("decrypt AES failed = %s", e));
            return null;
        }

    }

    /**
     * NO_WRAP gives one line with no trailing newline; the DEFAULT decoding used below accepts it.
     */
    public static final String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static IvParameterSpec createIv(String ivText) {
        byte[] iv = Base64.decode(ivText, Base64.DEFAULT);
        // A CBC IV must be one 16-byte AES block, so any other length returns null instead of a
        // spec.
        if (iv == null || iv.length != 16) {
            return null;
        }
        return new IvParameterSpec(iv);
    }

    public static SecretKeySpec createKey(String keyText) {
        byte[] key = Base64.decode(keyText, Base64.DEFAULT);
        // Only 16-byte keys, that is AES-128, are accepted here.
        if (key == null || key.length != 16) {
            return null;
        }
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Bytes of an X.509-encoded public key, decoded anew on each call; RsaUtils loads them as RSA.
     */
    public static final byte[] getPublicKeyEncoded() {
        return Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDeP81BF49S+EMhOLtJQOiT7s01ldV5eKVsq8wElJTrNI76869oNBwmBU9j26txORw073720uy9sqamX+GI36XGH34CGUQP/3quHJG/lp7GAvb4gi3zGVbOCYmHhtJ9QzTF0rNqVk1olFmCOgCjKlP1axatJ6k9GNLy80+oC90fjQIDAQAB", 0);
    }

    public static final String generateRandom() {
        try {
            SecureRandom random = new SecureRandom();
            String trans = "AES/CBC/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(trans);
            // The AES block is 16 bytes, so this gives 16 random bytes, or 24 Base64 characters,
            // which is the size createIv accepts.
            byte[] randomBytes = new byte[cipher.getBlockSize()];
            random.nextBytes(randomBytes);
            return Base64.encodeToString(randomBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.logLong("Coder", String.format("generateRandom failed = %s", e));
            return null;
        }
    }

    public static final String encrypt(String content, String keyText, String ivText) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyText) || TextUtils.isEmpty(ivText)) {
            return null;
        }
        try {
            String trans = "AES/CBC/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(trans);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, AesCoder.createKey(keyText), AesCoder.createIv(ivText));
            byte[] encryptedData = cipher.doFinal(content.getBytes("UTF-8"));
            return AesCoder.encodeBase64(encryptedData);
        } catch (Exception e) {
            LogUtils.logLong("Coder", String.format("encrypt AES failed = %s", e));
            return null;
        }
    }
}
