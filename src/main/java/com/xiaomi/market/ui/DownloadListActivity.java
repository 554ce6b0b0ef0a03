/*
 * Hosts the download list layout with an up button in the action bar, applying one of two phone
 * themes before the base activity is created.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.xiaomi.discover.R;
import com.xiaomi.market.util.ViewUtils3;

public class DownloadListActivity extends BaseActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.download_list_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ViewUtils3.applyActivityTheme(this, R.style.Phone_Theme, R.style.Phone_Theme_Dark);
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
}
