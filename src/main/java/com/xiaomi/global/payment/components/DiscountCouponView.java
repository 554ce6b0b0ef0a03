/*
 * Shows the checkout price block: the amount to pay, an optional struck-through original price
 * with tax, a VIP discount row, and a coupon row. The constructor inflates the layout, strikes
 * through the original price texts, and routes clicks on the coupon row and the help icon to
 * clickListener. setPayPrice fills in the prices. bindDiscount fills the discount row for the
 * logged-in or logged-out state and builds the help popup with its width. clickListener then shows
 * that popup or passes couponId on. Callers set titleTextSize, couponId and couponClickListener
 * directly.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.checkout.model.PayInfo;
import app.checkout.model.VipInfo;

import listener.ClickListener;
import analytics.Analytics;
import config.AppConfig;

import com.xiaomi.global.payment.R;

import app.util.PaymentUtils;
import app.util.ThemeUtils;

/**
 * 主页-优惠展示
 */
public class DiscountCouponView extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;

    // 原价
    public final View originalPriceLayout;
    public final TextView originalTaxText,originalPriceText;
    // 实付价格
    public final TextView payPriceText,payTaxText;
    // 使用优惠券
    public final TextView couponPriceText;
    // 折扣价格
    public final View discountLayout;
    public final ImageView discountLevelImg, discountArrowIcon;
    public final TextView discountPriceText;
    // 帮助说明
    public final ImageView discountHelpIcon;

    /**
     * Created by bindDiscount only when help text exists. clickListener shows it when the help
     * icon is tapped.
     */
    public PopupWindow tipPopup;
    public int tipWidth;

    /**
     * Called only when couponId is above 0.
     */
    public OnCouponSelectListener couponClickListener;
    /**
     * Applied to the discount text only when above 0.
     */
    public float titleTextSize;
    public int couponId;

    public DiscountCouponView(@NonNull Context context) {
        this(context, null);
    }

    public DiscountCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.pay_main_actual_discount_view, this, true);

        payPriceText = findViewById(R.id.pay_price);
        payTaxText = findViewById(R.id.pay_tax);
        originalPriceLayout = view.findViewById(R.id.original_price_layout);
        originalPriceText = view.findViewById(R.id.original_price);
        originalTaxText = view.findViewById(R.id.original_tax);

        View couponLayout = view.findViewById(R.id.coupon_layout);
        couponPriceText = view.findViewById(R.id.coupon_price);

        discountLayout = view.findViewById(R.id.discount_layout);
        discountLevelImg = view.findViewById(R.id.discount_level_img);
        discountPriceText = view.findViewById(R.id.discount_price);
        discountArrowIcon = view.findViewById(R.id.discount_arrow_icon);
        discountHelpIcon = view.findViewById(R.id.discount_help_icon);

        // setFlags replaces all paint flags, so anti-aliasing is set again next to the
        // strike-through.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalTaxText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        ThemeUtils.adjustIcon(discountHelpIcon);
        couponLayout.setOnClickListener(clickListener);
        discountHelpIcon.setOnClickListener(clickListener);
    }

    /**
     * Tax is shown only when PaymentUtils.isActiveState holds and the tax string is not empty. An
     * empty original price hides the whole original block and returns before its tax is touched.
     */
    public void setPayPrice(PayInfo payInfo) {
        final int s12 = getResources().getDimensionPixelSize(R.dimen.s12);
        // 实付价
        ThemeUtils.setFitText(payPriceText, payInfo.payPrice, s12);

        String payTax = payInfo.payTax;
        boolean showTax = PaymentUtils.isActiveState(payInfo) && !PaymentUtils.isAnyEmpty(payTax);
        payTaxText.setText(payTax);
        payTaxText.setVisibility(showTax ? VISIBLE : GONE);

        // 原价
        String originalPriceStr = payInfo.originalPrice;
        if (PaymentUtils.isAnyEmpty(originalPriceStr)) {
            originalPriceLayout.setVisibility(GONE);
            return;
        }
        originalPriceLayout.setVisibility(VISIBLE);
        final int s10 = getResources().getDimensionPixelSize(R.dimen.s10);
        ThemeUtils.setFitText(originalPriceText, originalPriceStr, s10);

        String originalTax = payInfo.originalTax;
        boolean showOriginTax = PaymentUtils.isActiveState(payInfo) && !PaymentUtils.isAnyEmpty(originalTax);
        originalTaxText.setText(originalTax);
        originalTaxText.setVisibility(showOriginTax ? VISIBLE : GONE);
    }

    /**
     * Hides the row and returns when vipInfo is missing or the text for the current login state is
     * empty. Logged-in users get a non-clickable row without an arrow, and other users get the
     * clickable login guide.
     */
    public final void bindDiscount(PayInfo payInfo, OnClickListener clickListener) {
        VipInfo vipInfo = payInfo.vipInfo;
        if (vipInfo == null) {
            discountLayout.setVisibility(GONE);
            return;
        }
        if (titleTextSize > 0) {
            discountPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        if (AppConfig.Holder.INSTANCE.loggedIn) {
            //已登录
            String vipText = vipInfo.vipBenefitText;
            // 展示文本
            if (PaymentUtils.isAnyEmpty(vipText)) {
                discountLayout.setVisibility(View.GONE);
                return;
            }
            discountPriceText.setText(vipText);
            discountLayout.setOnClickListener(null);
            discountArrowIcon.setVisibility(View.GONE);

        } else {
            //未登录
            String vipLoginGuideText = vipInfo.vipLoginGuideText;
            if (PaymentUtils.isAnyEmpty(vipLoginGuideText)) {
                discountLayout.setVisibility(View.GONE);
                return;
            }
            // The size returned for the guide text is copied to the coupon price, so the two texts
            // match.
            float textSize = ThemeUtils.setFitText(discountPriceText, vipLoginGuideText, getResources().getDimensionPixelSize(R.dimen.s10));
            couponPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            discountLayout.setOnClickListener(clickListener);
            discountArrowIcon.setVisibility(View.VISIBLE);
            Analytics.trackEvent(getContext(), "cashier_home", "discount_guide");
        }
        discountLayout.setVisibility(View.VISIBLE);

        String vipHelp = vipInfo.vipHelp;
        if (PaymentUtils.isAnyEmpty(vipHelp)) {
            discountHelpIcon.setVisibility(View.GONE);
        } else {
            discountHelpIcon.setVisibility(View.VISIBLE);
            View tipView = LayoutInflater.from(getContext()).inflate(R.layout.bubble_view, null);
            TextView tipText = tipView.findViewById(R.id.bubble_txt);
            // A new popup is built on each bind.
            tipPopup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setOutsideTouchable(true);
            if (!PaymentUtils.isAnyEmpty(vipHelp)) {
                tipText.setText(vipHelp);
                TextPaint paint = new TextPaint();
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.s12));
                int maxWidth = getResources().getDimensionPixelSize(R.dimen.d243);
                int tW = (int) paint.measureText(vipHelp);
                // Width is measured at the s12 size. With a 600 px maximum, a 300 px text gives
                // 300 plus the d20 padding, and a 700 px text gives 600 with no padding.
                tipWidth = tW > maxWidth ? maxWidth : tW + getResources().getDimensionPixelSize(R.dimen.d20);
            }
        }
        // 折扣等级展示icon
        discountLevelImg.setImageDrawable(getResources().getDrawable(PaymentUtils.getDiscountIcon(vipInfo.vipLevel)));
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.discount_help_icon) {
                // The negative x offset of half tipWidth shifts the popup left from the icon's
                // left edge.
                tipPopup.showAsDropDown(v, -(tipWidth / 2), 0);
            } else if (id == R.id.coupon_layout) {
                if (couponId > 0 && couponClickListener != null) {
                    couponClickListener.onCouponSelected(couponId);
                }
            }
        }
    };

    public interface OnCouponSelectListener {

        void onCouponSelected(int couponId);
    }
}
