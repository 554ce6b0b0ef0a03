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

    /**
     * Fills the list directly without notifying. This is fine because no observer is attached yet.
     * A null list throws.
     */
    public PayTypeSelectAdapter(Context context, List list) {
        super(context);
        items.clear();
        items.addAll(list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PayTypeSelectViewHolder payTypeSelectViewHolder;
        View view2;
        if (view == null) {
            PayTypeSelectViewHolder payTypeSelectViewHolder2 = new PayTypeSelectViewHolder();
            view2 = this.inflater.inflate(R.layout.paytype_list_item, viewGroup, false);
            payTypeSelectViewHolder2.titleView = (TextView) view2.findViewById(R.id.list_item_title);
            payTypeSelectViewHolder2.descView = (TextView) view2.findViewById(R.id.list_item_des);
            payTypeSelectViewHolder2.headerView = (ImageView) view2.findViewById(R.id.list_item_header);
            payTypeSelectViewHolder2.radioView = (RadioButton) view2.findViewById(R.id.list_right_radio);
            payTypeSelectViewHolder2.topView = view2.findViewById(R.id.top_view);
            payTypeSelectViewHolder2.bottomView = view2.findViewById(R.id.bottom_view);
            view2.setTag(payTypeSelectViewHolder2);
            payTypeSelectViewHolder = payTypeSelectViewHolder2;
        } else {
            view2 = view;
            payTypeSelectViewHolder = (PayTypeSelectViewHolder) view.getTag();
        }
        PayMethod payMethod = (PayMethod) this.items.get(i);
        String str = payMethod.payMethodName;
        String str2 = payMethod.payMethodLogo;
        // The radio is shown by default and hidden by any blocking condition below. Its checked
        // state mirrors the available flag.
        payTypeSelectViewHolder.radioView.setVisibility(View.VISIBLE);
        payTypeSelectViewHolder.radioView.setChecked(payMethod.available);
        payTypeSelectViewHolder.descView.setVisibility(View.GONE);
        // The top spacer shows on the first row only and the bottom spacer on the last row only. A
        // single-item list shows both.
        payTypeSelectViewHolder.topView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        View view3 = payTypeSelectViewHolder.bottomView;
        boolean z = true;
        if (i != getCount() - 1) {
            z = false;
        }
        view3.setVisibility(z ? View.VISIBLE : View.GONE);
        // Unlike PayTypeListAdapter, the binding notice applies only to unbound methods. It does
        // not hide the radio.
        if (payMethod.unbound && BindParams.needsBinding(payMethod)) {
            payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
            payTypeSelectViewHolder.descView.setText(
                    payMethod.upgradeOneClick ? R.string.iap_upgrade_bind_method : R.string.iap_pay_info_expired);
        }
        // Later checks overwrite this text, so the precedence is subscription unsupported, then
        // expired card, then limit, then binding.
        if (payMethod.exceedLimit != 0) {
            payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
            payTypeSelectViewHolder.descView.setText(R.string.exceeded_payment_limit);
            payTypeSelectViewHolder.radioView.setVisibility(View.GONE);
        }
        // The card title and logo apply only to unbound card methods. Bound ones keep the plain
        // name and logo.
        if (payMethod.unbound && payMethod.payMethodId == 1) {
            String str3 = payMethod.cardNo;
            // A cardNo shorter than 4 characters throws StringIndexOutOfBoundsException. For
            // example, "12345678" gives "brand - 5678".
            if (!PaymentUtils.isAnyEmpty(str3)) {
                str = payMethod.cardBrand + " - "
                        + str3.substring(str3.length() - 4);
            }
            String str4 = payMethod.cardLogo;
            if (PaymentUtils.isAnyEmpty(str4)) {
                str4 = payMethod.payMethodLogo;
            }
            if (payMethod.expired != 0) {
                payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
                payTypeSelectViewHolder.descView.setText(R.string.card_expire);
                payTypeSelectViewHolder.radioView.setVisibility(View.GONE);
            }
            str2 = str4;
        }
        // Checked last, so this message replaces any earlier description and also hides the radio.
        if (this.isSubscription && !payMethod.supportSubscribe) {
            payTypeSelectViewHolder.descView.setVisibility(View.VISIBLE);
            payTypeSelectViewHolder.descView.setText(R.string.iap_subs_unsupport);
            payTypeSelectViewHolder.radioView.setVisibility(View.GONE);
        }
        payTypeSelectViewHolder.titleView.setText(str);
        ImageLoader.loadImage(this.context, str2, payTypeSelectViewHolder.headerView);
        return view2;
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
