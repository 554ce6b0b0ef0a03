/*
 * ViewBinding whose getRoot returns the LinearLayout in rootView, the outermost view of its
 * layout.
 */
package com.xiaomi.mipicks.uibase.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NetworkRetryLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
