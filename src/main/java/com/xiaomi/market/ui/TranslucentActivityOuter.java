/*
 * The TranslucentActivity subclass for show types 1, 2 and 6. It finishes itself once its UI is no
 * longer visible.
 */
package com.xiaomi.market.ui;

public class TranslucentActivityOuter extends TranslucentActivity {
    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            finish();
        }
        super.onTrimMemory(level);
    }
}
