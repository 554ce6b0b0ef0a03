package com.xiaomi.market;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources that aapt compiled are the ones the app reads under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void compiledResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.xiaomi.discover", app.getPackageName());
        assertEquals("App Store", app.getString(com.xiaomi.discover.R.string.app_name));
    }
}
