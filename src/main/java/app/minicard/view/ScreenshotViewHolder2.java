/*
 * Shows a title and up to three screenshots, each loaded from a string in items. Slots with no
 * string are hidden. The caller attaches its own click listener to the hot area view.
 */
package app.minicard.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.ActivityHost;

import app.image.ImageLoader;
import app.image.ImageRequest;
import app.image.ImageUtils;

import java.util.List;

public class ScreenshotViewHolder2 extends BaseMiniCardViewHolder {

    private final View rootView;
    private TextView titleView;
    private ImageView[] screenshots;
    private View hotArea;

    public ScreenshotViewHolder2(View view, ActivityHost activityHost) {
        super(activityHost);
        rootView = view;
        titleView = view.findViewById(R.id.tv_character);
        hotArea = view.findViewById(R.id.hot_area);

        screenshots = new ImageView[3];
        screenshots[0] = view.findViewById(R.id.iv_screenShot1);
        screenshots[1] = view.findViewById(R.id.iv_screenShot2);
        screenshots[2] = view.findViewById(R.id.iv_screenShot3);
    }

    @Override
    public void bindData(String title, String pcType, String pageType, List items) {
        titleView.setText(title);

        // For example, with two strings, slots 0 and 1 load and slot 2 goes GONE. Any strings past
        // the third are ignored.
        for (int i = 0; i < screenshots.length; i++) {
            if (items.size() <= i) {
                screenshots[i].setVisibility(View.GONE);
            } else {
                // Setting VISIBLE here restores a slot that an earlier bind with fewer items had
                // hidden.
                screenshots[i].setVisibility(View.VISIBLE);
                ImageRequest request = ImageUtils.getOriginalScreenshotRequest((String) items.get(i));
                // The card background drawable serves both as the placeholder while loading and as
                // the image on error.
                ImageLoader.getInstance().displayImageWithPlaceholderAndError(screenshots[i], request,
                        R.drawable.minicard_background, R.drawable.minicard_background);
            }
        }
    }

    public void setHotAreaListener(View.OnClickListener onClickListener) {
        hotArea.setOnClickListener(onClickListener);
    }
}
