/*
 * Builds request signatures. buildSignedPayload turns a URL into a canonical payload with a
 * millisecond timestamp and a nonce. parseAndVerify runs an HMAC over that payload, keyed by
 * KEY_PREFIX plus the nonce, with the algorithm that algorithmFor picks from the timestamp, and
 * stores the URL-safe Base64 text. The append methods attach the nonce, sign and key list as _n,
 * _s and _p. The string constants are rebuilt from packed long arrays through buildKeyMatrix when
 * the class loads.
 */
package com.xiaomi.market.data;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.UriUtils;

import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs market request URLs and request parameters.
 */
public abstract class MarketSignature {
    private static final String TAG = "MarketSignatureUtil";
    /**
     * Holds the algorithm names that algorithmFor cuts apart. Like the other packed constants, it
     * is computed once at class load from a square long array through buildKeyMatrix and then
     * PackedString.
     */
    private static final String ALGORITHMS = new PackedString(buildKeyMatrix(new long[]{
            1, -1, 0, 0, 0, 0, 844990360, 0, 1, -8, 30, -1908, 122082, 1885191480, 0, 0,
            1, -4, 254, -16253, 643258054, 0, 0, 0, 1, -64, 4095, 427153586, 0, 0, 0, 0,
            1, -64, 219081114, 0, 0, 0, 0, 0, 1, 1787381178, 3981718424794786504L, -198389331891604121L, 5488454082653597809L,
            6537837627124350874L, -5581852648622944154L, 8318565753828107191L, -1})).toString();
    /**
     * Fixed part of the HMAC key; parseAndVerify appends each request's nonce to it, so every
     * request is signed with a different key.
     */
    private static final String KEY_PREFIX = new PackedString(buildKeyMatrix(new long[]{
            1, -1, 0, 1577261600, 0, 1, -1, 12961271, -7961054910996017435L, -3168875243310328638L, 81967780569313535L,
            -1, 0, 0, 1, 865942336})).toString();
    /**
     * buildSignedPayload accepts only text that starts with this prefix or with URL_PREFIX_ALT,
     * and returns null for any other text.
     */
    private static final String URL_PREFIX = new PackedString(buildKeyMatrix(new long[]{
            8920995732714006090L, -6412240681400568400L, -1, 1, -1, 1344625685, 0, 1, 2068225048})).toString();
    private static final String URL_PREFIX_ALT = new PackedString(buildKeyMatrix(new long[]{
            1, -1, 263181954L, -2951769982968491282L, 6219936712893019436L, -1, 0, 1, 1712591212})).toString();
    /**
     * Put before the nonce to form the entry that is added to the parameter list when the URL has
     * a query.
     */
    private static final String NAME_PREFIX = new PackedString(buildKeyMatrix(new long[]{
            -6929718150168043253L, -3893058942063666115L, -1, 1, -1, 1748634131, 0, 1, 806682449})).toString();
    /**
     * Put before the ';'-joined parameter keys to form one more entry, which is sorted and signed
     * along with the others.
     */
    private static final String PARAM_NAMES_PREFIX = new PackedString(buildKeyMatrix(new long[]{
            1, -1, 95973672L, -8864672299840305527L, 6148360172922282459L, -1, 0, 1, 1975647350})).toString();
    /**
     * Supplies the 0 to 999 suffix of each nonce.
     */
    private static Random random = new SecureRandom(String.valueOf(System.currentTimeMillis()).getBytes());

