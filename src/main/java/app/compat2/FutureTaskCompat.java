/*
 * Acts as a settable result holder. The callable passed to the constructor only throws, so the
 * task is not meant to run, and a value arrives only through set. Readers call get or
 * getWithTimeout, which turn any failure into null or a supplied default instead of throwing.
 */
package app.compat2;

import com.xiaomi.market.util.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class FutureTaskCompat extends FutureTask {
    public FutureTaskCompat() {
        super(new Callable() {
            @Override // java.util.concurrent.Callable
            public Object call() {
                // If run() is called anyway, this exception becomes the task's outcome and get
                // then returns null.
                throw new IllegalStateException("this should never be called");
            }
        });
    }

    /**
     * Returns defaultValue on timeout, interruption, cancellation or failure. For example, with
     * 500 ms and nothing set, the caller waits about 500 ms and gets defaultValue.
     */
    public Object getWithTimeout(long timeoutMillis, Object defaultValue) {
        try {
            return super.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override // java.util.concurrent.FutureTask, java.util.concurrent.Future
    public Object get() {
        try {
            return super.get();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FutureTaskCompat", e.getMessage(), e);
            return null;
        }
    }

    @Override // java.util.concurrent.FutureTask
    public void set(Object value) {
        super.set(value);
    }
}
