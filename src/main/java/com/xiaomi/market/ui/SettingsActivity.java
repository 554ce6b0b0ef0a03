/*
 * A settings screen that hosts SettingPreferenceFragment in the root container. The title depends
 * on whether the fromInner extra is set. Taps on the home button are reported to Statistics.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.discover.R;
import com.xiaomi.market.util.Statistics;

@SuppressWarnings("unused")
public class SettingsActivity extends BaseActivity implements BaseActivity.LoginRequired {

    @Override
    protected int getLayoutResId() {
        return R.layout.common_preference_activity;
    }

    @Override
    protected String getPageName2() {
        return "setting_page";
    }

    @Override
    protected boolean shouldTrackPage() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean fromSelf = getIntent().getBooleanExtra("fromInner", false);
        FragmentManager mg = getSupportFragmentManager();
        // The tag lookup stops a second fragment from being added after recreation, when the
        // fragment manager has already restored the first one.
        if (mg.findFragmentByTag("SettingPreferenceFragment") == null) {
            SettingPreferenceFragment fragment = new SettingPreferenceFragment();
            FragmentTransaction transaction = mg.beginTransaction();
            transaction.add(R.id.root, fragment, "SettingPreferenceFragment");
            transaction.commit();
        }
        // Without fromInner the title is the app name. With it, the title is the settings page
        // title.
        if (!fromSelf) {
            this.setTitle(getResources().getString(R.string.app_name));
        } else {
            this.setTitle(getResources().getString(R.string.page_title_setting));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only logs a BACK click. The superclass still handles the home item.
            Statistics.sendItemClick("setting_page", Statistics.ClickName.BACK, null);
        }
        return super.onOptionsItemSelected(item);
    }

}
