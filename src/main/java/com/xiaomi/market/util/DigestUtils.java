/*
 * Hex and Base64 encoding plus MD5 and SHA-1 hashing helpers. md5String and computeFileMd5 run
 * data through MessageDigest and turn the result into lowercase hex via bytesToHex and the lookup
 * table. Hashing failures are sent to ExceptionReporter and returned as null. A missing file
 * yields an empty string instead, so callers can tell the two apart. md5OfFile wraps the file hash
 * in a systrace section.
 */
package com.xiaomi.market.util;

import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class DigestUtils {
    private static final String[] HEX_DIGITS = new String[]{
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "a",
            "b",
            "c",
            "d",
            "e",
            "f"
    };

    /**
     * Two lowercase hex chars per byte, so a 16-byte MD5 digest becomes 32 chars.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(byteToHex(bytes[i]));
        }
        return buffer.toString();
    }

    private static String byteToHex(byte value) {
        int i = value;
        // Java bytes are signed, so negatives are shifted into 0..255 before indexing. For
        // example, -1 becomes 255, which gives "ff", and 10 gives "0a".
        if (value < 0) {
            i = value + 256;
        }
        return new StringBuilder().append(HEX_DIGITS[(i / 16)]).append(HEX_DIGITS[(i % 16)]).toString();
    }

    public static String base64Decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Flag 8 is Base64.URL_SAFE, so '-' and '_' are expected in place of '+' and '/'. The
        // bytes are decoded with the platform default charset, and invalid input throws
        // IllegalArgumentException.
        return new String(Base64.decode(text, 8));
    }

    public static final String base64Encode(byte[] bytes) {
        // Flag 2 is Base64.NO_WRAP: the output has no line breaks.
        return Base64.encodeToString(bytes, 2);
    }

    public static String md5OfFile(File file) {
        // The section is closed in finally so begin and end stay paired even if hashing throws.
        Trace.beginSection("encodeMD5: " + file.getName());
        try {
            return computeFileMd5(file);
        } finally {
            Trace.endSection();
        }
    }

    public static final String md5String(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that encoding.
            // Null or empty text gives null.
            digest.update(text.getBytes());
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
        }
        return null;
    }

    private static String computeFileMd5(File file) {
        if (!FileUtils.fileExists(file)) {
            return "";
        }
        // Returns "" for a missing file and null when opening or reading fails. The file is read
        // in 1 KB chunks.
        byte[] buffer = new byte[1024];
        InputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (; ; ) {
                int read = stream.read(buffer);
                // read returns -1 at end of file, which ends the loop.
                if (read <= 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
            return null;
        } finally {
            // The stream is always closed, including after a read or digest failure.
            IOUtils.closeQuietly(stream);
        }
    }

    public static final byte[] sha1String(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // "SHA" is the standard JCA name for SHA-1. The raw 20-byte digest is returned, not
            // hex.
            MessageDigest digest = MessageDigest.getInstance("SHA");
            digest.update(text.getBytes());
            return digest.digest();
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
        }
        return null;
    }
}
