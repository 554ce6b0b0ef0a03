/*
 * Polls the payment-check endpoint and drives a SubscriptionContract.PaymentView from each reply.
 * Each call to checkPaymentResult sends one request. While the result code is 0 and nothing is
 * shown, the method reposts itself on the main-looper handler after 2 s with one attempt fewer.
 * When the attempts reach 0 it shows failure. The three booleans each suppress one interim screen,
 * so polling can continue past it.
 */
package app.billing;

import org.json.JSONObject;

import app.net.PostRequest;
import app.util.JsonUtils;
import app.util.PaymentUtils;
import app.util.UrlBuilder;
import callback.RequestCallback;
import config.Constants2;
import contract.SubscriptionContract;
import config.BindParams;

public final class CheckPaymentPresenter extends BindPaymentPresenter {
    public final void checkPaymentResult(final JSONObject jSONObject, final int i, final boolean z, final boolean z2, final boolean z3) {
        // Example: with i = 2 and two code-0 replies that carry nothing to show, requests go out
        // at i = 2 and i = 1, and the call with i = 0 shows failure without sending a request.
        if (i <= 0) {
            ((SubscriptionContract.PaymentView) this.view).showFailure();
            return;
        }
        String tag = Constants2.TAG;
        final int i2 = i - 1;
        PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v1/checkPaymentResult"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            private void retry(JSONObject jSONObject, int i, boolean z, boolean z2, boolean z3) {
                CheckPaymentPresenter.this.checkPaymentResult(jSONObject, i, z, z2, z3);
            }

            @Override
            public final void onSuccess(String str) {
                int payResultCode = BindParams.getResultCode(str);
                // For code 0 the checks run in order: ticketInfo (skipped when z2), then
                // japanCashTicket (skipped when z3), then a non-empty actionUrl (skipped when z).
                // The first one present is shown and ends polling; if none is shown, the check
                // retries.
                if (payResultCode == 0) {
                    JSONObject optJSONObject = BindParams.fromJson(str).optJSONObject("ticketInfo");
                    if (optJSONObject != null && !z2) {
                        String optStringOrEmpty = JsonUtils.optStringOrEmpty(BindParams.fromJson(str), "paymentMethod");
                        ((SubscriptionContract.PaymentView) CheckPaymentPresenter.this.view).showTicketInfo(optJSONObject, optStringOrEmpty);
                        return;
                    }
                    JSONObject optJSONObject2 = BindParams.fromJson(str).optJSONObject("japanCashTicket");
                    if (optJSONObject2 != null && !z3) {
                        ((SubscriptionContract.PaymentView) CheckPaymentPresenter.this.view).showJapanCashTicket(optJSONObject2);
                        return;
                    }
                    String optStringOrEmpty2 = JsonUtils.optStringOrEmpty(BindParams.fromJson(str), "actionUrl");
                    if (!PaymentUtils.isAnyEmpty(optStringOrEmpty2) && !z) {
                        ((SubscriptionContract.PaymentView) CheckPaymentPresenter.this.view).showRedirect(optStringOrEmpty2);
                        return;
                    } else {
                        CheckPaymentPresenter.this.handler.postDelayed(() -> retry(jSONObject, i2, z, z2, z3), 2000L);
                        return;
                    }
                }
                // Code 1 shows the reply's message with the code, code 2 passes the whole reply to
                // showInvalid, and any other code ends polling with no view call.
                if (payResultCode == 1) {
                    String payResultMessage = BindParams.getResultMessage(str);
                    ((SubscriptionContract.PaymentView) CheckPaymentPresenter.this.view).showCheckStatus(payResultCode, payResultMessage);
                } else if (payResultCode == 2) {
                    ((SubscriptionContract.PaymentView) CheckPaymentPresenter.this.view).showInvalid(str);
                }
            }

            @Override
            public final void onFailure(int i, String str) {
                CheckPaymentPresenter checkPaymentPresenter = CheckPaymentPresenter.this;
                // Failures are not retried. Codes above 10000 go to showCheckStatus with their
                // message; other codes go to showFailure.
                if (i > 10000) {
                    ((SubscriptionContract.PaymentView) checkPaymentPresenter.view).showCheckStatus(i, str);
                } else {
                    ((SubscriptionContract.PaymentView) checkPaymentPresenter.view).showFailure();
                }
            }
        });
    }
}
