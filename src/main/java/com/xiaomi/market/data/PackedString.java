/*
 * Holds text as an array of longs whose first entry seeds a java.util.Random mask, and rebuilds
 * the text on demand. toString hands the array to a UTF-8 decode task. Its call XORs each later
 * long with the next random long, unpacks the result low byte first, trims trailing zero bytes and
 * passes the rest to the subclass decode, then zeroes the buffer.
 */
package com.xiaomi.market.data;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

public final class PackedString {
    /**
     * Writes up to eight bytes, low byte first, and stops at the array end.
     */
    private static void packLong(long value, byte[] array, int offset) {
        int end = Math.min(array.length, offset + 8);
        for (int i = offset; i < end; i++) {
            array[i] = (byte) value;
            value >>= 8;
        }
    }

    public static final Charset UTF8 = Charset.forName(new String(new char[]{'U', 'T', 'F', '8'}));
    private final Object data;

    abstract class DecodeTask implements Callable {

        abstract Object decode(byte[] bytes, int size);

        DecodeTask() {
        }

        // the first long seeds the random mask, the rest hold the masked bytes
        @Override
        public Object call() {
            long[] data = (long[]) PackedString.this.data;
            int length = data.length;
            // For example, five longs give 32 bytes: one seed, then four words of eight bytes.
            int size = (length - 1) * 8;
            byte[] array = new byte[size];
            long seed = data[0];
            Random random = new Random(seed);
            for (int i = 1; i < length; i++) {
                PackedString.packLong(data[i] ^ random.nextLong(), array, (i - 1) * 8);
            }
            int trimmedSize = size;
            // Trailing zero bytes are treated as padding from the last word, so text that really
            // ends in NUL characters loses them as well.
            while (trimmedSize > 0 && array[trimmedSize - 1] == 0) {
                trimmedSize--;
            }
            try {
                return decode(array, trimmedSize);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e2) {
                throw new IllegalStateException(e2);
            } finally {
                // Wipes the decoded bytes even when decode throws; bytes past trimmedSize are
                // already zero.
                Arrays.fill(array, 0, trimmedSize, (byte) 0);
            }
        }
    }

    @Override
    public String toString() {
        return (String) new Utf8DecodeTask(this).call();
    }

    public PackedString(Object obj) {
        // The argument must be a long[]; it is copied, so later changes by the caller don't alter
        // the text.
        this.data = ((long[]) obj).clone();
    }
}
