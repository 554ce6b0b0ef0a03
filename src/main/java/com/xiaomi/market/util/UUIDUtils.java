/*
 * Builds version-1 style UUIDs from a caller's timestamp plus random bits fixed for the whole
 * process, so equal timestamps give equal UUIDs.
 */
package com.xiaomi.market.util;

import java.security.SecureRandom;
import java.util.UUID;

public abstract class UUIDUtils {
    private static final long randomBits;
    static {
        randomBits = getRandomBits() | 0xc000000000000000L;

    }

    private static long getRandomBits() {
        SecureRandom random = new SecureRandom();
        long bits = random.nextLong() &  0xFFFFFFFFFFFFFL;
        return bits<<8;
    }

    // the timestamp field is structed like so:
    // [0-31]: time_low
    // [32-47]: time_mid
    // [48-59]: time_high
    private static long toUuidMsb(long timestamp) {
        // E.g. 0x0123456789ABCDEF becomes 0x89ABCDEF45671123: the low, middle and high parts are
        // reordered, the top four timestamp bits are dropped, and bit 12 marks version 1.
        long result = (timestamp & 0x000000FFFFFFFFL) << 32;
        result |= (timestamp & 0x0000FFFF00000000L) >>> 16;
        result |= (timestamp & 0x0FFF000000000000L) >>> 48;
        result |= 0x1L << 12;
        return result;
    }

    public static UUID createUuid( final long timeTick) {
        return new UUID(toUuidMsb(timeTick), randomBits);
    }
}
