/*
 * Works the permission notice through NotificationHelper with the privacy agreement revoked. The
 * posted notification is read back from the shadow NotificationManager, and its content intent is
 * opened as an activity. That activity starts another activity for a result, and the result of
 * that request is fed back to it. The second test creates the notice and then the request
 * notification, and checks the action extra on the request's content intent.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.UserAgreementActivityInner;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.market.util.UserAgreementUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission notice is posted as an ongoing notification; tapping it opens the agreement
 * screen on the notice, and acknowledging the notice records it and runs the work that waited for
 * the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionNoticeNotificationTest {
    @Test
    public void noticeOpensAgreementScreenAndReleasesWaitingWork() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtils.revokePrivacy();
        AtomicBoolean ran = new AtomicBoolean();
        // The work is registered while the agreement is revoked. Its flag is checked only after
        // the notice has been acknowledged below.
        UserAgreementUtils.runAfterAgreement(() -> ran.set(true));

        Notification notice = NotificationHelper.createNotification("permission_notice");
        // The posted notification is looked up by the id 17 under which it is posted, not taken
        // from the object createNotification returned.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(17);
        assertEquals(app.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // getSavedIntent gives the Intent wrapped in the notification's PendingIntent, which is
        // what a tap would start.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(UserAgreementActivityInner.class.getName(), open.getComponent().getClassName());
        UserAgreementActivityInner activity =
                Robolectric.buildActivity(UserAgreementActivityInner.class, open).create().get();
        ShadowActivity shadow = shadowOf(activity);
        // Creating the activity is expected to start another activity for a result at once. The
        // shadow hands back that request.
        Intent permissionUse = shadow.getNextStartedActivityForResult().intent;
        assertEquals("miui.intent.action.APP_PERMISSION_USE", permissionUse.getAction());

        // The result is delivered against the same intent the activity started, with result code
        // 2308 and no data.
        shadow.receiveResult(permissionUse, 2308, null);
        assertTrue(ran.get());
        assertTrue(activity.isFinishing());
        assertEquals("false", PrefUtils.getString("showPermissionNotice", ""));
    }

    @Test
    public void requestNotificationAfterNoticeOpensPermissionRequest() {
        // The notice is created before the request notification, and the request's intent is
        // checked only in that order.
        NotificationHelper.createNotification("permission_notice");
        Notification request = NotificationHelper.createNotification("permission_request");

        Intent open = shadowOf(request.contentIntent).getSavedIntent();
        assertEquals("request_permission", open.getStringExtra("action"));
    }
}
