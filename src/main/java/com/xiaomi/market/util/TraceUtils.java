package com.xiaomi.market.util;

import trace.Timeline;

/**
 * The name part of the code uses for trace.Timeline sections.
 */
public abstract class TraceUtils extends Timeline {

    public static void beginSection(String tag) {
        begin(tag);
    }

    public static void endSection() {
        end();
    }
}
