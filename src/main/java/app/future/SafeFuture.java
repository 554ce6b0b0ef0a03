/*
 * A future completed by hand through set, whose get blocks until then and never throws.
 */
package app.future;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

// Callable不应被执行（执行会抛异常），结果通过set设置；get出现异常时返回null而不是抛异常
public class SafeFuture extends FutureTask {
    public SafeFuture() {
        super(new Callable() {
            @Override
            public Object call() {
                throw new IllegalStateException("this should never be called");
            }
        });
    }

    /**
     * Interruption and cancellation both come back as null, the same as a set null value, so
     * callers cannot tell them apart.
     */
    @Override
    public Object get() {
        try {
            return super.get();
        } catch (Exception e) {
            return null;
        }
    }

    // 用此方法set结果
    @Override
    public void set(Object result) {
        // Overriding widens FutureTask's protected set to public; only the first set or cancel
        // takes effect.
        super.set(result);
    }
}
