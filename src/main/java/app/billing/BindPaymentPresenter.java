/*
 * Sends payment-binding requests and turns each server reply into a call on the
 * SubscriptionContract.PresenterView held in view. bindPaymentMethod and upgradePaymentMethod each
 * make one request. checkBindResult polls instead: it schedules itself again on the main-looper
 * handler every 2 s until the status settles, a skip URL is shown, a request fails or the attempts
 * run out. Every callback casts view when the reply arrives, so view must be a PresenterView by
 * then.
 */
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

public abstract class BindPaymentPresenter extends BasePresenter {
    public final void bindPaymentMethod(JSONObject params) {
        LogUtils.logLong(simpleName, "bindPaymentMethod");
        // The bind reply is passed to the view unparsed.
        PostRequest.postIfReady(params, UrlBuilder.buildUrl("sdk/v1/bindPaymentMethod"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showBindResult(result);
            }

            @Override
            public final void onFailure(int code, String errorMsg) {
                BindPaymentPresenter bindPaymentPresenter = BindPaymentPresenter.this;
                String simpleName = bindPaymentPresenter.simpleName;
                String tag = Constants2.TAG;
                // Error codes above 10000 reach the view together with their message; a code of
                // 10000 or below becomes a generic failure and the message is dropped.
                if (code > 10000) {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindError(code, errorMsg);
                } else {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindFailure();
                }
            }
        });
    }

    public final void checkBindResult(final JSONObject params, final int attemptsLeft, final boolean ignoreSkipUrl) {
        // With no attempts left, polling ends in failure. For example, attemptsLeft = 3 sends
        // three requests, each followed by a 2 s wait before the next call.
        if (attemptsLeft <= 0) {
            ((SubscriptionContract.PresenterView) this.view).showBindFailure();
            return;
        }
        String tag = Constants2.TAG;
        // Computed once, so a retry scheduled from this reply counts down by exactly one.
        final int nextAttemptsLeft = attemptsLeft - 1;
        PostRequest.postIfReady(params, UrlBuilder.buildUrl("sdk/v1/checkBindResult"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            private void retry(JSONObject params, int attemptsLeft, boolean ignoreSkipUrl) {
                BindPaymentPresenter.this.checkBindResult(params, attemptsLeft, ignoreSkipUrl);
            }

            @Override
            public final void onSuccess(String result) {
                // Status 1 ends polling with the boundId field, and status 2 ends it with
                // showBindError(2, null). Any other status either shows a skip URL or retries.
                int status = JsonUtils.getStatus(BindParams.fromJson(result));
                if (status != 1) {
                    if (status == 2) {
                        ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showBindError(status, null);
                        return;
                    }
                    String skipUrl = JsonUtils.optStringOrEmpty(BindParams.fromJson(result), "skipUrl");
                    // Showing a skip URL ends polling. With ignoreSkipUrl set it is ignored and polling
                    // continues.
                    if (!PaymentUtils.isAnyEmpty(skipUrl) && !ignoreSkipUrl) {
                        ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showSkipUrl(skipUrl);
                        return;
                    } else {
                        // The retry is posted rather than called, so each poll waits 2000 ms.
                        // ignoreSkipUrl is passed on unchanged, so a skip URL that arrives on a
                        // later poll is handled the same way.
                        BindPaymentPresenter.this.handler.postDelayed(() -> retry(params, nextAttemptsLeft, ignoreSkipUrl), 2000L);
                        return;
                    }
                }
                ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showBoundId(JsonUtils.optStringOrEmpty(BindParams.fromJson(result), "boundId"));
            }

            // A failed request stops polling instead of retrying. Codes above 10000 carry their
            // message to showBindError; lower codes give showBindFailure.
            @Override
            public final void onFailure(int code, String errorMsg) {
                BindPaymentPresenter bindPaymentPresenter = BindPaymentPresenter.this;
                String simpleName = bindPaymentPresenter.simpleName;
                String tag = Constants2.TAG;
                if (code > 10000) {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindError(code, errorMsg);
                } else {
                    ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindFailure();
                }
            }
        });
    }

    public final void upgradePaymentMethod(JSONObject params) {
        LogUtils.logLong(simpleName, "upgradePayMethod");
        PostRequest.postIfReady(params, UrlBuilder.buildUrl("sdk/v2/upgradeBind"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.PresenterView) BindPaymentPresenter.this.view).showUpgradeResult(result);
            }

            // Unlike the other two requests, every failure code here goes to showBindError with
            // its message, whatever its size.
            @Override
            public final void onFailure(int code, String errorMsg) {
                BindPaymentPresenter bindPaymentPresenter = BindPaymentPresenter.this;
                String simpleName = bindPaymentPresenter.simpleName;
                String tag = Constants2.TAG;
                ((SubscriptionContract.PresenterView) bindPaymentPresenter.view).showBindError(code, errorMsg);
            }
        });
    }
}
