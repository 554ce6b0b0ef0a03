/*
 * Overrides the ro.miui.region system property and checks that RegionUtils follows it: FR counts
 * as Europe and not India, IN as India and not Europe.
 */
package com.xiaomi.mipicks.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** The region checks follow the region the system is set to. */
@RunWith(RobolectricTestRunner.class)
public class RegionUtilsTest {
    @Test
    public void regionChecksFollowTheSystemRegion() {
        ShadowSystemProperties.override("ro.miui.region", "FR");
        assertTrue(RegionUtils.isEurope());
        assertFalse(RegionUtils.isIndia());

        // Nothing is reset between the two cases, so a region kept from the first check would fail
        // this pair.
        ShadowSystemProperties.override("ro.miui.region", "IN");
        assertTrue(RegionUtils.isIndia());
        assertFalse(RegionUtils.isEurope());
    }
}
