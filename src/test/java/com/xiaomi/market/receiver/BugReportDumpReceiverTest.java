/*
 * Calls BugReportDumpReceiver.onReceive directly with an empty intent, then checks through
 * Robolectric's application shadow that the next service started is KeepAliveService.
 */
package com.xiaomi.market.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.market.data.KeepAliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bug-report broadcast keeps the process alive through KeepAliveService. */
@RunWith(RobolectricTestRunner.class)
public class BugReportDumpReceiverTest {
    @Test
    public void bugReportBroadcastStartsKeepAlive() {
        Application app = RuntimeEnvironment.getApplication();
        new BugReportDumpReceiver().onReceive(app, new Intent());
        // getNextStartedService takes the oldest recorded start, so if the receiver started
        // another service first, this assertion would see that one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
    }
}
