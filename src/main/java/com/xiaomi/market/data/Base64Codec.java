/*
 * Encodes byte arrays into text at four characters for every three input bytes, using one of two
 * lookup tables built at class load, and can split the output into lines with a separator. The
 * static helpers check the expected output size, choose line wrapping and table, and call encode
 * on a new instance. encode sizes an array with getEncodeLength, feeds all input to processBytes,
 * then calls it again with a negative count to flush the last partial group. The streaming state
 * (bit accumulator, group position, line position, buffer and cursors) lives in unsynchronized
 * instance fields, so one instance should serve one thread, and reset clears that state at the
 * start of each encode.
 */
package com.xiaomi.market.data;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {

    /**
     * encodeTable later points at one of these two arrays, and isUrlSafe and the fill-byte
     * branches compare by reference, not by contents.
     */
    private static byte URL_SAFE_ALPHABET[];
    private static final byte STANDARD_ALPHABET[];
    /**
     * Indexed by byte value; an entry other than -1 marks that byte as part of the alphabet.
     */
    private static final byte DECODE_TABLE[];
    static final byte CHUNK_SEPARATOR[] = {
            13, 10
    };
    private static final int BYTES_PER_UNENCODED_BLOCK = 3;
    private static final int BYTES_PER_ENCODED_BLOCK = 4;
    /**
     * Selects the low six bits, which form each output character's table index.
     */
    private static final int MASK_6BITS = 63;
    private final byte encodeTable[];
    /**
     * Output characters per line, rounded down to a multiple of 4; 0 turns wrapping off.
     */
    private final int lineLength;
    private final byte lineSeparator[];
    /**
     * Largest number of bytes one step of processBytes writes: one group of four, plus the
     * separator when wrapping; the buffer is grown whenever less room than this is left.
     */
    private final int encodeSize;
    private int readPos;
    private int currentLinePos;
    /**
     * Number of bytes in the current partial group, from 0 to 2.
     */
    private int modulus;
    private boolean eof;
    /**
     * Accumulates input eight bits at a time; each read masks out only the bits of the current
     * group.
     */
    private int ibitWorkArea;
    private byte buffer[];
    /**
     * Write cursor into buffer; readPos is the read cursor used by readResults.
     */
    private int pos;

    /**
     * Wraps at 76 characters with the default separator.
     */
    public Base64Codec(boolean urlSafe) {
        this(76, CHUNK_SEPARATOR, Boolean.valueOf(urlSafe));
    }

    /**
     * A null separator turns wrapping off and substitutes the default separator. The separator is
     * copied, and one containing any alphabet byte or a byte of value 61 is rejected so it cannot
     * be mistaken for encoded data. Example: lineLength 78 becomes 76, and 3 becomes 0.
     */
    public Base64Codec(int lineLength, byte lineSeparator[], Object urlSafe) {
        if (lineSeparator == null) {
            lineLength = 0;
            lineSeparator = CHUNK_SEPARATOR;
        }
        this.lineLength = lineLength > 0 ? (lineLength / BYTES_PER_ENCODED_BLOCK) * BYTES_PER_ENCODED_BLOCK : 0;
        this.lineSeparator = new byte[lineSeparator.length];
        System.arraycopy(lineSeparator, 0, this.lineSeparator, 0, lineSeparator.length);
        if (lineLength > 0) {
            encodeSize = BYTES_PER_ENCODED_BLOCK + lineSeparator.length;
        } else {
            encodeSize = BYTES_PER_ENCODED_BLOCK;
        }
        if (containsBase64Chars(lineSeparator)) {
            String sep = newStringUtf8(lineSeparator);
            throw new IllegalArgumentException((new PackedString(MarketSignature.buildKeyMatrix(new long[]{
                    7695712216039807443L, 8357099712876748214L, 6077999440544283311L,
                    -1L, 1L, -1L, 0L, 1205565776L, 0L, 1L, -1L, 1107218771L, 0L, 0L, 1L, 547772187L
            }))).toString() + sep);
        }
        // Any urlSafe value other than Boolean.TRUE, including null, selects the standard table.
        this.encodeTable = (urlSafe != null && urlSafe.equals(Boolean.TRUE)) ? URL_SAFE_ALPHABET : STANDARD_ALPHABET;
    }

    private static boolean containsBase64Chars(byte input[]) {
        for (int i = 0; i < input.length; i++) {
            if (isBase64Char(input[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as encodeWithLimit with a limit of Integer.MAX_VALUE characters.
     */
    public static Object encodeUnlimited(Object input, Object chunked, Object urlSafe) {
        return encodeWithLimit(input, chunked, urlSafe, 0x7fffffff);
    }

    /**
     * Returns null for null input and the same empty array for empty input, otherwise a String,
     * which is why the return type is Object; input must be a byte[] or the cast fails. The size
     * check always assumes 76-character lines with the default separator, even when chunked is
     * false, so it counts separators that unwrapped output does not contain.
     */
    public static Object encodeWithLimit(Object input, Object chunked, Object urlSafe, int maxResultSize) {
        if (input == null) {
            return null;
        }
        byte inputBytes[] = (byte[]) input;
        if (inputBytes.length == 0) {
            return inputBytes;
        }
        if (getEncodeLength(inputBytes, 76, CHUNK_SEPARATOR) > (long) maxResultSize) {
            throw new IllegalArgumentException((new PackedString(MarketSignature.buildKeyMatrix(new long[]{
                    1L, -1L, 0L, 774923738L, -146469306180669910L, 2857686934492634369L, -3481841741929963251L,
                    -1L, 0L, 1L, -8L, 1455468712L, 0L, 0L, 1L, 516002758L
            }))).toString());
        }
        if (chunked != null &&
                chunked.equals(Boolean.valueOf(true))) {
            Base64Codec enc = new Base64Codec(urlSafe != null && urlSafe.equals(Boolean.valueOf(true)));
            return enc.encode(inputBytes);
        } else {
            // lineLength 0 means no separators are written.
            Base64Codec enc = new Base64Codec(0, CHUNK_SEPARATOR, Boolean.valueOf(urlSafe != null && urlSafe.equals(Boolean.valueOf(true))));
            return enc.encode(inputBytes);
        }
    }

    /**
     * Unwrapped encoding with the URL-safe table and no practical size limit.
     */
    public static Object encodeUrlSafe(Object input) {
        return encodeUnlimited(input, Boolean.valueOf(false), Boolean.valueOf(true));
    }

    /**
     * Computes the output size: four characters per three bytes rounded up to a whole group, plus
     * one separator per full line and one more for a partial final line. Example: 100 bytes, chunk
     * 76, separator length 2: 400/3 = 133, padded to 136; 136/76 gives one full line, adding 2,
     * and since 136 is not a multiple of 76 another 2 is added, for 140.
     */
    private static long getEncodeLength(byte pArray[], int chunkSize, byte chunkSeparator[]) {
        chunkSize = (chunkSize / BYTES_PER_ENCODED_BLOCK) * BYTES_PER_ENCODED_BLOCK;
        long len = (pArray.length * BYTES_PER_ENCODED_BLOCK) / BYTES_PER_UNENCODED_BLOCK;
        long mod = len % BYTES_PER_ENCODED_BLOCK;
        if (mod != 0) {
            len += BYTES_PER_ENCODED_BLOCK - mod;
        }
        if (chunkSize > 0) {
            boolean lenChunksPerfectlyDivisible = len % chunkSize == 0;
            len += (len / chunkSize) * chunkSeparator.length;
            if (!lenChunksPerfectlyDivisible) {
                len += chunkSeparator.length;
            }
        }
        return len;
    }

    /**
     * True for byte 61 or for any non-negative byte whose table entry is not -1; the range checks
     * come before the lookup, so the index stays within the table.
     */
    public static boolean isBase64Char(byte octet) {
        return ((int) octet == 61 || ((int) octet >= 0
                && (int) octet < DECODE_TABLE.length
                && DECODE_TABLE[octet] != -1));
    }

    private static IllegalStateException wrapEncodingError(String charsetName, UnsupportedEncodingException e) {
        return new IllegalStateException(charsetName + ": " + e);
    }

    /**
     * Null input gives null; an unsupported charset name is rethrown as IllegalStateException
     * carrying that name.
     */
    public static String newString(byte input[], String charsetName) {
        if (input == null) {
            return null;
        }
        try {
            return new String(input, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw wrapEncodingError(charsetName, e);
        }
    }

    public static String newStringUtf8(byte input[]) {
        return newString(input, "UTF-8");
    }

    /**
     * Clears the streaming state so one instance can encode several arrays in turn; ibitWorkArea
     * is left as it is because every read of it masks to the current group's bits.
     */
    private void reset() {
        buffer = null;
        pos = 0;
        readPos = 0;
        currentLinePos = 0;
        modulus = 0;
        eof = false;
    }

    /**
     * The first call allocates 8192 bytes and resets the cursors; later calls double the buffer,
     * keeping its contents and cursors.
     */
    private void ensureBufferCapacity() {
        if (buffer == null) {
            buffer = new byte[8192];
            pos = 0;
            readPos = 0;
        } else {
            byte b[] = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

    /**
     * Bytes written but not yet read out.
     */
    int available() {
        if (buffer != null) {
            return pos - readPos;
        } else {
            return 0;
        }
    }

    /**
     * Streaming encoder: a non-negative inAvail consumes that many bytes from inPos, and a
     * negative inAvail marks end of input and flushes the partial group. After that, further calls
     * do nothing until reset.
     */
    void processBytes(byte input[], int inPos, int inAvail) {
        if (eof) {
            return;
        }
        if (inAvail < 0) {
            eof = true;
            if (buffer == null || buffer.length - pos < encodeSize) {
                ensureBufferCapacity();
            }
            // modulus 1 leaves 8 bits, giving two characters, and modulus 2 leaves 16 bits, giving
            // three. Only the standard table gets bytes of value 61 to fill the group to four;
            // with the URL-safe table the group stays short, which is why encode trims its array
            // for that table.
            switch (modulus) {
                case 1:
                    // Example: a single leftover byte 0xFF gives (0xFF >> 2) & 63 = 63 and (0xFF
                    // << 4) & 63 = 48 as table indices.
                    buffer[pos++] = encodeTable[(ibitWorkArea >> 2) & MASK_6BITS];
                    buffer[pos++] = encodeTable[(ibitWorkArea << 4) & MASK_6BITS];
                    if (encodeTable == STANDARD_ALPHABET) {
                        buffer[pos++] = 61;
                        buffer[pos++] = 61;
                    }
                    break;

                case 2:
                    buffer[pos++] = encodeTable[(ibitWorkArea >> 10) & MASK_6BITS];
                    buffer[pos++] = encodeTable[(ibitWorkArea >> 4) & MASK_6BITS];
                    buffer[pos++] = encodeTable[(ibitWorkArea << 2) & MASK_6BITS];
                    if (encodeTable == STANDARD_ALPHABET) {
                        buffer[pos++] = 61;
                    }
                    break;
            }
            // With wrapping on, a separator also ends any non-empty output, even when the last
            // line is shorter than lineLength.
            if (lineLength > 0 && pos > 0) {
                System.arraycopy(lineSeparator, 0, buffer, pos, lineSeparator.length);
                pos += lineSeparator.length;
            }
        } else {
            for (int i = 0; i < inAvail; i++) {
                if (buffer == null || buffer.length - pos < encodeSize) {
                    ensureBufferCapacity();
                }
                // modulus cycles 1, 2, 0, and a full group is written when it reaches 0.
                modulus = (modulus + 1) % BYTES_PER_UNENCODED_BLOCK;
                int b = input[inPos++];
                // Java bytes are signed, so negative values are shifted into 0 to 255 before they
                // join the accumulator.
                if (b < 0) {
                    b += 256;
                }
                // Example: bytes 1, 2, 3 accumulate to 0x010203, whose four six-bit indices are 0,
                // 16, 8 and 3.
                ibitWorkArea = (ibitWorkArea << 8) + b;
                if (0 == modulus) {
                    buffer[pos++] = encodeTable[(ibitWorkArea >> 18) & MASK_6BITS];
                    buffer[pos++] = encodeTable[(ibitWorkArea >> 12) & MASK_6BITS];
                    buffer[pos++] = encodeTable[(ibitWorkArea >> 6) & MASK_6BITS];
                    buffer[pos++] = encodeTable[ibitWorkArea & MASK_6BITS];
                    currentLinePos += BYTES_PER_ENCODED_BLOCK;
                    // Once the line reaches lineLength characters the separator follows and the
                    // column count restarts.
                    if (lineLength > 0 && lineLength <= currentLinePos) {
                        System.arraycopy(lineSeparator, 0, buffer, pos, lineSeparator.length);
                        pos += lineSeparator.length;
                        currentLinePos = 0;
                    }
                }
            }
        }
    }

    /**
     * Encodes the whole array into a String. The output array is sized by getEncodeLength and
     * installed as the buffer so processBytes writes straight into it; if more room is ever
     * needed, the buffer is replaced by a larger one and readResults copies back as much as fits.
     * Null or empty input is returned unchanged, as an array rather than a String.
     */
    public Object encode(byte pArray[]) {
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        long len = getEncodeLength(pArray, lineLength, lineSeparator);
        byte buf[] = new byte[(int) len];
        setInitialBuffer(buf, 0, buf.length);
        processBytes(pArray, 0, pArray.length);
        processBytes(pArray, 0, -1);
        if (buffer != buf) {
            readResults(buf, 0, buf.length);
        }
        // Only URL-safe output is trimmed to the bytes written, since its last group has no fill
        // bytes and can be shorter than the computed length.
        if (isUrlSafe() && pos < buf.length) {
            byte smallerBuf[] = new byte[pos];
            System.arraycopy(buf, 0, smallerBuf, 0, pos);
            buf = smallerBuf;
        }
        String ret = null;
        // On UnsupportedEncodingException the stack trace is printed and null is returned.
        try {
            ret = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean isUrlSafe() {
        return encodeTable == URL_SAFE_ALPHABET;
    }

    /**
     * Copies up to bAvail pending bytes into b and drops the buffer once all are read. When b is
     * the buffer itself nothing is copied, the buffer is released and the pending count is
     * returned. With no buffer it returns -1 after end of input, otherwise 0.
     */
    int readResults(byte b[], int bPos, int bAvail) {
        if (buffer != null) {
            int len = Math.min(available(), bAvail);
            if (buffer != b) {
                System.arraycopy(buffer, readPos, b, bPos, len);
                readPos += len;
                if (readPos >= pos) {
                    buffer = null;
                }
            } else {
                buffer = null;
            }
            return len;
        } else {
            return eof ? -1 : 0;
        }
    }

    /**
     * Adopts out as the buffer only when outAvail equals its length; otherwise the call is ignored
     * and processBytes allocates its own buffer.
     */
    void setInitialBuffer(byte out[], int outPos, int outAvail) {
        if (out != null && out.length == outAvail) {
            buffer = out;
            pos = outPos;
            readPos = outPos;
        }
    }

    static {
        // Built once at class load from packed strings and converted to UTF-8 bytes.
        String standard = new PackedString(MarketSignature.buildKeyMatrix(new long[]{
                1L, -1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2119844880L, 0L, 1L, -8L, 31L, -241L,
                910L, -765L, -3706L, 9205L, 194606776L, 0L, 0L, 1L, -4L, 31L, -118L, 99L, 482L, -1199L, 62099243L, 0L,
                0L, 0L, 1L, -8L, 30L, -26L, -121L, 300L, 837923338L, 0L, 0L, 0L, 0L, 1L, -4L, 3L, 18L, -47L, 814067769L,
                0L, 0L, 0L, 0L, 0L, 1L, -1L, -4L, 10L, 1012874352L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -4L, 14L, 1716663735L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -4L, 746904634L, -2461943209843529275L, -2279007263167063975L,
                -910531274060555420L, -4483431119293181873L, -1868871215023996954L, -5384608803102204087L,
                -4821676230623696746L, -8176133158618527945L, 5623996299350262280L, -1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                1L, 1884397563L
        })).toString();
        STANDARD_ALPHABET = standard.getBytes(PackedString.UTF8);
        URL_SAFE_ALPHABET = new PackedString(MarketSignature.buildKeyMatrix(new long[]{
                1L, -1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 856964297L, 25911940849423577L,
                4414895687443203720L, -685964201206640762L, -979755608488508419L, 5847986448579668532L,
                -4823922109912203940L, 9223178902010555245L, -4265138104210986431L, 6070178200795522676L, -1L, 0L, 1L,
                -1L, 4L, -32L, 16L, -16L, 62L, 44L, 414040880L, 0L, 0L, 1L, -8L, 60L, -32L, 34L, -120L, -90L,
                629228225L, 0L, 0L, 0L, 1L, -8L, 4L, -4L, 14L, 14L, 27780953L, 0L, 0L, 0L, 0L, 1L, -1L, 1L, -2L, -3L,
                2076864651L, 0L, 0L, 0L, 0L, 0L, 1L, -2L, 4L, -1L, 1655426361L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -4L, 4L,
                474278217L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -2L, 1550078625L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L,
                1914218392L
        })).toString().getBytes(PackedString.UTF8);
        // Only isBase64Char reads this table, where it is used to reject separators that overlap
        // the alphabet.
        DECODE_TABLE = new PackedString(MarketSignature.buildKeyMatrix(new long[]{
                1L, -1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1433604478L,
                0L, 1L, -2L, 3L, -1L, -2L, 2L, -4L, 11L, -4L, -2L, -10L, 13L, -5L, 4L, -14L, 15L, 1427747085L, 0L, 0L,
                1L, -2L, 0L, 2L, -2L, 3L, -8L, 4L, 0L, 10L, -16L, 9L, -3L, 8L, -7L, 1833688248L, 0L, 0L, 0L, 1L, -1L,
                -1L, 1L, 0L, 2L, -2L, 2L, -5L, 7L, -5L, 1L, -1L, 0L, 16398333L, 0L, 0L, 0L, 0L, 1L, -1L, 0L, 0L, 0L, 0L,
                0L, -1L, 2L, -2L, 0L, 2L, -2L, 309899405L, 0L, 0L, 0L, 0L, 0L, 1L, -1L, 0L, -1L, 1L, -1L, 3L, -5L, 4L,
                0L, -1L, 1L, 1558951414L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -2L, 3L, -1L, -1L, -2L, 4L, -1L, 0L, -4L, 4L,
                545348016L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -2L, 0L, 1L, 1L, -1L, -1L, 0L, 3L, -3L, 1099563440L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 1L, -1L, 1L, -3L, 5L, -3L, 0L, 0L, -1L, 1278065068L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 1L, -2L, 3L, -6L, 4L, 0L, 0L, 1L, 793635763L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -2L,
                3L, -2L, 0L, 0L, -1L, 721125952L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -2L, 1L, 0L, 0L, 1L,
                760391579L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -1L, 0L, 0L, 0L, 1525119614L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -1L, 0L, 0L, 1493212273L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -2L, 2L, 646727126L, -4525480304340611543L, 5447278050254326485L,
                3538523557314649226L, 6397599534082432210L, -703284315875493322L, -7952621735490274281L,
                -3703454729134691606L, -6912986525439127138L, 7814869474468019246L, -962775530323414182L,
                3103336081057518159L, -4744364053824776096L, -968385414982135236L, 6201325409500109127L,
                -2732091962225042208L, 536714636057739046L, -9160439757540562267L, -1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, -2L, 583414933L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 1L, 227947817L
        })).toString().getBytes(PackedString.UTF8);
        // the decode table is stored shifted by 62
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] -= 62;
        }

    }
}
