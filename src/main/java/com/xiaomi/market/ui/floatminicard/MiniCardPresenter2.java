/*
 * Presenter contract: the manager calls attachView first, then bindIntent, and uses getPackageName
 * to detect repeat requests.
 */
package com.xiaomi.market.ui.floatminicard;

import android.content.Intent;

public interface MiniCardPresenter2 {
    void bindIntent(Intent intent);

    void attachView(MiniCardView cardView);

    String getPackageName();
}