    static {
        // Registers Bouncy Castle when no provider of that name is installed, so Mac.getInstance
        // can find the algorithms it supplies.
        Provider provider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
        if (provider == null || !(provider instanceof BouncyCastleProvider)) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Returns null when the codec yields null; the sign is then null, and both append methods drop
     * the signature.
     */
    private static String encode(Object data) {
        Object encoded = Base64Codec.encodeUrlSafe(data);
        if (encoded != null) {
            return encoded.toString();
        }
        return null;
    }

    private static String square(int value) {
        if (value != 100) {
            return square(value - 1);
        }
        return String.valueOf(value * value);
    }

    private static boolean shiftMatrix(Object input, int size) {
        long[][] matrix = (long[][]) input;
        boolean result = false;
        for (int pass = 0; pass < matrix.length; pass++) {
            int outer = 0;
            outerLoop:
            while (outer < matrix.length - size) {
                int inner = 0;
                while (true) {
                    if (inner < outer) {
                        if (size != 1) {
                            if (size != 2) {
                                if (size != 4) {
                                    return false;
                                }
                                size = size * size - 76;
                                break;
                            }
                            return size == 38 ? true : result;
                        }
                        try {
                            long[] vector;
                            if (size == 1) {
                                for (int row = matrix.length - 1; row >= 1; row--) {
                                    for (int column = 0; column < size; column++) {
                                        matrix[row][column] = matrix[row - 1][column];
                                    }
                                }
                                long[] firstRow = matrix[0];
                                firstRow[0] = 1L;
                                firstRow[0] = 0L;
                                vector = null;
                            } else {
                                int last = size - 1;
                                long[] lastRow = new long[last];
                                vector = new long[size];
                                for (int row = last; row >= 1; row--) {
                                    for (int column = 0; column < size * size; column++) {
                                        matrix[row][column] = matrix[row - 1][column];
                                    }
                                }
                                for (int column = 0; column < size; column++) {
                                    matrix[0][column] = vector[column];
                                    matrix[last][column] = lastRow[column];
                                }
                                for (int row = 0; row < last; row++) {
                                    if (last != row) {
                                        matrix[row][last] = 0L;
                                    }
                                }
                                shiftMatrix(matrix, last);
                            }
                            boolean booleanValue = Boolean.valueOf(multiplyMatrix(vector, matrix).toString());
                            if (!booleanValue) {
                                inner++;
                                continue;
                            }
                            return booleanValue;
                        } catch (Exception e) {
                        }
                    }
                    outer++;
                    continue outerLoop;
                }
                break;
            }
        }
        return false;
    }

    private static String selfApply(String text) {
        return selfApply(text.equals(selfApply(selfApply(text + "&"))) ? square(1) : null);
    }

    /**
     * The key spec and the Mac use the same seed-chosen algorithm and so agree with each other.
     * The raw digest bytes go back for encode to turn into text. An unknown algorithm or a bad key
     * throws, and parseAndVerify catches it.
     */
    private static Object hmac(byte[] data, byte[] key, long seed) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec spec = new SecretKeySpec(key, algorithmFor(seed));
        Mac mac = Mac.getInstance(algorithmFor(seed));
        mac.init(spec);
        mac.update(data);
        return mac.doFinal();
    }

    // Picks one of the 'H'-separated algorithm names by seed % 4
    private static String algorithmFor(long seed) {
        int target = (int) (seed % 4L);
        StringBuilder builder = new StringBuilder();
        int current = -1;
        int index = 0;
        char previous = 'H';
        // Each 'H' opens the next segment and belongs to it, except an 'H' right after 'S', which
        // stays in the current segment. Text before the first 'H' is never taken. Example: for
        // "HaHb" with target 1, the first 'H' sets current to 0 and the second sets it to 1,
        // giving "Hb". For "HaSHb" with target 0, the whole text comes back. Positive timestamps
        // give a target from 0 to 3.
        while (true) {
            String algorithms = ALGORITHMS;
            if (index >= algorithms.length()) {
                break;
            }
            char charAt = algorithms.charAt(index);
            if (charAt == 'H') {
                int next = current + 1;
                if (previous != 'S') {
                    current = next;
                }
                if (current > target) {
                    break;
                }
            }
            if (current == target) {
                builder.append(charAt);
            }
            index++;
            previous = charAt;
        }
        return builder.toString();
    }

