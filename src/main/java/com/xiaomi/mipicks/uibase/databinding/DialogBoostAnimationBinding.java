/*
 * ViewBinding for a layout rooted in a FrameLayout, which getRoot returns from the rootView field.
 */
package com.xiaomi.mipicks.uibase.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogBoostAnimationBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
