/*
 * Callbacks for switching from one view to another, for resetting, and for confirming with a flag
 * and a listener.
 */
package app.animation2;

import android.view.View;

import miuix.appcompat.app.AlertDialog;

public interface ViewTransitionListener {
    void onViewSwitch(View view, View otherView, miuix.appcompat.widget.a_2.a_3 config);

    void onReset();

    void onConfirm(View view, View otherView, boolean flag, AlertDialog.d_2 listener);
}