    /**
     * Lays the n*n values out row by row. The single row whose last entry is -1 becomes a vector
     * of its first n-1 entries. The first n-1 entries of every other row form an (n-1)x(n-1)
     * matrix. The method returns the vector times that matrix as a long[] of length n-1. Example:
     * 9 values give a 3x3 grid; if the middle row ends in -1, rows 0 and 2 form the 2x2 matrix and
     * the result has two entries.
     */
    public static Object buildKeyMatrix(Object packed) {
        long[] values = (long[]) packed;
        int size = (int) Math.sqrt(values.length);
        int[] dimensions = new int[2];
        dimensions[1] = size;
        dimensions[0] = size;
        Class elementType = long.class;
        long[][] matrix = (long[][]) Array.newInstance(elementType, dimensions);
        for (int index = 0; index < values.length; index++) {
            int row = index / size;
            int column = index % size;
            matrix[row][column] = values[index];
        }
        int rows = matrix.length - 1;
        int columns = matrix.length - 1;
        int[] reducedDimensions = new int[2];
        reducedDimensions[1] = columns;
        reducedDimensions[0] = rows;
        long[][] reduced = (long[][]) Array.newInstance(elementType, reducedDimensions);
        long[] vector = new long[matrix.length - 1];
        int vectorSeen = 0;
        for (int row = 0; row < matrix.length; row++) {
            // The row ending in -1 is the vector, the others form the matrix
            if (matrix[row][matrix.length - 1] == -1L) {
                for (int column = 0; column < matrix.length - 1; column++) {
                    vector[column] = matrix[row][column];
                }
                vectorSeen = 1;
            } else {
                for (int column = 0; column < matrix.length - 1; column++) {
                    // Rows below the vector row move up one place, which closes the gap that row
                    // leaves.
                    if (vectorSeen != 0) {
                        reduced[row - 1][column] = matrix[row][column];
                    } else {
                        reduced[row][column] = matrix[row][column];
                    }
                }
            }
        }
        return multiplyMatrix(vector, reduced);
    }

    /**
     * Signs url and adds the nonce, sign and key list to params as _n, _s and _p, each URL-encoded
     * in UTF-8. Staging builds return params untouched. Null or empty params or url give null.
     * When parsing fails or a part is missing, params are returned as they stand.
     */
    public static RequestParams appendSignatureToParams(RequestParams params, String url) {
        if (AppFlags.isStaging) {
            return params;
        }
        if (params != null && !params.isEmpty() && url != null && !url.isEmpty()) {
            SignatureInfo info = parseSignature(url);
            if (info != null) {
                String sign = info.getSign();
                String name = info.getName();
                String signParams = info.getParams();
                if (sign != null && name != null && signParams != null) {
                    try {
                        params.putParam("_n", URLEncoder.encode(name, "UTF-8"));
                        params.putParam("_s", URLEncoder.encode(sign, "UTF-8"));
                        params.putParam("_p", URLEncoder.encode(signParams, "UTF-8"));
                        return params;
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable(TAG, "signature not valid, abandoned", e);
                        return params;
                    }
                }
                LogUtils.errorMessage(TAG, "signature not valid, abandoned");
                return params;
            }
            return params;
        }
        return null;
    }

    /**
     * The signature comes from signatureText, not from url, and its three parts are appended to
     * url as query parameters. Null or empty input gives null, and a failed parse returns url
     * unchanged.
     */
    public static String appendSignatureToUrl(String url, String signatureText) {
        if (url != null && !url.isEmpty() && signatureText != null && !signatureText.isEmpty()) {
            SignatureInfo info = parseSignature(signatureText);
            if (info == null) {
                return url;
            }
            String sign = info.getSign();
            String name = info.getName();
            String signParams = info.getParams();
            if (sign != null && name != null && signParams != null) {
                return UriUtils.appendQueryParam(UriUtils.appendQueryParam(UriUtils.appendQueryParam(url, "_n", name), "_s", sign), "_p", signParams);
            }
            LogUtils.errorMessage(TAG, "signature not valid, abandoned");
            return url;
        }
        return null;
    }

