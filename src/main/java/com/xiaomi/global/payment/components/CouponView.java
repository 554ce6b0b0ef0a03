/*
 * Shows a price-and-coupon strip with three sections: a struck-through original price with an
 * optional tax line, a coupon selector showing either a plain logo or a logo with coupon text, and
 * a login guide line. Each setter switches one section between VISIBLE and GONE. setOriginalPrice
 * and setCouponInfo also hide the guide row whenever they show their own section, so calling
 * setLoginGuide(true) before either of them with true leaves the guide hidden. Clicks are not
 * handled here; callers attach listeners through the two setter methods at the end.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.global.payment.R;

import listener.ClickListener;
import app.util.PaymentUtils;
import app.util.ThemeUtils;

public class CouponView extends FrameLayout {

    /**
     * Section shown or hidden by setCouponInfo and also the click target for
     * setSelectCouponOnClickListener.
     */
    private final RelativeLayout couponSelectLayout;
    /**
     * Guide row toggled by setLoginGuide and forced to GONE by setOriginalPrice and setCouponInfo
     * when their sections are shown.
     */
    private final RelativeLayout couponGuideLayout;
    private final ImageView couponLogo;
    private final ImageView couponLogoWith;
    private final TextView couponLoginGuideDesView;
    private final TextView couponPriceView;


    private final RelativeLayout originalLayout;
    /**
     * Receives the guide click listener, while the guide's visibility is driven through
     * couponGuideLayout.
     */
    private final RelativeLayout couponLoginGuideLayout;
    private final TextView originalPriceView;
    private final TextView originalTaxView;

    public CouponView(@NonNull Context context) {
        this(context, null);
    }

    public CouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the returned view is this FrameLayout and every
        // findViewById below searches the inflated children.
        View view = inflater.inflate(R.layout.coupon_view, this, true);
        originalLayout = view.findViewById(R.id.original_layout);
        originalPriceView = view.findViewById(R.id.original_price);
        originalTaxView = view.findViewById(R.id.original_tax);
        couponSelectLayout = view.findViewById(R.id.coupon_select_layout);
        couponLogo = view.findViewById(R.id.coupon_logo);
        couponLogoWith = view.findViewById(R.id.coupon_logo_with);
        couponPriceView = view.findViewById(R.id.coupon_price);

        couponGuideLayout = view.findViewById(R.id.coupon_guide_layout);
        couponLoginGuideLayout = view.findViewById(R.id.coupon_login_guide_layout);
        couponLoginGuideDesView = view.findViewById(R.id.coupon_login_guide_des);
        // setFlags replaces the whole flag set, so anti-aliasing is passed again next to
        // strike-through; both original price and tax are always drawn crossed out.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalTaxView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void setLoginGuide(boolean visible, String des) {
        if (visible) {
            couponGuideLayout.setVisibility(VISIBLE);
            couponLoginGuideDesView.setText(des);
            // Selecting the TextView puts it in the state Android requires before it will run
            // marquee scrolling on a long guide text.
            couponLoginGuideDesView.setSelected(true);
        } else {
            couponGuideLayout.setVisibility(GONE);
        }
    }


    /**
     * Passing false hides only the original-price block and does not bring back a guide row hidden
     * by an earlier true call.
     */
    public void setOriginalPrice(boolean couponAvailable, String price, String tax) {
        if (couponAvailable) {
            originalLayout.setVisibility(VISIBLE);
            couponGuideLayout.setVisibility(GONE);
            // Price text goes through ThemeUtils.setFitText with the s14 and s10 pixel sizes,
            // while the tax line below uses s12 and s10.
            ThemeUtils.setFitText(originalPriceView, price,
                    getResources().getDimensionPixelSize(R.dimen.s14),
                    getResources().getDimensionPixelSize(R.dimen.s10));
            // When isAnyEmpty flags the tax, the tax line is removed rather than showing an empty
            // struck-through view.
            if (PaymentUtils.isAnyEmpty(tax)) {
                originalTaxView.setVisibility(GONE);
            } else {
                originalTaxView.setVisibility(VISIBLE);
                ThemeUtils.setFitText(originalTaxView, tax,
                        getResources().getDimensionPixelSize(R.dimen.s12),
                        getResources().getDimensionPixelSize(R.dimen.s10));

            }
        } else {
            originalLayout.setVisibility(GONE);
        }
    }

    public void setCouponInfo(boolean available, String couponInfo) {
        if (available) {
            couponSelectLayout.setVisibility(VISIBLE);
            couponGuideLayout.setVisibility(GONE);
            // Exactly one logo ends up visible: the plain one when there is no coupon text, the
            // one paired with the price text otherwise.
            if (PaymentUtils.isAnyEmpty(couponInfo)) {
                couponLogo.setVisibility(VISIBLE);
                couponLogoWith.setVisibility(GONE);
                couponPriceView.setVisibility(GONE);
            } else {
                couponPriceView.setVisibility(VISIBLE);
                ThemeUtils.setFitText(couponPriceView, couponInfo,
                        getResources().getDimensionPixelSize(R.dimen.s12),
                        getResources().getDimensionPixelSize(R.dimen.s10));
                //logo = with text.
                couponLogoWith.setVisibility(VISIBLE);
                couponLogo.setVisibility(GONE);
            }
        } else {
            // Hiding the selector leaves the guide row as it was.
            couponSelectLayout.setVisibility(GONE);
        }
    }

    public void setGuideLoginOnClickListener(ClickListener clickListener) {
        couponLoginGuideLayout.setOnClickListener(clickListener);
    }

    public void setSelectCouponOnClickListener(ClickListener clickListener) {
        couponSelectLayout.setOnClickListener(clickListener);
    }
}
