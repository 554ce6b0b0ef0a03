package com.xiaomi.market.ui.itemview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.xiaomi.discover.R;

import java.util.List;

/**
 * The entry under the update list that sends the user to a full app store for the updates this
 * page does not list: the apps the store reports (bindApps) open its update page, the installed
 * Indus store (bindInstalled) opens that store.
 */
public class OthersForGAView extends TextView {

    public OthersForGAView(Context context) {
        super(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void bindApps(List apps, int position) {
        setText(getResources().getString(R.string.other_apps_updates, apps.size()));
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mimarket://update?ref=com.xiaomi.discover_upgrade_entrance"))
                .setPackage("com.xiaomi.mipicks");
        setOnClickListener(v -> open(intent));
    }

    public void bindInstalled(int position) {
        setText(R.string.other_store_updates);
        setOnClickListener(v -> open(getContext().getPackageManager()
                .getLaunchIntentForPackage("com.indus.appstore")));
    }

    private void open(Intent intent) {
        if (intent != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
