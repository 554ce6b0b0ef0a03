/*
 * Manages a loading dialog and one alert dialog slot for subclass screens. onCreate builds the
 * loading dialog before the base onCreate, so it already exists when the init hooks run. Loading
 * can be shown at once or after 600 ms through one runnable posted on the shared handler.
 * dismissLoading removes that pending post before hiding, so a delayed show that has not fired yet
 * never appears. finish dismisses both dialogs before the base finish, and the two alert builders
 * store the dialog they create in alertDialog without calling show.
 */
package com.xiaomi.global.payment.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.global.payment.R;

import dialog.CustomDialog;
import h.ImageRequest;

import app.util.LogUtils;

public abstract class DialogBaseActivity extends TrackBaseActivity {
    /**
     * A single instance, so the removeCallbacks in dismissLoading matches exactly what
     * showLoadingDelayed posted.
     */
    public final Runnable showLoadingRunnable = this::showLoading;
    /**
     * Loading dialog holding the Lottie animation view; it is created in onCreate and dropped in
     * onDestroy.
     */
    public ImageRequest loadingDialog;
    public CustomDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate because BaseActivity.onCreate runs initData, which may
        // already want to show loading.
        View view = LayoutInflater.from(this).inflate(R.layout.load_dialog_view, null);
        LottieAnimationView imageView = (LottieAnimationView) view.findViewById(R.id.loading_img);
        final ImageRequest dialog = new ImageRequest(this, R.style.loadingDialog, imageView);
        dialog.setContentView(view);
        // Neither the back key nor a touch outside closes it; only dismissLoading hides it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Only the references are dropped here; finish has already dismissed any showing dialog.
        alertDialog = null;
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        dismissLoading();
        dismissAlertDialog();
        super.finish();
    }

    public final void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public final void dismissLoading() {
        LogUtils.logLong(tag, "dismissLoading");
        // Cancels a delayed show that has not fired yet. For example, work that ends after 300 ms
        // never displays the dialog that was posted for 600 ms.
        handler.removeCallbacks(showLoadingRunnable);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showLoadingDelayed() {
        handler.postDelayed(showLoadingRunnable, 600L);
    }

    public final void showLoading() {
        LogUtils.logLong(tag, "showLoading");
        // Showing a dialog on a finishing or destroyed activity's window fails, so the call is
        // ignored then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Skips an extra show call when the dialog is already visible.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final CustomDialog showAlertDialog(String title, String message, String positive,
                                              DialogInterface.OnClickListener positiveListener, View.OnClickListener
                                                      viewClickListener) {
        CustomDialog.CustomDialogParams params = new CustomDialog.CustomDialogParams();
        params.title = title;
        params.message = message;
        params.cancelable = true;
        params.type = 2;
        params.showTitle = true;
        params.viewClickListener = viewClickListener;
        params.positiveText = positive;
        params.positiveListener = positiveListener;
        CustomDialog dialog = new CustomDialog(this);
        dialog.params = params;
        // The newest dialog takes the slot; only the dialog in the slot is dismissed by finish or
        // refreshed on rotation.
        alertDialog = dialog;
        return alertDialog;
    }

    public final CustomDialog showAlertDialogWithOption(String content, String negative, String positive,
                                                        boolean cancelable, DialogInterface.OnClickListener negativeListener,
                                                        DialogInterface.OnClickListener positiveListener) {
        // Unlike showAlertDialog, cancelability comes from the argument, and negative and positive
        // buttons are both set instead of a title.
        CustomDialog.CustomDialogParams params = new CustomDialog.CustomDialogParams(null);
        params.message = content;
        CustomDialog.CustomDialogParams.setCancelable(params, cancelable);
        params.negativeText = negative;
        params.negativeListener = negativeListener;
        params.positiveText = positive;
        params.positiveListener = positiveListener;
        CustomDialog dialog = new CustomDialog(this);
        dialog.params = params;
        alertDialog = dialog;
        return alertDialog;
    }
}
