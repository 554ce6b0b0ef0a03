/*
 * ViewBinding for a layout whose root is a RelativeLayout. getRoot returns the view held in
 * rootView.
 */
package com.xiaomi.mipicks.uibase.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LocalPushColorfulViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
