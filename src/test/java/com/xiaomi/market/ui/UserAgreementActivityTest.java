package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.market.util.UserAgreementUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** S3: agreeing on the agreement screen records the agreement and starts the target. */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {
    /** Opens the agreement for the target, agrees on the privacy page, returns what started next. */
    private static Intent agreeFor(Intent target) {
        PrivacyUtils.revokePrivacy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivityInner.class)
                .putExtra("targetIntent", target);
        UserAgreementActivityInner activity =
                Robolectric.buildActivity(UserAgreementActivityInner.class, intent).create().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent agreement = shadow.getNextStartedActivity();

        shadow.receiveResult(agreement, Activity.RESULT_OK, null);

        assertTrue(UserAgreementUtils.isAgreed());
        assertTrue(activity.isFinishing());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void agreeingStartsTarget() {
        // The launcher's intent, as JoinActivity received and forwarded it.
        Intent target = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), JoinActivity.class);
        Intent started = agreeFor(target);
        assertTrue(target.filterEquals(started));
        assertEquals(JoinActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void targetThatIsNotExportedIsNotStarted() {
        assertNull(agreeFor(new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)));
    }
}
