/*
 * Builds coupon rows from CouponDetail items in the shared list, inflating a row only when none is
 * recycled and keeping its child views in a holder stored as the row's tag. filterType decides
 * whether a row shows its top area or its select-limit text: when filterType is empty the top area
 * is shown, "1" shows it only for coupons with tax text, and "2" shows it only for selected
 * coupons. The selected flag also picks the background, check icon, text colour and text opacity
 * for the row.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.checkout.model.CouponDetail;
import app.util.PaymentUtils;

import com.xiaomi.global.payment.R;

public final class CouponListAdapter extends BaseListAdapter {

    public String filterType;

    public CouponListAdapter(Context context) {
        super(context);
    }

    /**
     * Uses PaymentUtils.isAnyEmpty to decide emptiness. The VISIBLE call is needed because a
     * recycled row may have hidden this view for an earlier coupon.
     */
    public final void setTextOrHide(TextView textView, String text) {
        if (PaymentUtils.isAnyEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        int textColor;
        // Only a fresh row is inflated and given a holder. A recycled row already carries its
        // holder in the tag, which is read back just below for both cases.
        if (view == null) {
            CouponViewHolder couponViewHolder = new CouponViewHolder();
            view = inflater.inflate(R.layout.coupon_list_item, parent, false);
            couponViewHolder.itemLayout = view.findViewById(R.id.coupon_item_view);
            couponViewHolder.topView = view.findViewById(R.id.top_view);
            couponViewHolder.titleView = view.findViewById(R.id.coupon_title);
            couponViewHolder.taxView = view.findViewById(R.id.coupon_tax);
            couponViewHolder.conditionView = view.findViewById(R.id.coupon_condition);
            couponViewHolder.periodView = view.findViewById(R.id.coupon_period);
            couponViewHolder.limitView = view.findViewById(R.id.select_limit);
            couponViewHolder.checkView = view.findViewById(R.id.coupon_check);
            couponViewHolder.deduceView = view.findViewById(R.id.max_deduce);
            couponViewHolder.descView = view.findViewById(R.id.coupon_des);
            view.setTag(couponViewHolder);
        }
        int i = 0;
        final CouponViewHolder couponViewHolder2 = (CouponViewHolder) view.getTag();
        CouponDetail couponDetail = (CouponDetail) items.get(position);
        couponViewHolder2.titleView.setText(couponDetail.titleText);
        couponViewHolder2.periodView.setText(couponDetail.timeText);
        setTextOrHide(couponViewHolder2.conditionView, couponDetail.conditionText);
        setTextOrHide(couponViewHolder2.deduceView, couponDetail.maxDeduceText);
        setTextOrHide(couponViewHolder2.descView, couponDetail.couponDesc);
        // When filterType is "1", a coupon with tax text shows the top area, and one without shows
        // its select-limit text. When filterType is "2", the selected flag decides instead. A
        // missing select-limit text is shown as an empty string.
        if (PaymentUtils.isAnyEmpty(filterType)) {
            couponViewHolder2.topView.setVisibility(View.VISIBLE);
            couponViewHolder2.limitView.setVisibility(View.GONE);
        } else if (TextUtils.equals(filterType, "1")) {
            if (!PaymentUtils.isAnyEmpty(couponDetail.taxText)) {
                couponViewHolder2.topView.setVisibility(View.VISIBLE);
                couponViewHolder2.limitView.setVisibility(View.GONE);
            } else {
                couponViewHolder2.topView.setVisibility(View.GONE);
                couponViewHolder2.limitView.setVisibility(View.VISIBLE);
                couponViewHolder2.limitView.setText(PaymentUtils.isAnyEmpty(couponDetail.selectLimitText) ? "" : couponDetail.selectLimitText);
            }
        } else if (TextUtils.equals(filterType, "2")) {
            if (couponDetail.selected) {
                couponViewHolder2.topView.setVisibility(View.VISIBLE);
                couponViewHolder2.limitView.setVisibility(View.GONE);
            } else {
                couponViewHolder2.topView.setVisibility(View.GONE);
                couponViewHolder2.limitView.setVisibility(View.VISIBLE);
                couponViewHolder2.limitView.setText(PaymentUtils.isAnyEmpty(couponDetail.selectLimitText) ? "" : couponDetail.selectLimitText);
            }
        }
        // Selected coupons get the light background, the checked icon and color_FFFFFF text. All
        // other coupons get the gray background, the unchecked icon and color_F96000 text.
        if (couponDetail.selected) {
            couponViewHolder2.itemLayout.setBackgroundResource(R.drawable.coupon_light_bg);
            couponViewHolder2.checkView.setBackgroundResource(R.drawable.coupon_check);
            textColor = context.getResources().getColor(R.color.color_FFFFFF);
        } else {
            couponViewHolder2.itemLayout.setBackgroundResource(R.drawable.coupon_gray_bg);
            couponViewHolder2.checkView.setBackgroundResource(R.drawable.coupon_uncheck);
            textColor = context.getResources().getColor(R.color.color_F96000);
        }
        // Walks exactly five views: title, tax, condition, max-deduce and period. The description
        // and limit views are not included. Each view gets the chosen colour, at full opacity when
        // the coupon is selected and 0.4 otherwise. For example, an unselected coupon's title is
        // drawn in color_F96000 at 40% alpha.
        while (i < 5) {
            final TextView textView = new TextView[] { couponViewHolder2.titleView, couponViewHolder2.taxView, couponViewHolder2.conditionView, couponViewHolder2.deduceView, couponViewHolder2.periodView }[i];
            textView.setTextColor(textColor);
            if (couponDetail.selected) {
                textView.setAlpha(1.0f);
            } else {
                textView.setAlpha(0.4f);
            }
            ++i;
        }
        return view;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated, so each rebind skips
     * findViewById.
     */
    public static final class CouponViewHolder {
        public TextView conditionView;
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView limitView;
        public TextView periodView;
        public TextView deduceView;
        public TextView descView;
        public View topView;
        public TextView taxView;
        public ImageView checkView;
    }

}
