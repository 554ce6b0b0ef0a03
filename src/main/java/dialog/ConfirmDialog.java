/*
 * An AlertDialog that reads its message and button labels from string resources in onCreate. The
 * click listeners for its two buttons come from the builder object passed to the constructor.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.xiaomi.global.payment.R;

/**
 * Asks a signed-out user to sign in before the screen loads: confirm starts the sign-in, cancel
 * leaves.
 */
public class ConfirmDialog extends AlertDialog {
    public final ConfirmDialogBuilder builder;

    public ConfirmDialog(Context context, ConfirmDialogBuilder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The message and buttons are set before super.onCreate because AlertDialog builds its
        // views from them there.
        setMessage(getContext().getString(R.string.iap_login_tip));
        // A null listener still shows its button, and a click on it just dismisses the dialog.
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.iap_no_thanks), builder.cancelListener);
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.iap_confirm), builder.confirmListener);
        // Back presses and outside touches can't dismiss the dialog, so the user must choose one
        // of the buttons.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    public static class ConfirmDialogBuilder {
        public final Context context;
        public DialogInterface.OnClickListener confirmListener;
        public DialogInterface.OnClickListener cancelListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }
    }
}
