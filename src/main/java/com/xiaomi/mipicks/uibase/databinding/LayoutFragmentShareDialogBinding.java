/*
 * ViewBinding whose getRoot returns the ConstraintLayout stored in rootView, the outermost view of
 * its layout.
 */
package com.xiaomi.mipicks.uibase.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutFragmentShareDialogBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
