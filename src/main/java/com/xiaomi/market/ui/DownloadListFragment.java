/*
 * Shows the download queue in a RecyclerView backed by a DownloadListAdapter. The adapter is
 * registered with the download-install manager and the local-app manager so it receives task,
 * package-change and ignore events.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.applist.DownloadListAdapter;

public class DownloadListFragment extends BaseFragment {

	private DownloadListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.download_list_view, container,
				false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the three registrations in onViewCreated; otherwise the singletons would keep
		// referencing the adapter and keep feeding it events after the fragment is gone.
		DownloadInstallManager.getInstance().removeListener(adapter);
		LocalAppManager.getInstance().removePackageChangeListener(adapter);
		LocalAppManager.getInstance().removeIgnoreListener(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Page tracking ends on every pause.
		TrackUtils.trackPageEnd(getTrackParams());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView recyclerView = view.findViewById(R.id.list);
		// A new adapter is built on each view creation and the field then points at it, so
		// onDestroy unregisters only the latest one.
		adapter = new DownloadListAdapter(getHostContext());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		DownloadInstallManager.getInstance().addListener(adapter);
		LocalAppManager.getInstance().addPackageChangeListener(adapter);
		LocalAppManager.getInstance().addIgnoreListener(adapter);
	}
}
