/*
 * Binds ButtonInfo rows as a vertical timeline of subscription periods. The first row gets the
 * sub_point_svg icon and every later row gets sub_cycle_svg. Every row except the last shows a
 * connecting line. The price comes from the url field, the period from subtitle and the tax text
 * from icon. The tax text is shown only when showTax is set and the text is non-empty.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.checkout.model.ButtonInfo;
import app.util.PaymentUtils;

import com.xiaomi.global.payment.R;

public final class SubsTimeAdapter extends BaseListAdapter {

    public boolean showTax;

    public SubsTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SubsTimeViewHolder subsTimeViewHolder;
        View itemView;
        // The item is read before the row is inflated or reused, so position must lie within
        // items.
        ButtonInfo buttonInfo = (ButtonInfo) this.items.get(position);
        if (view == null) {
            SubsTimeViewHolder subsTimeViewHolder2 = new SubsTimeViewHolder();
            itemView = this.inflater.inflate(R.layout.subs_time_list_item_view, parent, false);
            subsTimeViewHolder2.lineView = itemView.findViewById(R.id.subs_time_line);
            subsTimeViewHolder2.iconView = (ImageView) itemView.findViewById(R.id.subs_time_icon);
            subsTimeViewHolder2.titleView = (TextView) itemView.findViewById(R.id.subs_time_title);
            subsTimeViewHolder2.priceView = (TextView) itemView.findViewById(R.id.subs_time_price);
            subsTimeViewHolder2.periodView = (TextView) itemView.findViewById(R.id.subs_time_period);
            subsTimeViewHolder2.taxView = (TextView) itemView.findViewById(R.id.subs_time_tax);
            itemView.setTag(subsTimeViewHolder2);
            subsTimeViewHolder = subsTimeViewHolder2;
        } else {
            itemView = view;
            subsTimeViewHolder = (SubsTimeViewHolder) view.getTag();
        }
        subsTimeViewHolder.iconView.setBackgroundResource(
                position == 0 ? R.drawable.sub_point_svg : R.drawable.sub_cycle_svg);
        // For example, with 3 periods, rows 0 and 1 show the line and row 2 hides it.
        subsTimeViewHolder.lineView.setVisibility(position == this.items.size() - 1 ? View.GONE : View.VISIBLE);
        subsTimeViewHolder.titleView.setText(buttonInfo.title);
        subsTimeViewHolder.priceView.setText(buttonInfo.url);
        subsTimeViewHolder.periodView.setText(buttonInfo.subtitle);
        String taxText = buttonInfo.icon;
        // The text is set even when it is about to be hidden, so a recycled row never keeps the
        // previous item's tax text.
        subsTimeViewHolder.taxView.setText(taxText);
        subsTimeViewHolder.taxView.setVisibility(
                (!this.showTax || PaymentUtils.isAnyEmpty(taxText)) ? View.GONE : View.VISIBLE);
        return itemView;
    }

    /**
     * Holds a period row's child views, found once at inflation and reused through the view's tag.
     */
    public static final class SubsTimeViewHolder {
        public View lineView;
        public ImageView iconView;
        public TextView titleView;
        public TextView priceView;
        public TextView periodView;
        public TextView taxView;
    }

}
