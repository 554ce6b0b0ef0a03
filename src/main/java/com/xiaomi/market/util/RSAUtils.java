/*
 * Encrypts bytes with an RSA key through the Bouncy Castle provider in chunks of at most 117
 * bytes, optionally Base64-encodes the result, and reads a public key from an X.509 certificate
 * stream. The provider is registered once when the class loads, which the "BC" cipher lookups
 * need.
 */
package com.xiaomi.market.util;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RSAUtils {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    public static byte[] encryptToBase64(String content, Key key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The string becomes bytes in the platform default charset, and the Base64 output has no
        // line breaks.
        byte[] data = rsaEncrypt(content.getBytes(), key);
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] rsaEncrypt(byte[] plainText, Key key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher;
		int rsa_padding_length = 11;
		int maxBlock =
				128 - rsa_padding_length;         //对应int型数组的长度都为128(1024/8)，减去11字节的填充数据的空间，故为117
		// Input that fits one block is encrypted in a single call; longer input goes through the
		// chunk loop below.
		if (plainText.length <= maxBlock) {
			cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(plainText);
		}
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[maxBlock];

        cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Each chunk is encrypted on its own and the outputs are concatenated: 300 bytes become
        // chunks of 117, 117 and 66, and with a 1024-bit key each yields 128 bytes, 384 in all.
        for (int i = 0; i < plainText.length; i += maxBlock) {
            int len = plainText.length - i;
            if (len > maxBlock) {
                len = maxBlock;
            }

            System.arraycopy(plainText, i, buff, 0, len);
			byte[] encryptedBuff = cipher.doFinal(buff, 0, len);
			out.write(encryptedBuff);
		}

        return out.toByteArray();
    }

    public static PublicKey loadPublicKey(InputStream in) throws CertificateException {
        final String TAG = "MarketRSAUtil";
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
            return cert.getPublicKey();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                SystemUpdateLog.errorMessage(TAG, "get public key failed : " + e.toString());
            }
        }
    }
}
