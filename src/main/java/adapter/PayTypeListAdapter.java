/*
 * Binds PayMethod rows for a list of payment methods, reusing recycled rows through a holder kept
 * in the tag. mode picks how a row is shown. In mode 1, status text appears for methods that need
 * binding, for expired cards, and, when isSubscription is set, for methods without subscription
 * support, and the arrow is shown or hidden to match. In mode 2, the arrow is simply shown. In
 * mode 1, a card method with id 1 is titled with its brand and last four digits and shows its own
 * logo when one exists.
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

public final class PayTypeListAdapter extends BaseListAdapter {

    public int mode;
    public boolean isSubscription;

    public PayTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PayTypeViewHolder payTypeViewHolder;
        View itemView;
        if (view == null) {
            PayTypeViewHolder payTypeViewHolder2 = new PayTypeViewHolder();
            itemView = this.inflater.inflate(R.layout.paytype_list_item, parent, false);
            payTypeViewHolder2.titleView = (TextView) itemView.findViewById(R.id.list_item_title);
            payTypeViewHolder2.descView = (TextView) itemView.findViewById(R.id.list_item_des);
            payTypeViewHolder2.headerView = (ImageView) itemView.findViewById(R.id.list_item_header);
            payTypeViewHolder2.arrowView = (ImageView) itemView.findViewById(R.id.list_right_arrow);
            payTypeViewHolder2.radioView = (RadioButton) itemView.findViewById(R.id.list_right_radio);
            itemView.setTag(payTypeViewHolder2);
            payTypeViewHolder = payTypeViewHolder2;
        } else {
            itemView = view;
            payTypeViewHolder = (PayTypeViewHolder) view.getTag();
        }
        PayMethod payMethod = (PayMethod) this.items.get(position);
        String title = payMethod.payMethodName;
        String logoUrl = payMethod.payMethodLogo;
        // The radio button is hidden on every bind in this adapter.
        payTypeViewHolder.radioView.setVisibility(View.GONE);
        switch (this.mode) {
            case 1:
                // The description and arrow start hidden, and later checks may reveal them. Each
                // later check overwrites the text set by an earlier one, so subscription support
                // wins over card expiry, which wins over the binding message.
                payTypeViewHolder.arrowView.setVisibility(View.GONE);
                payTypeViewHolder.descView.setVisibility(View.GONE);
                if (BindParams.needsBinding(payMethod)) {
                    payTypeViewHolder.descView.setVisibility(View.VISIBLE);
                    payTypeViewHolder.descView.setText(
                            payMethod.upgradeOneClick ? R.string.iap_upgrade_bind_method : R.string.iap_pay_info_expired
                    );
                    payTypeViewHolder.arrowView.setVisibility(View.VISIBLE);
                }
                if (payMethod.payMethodId == 1) {
                    String cardNo = payMethod.cardNo;
                    if (!PaymentUtils.isAnyEmpty(cardNo)) {
                        // cardNo needs at least four characters for this substring. For example,
                        // cardBrand "Brand" with a cardNo ending in "1234" gives the title "Brand
                        // - 1234".
                        String substring = cardNo.substring(cardNo.length() - 4);
                        title = payMethod.cardBrand + " - " + substring;
                    }
                    String cardLogo = payMethod.cardLogo;
                    if (PaymentUtils.isAnyEmpty(cardLogo)) {
                        cardLogo = payMethod.payMethodLogo;
                    }
                    // Any non-zero expired value shows the card_expire text and hides the arrow,
                    // even if the binding check showed it.
                    if (payMethod.expired != 0) {
                        payTypeViewHolder.descView.setVisibility(View.VISIBLE);
                        payTypeViewHolder.descView.setText(R.string.card_expire);
                        payTypeViewHolder.arrowView.setVisibility(View.GONE);
                    }
                    logoUrl = cardLogo;
                }
                if (this.isSubscription && !payMethod.supportSubscribe) {
                    payTypeViewHolder.descView.setVisibility(View.VISIBLE);
                    payTypeViewHolder.descView.setText(R.string.iap_subs_unsupport);
                    payTypeViewHolder.arrowView.setVisibility(View.GONE);
                }
                break;
            case 2:
                payTypeViewHolder.arrowView.setVisibility(View.VISIBLE);
                break;
        }
        payTypeViewHolder.titleView.setText(title);
        // logoUrl holds the card logo, or the method logo as fallback, only for method id 1 in
        // mode 1. In all other cases it holds the method logo.
        ImageLoader.loadImage(this.context, logoUrl, payTypeViewHolder.headerView);
        return itemView;
    }

    public static final class PayTypeViewHolder {
        public ImageView arrowView;
        public TextView descView;
        public ImageView headerView;
        public RadioButton radioView;
        public TextView titleView;
    }

}
