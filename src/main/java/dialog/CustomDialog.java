/*
 * Builds an AlertDialog from a CustomDialogParams object that must be assigned to params before
 * the dialog is first shown, because only onCreate reads it. onCreate copies the title, message,
 * custom view, buttons and cancelable flag onto the AlertDialog, then calls super.onCreate. The
 * positive button is added when either positiveText or viewClickListener is set. Its handler calls
 * positiveListener when there is one, and otherwise passes the button View to viewClickListener.
 * refresh asks the window's decor view for a new layout and does nothing while there is no window.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * The payment screens' alert: title, message or a custom view, and up to two buttons, set through
 * its params before show().
 */
public class CustomDialog extends AlertDialog {
    public CustomDialogParams params;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With null params nothing here is applied. The lambda below captures p, so assigning a
        // new object to params later does not change the buttons.
        CustomDialogParams p = params;
        if (p != null) {
            if (p.showTitle || p.title != null) {
                setTitle(p.title);
            }
            setMessage(p.message);
            if (p.customView != null) {
                setView(p.customView);
            }
            if (p.negativeText != null) {
                setButton(BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
            }
            if (p.positiveText != null || p.viewClickListener != null) {
                // Without positive text the label falls back to the platform's OK string, so a
                // params with only viewClickListener set still gets an OK button.
                CharSequence text = p.positiveText != null ? p.positiveText : getContext().getText(android.R.string.ok);
                setButton(BUTTON_POSITIVE, text, (dialog, which) -> {
                    if (p.positiveListener != null) {
                        p.positiveListener.onClick(dialog, which);
                    } else {
                        p.viewClickListener.onClick(getButton(which));
                    }
                });
            }
            setCancelable(p.cancelable);
        }
        // Called after the setters so the AlertDialog builds its views from the values set above.
        super.onCreate(savedInstanceState);
    }

    /** Lays the showing dialog out again, as after a rotation. */
    public void refresh() {
        if (getWindow() != null) {
            getWindow().getDecorView().requestLayout();
        }
    }

    public static class CustomDialogParams {
        public String title;
        public String message;
        public boolean cancelable = true;
        /** 2: a single-button notice. */
        public int type;
        public boolean showTitle;
        public View customView;
        /** Called with the button when it has no positive listener. */
        public View.OnClickListener viewClickListener;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public CustomDialogParams() {
        }

        public CustomDialogParams(Object unused) {
        }

        public static void setCancelable(CustomDialogParams params, boolean cancelable) {
            params.cancelable = cancelable;
        }
    }
}
