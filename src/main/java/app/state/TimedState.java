/*
 * Abstract cached state: subclasses supply version limits, flags, refresh and clear, and
 * currentVersion starts at -1.
 */
package app.state;

public abstract class TimedState {
    protected int currentVersion = -1;

    public abstract int getLatestVersion();

    public abstract int getMinVersion();

    public abstract boolean isBlocked();

    public abstract boolean isEnabled();

    public abstract boolean isSupported();

    public abstract void refresh();

    /**
     * 604800000 ms is seven days. A stamp exactly seven days old has not yet expired, because the
     * test is strictly greater than.
     */
    private boolean isExpired(long cacheTimeStamp) {
        return System.currentTimeMillis() - cacheTimeStamp > 604800000;
    }

    public boolean isFresh(long timestamp) {
        return !isBlocked() && !isExpired(timestamp);
    }

    public abstract void clear();
}
