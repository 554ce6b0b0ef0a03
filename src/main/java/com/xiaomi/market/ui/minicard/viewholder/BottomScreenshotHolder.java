/*
 * Shows one screenshot in a horizontal list and reports taps. bind loads the image into the image
 * view with a placeholder, either full or cropped to the screenshot width dimension depending on
 * the device check. A click forwards the adapter position and URL to whatever listener the adapter
 * set.
 */
package com.xiaomi.market.ui.minicard.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.util.DeviceUtils2;

import app.image.ImageRequest;
import app.image.ImageLoader;
import app.image.ImageUtils;

import app.payload.ResultListener;

import app.image2.ImageLoadTarget;

public class BottomScreenshotHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private final int imageWidth;
    private String imageUrl;

    private ResultListener clickListener;

    public BottomScreenshotHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_mini_card_screenshot_item, parent, false));
        imageView = (ImageView) itemView.findViewById(R.id.iv_item_img);
        // Read once from resources and used as the crop width for every bind.
        imageWidth = itemView.getResources().getDimensionPixelSize(R.dimen.screenshot_width);
    }

    public void bind(String imageUrl, boolean isFirst, boolean isLast) {
        this.imageUrl = imageUrl;

        ImageRequest builder;
        if (DeviceUtils2.shouldLoadFullImage()) {
            builder = ImageUtils.getIconRequest(imageUrl);
        } else {
            builder = ImageUtils.buildCroppedRequest(imageUrl, imageWidth);
        }
        ImageLoader.getInstance().requestBitmap(builder, new ImageLoadTarget(imageView,
                R.drawable.place_holder_screen, R.drawable.place_holder_screen, false));
        // The listener reads the fields at click time, so a later bind or setClickListener on a
        // recycled holder changes what is reported; with a null listener, taps do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onResult(getAdapterPosition(), BottomScreenshotHolder.this.imageUrl);
                }
            }
        });
    }

    public void setClickListener(ResultListener clickListener) {
        this.clickListener = clickListener;
    }
}
