/*
 * Drives the agreement screen under Robolectric through one helper. Each test calls answer, which
 * revokes privacy, launches the inner activity with a target intent and an optional action extra,
 * checks which page the screen starts, answers that page with a result code and returns whatever
 * the screen started after finishing. Each test then checks the stored agreement or preference and
 * whether the forwarded intent matches the launcher intent.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.market.util.UserAgreementUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Agreeing on the agreement screen records the agreement and starts the target. */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {
    /** The launcher's intent, as JoinActivity received and forwards it. */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.xiaomi.discover", JoinActivity.class.getName());

    /**
     * Opens the agreement screen for the target (with the given action extra), answers the page it
     * opens with the result code, checks the screen finished and returns what it started next.
     */
    private static Intent answer(Intent target, String action, String pageAction, int resultCode) {
        // Starts from a revoked state so the outcome depends only on the answer given below, not
        // on an agreement left by an earlier test.
        PrivacyUtils.revokePrivacy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivityInner.class)
                .putExtra("targetIntent", target).putExtra("action", action);
        UserAgreementActivityInner activity =
                Robolectric.buildActivity(UserAgreementActivityInner.class, intent).create().get();
        ShadowActivity shadow = shadowOf(activity);
        // The first started activity is the page the screen opens; page is used without a null
        // check, so a screen that starts nothing fails here with a NullPointerException rather
        // than an assertion.
        Intent page = shadow.getNextStartedActivity();
        assertEquals(pageAction, page.getAction());

        // The result goes back against the same intent the screen started, so it reaches the
        // screen's result handling for that request.
        shadow.receiveResult(page, resultCode, null);

        assertTrue(activity.isFinishing());
        // Yields null when nothing was started after the page, which the non-exported case relies
        // on.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void agreeingStartsTarget() {
        Intent started = answer(LAUNCHER, null, Intent.ACTION_VIEW, Activity.RESULT_OK);
        assertTrue(UserAgreementUtils.isAgreed());
        assertTrue(LAUNCHER.filterEquals(started));
    }

    @Test
    public void targetThatIsNotExportedIsNotStarted() {
        // The target is an activity of this app rather than the launcher's class, so answer
        // returns null while the agreement is still recorded.
        assertNull(answer(new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class),
                null, Intent.ACTION_VIEW, Activity.RESULT_OK));
        assertTrue(UserAgreementUtils.isAgreed());
    }

    @Test
    public void acknowledgedPermissionNoticeStartsTarget() {
        // The notice page answers with result code 2308 instead of RESULT_OK; reading the
        // preference with a default of "true" and getting "false" shows the notice was written as
        // seen.
        Intent started = answer(LAUNCHER, "permissionNotice", "miui.intent.action.APP_PERMISSION_USE", 2308);
        assertEquals("false", PrefUtils.getString("showPermissionNotice", "true"));
        assertTrue(LAUNCHER.filterEquals(started));
    }
}
