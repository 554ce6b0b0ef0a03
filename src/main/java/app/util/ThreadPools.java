package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The payment part's background threads: requests, database work, start-up.
 */
public abstract class ThreadPools {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
