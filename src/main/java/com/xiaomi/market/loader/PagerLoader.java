/*
 * Loader that resets its page index to zero whenever it starts a new load, and leaves the index
 * alone while a load runs.
 */
package com.xiaomi.market.loader;

/**
 * Specialized Loader for Pager.
 */
public class PagerLoader<T extends BaseLoader.LoadResult> extends BaseLoader<T> {
    private volatile int pageIndex;

    protected PagerLoader() {
        super(null);
    }

    @Override
    public void loadData(boolean isRefresh) {
        if (loading) {
            return;
        }

        pageIndex = 0;
        super.loadData(isRefresh);
    }
}
