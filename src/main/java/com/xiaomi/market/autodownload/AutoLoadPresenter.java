/*
 * Presenter that, on top of attaching, detaching and receiving load callbacks, can start a load on
 * demand.
 */
package com.xiaomi.market.autodownload;

public interface AutoLoadPresenter extends ViewPresenter {
    void startLoad();
}
