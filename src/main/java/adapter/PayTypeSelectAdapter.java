/*
 * Binds PayMethod rows for choosing a payment method. The items are filled once in the constructor
 * rather than through setItems. Each row shows a radio button checked from the method's available
 * flag, a top spacer on the first row and a bottom spacer on the last. Status text appears for
 * unbound methods that need binding, for exceeded limits, for expired unbound cards, and, when
 * isSubscription is set, for methods without subscription support. The last three of these also
 * hide the radio button. An unbound card with method id 1 is titled with its brand and last four
 * digits and prefers its card logo.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.checkout.model.PayMethod;
import app.util.ImageLoader;
import app.util.PaymentUtils;

import config.BindParams;

import com.xiaomi.global.payment.R;

import java.util.List;

public final class PayTypeSelectAdapter extends BaseListAdapter {

    public boolean isSubscription;

    public PayTypeSelectAdapter(Context context, List list) {
        super(context);
        // Copies the given list into items without calling notifyDataSetChanged. ArrayList.addAll
        // throws NullPointerException if list is null.
        items.clear();
        items.addAll(list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PayTypeSelectViewHolder payTypeSelectViewHolder;
        View itemView;
        if (view == null) {
            PayTypeSelectViewHolder payTypeSelectViewHolder2 = new PayTypeSelectViewHolder();
            itemView = this.inflater.inflate(R.layout.paytype_list_item, parent, false);
            payTypeSelectViewHolder2.titleView = (TextView) itemView.findViewById(R.id.list_item_title);
            payTypeSelectViewHolder2.descView = (TextView) itemView.findViewById(R.id.list_item_des);
            payTypeSelectViewHolder2.headerView = (ImageView) itemView.findViewById(R.id.list_item_header);
            payTypeSelectViewHolder2.radioView = (RadioButton) itemView.findViewById(R.id.list_right_radio);
            payTypeSelectViewHolder2.topView = itemView.findViewById(R.id.top_view);
            payTypeSelectViewHolder2.bottomView = itemView.findViewById(R.id.bottom_view);
            itemView.setTag(payTypeSelectViewHolder2);
            payTypeSelectViewHolder = payTypeSelectViewHolder2;
        } else {
            itemView = view;
            payTypeSelectViewHolder = (PayTypeSelectViewHolder) view.getTag();
        }
        PayMethod payMethod = (PayMethod) this.items.get(position);
        String title = payMethod.payMethodName;
        String logoUrl = payMethod.payMethodLogo;
        // The radio button and description are reset on each bind because rows are recycled. The
        // checks below may show the text again or hide the radio button.
        payTypeSelectViewHolder.radioView.setVisibility(View.VISIBLE);
        payTypeSelectViewHolder.radioView.setChecked(payMethod.available);
        payTypeSelectViewHolder.descView.setVisibility(View.GONE);
        payTypeSelectViewHolder.topView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        View bottomView = payTypeSelectViewHolder.bottomView;
        // For example, with 3 items, position 0 shows the top spacer and position 2 shows the
        // bottom spacer. A single item shows both.
        boolean isLastRow = true;
        if (position != getCount() - 1) {
            isLastRow = false;
        }
        bottomView.setVisibility(isLastRow ? View.VISIBLE : View.GONE);
        // Each later check overwrites the text from an earlier one, so priority runs: subscription
        // support, then card expiry, then exceeded limit, then binding.
        if (payMethod.unbound && BindParams.needsBinding(payMethod)) {
            payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
            payTypeSelectViewHolder.descView.setText(
                    payMethod.upgradeOneClick ? R.string.iap_upgrade_bind_method : R.string.iap_pay_info_expired);
        }
        // Any non-zero exceedLimit shows the limit text and hides the radio button, so the row can
        // no longer show a checked state.
        if (payMethod.exceedLimit != 0) {
            payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
            payTypeSelectViewHolder.descView.setText(R.string.exceeded_payment_limit);
            payTypeSelectViewHolder.radioView.setVisibility(View.GONE);
        }
        // Both conditions must hold: the method must be unbound and have id 1. cardNo needs at
        // least four characters. For example, cardBrand "Brand" with a cardNo ending in "5678"
        // gives "Brand - 5678".
        if (payMethod.unbound && payMethod.payMethodId == 1) {
            String cardNo = payMethod.cardNo;
            if (!PaymentUtils.isAnyEmpty(cardNo)) {
                title = payMethod.cardBrand + " - "
                        + cardNo.substring(cardNo.length() - 4);
            }
            String cardLogo = payMethod.cardLogo;
            if (PaymentUtils.isAnyEmpty(cardLogo)) {
                cardLogo = payMethod.payMethodLogo;
            }
            if (payMethod.expired != 0) {
                payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
                payTypeSelectViewHolder.descView.setText(R.string.card_expire);
                payTypeSelectViewHolder.radioView.setVisibility(View.GONE);
            }
            logoUrl = cardLogo;
        }
        if (this.isSubscription && !payMethod.supportSubscribe) {
            payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
            payTypeSelectViewHolder.descView.setText(R.string.iap_subs_unsupport);
            payTypeSelectViewHolder.radioView.setVisibility(View.GONE);
        }
        payTypeSelectViewHolder.titleView.setText(title);
        ImageLoader.loadImage(this.context, logoUrl, payTypeSelectViewHolder.headerView);
        return itemView;
    }

    public static final class PayTypeSelectViewHolder {
        public TextView descView;
        public ImageView headerView;
        public RadioButton radioView;
        public TextView titleView;
        public View topView;
        public View bottomView;
    }
}
