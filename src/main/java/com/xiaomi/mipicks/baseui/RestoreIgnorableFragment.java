/*
 * Lets subclasses skip their own create and destroy logic on a restore flagged by the
 * ignoreFragmentRecreate argument. The final onCreate and onDestroy normally route to the
 * overridable superOnCreate and superOnDestroy, but go straight to BaseFragment's versions when
 * ignoreRecreate is set.
 */
package com.xiaomi.mipicks.baseui;

import android.os.Bundle;

public abstract class RestoreIgnorableFragment extends BaseFragment {

    private boolean ignoreRecreate;

    public void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void superOnDestroy() {
        super.onDestroy();
    }

    public boolean isIgnoreRecreate() {
        return ignoreRecreate;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Both a restore (non-null saved state) and the argument set to true are required, so a
        // first creation always takes the superOnCreate path.
        ignoreRecreate = savedInstanceState != null && getArguments() != null &&
                getArguments().getBoolean("ignoreFragmentRecreate", false);
        if (ignoreRecreate) {
            super.onCreate(savedInstanceState);
        } else {
            superOnCreate(savedInstanceState);
        }
    }

    @Override
    public final void onDestroy() {
        if (isIgnoreRecreate()) {
            super.onDestroy();
        } else {
            superOnDestroy();
        }
    }
}
