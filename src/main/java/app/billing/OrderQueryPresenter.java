/*
 * Posts an order lookup for one package, user and order id to sdk/v1/queryOrder and reports the
 * outcome to a QueryOrderView.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import contract.SubscriptionContract;
import app.net.PostRequest;
import app.util.UrlBuilder;

public final class OrderQueryPresenter extends BasePresenter {

    /**
     * The raw response reaches showOrder unparsed.
     */
    public final void queryOrder(String packageName, String userId, String orderId) {
        // Stays null if buildRequestParams throws. If only the orderId put throws, the base params
        // are sent without it. Either way the post is still attempted.
        JSONObject buildRequestParams = null;
        try {
            buildRequestParams = PostRequest.buildRequestParams(packageName, userId);
            buildRequestParams.put("orderId", orderId);
        } catch (JSONException e) {
        }
        // onFinish calls onQueryOrderStart. On failure the code and message are dropped, so the
        // view learns only that the query failed.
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
            public final void onFailure(int code, String errorMsg) {
                ((SubscriptionContract.QueryOrderView) view).onQueryOrderFailed();
            }
        });
    }
}
