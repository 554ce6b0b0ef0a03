/*
 * Thread that waits on a one-count latch for up to timeoutMs and, if the latch is not counted down
 * in time or the wait is interrupted, calls handleTimeout on the client and marks timedOut.
 * Counting the latch down before the deadline cancels the timeout.
 */
package advertising;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutWatcher extends Thread {
    private final long timeoutMs;
    final CountDownLatch latch;
    boolean timedOut;

    private final void onTimeout() {
        AdIdClient client = (AdIdClient) clientRef.get();
        if (client != null) {
            client.handleTimeout();
            this.timedOut = true;
        }
    }

    @Override
    public final void run() {
        try {
            if (!this.latch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) {
                onTimeout();
            }
        } catch (InterruptedException e) {
            onTimeout();
        }
    }

    /**
     * Held weakly so the watcher does not keep the client alive; if the client was collected,
     * onTimeout does nothing and timedOut stays false.
     */
    private final WeakReference clientRef;

    public TimeoutWatcher(AdIdClient client, long timeoutMs) {
        this.clientRef = new WeakReference(client);
        this.timeoutMs = timeoutMs;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        // The thread starts during construction, so the timeout counts from the moment the watcher
        // is created.
        start();
    }
}
