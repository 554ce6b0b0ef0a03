/*
 * Click listener that has its BindCardActivity call closeWithResult, for any clicked view.
 */
package payment.listeners;

import android.view.View;

import com.xiaomi.global.payment.ui.BindCardActivity;

public final class BindCardClickListener implements View.OnClickListener{

    public final BindCardActivity activity;

    public BindCardClickListener (BindCardActivity instance) {
        this.activity = instance;
    }

    @Override
    public final void onClick(View view) {
        BindCardActivity bindCardActivity = this.activity;
        int defaultFlag = BindCardActivity.DEFAULT_FLAG;
        bindCardActivity.closeWithResult();
    }
}
