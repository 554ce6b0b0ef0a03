/*
 * Asks whether app updates may continue over a metered network, and records the answer.
 * initFromIntent decides whether the prompt applies. onCreate shows the dialog on first creation
 * only. The dialog callback passes the choice to
 * MeteredUpdateConfirmUtils.applyMeteredUpdateChoice.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;

import com.xiaomi.discover.R;
import com.xiaomi.market.util.MeteredUpdateConfirmUtils;
import com.xiaomi.market.util.MeteredUpdateState;
import com.xiaomi.market.util.NetworkRegionUtils;

@SuppressWarnings("unused")
public class MeteredUpdateConfirmActivity extends DialogActivity {
    public static DialogInfo createDialogConfig() {
        DialogInfo info = new DialogInfo();
        info.titleResId = R.string.metered_update_confirm_title;
        info.messageResId = R.string.metered_update_confirm_summary;
        // The positive button ("later") and cancel both record false. Only the negative button
        // ("confirm") records true.
        info.positiveResId = R.string.install_btn_later;
        info.negativeResId = R.string.install_btn_confirm;
        info.cancelable = true;
        info.callback = new DialogCallback() {
            @Override
            public void onCancel() {
                MeteredUpdateConfirmUtils.applyMeteredUpdateChoice(false);
            }

            @Override
            public void onPositive() {
                MeteredUpdateConfirmUtils.applyMeteredUpdateChoice(false);
            }

            @Override
            public void onNegative() {
                MeteredUpdateConfirmUtils.applyMeteredUpdateChoice(true);
            }
        };
        return info;
    }

    @Override
    protected boolean initFromIntent(boolean fromOrientationChanged) {
        super.initFromIntent(fromOrientationChanged);
        // Returns false when auto update is already always on. It also returns false once the user
        // has answered, unless the intent sets showWhenRejected. Otherwise it returns true only in
        // a metered region or when showInAllRegion is set.
        if (MeteredUpdateState.isAutoUpdateAlways()) {
            return false;
        }
        if (MeteredUpdateState.isMeteredConfirmClicked() && !getIntent().getBooleanExtra("showWhenRejected", false)) {
            return false;
        }
        return NetworkRegionUtils.isMeteredRegion() || getIntent().getBooleanExtra("showInAllRegion", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, and when the intent carries arg_index, so the dialog is not
        // registered and shown a second time.
        if (savedInstanceState == null && !getIntent().hasExtra("arg_index")) {
            MyDialogFragment.showDialog(this, DialogActivity.registerDialog(createDialogConfig()));
        }
    }
}
