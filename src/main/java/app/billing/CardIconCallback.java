/*
 * Handles the card-icon request for a BindCardPresenter. On success it passes the reply's cardIcon
 * field to the presenter's View2; on failure it passes only the error code. onFinish does nothing.
 */
package app.billing;

import app.util.JsonUtils;
import callback.RequestCallback;
import config.Constants2;
import contract.SubscriptionContract;
import config.BindParams;

public final class CardIconCallback implements RequestCallback {
    public final BindCardPresenter presenter;

    public CardIconCallback(BindCardPresenter bindCardPresenter) {
        this.presenter = bindCardPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        String simpleName = presenter.simpleName;
        String tag = Constants2.TAG;
        // Only the cardIcon field of the parsed reply is used; the rest of the reply is dropped.
        String cardIcon = JsonUtils.optStringOrEmpty(BindParams.fromJson(result), "cardIcon");
        ((SubscriptionContract.View2) presenter.view).showCardIcon(cardIcon);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        BindCardPresenter bindCardPresenter = this.presenter;
        String simpleName = bindCardPresenter.simpleName;
        String tag = Constants2.TAG;
        ((SubscriptionContract.View2) bindCardPresenter.view).showCardIconError(code);
    }
}
