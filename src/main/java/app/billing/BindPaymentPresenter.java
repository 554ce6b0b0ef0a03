package app.billing;

import org.json.JSONObject;

import app.net.PostRequest;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.UrlBuilder;
import callback.RequestCallback;
import config.Constants2;
import contract.SubscriptionContract;
import config.BindParams;

/**
 * Payment-binding requests whose results go to PresenterView. view must implement that interface.
 */
public abstract class BindPaymentPresenter extends BasePresenter {
    public final void bindPaymentMethod(JSONObject jSONObject) {
        LogUtils.logLong(simpleName, "bindPaymentMethod");
        PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v1/bindPaymentMethod"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(String str) {
                ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showBindResult(str);
            }

            @Override
            public final void onFailure(int i, String str) {
                BindPaymentPresenter bindPaymentPresenter = BindPaymentPresenter.this;
                String simpleName = bindPaymentPresenter.simpleName;
                String tag = Constants2.TAG;
                // Codes above 10000 show the code and message; others show a generic bind failure.
                if (i > 10000) {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindError(i, str);
                } else {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindFailure();
                }
            }
        });
    }

    /**
     * i is the number of requests left; z suppresses showing the skip URL.
     */
    public final void checkBindResult(final JSONObject jSONObject, final int i, final boolean z) {
        // With no attempts left, polling ends in failure. For example, i = 3 sends three requests,
        // each followed by a 2 s wait before the next call.
        if (i <= 0) {
            ((SubscriptionContract.PresenterView) this.view).showBindFailure();
            return;
        }
        String tag = Constants2.TAG;
        final int i2 = i - 1;
        PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v1/checkBindResult"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            private void retry(JSONObject jSONObject, int i, boolean z) {
                BindPaymentPresenter.this.checkBindResult(jSONObject, i, z);
            }

            @Override
            public final void onSuccess(String str) {
                int status = JsonUtils.getStatus(BindParams.fromJson(str));
                // Status 1 means bound and status 2 means error; any other status is treated as
                // still pending.
                if (status != 1) {
                    if (status == 2) {
                        ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showBindError(status, null);
                        return;
                    }
                    String optStringOrEmpty = JsonUtils.optStringOrEmpty(BindParams.fromJson(str), "skipUrl");
                    // Showing a skip URL ends polling. With z set it is ignored and polling
                    // continues.
                    if (!PaymentUtils.isAnyEmpty(optStringOrEmpty) && !z) {
                        ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showSkipUrl(optStringOrEmpty);
                        return;
                    } else {
                        // Retries the same request on the main thread after 2 s with one attempt
                        // fewer.
                        BindPaymentPresenter.this.handler.postDelayed(() -> retry(jSONObject, i2, z), 2000L);
                        return;
                    }
                }
                ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showBoundId(JsonUtils.optStringOrEmpty(BindParams.fromJson(str), "boundId"));
            }

            @Override
            public final void onFailure(int i, String str) {
                BindPaymentPresenter bindPaymentPresenter = BindPaymentPresenter.this;
                String simpleName = bindPaymentPresenter.simpleName;
                String tag = Constants2.TAG;
                if (i > 10000) {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindError(i, str);
                } else {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindFailure();
                }
            }
        });
    }

    public final void upgradePaymentMethod(JSONObject jSONObject) {
        LogUtils.logLong(simpleName, "upgradePayMethod");
        PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v2/upgradeBind"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(String str) {
                ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showUpgradeResult(str);
            }

            @Override
            public final void onFailure(int i, String str) {
                BindPaymentPresenter bindPaymentPresenter = BindPaymentPresenter.this;
                String simpleName = bindPaymentPresenter.simpleName;
                String tag = Constants2.TAG;
                ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindError(i, str);
            }
        });
    }
}
