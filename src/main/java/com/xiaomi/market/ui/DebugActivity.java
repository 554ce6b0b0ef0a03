/*
 * Hosts SettingPreferenceFragment in the common preference layout. The fragment is added under its
 * simple class name only when no fragment with that tag exists, so a recreated activity keeps the
 * restored fragment instead of stacking a second one.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.discover.R;

public class DebugActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.common_preference_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(SettingPreferenceFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.root, new SettingPreferenceFragment(),
                    SettingPreferenceFragment.class.getSimpleName());
            transaction.commit();
        }
    }
}
