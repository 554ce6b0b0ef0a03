package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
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
    @Test
    public void agreeingStartsTarget() {
        PrivacyUtils.revokePrivacy();
        Intent target = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivityInner.class)
                .putExtra("targetIntent", target);
        UserAgreementActivityInner activity =
                Robolectric.buildActivity(UserAgreementActivityInner.class, intent).create().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent agreement = shadow.getNextStartedActivity();

        shadow.receiveResult(agreement, Activity.RESULT_OK, null);

        assertTrue(UserAgreementUtils.isAgreed());
        assertTrue(activity.isFinishing());
        assertEquals(target, shadow.getNextStartedActivity());
    }
}
