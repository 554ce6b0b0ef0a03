/*
 * Dialog click listener whose onClick ignores both arguments and does nothing.
 */
package com.xiaomi.global.payment.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