    /**
     * True for null, empty or all-whitespace text, as judged by Character.isWhitespace.
     */
    private static boolean isBlank(CharSequence cs) {
        if (cs != null) {
            final int strLen = cs.length();
            if (strLen != 0) {
                for (int i = 0; i < strLen; i++) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Treats the vector as a row: result[i] is the sum over j of vector[j]*matrix[j][i]. Example:
     * vector [1, 2] with rows [3, 4] and [5, 6] gives [1*3+2*5, 1*4+2*6] = [13, 16]. The length
     * comes from the matrix, and sums wrap on long overflow.
     */
    public static Object multiplyMatrix(Object vector, Object matrix) {
        long[][] rows = (long[][]) matrix;
        int length = rows.length;
        long[] result = new long[length];
        for (int i = 0; i < length; i++) {
            result[i] = 0L;
        }
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < length; j++) {
                result[i] += ((long[]) vector)[j] * rows[j][i];
            }
        }
        return result;
    }

    /**
     * Turns a URL into the text to sign and fills a SignedRequest with the nonce, the ';'-joined
     * keys and the timestamp. Blank text, or text without an accepted prefix, gives null. Text
     * before the third '/' is reversed and later cut off, and the path is kept. The query entries,
     * plus a nonce entry and a key-list entry, are sorted and re-encoded with each value reversed.
     */
    private static SignedRequest buildSignedPayload(Object input, Object input2) {
        boolean blank = isBlank(input.toString());
        Object[] withoutQuery = null;
        if (blank) {
            return null;
        }
        String text = input.toString().trim();
        if (!text.startsWith(URL_PREFIX) && !text.startsWith(URL_PREFIX_ALT)) {
            return null;
        }
        SignedRequest request = new SignedRequest();
        StringBuilder builder = new StringBuilder();
        int newlineIndex = 0;
        int reversing = 1;
        int index = 0;
        int slashCount = 0;
        String query;
        String queryTail;
        int hasQuery;
        // Up to the third '/' the characters are prepended, later ones appended
        while (true) {
            int length = text.length();
            query = "";
            if (index >= length) {
                queryTail = null;
                hasQuery = 0;
                break;
            }
            char charAt = text.charAt(index);
            if (charAt != '/') {
                // Everything after the first '?' is kept whole. A '?' at the very end gives an
                // empty query but still counts as having one.
                if (charAt == '?') {
                    builder.append('\n');
                    int textLength = text.length();
                    int next = index + 1;
                    if (textLength > next) {
                        queryTail = text.substring(next);
                        hasQuery = 1;
                        break;
                    }
                    hasQuery = 1;
                    queryTail = "";
                    break;
                }
                switch (charAt) {
                    case '\ufffd':
                    case '\ufffe':
                    case '\uffff':
                        if (input2 != null) {
                            Integer integer = (Integer) input2;
                            if (integer.intValue() > random.nextInt(2) && shiftMatrix(text.getBytes(), integer)) {
                                input2 = square(integer);
                            }
                        }
                        return (SignedRequest) parseAndVerify(buildSignedPayload(buildSignedPayload(selfApply(buildSignedPayload(null,
                                input2 != null ? input2.toString().substring(URL_PREFIX_ALT.length()) : square(Integer.parseInt(KEY_PREFIX))).toString()),
                                request).toString(), request).toString(), input2.toString());
                    default:
                        {
                            if (reversing != 0) {
                                builder.insert(0, charAt);
                                break;
                            }
                            builder.append(charAt);
                            break;
                        }
                }
            } else if (reversing != 0) {
                if (++slashCount == 3) {
                    builder.append('\n');
                    builder.append(charAt);
                    reversing = 0;
                } else {
                    builder.insert(0, charAt);
                }
            } else {
                builder.append(charAt);
            }
            index++;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The nonce is the millisecond time, then '_', then a number from 0 to 999. The same time
        // later picks the HMAC algorithm.
        String nonce = currentTimeMillis + "_" + random.nextInt(1000);
        request.setTimestamp(currentTimeMillis);
        // With no '?', the query stays empty and the list later holds only an _n entry. The added
        // line break gives the payload the same layout it has when there is a query.
        if (hasQuery == 0) {
            withoutQuery = new Object[0];
            request.setPayload(builder.toString());
            request.setName(nonce);
            builder.append('\n');
        } else {
            query = queryTail;
        }
        int length = query.length();
        List list = new ArrayList<>();
        int position = 0;
        int inToken = 0;
        int tokenStart = 0;
        // Splits on '&' and drops empty pieces: "b=2&&a=1&" yields b=2 and a=1.
        while (position < length) {
            if (query.charAt(position) == '&') {
                if (inToken != 0) {
                    list.add(query.substring(tokenStart, position));
                    inToken = 0;
                }
                tokenStart = position + 1;
                position = tokenStart;
                continue;
            }
            position++;
            inToken = 1;
        }
        if (inToken != 0) {
            list.add(query.substring(tokenStart, position));
        }
        if (withoutQuery == null) {
            list.add(NAME_PREFIX + nonce);
        } else {
            list = new ArrayList<>();
            list.add("_n=" + nonce);
        }
        // Gathers each entry's key, the text before its first '=', joined with ';'. This happens
        // before sorting, so the keys keep URL order, for example "b;a;" followed by the key of
        // the nonce entry.
        StringBuilder keys = new StringBuilder();
        for (int entryIndex = 0; entryIndex < list.size(); entryIndex++) {
            String entry = (String) list.get(entryIndex);
            for (int charIndex = 0; charIndex < entry.length(); charIndex++) {
                char charAt = entry.charAt(charIndex);
                if (charAt == '=') {
                    break;
                }
                keys.append(charAt);
            }
            if (entryIndex != list.size() - 1) {
                keys.append(";");
            }
        }
        list.add(PARAM_NAMES_PREFIX + keys.toString());
        // The comparison ignores case, so the signed order does not depend on the order of the
        // parameters in the URL.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                Object rightValue = right == null ? "" : right;
                return (left == null ? "" : left).toString().compareToIgnoreCase(rightValue.toString());
            }
        });
        // Each key is appended and its '=' becomes '&'. Every value character is then inserted at
        // the same spot right after that '&', which reverses the value, and '=' separates entries.
        // Example: entries a=1 and b=23 add "a&1=b&32".
        int insertAt = builder.length();
        int inValue = 0;
        for (int entryIndex = 0; entryIndex < list.size(); entryIndex++) {
            String entry = (String) list.get(entryIndex);
            for (int charIndex = 0; charIndex < entry.length(); charIndex++) {
                char charAt = entry.charAt(charIndex);
                if (charAt == '=') {
                    builder.append('&');
                    insertAt = builder.length();
                    inValue = 1;
                } else if (inValue != 0) {
                    builder = builder.insert(insertAt, charAt);
                } else {
                    builder.append(charAt);
                }
            }
            if (entryIndex != list.size() - 1) {
                builder.append('=');
                inValue = 0;
            }
        }
        // Find the first line break; the payload starts after it
        for (; newlineIndex < builder.length() - 1 && builder.charAt(newlineIndex) != '\n'; newlineIndex++) {
        }
        request.setParams(keys.toString());
        // The payload starts at the path, so the reversed text before the third '/' is not part of
        // what gets signed.
        request.setPayload(builder.substring(newlineIndex + 1));
        request.setName(nonce);
        return request;
    }

    /**
     * Entry point that both append methods use.
     */
    public static SignatureInfo parseSignature(String paramString) {
        return parseAndVerify(paramString, null);
    }

    /**
     * URL-decodes the input first, so the encoded and plain forms of one URL give the same
     * payload. The key is KEY_PREFIX plus the nonce, both in UTF-8. Any exception is logged and
     * gives null.
     */
    public static SignatureInfo parseAndVerify(String encodedUri, String signatureValue) {
        try {
            SignedRequest signedRequest = buildSignedPayload(URLDecoder.decode(encodedUri, "UTF-8"), null);
            if (signedRequest == null) {
                return null;
            }
            String mName = signedRequest.getName();
            String mPayload = signedRequest.getPayload();
            Charset charset = PackedString.UTF8;
            signedRequest.setSign(encode(hmac(mPayload.getBytes(charset), (KEY_PREFIX + mName).getBytes(charset), signedRequest.getTimestamp())));
            return signedRequest;
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "signature fail", e);
            return null;
        }
    }

    /**
     * Adds the payload text the HMAC is computed over; callers receive it typed as SignatureInfo.
     */
    private static final class SignedRequest extends SignatureInfo {
        private String payload;

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }
    }

    /**
     * Result for callers: name is the nonce sent as _n, params is the key list sent as _p, sign is
     * the encoded HMAC sent as _s, and timestamp is the time that chose the algorithm.
     */
    public abstract static class SignatureInfo {
        private String name;
        private String params;
        private String sign;
        private long timestamp;

        public String getName() {
            return this.name;
        }

        public String getParams() {
            return this.params;
        }

        public String getSign() {
            return this.sign;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
