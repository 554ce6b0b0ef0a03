/*
 * Starts activities from integer page codes. startPage drops codes below 1, startActivityByType
 * maps a code to an activity class and puts the bundle into the intent, and startIntent picks
 * startActivityForResult or startActivity and then applies the enter and exit animation. Any
 * exception during lookup or launch is caught and printed, so a failed launch does nothing
 * visible.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.BindCardActivity;
import com.xiaomi.global.payment.ui.CollectTaxInfoActivity;
import com.xiaomi.global.payment.ui.CouponRetainActivity;
import com.xiaomi.global.payment.ui.CouponSelectActivity;
import com.xiaomi.global.payment.ui.OrdersListActivity;
import com.xiaomi.global.payment.ui.PayEasyCollectActivity;
import com.xiaomi.global.payment.ui.PayEasyInfoActivity;
import com.xiaomi.global.payment.ui.PayQRCodeActivity;
import com.xiaomi.global.payment.ui.PaymentActivity;
import com.xiaomi.global.payment.ui.SubUserChooseInfoActivity;
import com.xiaomi.global.payment.ui.SubscriptionDetailActivity;
import com.xiaomi.global.payment.ui.SubscriptionListActivity;
import com.xiaomi.global.payment.ui.WebViewActivity;

public abstract class Navigator {


    /**
     * A page type of 0 or below does nothing; the request code is passed through unchanged.
     */
    public static void startPage(Context context, int pageType, int requestCode, Bundle bundle) {
        if (pageType >= 1) {
            startActivityByType(context, pageType, bundle, requestCode);
        }
    }


    public static void startActivityByType(Context context, int pageType, Bundle bundle, int requestCode) {
        Class cls = null;
        try {
            // Codes 2, 10 to 15 and any unlisted code leave no target class.
            switch (pageType) {
                case 1:
                    cls = PaymentActivity.class;
                    break;
                case 2:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                default:
                    break;
                case 3:
                    cls = BindCardActivity.class;
                    break;
                case 4:
                    cls = OrdersListActivity.class;
                    break;
                case 5:
                    cls = WebViewActivity.class;
                    break;
                case 6:
                    cls = CouponSelectActivity.class;
                    break;
                case 7:
                    cls = CouponRetainActivity.class;
                    break;
                case 8:
                    cls = CollectTaxInfoActivity.class;
                    break;
                case 9:
                    cls = PayQRCodeActivity.class;
                    break;
                case 16:
                    cls = SubscriptionListActivity.class;
                    break;
                case 17:
                    cls = SubscriptionDetailActivity.class;
                    break;
                case 18:
                    cls = SubUserChooseInfoActivity.class;
                    break;
                case 19:
                    cls = PayEasyCollectActivity.class;
                    break;
                case 20:
                    cls = PayEasyInfoActivity.class;
                    break;
            }
            Intent intent = new Intent(context, cls);
            intent.putExtras(bundle);
            // A negative request code becomes null and a plain start; for example, -1 calls
            // startActivity, while 100 calls startActivityForResult when the context is an
            // Activity.
            if (requestCode < 0) {
                startIntent(context, intent, null);
            } else {
                startIntent(context, intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void startIntent(Context context, Intent intent, Integer requestCode) {
        // Non-Activity contexts always use startActivity and ignore requestCode.
        if (context instanceof Activity && requestCode != null) {
            ((Activity) context).startActivityForResult(intent, requestCode.intValue());
        } else {
            context.startActivity(intent);
        }
        // The cast means the context must be an Activity whenever transitions are not disabled by
        // the theme.
        if (!ThemeUtils.isTransitionDisabled(context)) {
            ((Activity) context).overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
        }
    }
}
