package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.xiaomi.market.util.PrivacyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes to the agreement first, then to the update page. */
@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {
    /**
     * Runs only create, then returns the class name of the first activity started; a start with no
     * activity or no component throws here.
     */
    private static String routed(Intent intent) {
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, intent).create().get();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesToAgreementThenUpdatePage() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Consent is revoked first so the first route is the one a new user sees.
        PrivacyUtils.revokePrivacy();
        assertEquals(UserAgreementActivityInner.class.getName(), routed(launcher));

        PrivacyUtils.agreePrivacy();
        assertEquals(UpdateAppsActivityInner.class.getName(), routed(launcher));
        // A deep link must reach the same update page as the launcher once consent exists.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://update"));
        assertEquals(UpdateAppsActivityInner.class.getName(), routed(link));
    }
}
