/*
 * Singleton holding three executor pools created at class load, with the single pool built from
 * the background pool; only the default pool is exposed.
 */
package app.codec;

import executor.ExecutorFactory;

public final class ExecutorHolder {
    public final static ExecutorHolder INSTANCE = new ExecutorHolder();

    private final static ExecutorFactory.Pool defaultPool = ExecutorFactory.Factory.create();
    private final static ExecutorFactory.Pool backgroundPool = ExecutorFactory.Factory.create();
    private final static ExecutorFactory.Pool singlePool = ExecutorFactory.Factory.createFrom(backgroundPool);

    private ExecutorHolder() {
    }

    public final ExecutorFactory.Pool getDefaultPool() {
        return defaultPool;
    }
}
