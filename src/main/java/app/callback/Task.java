package app.callback;

/**
 * Work queued until the account is ready (AccountManager2.enqueue).
 */
public interface Task {
    void run();
}
