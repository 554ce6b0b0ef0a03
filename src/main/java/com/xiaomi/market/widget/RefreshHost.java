/*
 * Contract for a container that takes a refresh target, enable flag and state.
 */
package com.xiaomi.market.widget;

public interface RefreshHost {

    void setRefreshable(Refreshable refreshable);

    void setRefreshEnabled(boolean enabled);

    void setRefreshState(boolean refreshing, int publicErrorTip);
}
