/*
 * Binds one recommended app into a horizontal mini-card cell: icon, name, size, optional rating
 * and a download button tied to the given ref info. The constructor fixes text colors and pixel
 * sizes once per holder. The two bind methods serve the two adapters, one taking a
 * RecommendAppInfo and one a MiniCardItem. Text sizes are set in pixels, so the system font scale
 * is divided back out when it exceeds 1.
 */
package com.xiaomi.market.ui.minicard.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RecommendAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.minicard.data.MiniCardItem;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.widget.DownloadProgressButton;

import app.image.ImageRequest;
import app.image.ImageLoader;
import app.image.ImageUtils;

import java.util.Locale;

public class DetailMiniCardHorizontalViewHolder extends RecyclerView.ViewHolder {

    private RecommendAppInfo recommendInfo;
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView ratingView;
    private DownloadProgressButton downloadButton;
    private RefInfo refInfo;

    public DetailMiniCardHorizontalViewHolder(View itemView, boolean showAdLabel, float fontScale) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        ratingView = (TextView) itemView.findViewById(R.id.tv_rating);
        downloadButton = (DownloadProgressButton) itemView.findViewById(R.id.download_progress_btn);
        Context context = itemView.getContext();
        // Ad-label cells switch name and size to the translucent white colors; the rating keeps
        // its layout color.
        if (showAdLabel && context != null) {
            nameView.setTextColor(ContextCompat.getColor(context, R.color.white_90_transparent));
            sizeView.setTextColor(ContextCompat.getColor(context, R.color.white_40_transparent));
        }

        // Sizes start as 11 and 9 converted by DensityUtils.toPixels and are applied in
        // COMPLEX_UNIT_PX, which the system does not scale by font scale again.
        float nameSize = DensityUtils.toPixels(11f);
        float sizeSize = DensityUtils.toPixels(9f);

        // with a large font scale, shrink the text size back by the scale.
        nameSize = scaleSize(context, fontScale, nameSize);
        sizeSize = scaleSize(context, fontScale, sizeSize);

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSize);
        ratingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSize);
    }

    private float scaleSize(Context context, float fontScale, float size) {
        // Example: at fontScale 1.5 a 30px size becomes 20px; at 1 or below, or with no context,
        // the size is unchanged.
        return (context != null && fontScale > 1) ? size / fontScale : size;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendAppInfo info = recommendInfo;
        }
    };

    public void bindAppInfo(RecommendAppInfo recommendInfo, RefInfo refInfo) {
        this.recommendInfo = recommendInfo;
        this.refInfo = refInfo;
        AppInfo appInfo = recommendInfo.getAppInfo();
        ImageRequest builder = ImageUtils.getIconRequest(appInfo.icon);
        ImageLoader.getInstance().displayImageWithPlaceholder(iconView, builder, R.drawable.place_holder_icon);
        nameView.setText(appInfo.displayName);
        // Uses the short size format here, while bindCardItem uses formatFileSize.
        sizeView.setText(StringUtils.formatFileSizeShort(appInfo.size));
        downloadButton.bind(appInfo, refInfo);

        if (ratingView != null) {
            // Locale.US keeps a dot as the decimal separator with one digit, e.g. a rating of 4.56
            // shows as 4.6.
            ratingView.setText(String.format(Locale.US, "%.1f", Double.valueOf(appInfo.rating)));
        }

        iconView.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);
    }

    /**
     * Unlike bindAppInfo, this stores no fields, sets no click listeners and does not touch the
     * rating text.
     */
    public void bindCardItem(MiniCardItem cardItem, RefInfo refInfo) {
        AppInfo appInfo = cardItem.getAppInfo();
        ImageRequest builder = ImageUtils.getIconRequest(appInfo.icon);
        ImageLoader.getInstance().displayImage(iconView, builder);
        nameView.setText(appInfo.displayName);
        sizeView.setText(StringUtils.formatFileSize(appInfo.size));
        downloadButton.bind(appInfo, refInfo);
    }
}
