/*
 * Load callback that can also bind to and release a ResultView.
 */
package com.xiaomi.market.autodownload;

public interface ViewPresenter extends AppInfoLoader.LoadCallback {
    void attach(ResultView view);
    void detach();
}
