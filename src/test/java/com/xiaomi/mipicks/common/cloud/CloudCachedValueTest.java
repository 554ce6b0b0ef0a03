/*
 * Checks that a CloudCachedValue with a one-hour maximum age calls load once, keeps serving that
 * first result while the Robolectric clock stays within the hour, and loads again once it has
 * passed.
 */
package com.xiaomi.mipicks.common.cloud;

import static org.junit.Assert.assertEquals;


import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** A cloud config item is loaded once and reloaded only after its maximum age. */
@RunWith(RobolectricTestRunner.class)
public class CloudCachedValueTest {
    @Test
    public void reloadsOnlyWhenOlderThanMaxAge() {
        AtomicInteger loads = new AtomicInteger();
        // 3600000 ms is 60 minutes, the limit the two clock steps below straddle.
        CloudCachedValue config = new CloudCachedValue(3600000L, true) {
            @Override
            public Object load() {
                return "config" + loads.incrementAndGet();
            }
        };
        assertEquals("config1", config.get());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
        assertEquals("config1", config.get());

        // The clock now stands 61 minutes after the first load, past the 60-minute limit, so get
        // calls load a second time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertEquals("config2", config.get());
        assertEquals(2, loads.get());
    }
}
