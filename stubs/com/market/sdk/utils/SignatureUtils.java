// Stand-in for the market SDK's signature helper (com.market.sdk.utils, a library of the maker never
// fetched): the MD5 of a signature, in lower-case hex.
package com.market.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    private SignatureUtils() {
    }

    public static String hashSignature(String signature) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
