package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import contract.SubscriptionContract;
import app.net.PostRequest;
import app.util.UrlBuilder;

/**
 * Queries one order and reports start, result or failure to the attached view, which must
 * implement QueryOrderView.
 */
public final class OrderQueryPresenter extends BasePresenter {

    /**
     * str and str2 seed the base request parameters and str3 is sent as orderId; the raw response
     * reaches showOrder unparsed.
     */
    public final void queryOrder(String str, String str2, String str3) {
        JSONObject buildRequestParams = null;
        try {
            buildRequestParams = PostRequest.buildRequestParams(str, str2);
            buildRequestParams.put("orderId", str3);
        } catch (JSONException e2) {
        }
        PostRequest.postIfReady(buildRequestParams, UrlBuilder.build("sdk/v1/queryOrder"), new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.QueryOrderView) view).onQueryOrderStart();
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.QueryOrderView) view).showOrder(result);
            }

            @Override
            public final void onFailure(int i2, String errorMsg) {
                ((SubscriptionContract.QueryOrderView) view).onQueryOrderFailed();
            }
        });
    }
}
