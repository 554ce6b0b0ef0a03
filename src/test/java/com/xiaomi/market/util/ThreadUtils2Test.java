/*
 * Runs a task through ThreadUtils2 twice, once succeeding and once throwing, and checks how it
 * comes back. RecordingTask notes its worker thread, signals a latch when the background part
 * runs, and in handleResult asserts it is on the main thread and records the result and the
 * exception as a pair. runAndDeliver waits on the latch, then idles the main looper until
 * handleResult has run.
 */
package com.xiaomi.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A background task's result, or its failure, is handed to the main thread (DownloadListAdapter's recent apps). */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtils2Test {

    private static class RecordingTask extends ThreadUtils2.Task<String> {
        /**
         * Counted down on the worker, so the test knows the background part ran before it idles
         * the main looper.
         */
        final CountDownLatch ran = new CountDownLatch(1);
        /**
         * Filled in pairs: result then exception, so index 0 and 1 describe one delivery.
         */
        final List<Object> handled = new ArrayList<>();
        final boolean fail;
        Thread worker;

        RecordingTask(boolean fail) {
            this.fail = fail;
        }

        @Override
        public String doInBackground() {
            // Stored before any throw so the failing task also records its thread.
            worker = Thread.currentThread();
            ran.countDown();
            if (fail) {
                throw new IllegalStateException("no apps");
            }
            return "recent apps";
        }

        @Override
        public void handleResult(String result, Exception e) {
            // This assertion fails on the main looper while it is being idled, so a delivery on
            // the wrong thread surfaces in the test.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            handled.add(result);
            handled.add(e);
        }
    }

    private static void runAndDeliver(RecordingTask task) throws Exception {
        ThreadUtils2.execute(task);
        // Five seconds for the worker to start; a false here fails the test before any polling.
        assertTrue(task.ran.await(5, TimeUnit.SECONDS));
        // At most 50 rounds of 20 ms, about one second, for the result to be delivered.
        for (int i = 0; i < 50 && task.handled.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultAndFailureReachTheMainThread() throws Exception {
        RecordingTask ok = new RecordingTask(false);
        runAndDeliver(ok);
        // The work ran off the main thread, while handleResult's own assertion placed the delivery
        // on it.
        assertNotSame(Looper.getMainLooper().getThread(), ok.worker);
        assertEquals("recent apps", ok.handled.get(0));
        assertNull(ok.handled.get(1));

        RecordingTask failing = new RecordingTask(true);
        runAndDeliver(failing);
        // A failing task delivers a null result along with the exception it threw.
        assertNull(failing.handled.get(0));
        assertTrue(failing.handled.get(1) instanceof IllegalStateException);
    }
}
