/*
 * Serves ViewPager2 pages from a list of Fragment instances: the item count is the list size, and
 * each position returns the instance stored there.
 */
package com.game.uibase.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class FragmentPagerAdapter extends FragmentStateAdapter {
  private ArrayList fragments = new ArrayList();

  protected FragmentPagerAdapter(@NonNull Fragment fragment) {
    super(fragment);
  }

  /**
   * Throws IndexOutOfBoundsException for a position outside the list.
   */
  public Fragment getFragment(int position) {
    return (Fragment) fragments.get(position);
  }

  public int getItemCount() {
    return fragments.size();
  }

  @NonNull
  @Override
  public Fragment createFragment(int pos) {
    return getFragment(pos);
  }
}
