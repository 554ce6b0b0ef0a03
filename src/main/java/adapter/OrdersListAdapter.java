/*
 * Binds OrderItem rows in an orders list. Every row shows the icon, title, paid amount, formatted
 * creation time and a coloured status label. A row whose item is selected expands to show a test
 * label, a coupon and discount breakdown, a shortened order number, and receipt and close-order
 * links. Clicking the receipt link opens a page through Navigator with the receipt URL. Clicking
 * close-order calls showCancelDialog on the context, so the context must be an OrdersListActivity.
 * The copy icon copies the full order number and confirms with a toast.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.checkout.model.OrderItem;
import app.util.ImageLoader;
import app.util.Navigator;
import app.util.PaymentUtils;
import app.util.ThemeUtils;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.OrdersListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class OrdersListAdapter extends BaseListAdapter {

    public OrdersListAdapter(Context context) {
        super(context);
    }

    /**
     * Puts orderNo on the clipboard through the adapter's context, then shows the iap_copy_done
     * toast as confirmation.
     */
    private void copyOrderNo(String orderNo, View view) {
        PaymentUtils.copyToClipboard(OrdersListAdapter.this.context, orderNo);
        Context context = OrdersListAdapter.this.context;
        PaymentUtils.showToast(context, context.getString(R.string.iap_copy_done));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh holder is created on every call. For recycled rows it is replaced by the one in
        // the view's tag, so only the inflation branch fills its fields.
        OrdersViewHolder ordersViewHolder = new OrdersViewHolder();
        if(view == null) {
            view = inflater.inflate(R.layout.orders_list_item, parent, false);
            ordersViewHolder.headerView = view.findViewById(R.id.order_header);
            ordersViewHolder.titleView = view.findViewById(R.id.order_title);
            ordersViewHolder.priceView = view.findViewById(R.id.order_price);
            ordersViewHolder.dateView = view.findViewById(R.id.order_date);
            ordersViewHolder.stateView = view.findViewById(R.id.order_state);
            ordersViewHolder.arrowView = view.findViewById(R.id.order_expand_arrow);
            ordersViewHolder.expandView = view.findViewById(R.id.expand_view);
            ordersViewHolder.testLabel = view.findViewById(R.id.test_label);
            ordersViewHolder.couponLayout = view.findViewById(R.id.coupon_layout);
            ordersViewHolder.originalPriceView = view.findViewById(R.id.original_price_txt);
            ordersViewHolder.couponView = view.findViewById(R.id.coupon_txt);
            ordersViewHolder.discountView = view.findViewById(R.id.discount_txt);
            view.findViewById(R.id.order_no_layout);
            ordersViewHolder.orderNoView = view.findViewById(R.id.order_no);
            ordersViewHolder.receiptsView = view.findViewById(R.id.order_receipts);
            ordersViewHolder.closeOrderView = view.findViewById(R.id.close_order);
            ordersViewHolder.copyIcon = view.findViewById(R.id.order_copy_icon);
            view.setTag(ordersViewHolder);
        } else {
            ordersViewHolder = (OrdersViewHolder) view.getTag();
        }
        // The theme is applied to the copy icon on every bind, recycled rows included.
        ThemeUtils.applyTheme(ordersViewHolder.copyIcon);
        final OrderItem orderItem = (OrderItem) items.get(position);
        ImageLoader.loadImage(context, orderItem.iconUrl, ordersViewHolder.headerView);
        ordersViewHolder.titleView.setText(orderItem.title);
        ordersViewHolder.priceView.setText(orderItem.payAmount);
        Calendar calendar = Calendar.getInstance();
        // createTime must be a decimal string of epoch milliseconds. Long.parseLong throws
        // NumberFormatException for anything else, null included.
        calendar.setTimeInMillis(Long.parseLong(orderItem.createTime));
        // Formats in the default time zone and locale. For example, 0 ms in a UTC zone is shown as
        // 1970.01.01 00:00:00.
        ordersViewHolder.dateView.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(calendar.getTime()));
        // Status values 0 to 4 map to the paying, cancelled, paid, refunding and refunded labels.
        // Paying uses color_00C27E, refunding uses color_FFBB00, and the other three use
        // color_66000000. Any other value leaves the label as it is.
        switch (orderItem.status) {
            case 0:
                ordersViewHolder.stateView.setText(this.context.getResources().getString(R.string.payment_ing));
                ordersViewHolder.stateView.setTextColor(this.context.getResources().getColor(R.color.color_00C27E));
                break;
            case 1:
                ordersViewHolder.stateView.setText(this.context.getResources().getString(R.string.has_cancel));
                ordersViewHolder.stateView.setTextColor(this.context.getResources().getColor(R.color.color_66000000));
                break;
            case 2:
                ordersViewHolder.stateView.setText(this.context.getResources().getString(R.string.payment_done));
                ordersViewHolder.stateView.setTextColor(this.context.getResources().getColor(R.color.color_66000000));
                break;
            case 3:
                ordersViewHolder.stateView.setText(this.context.getResources().getString(R.string.refund_ing));
                ordersViewHolder.stateView.setTextColor(this.context.getResources().getColor(R.color.color_FFBB00));
                break;
            case 4:
                ordersViewHolder.stateView.setText(this.context.getResources().getString(R.string.has_refund));
                ordersViewHolder.stateView.setTextColor(this.context.getResources().getColor(R.color.color_66000000));
                break;
        }
        // Captured as a final local so the copy listener below can use the full, unshortened order
        // number.
        final String orderNo = orderItem.orderId;
        // The receipt link is shown only when a receipt URL exists. The close-order link is shown
        // only when the item supports closing.
        if (PaymentUtils.isAnyEmpty(orderItem.receiptUrl)) {
            ordersViewHolder.receiptsView.setVisibility(View.GONE);
        } else {
            ordersViewHolder.receiptsView.setVisibility(View.VISIBLE);
        }
        if (orderItem.supportCloseOrder) {
            ordersViewHolder.closeOrderView.setVisibility(View.VISIBLE);
        } else {
            ordersViewHolder.closeOrderView.setVisibility(View.GONE);
        }
        // setFlags replaces every flag, so anti-aliasing must be turned back on after it. Swapping
        // these lines would lose anti-aliasing.
        ordersViewHolder.receiptsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ordersViewHolder.closeOrderView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ordersViewHolder.receiptsView.getPaint().setAntiAlias(true);
        ordersViewHolder.closeOrderView.getPaint().setAntiAlias(true);
        // Only a selected item is expanded. Its arrow points up while expanded and down while
        // collapsed. The test label appears only when testMode is exactly 1.
        if (orderItem.selected) {
            ordersViewHolder.expandView.setVisibility(View.VISIBLE);
            ordersViewHolder.arrowView.setImageResource(R.drawable.order_up_arrow);
            if (orderItem.testMode == 1) {
                ordersViewHolder.testLabel.setVisibility(View.VISIBLE);
            } else {
                ordersViewHolder.testLabel.setVisibility(View.GONE);
            }
            String couponAmount = orderItem.couponAmount;
            String vipDiscountAmount = orderItem.vipDiscountAmount;
            // The breakdown is hidden only when both the coupon amount and the VIP discount amount
            // are empty. If either one exists, the original amount is shown as well.
            if (PaymentUtils.isAnyEmpty(couponAmount) && PaymentUtils.isAnyEmpty(vipDiscountAmount)) {
                ordersViewHolder.couponLayout.setVisibility(View.GONE);
            } else {
                ordersViewHolder.couponLayout.setVisibility(View.VISIBLE);
                ordersViewHolder.originalPriceView.setText(orderItem.amount);
                TextView couponView = ordersViewHolder.couponView;
                // "- 0" fills whichever amount is missing. For example, a coupon amount of "- 5"
                // with no VIP discount shows "- 5" and "- 0".
                String discountText = "- 0";
                if (PaymentUtils.isAnyEmpty(couponAmount)) {
                    couponAmount = discountText;
                }
                couponView.setText(couponAmount);
                TextView discountView = ordersViewHolder.discountView;
                if (!PaymentUtils.isAnyEmpty(vipDiscountAmount)) {
                    discountText = vipDiscountAmount;
                }
                discountView.setText(discountText);
            }
            // An order number of 17 or more characters shows its first 17 followed by "...". A
            // 20-character number shows 17 characters plus "...", and exactly 17 also gets the
            // "..." appended. Shorter numbers are shown in full.
            if (!PaymentUtils.isAnyEmpty(orderNo) && orderNo.length() >= 17) {
                ordersViewHolder.orderNoView.setText(String.format("%s...", orderNo.substring(0, 17)));
            } else {
                ordersViewHolder.orderNoView.setText(orderNo);
            }
                // The receipt and close-order listeners are attached only while the row is
                // expanded. Each bind attaches new listeners that capture the current orderItem.
                View.OnClickListener receiptsClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", orderItem.receiptUrl);
                        bundle.putString("flag", "receipt");
                        // Passes 5 and -1 to Navigator.startPage with a bundle holding the receipt
                        // URL and the "receipt" flag. The context is cast to Activity for this
                        // call.
                        Navigator.startPage((Activity) OrdersListAdapter.this.context, 5, -1, bundle);
                    }
                };
                ordersViewHolder.receiptsView.setOnClickListener(receiptsClickListener);

                View.OnClickListener closeOrderClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OrdersListActivity) OrdersListAdapter.this.context).showCancelDialog(orderItem.orderId);
                    }
                };
                ordersViewHolder.closeOrderView.setOnClickListener(closeOrderClickListener);
        } else {
            ordersViewHolder.expandView.setVisibility(View.GONE);
            ordersViewHolder.arrowView.setImageResource(R.drawable.order_down_arrow);
        }
        // This listener is set on every row, expanded or not, so copying always uses the current
        // item's full order number.
        View.OnClickListener copyOrderNoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrdersListAdapter.this.copyOrderNo(orderNo, view);
            }
        };
        ordersViewHolder.copyIcon.setOnClickListener(copyOrderNoClickListener);
        return view;
    }

    /**
     * Holds an order row's child views, found once at inflation and reused through the view's tag.
     */
    public static final class OrdersViewHolder {
        public ImageView headerView;
        public ImageView arrowView;
        public ImageView copyIcon;
        public TextView titleView;
        public TextView priceView;
        public TextView dateView;
        public TextView stateView;
        public TextView testLabel;
        public TextView originalPriceView;
        public TextView couponView;
        public TextView discountView;
        public TextView orderNoView;
        public TextView receiptsView;
        public TextView closeOrderView;
        public View expandView;
        public View couponLayout;
    }
}
