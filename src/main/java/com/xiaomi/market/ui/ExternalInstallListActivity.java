/*
 * Hosts the fragment that lists packages for install; newIntent and showFragment share the extra
 * keys that carry the package list, the target package, the referral info and an optional title.
 * onCreate sets the layout, attaches the fragment, then applies the title.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;

import java.util.ArrayList;

public class ExternalInstallListActivity extends BaseActivity {
    private String title;
    private ExternalInstallListFragment fragment;

    public static Intent newIntent(Context context, ArrayList<String> pkgList, String pkgName, String title, RefInfo refInfo) {
        Intent intent = new Intent(context, ExternalInstallListActivity.class);
        intent.putExtra("key_param_pkg", pkgName);
        intent.putStringArrayListExtra("key_param_pkglist", pkgList);
        intent.putExtra("key_param_ui_title", title);
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("key_param_refinfo", (Parcelable) refInfo);
        return intent;
    }

    private void showFragment() {
        String pkgName = getIntent().getStringExtra("key_param_pkg");
        ArrayList<String> pkgList = getIntent().getStringArrayListExtra("key_param_pkglist");
        RefInfo refInfo = getIntent().getParcelableExtra("key_param_refinfo");
        title = getIntent().getStringExtra("key_param_ui_title");
        if (AppFlags.isStaging) {
            LogUtils.i("ExternalInstall","open fragment, pkgList size = " + (pkgList == null ? 0 : pkgList.size()));
        }
        // After the activity is recreated the fragment manager restores the fragment into the
        // container, so a new one is added only when none is found.
        fragment = (ExternalInstallListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = ExternalInstallListFragment.newInstance(getSupportFragmentManager(), pkgList, pkgName, refInfo);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    private void applyTitle() {
        // A null or empty title keeps the activity's default title.
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_install_list);
        showFragment();
        applyTitle();
    }
}
