/*
 * Fills one app row (icon, name, summary and download button) from a MiniCardItem and its
 * RecommendItem, or hides that row. The constructor looks up the child views once, and each bind
 * reuses them.
 */
package app.minicard.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.ui.minicard.data.MiniCardItem;
import com.xiaomi.market.widget.DownloadProgressButton;

import app.image.ImageLoader;
import app.image.ImageRequest;
import app.image.ImageUtils;
import app.launch2.RecommendItem;

public class AppItemViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView summaryView;

    private DownloadProgressButton downloadButton;

    private final View rootView;

    public AppItemViewHolder(View view) {
        rootView = view;
        iconView = view.findViewById(R.id.iv_icon);
        nameView = view.findViewById(R.id.tv_name);
        summaryView = view.findViewById(R.id.tv_summary);

        downloadButton = view.findViewById(R.id.download_progress_btn);
    }

    /**
     * GONE also frees the row's layout space, so the remaining rows close up.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void bind(MiniCardItem item, RecommendItem recommendItem) {
        // Visibility is set on every bind because an earlier hide may have left this reused row
        // GONE.
        rootView.setVisibility(View.VISIBLE);

        AppInfo appInfo = item.getAppInfo();

        // Builds an icon request from the app's icon field and passes it to the shared loader
        // singleton.
        final ImageRequest request = ImageUtils.getIconRequest(appInfo.icon);
        ImageLoader.getInstance().displayImage(iconView, request);

        nameView.setText(appInfo.displayName);
        summaryView.setText(item.getAppInfo().introWord);

        // The button gets both the app and the recommend item's ref info.
        downloadButton.bind(appInfo, recommendItem.getRefInfo());
    }
}
