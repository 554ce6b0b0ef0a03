package contract;

import org.json.JSONObject;

import app.checkout.model.PayInfo;

/**
 * What the payment presenters (app.billing) show on their screens: one view interface per kind
 * of screen, with the calls the presenters and their request callbacks make.
 */
public interface SubscriptionContract {
    /** PIN entry, change and reset (PinPresenter). */
    interface CertifiedView {
        void onPinSetupRequest();

        void hideLoading();

        void showError(int code, String message);

        void showSetSuccess();

        void showPinSuccess();

        void showManageSuccess();

        void showRemoveSuccess();

        void showRequestSuccess();

        void showRequestFailed();

        void showResetSuccess();

        void showVerifySuccess();
    }

    /** The PIN and fingerprint settings (PinSettingPresenter). */
    interface PaymentSettingView {
        void showDelayedLoading();

        void hideLoading();

        void showPinSetting(String result);

        void showError(String message);
    }

    /** The user's payment methods (PaymentMethodsPresenter). */
    interface PaymentMethodsView {
        void hideLoading();

        void showError(int code, String message);

        void setCollectUserInfo(String collectUserInfo);

        void showPayInfo(PayInfo payInfo);

        void showPaymentMethods(String result);

        void showErrorMessage(String message);
    }

    /** One order looked up again (OrderQueryPresenter). */
    interface QueryOrderView {
        void onQueryOrderStart();

        void showOrder(String result);

        void onQueryOrderFailed();
    }

    /** One subscription: renew, change the way to pay, pause, cancel (SubscriptionPresenter). */
    interface SubscriptionView {
        void showLoading();

        void hideLoading();

        void showError(int code, String message);

        void showPaySuccess();

        void showPostSuccess();

        void showRenewSuccess();

        void showPaymentInfo(String paymentInfo);

        void showSubsResult(String result);

        void showCallbackError(int code, String message);

        void showDialog(String result);

        void openUrl(String url);

        void showUnknownError();
    }

    /** The subscriptions list. */
    interface SubscriptionListView {
        void showProgress();

        void hideLoading();

        void showChangeResult(String result);

        void showChangeError(int code, String message);
    }

    /** Binding a way to pay (BindPaymentPresenter). */
    interface PresenterView {
        void showBindResult(String result);

        void showBindError(int code, String message);

        void showBindFailure();

        void showSkipUrl(String url);

        void showBoundId(String boundId);

        void showUpgradeResult(String result);
    }

    /** The checkout's payment result (CheckPaymentPresenter). */
    interface PaymentView {
        void showFailure();

        void showTicketInfo(JSONObject ticketInfo, String paymentMethod);

        void showJapanCashTicket(JSONObject ticket);

        void showRedirect(String actionUrl);

        void showCheckStatus(int code, String message);

        void showInvalid(String result);

        void showSuccess();

        void showErrorWithCode(int code, String message);

        void showServiceResult(String result);

        void showServiceError(int code, String message);
    }

    /** Adding a card. */
    interface View2 {
        void showCardIcon(String cardIcon);

        void showCardIconError(int code);

        void onWebLoaded();

        void showWebError(String message);
    }

    /** A choice the user confirms. */
    interface ConfirmView {
        void showProgress();

        void hideProgress();

        void onUserChosen();

        void showChooseError(int code, String message);
    }

    /** A request with a loading state and a prompt. */
    interface ResultView {
        void showLoading2();

        void hideLoading();

        void showLoadingResult(String result);

        void showPromptResult(String result);

        void showPromptError(String message);
    }

    /** A payment's result page. */
    interface PayResultView {
        void showMessage(String message);

        void showResult(String result);

        void showNotice(String notice);

        void showError(int code, String message);
    }

    /** An order's payment and status. */
    interface OrderView {
        void onRequestStarted();

        void showPayResult(String result);

        void showPayError(int code, String message);

        void showStatusSuccess();

        void showStatusError(int code, String message);
    }

    /** The convenience-store payment slip. */
    interface PayEasyInfoView {
        void hideLoading();

        void showSuccess();

        void showError(int code, String message);

        void showResult(String result);
    }

    /** The QR-code payment. */
    interface PayView {
        void showSuccess();

        void showError(int code, String message);

        void showResult(String result);
    }
}
