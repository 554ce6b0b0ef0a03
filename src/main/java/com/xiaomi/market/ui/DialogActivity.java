/*
 * Shows a confirm-style dialog inside a host activity, taking its content and callback from a
 * shared static registry keyed by the integer in the "arg_index" extra. registerDialog stores a
 * DialogInfo and returns that index. onCreate then shows MyDialogFragment, which reads the entry,
 * builds an AlertDialog and routes button, cancel and dismiss events to the DialogCallback.
 * Dismissal removes the entry and finishes the activity.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.xiaomi.discover.R;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.mipicks.baseui.utils.WindowStyles;

import java.util.Map;

import miuix.appcompat.app.AlertDialog;

public class DialogActivity extends BaseActivity {
    /**
     * Shared by all instances and threads; an entry lives from registration until the fragment's
     * onDismiss or the activity's onDestroy removes it.
     */
    protected static Map dialogs = CollectionUtils.newConcurrentHashMap();
    protected static int dialogIndex = 0;
    protected boolean dialogShown = false;

    /**
     * Synchronized so concurrent registrations get distinct keys; keys start at 1, so the -1
     * default never matches an entry.
     */
    protected static synchronized int registerDialog(DialogInfo info) {
        dialogIndex++;
        dialogs.put(dialogIndex, info);
        return dialogIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing dialog fragment and a second show would stack another one.
        if (savedInstanceState == null && getIntent().hasExtra("arg_index")) {
            MyDialogFragment.showDialog(this, getIntent().getIntExtra("arg_index", -1));
        }

        WindowStyles.setTranslucentNavigation(this, true);
    }

    @Override
    public void onDestroy() {
        // If the activity is destroyed before any dialog was created, the entry is still removed
        // and onPositive is invoked, so the registered callback is resolved anyway.
        if (!dialogShown) {
            int arg_index = getIntent().getIntExtra("arg_index", -1);
            if (arg_index != -1) {
                DialogInfo info = (DialogInfo) dialogs.remove(arg_index);
                info.callback.onPositive();
            }
        }
        super.onDestroy();
    }

    public static class MyDialogFragment extends DialogFragment {
        private int argIndex;
        private DialogInfo dialogInfo;

        public static void showDialog(BaseActivity parent, int index) {
            DialogFragment df = new MyDialogFragment();
            Bundle args = new Bundle();
            args.putInt("arg_index", index);
            df.setArguments(args);
            df.show(parent.getSupportFragmentManager(), "dialog");
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            dialogInfo.callback.onCancel();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ((DialogActivity) getActivity()).dialogShown = true;
            argIndex = getArguments().getInt("arg_index");
            dialogInfo = (DialogInfo) dialogs.get(argIndex);
            // A missing entry, for example in a new process where the static map starts empty,
            // closes the activity instead of building a dialog.
            if (dialogInfo == null) {
                getActivity().finish();
                return null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_DayNight_Dialog);
            setCancelable(dialogInfo.cancelable);
            // Label and callback stay paired: the positiveResId text triggers onPositive and the
            // negativeResId text triggers onNegative, even though they sit in the builder's
            // negative and positive slots.
            builder.setTitle(dialogInfo.titleResId)
                    .setMessage(dialogInfo.messageResId)
                    .setNegativeButton(dialogInfo.positiveResId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInfo.callback.onPositive();
                        }
                    }).setPositiveButton(dialogInfo.negativeResId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInfo.callback.onNegative();
                        }
                    });
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs for button presses, cancel and programmatic dismissal alike; it frees the
            // registry entry and finishes the host unless it is already finishing.
            super.onDismiss(dialog);
            dialogInfo.callback.onDismissed();
            dialogs.remove(argIndex);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Subclasses must handle positive, negative and cancel; onDismissed is optional and runs after
     * every dismissal.
     */
    public static abstract class DialogCallback {
        public abstract void onPositive();
        public abstract void onNegative();
        public abstract void onCancel();
        public void onDismissed() {}
    }

    /**
     * Resource ids for the dialog's title, message and two button labels; cancelable is passed to
     * setCancelable.
     */
    public static class DialogInfo {
        public int titleResId;
        public int messageResId;
        public int positiveResId;
        public int negativeResId;
        public DialogCallback callback;
        public boolean cancelable;
    }
}
