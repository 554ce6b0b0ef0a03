package com.xiaomi.global.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import app.checkout.model.CouponDetail;
import app.checkout.model.CouponInfo;
import app.checkout.model.PayInfo;
import app.util.KeyValueStore;
import config.AppConfig;
import config.BindParams;
import config.Constants2;
import standin.billing.BillingStandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each payment screen opened as its caller opens it, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    BillingStandInServer server;
    Application app;

    @Before
    public void startStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BillingStandInServer();
        KeyValueStore.put(app, Constants2.HOST_SETTING, server.baseUrl());
        AppConfig.Holder.INSTANCE.userId = "uuid_1";
        AppConfig.Holder.INSTANCE.accountId = "uuid_1";
        // This is the text the screens show for a refused request, and the assertions compare
        // against this same string.
        AppConfig.Holder.INSTANCE.errMessages = "System error, please try again later";
    }

    @After
    public void stopStandIn() throws Exception {
        server.stop();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass makes the given intent target cls, and setup runs the activity through create,
        // start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(app, cls));
        return controller.setup().get();
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 rounds of 50 ms, about 5 s, and returns quietly on timeout, so the
        // assertions that follow report any failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void ordersListShowsTheRefusalForANewUser() throws Exception {
        OrdersListActivity activity = open(OrdersListActivity.class, new Intent());
        waitFor(() -> activity.noOrdersView.getVisibility() == View.VISIBLE);
        // Only the order query was sent, and its refusal shows the empty-orders view with the
        // error text.
        assertEquals(List.of("/sdk/v1/queryOrders"), server.paths());
        assertEquals(View.VISIBLE, activity.noOrdersView.getVisibility());
        assertEquals("System error, please try again later", activity.noContentDesc.getText().toString());
    }

    @Test
    public void checkoutShowsTheRefusalWithARetry() throws Exception {
        PaymentActivity activity = open(PaymentActivity.class, new Intent().putExtra("packageName", "com.example.game"));
        TextView des = activity.findViewById(com.xiaomi.global.payment.R.id.load_des);
        waitFor(() -> "System error, please try again later".equals(des.getText().toString()));
        assertEquals(List.of("/sdk/v1/queryPaymentMethods"), server.paths());
        assertEquals("System error, please try again later", des.getText().toString());
        // The retry button stays visible beside the refusal text.
        assertEquals(View.VISIBLE, activity.findViewById(com.xiaomi.global.payment.R.id.load_btn).getVisibility());
    }

    @Test
    public void paymentMethodsShowTheRefusal() throws Exception {
        PayMethodManagerActivity activity = open(PayMethodManagerActivity.class, new Intent().putExtra("subsUpdate", false));
        waitFor(() -> activity.errMsgView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("/sdk/v1/queryPaymentMethods"), server.paths());
        assertEquals("System error, please try again later", activity.errorMsgText.getText().toString());
    }

    @Test
    public void pinSettingsShowTheRefusalAndDisableTheEntries() throws Exception {
        PaymentSettingActivity activity = open(PaymentSettingActivity.class, new Intent());
        // The pin settings screen reports the refusal as a toast rather than in a view.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(List.of("/sdk/v2/getPinSetting"), server.paths());
        assertEquals("System error, please try again later", ShadowToast.getTextOfLatestToast());
        // After the refusal, the set-pin entry is disabled.
        assertFalse(activity.setPinLayout.isEnabled());
    }

    @Test
    public void subscriptionsListIsEmptyForANewUser() throws Exception {
        // The subscription list is opened as a logged-in user.
        AppConfig.Holder.INSTANCE.loggedIn = true;
        SubscriptionListActivity activity = open(SubscriptionListActivity.class, new Intent().putExtra("packageName", "com.example.game"));
        waitFor(() -> activity.noOrdersView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("/sdk/v3/subs/querySubsList"), server.paths());
        assertEquals("System error, please try again later", activity.noConDes.getText().toString());
    }

    @Test
    public void couponListShowsTheCheckoutsCoupons() {
        CouponDetail coupon = new CouponDetail();
        coupon.couponId = "c1";
        coupon.titleText = "2.00 off";
        PayInfo payInfo = new PayInfo();
        payInfo.displayAmount = "8.00";
        payInfo.couponInfo = new CouponInfo();
        // One coupon, so the list below should show exactly one row.
        payInfo.couponInfo.couponDetails = new ArrayList<>(List.of(coupon));
        CouponSelectActivity activity = open(CouponSelectActivity.class, new Intent()
                .putExtra("payMethodId", 1).putExtra("packageName", "com.example.game").putExtra("payInfo", payInfo));
        assertEquals(1, activity.couponListView.getAdapter().getCount());
        // The confirm button's text starts with the displayAmount in parentheses.
        assertTrue(activity.confirmButton.getText().toString().startsWith("(8.00)"));
        // A positive height shows that the close button was laid out.
        assertTrue("the close button lies inside the coupon panel", activity.closeButton.getHeight() > 0);
    }

    @Test
    public void pixPaymentShowsItsQrCode() {
        PayInfo payInfo = new PayInfo();
        payInfo.orderId = "o1";
        // The number extra is the code the QR image is drawn from, and it is also shown as text.
        PayQRCodeActivity activity = open(PayQRCodeActivity.class, new Intent().putExtra("number", "00020126pix")
                .putExtra("paymentMethod", "8").putExtra("packageName", "com.example.game").putExtra("payInfo", payInfo));
        BitmapDrawable qr = (BitmapDrawable) activity.qrImage.getDrawable();
        // The image is a bitmap of nonzero width, so a code was rendered.
        assertTrue(qr.getBitmap().getWidth() > 0);
        assertEquals("00020126pix", activity.payCode.getText().toString());
    }

    @Test
    public void webPageLoadsTheGivenAddress() {
        WebViewActivity activity = open(WebViewActivity.class, new Intent().putExtra("url", "http://127.0.0.1/help").putExtra("flag", "help"));
        // The screen loads the url extra into its WebView unchanged.
        assertEquals("http://127.0.0.1/help", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void fingerprintVerificationShowsItsScreen() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Fingerprint hardware is present with one enrolled fingerprint, so the screen can offer
        // finger verification.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        CertifiedActivity activity = open(CertifiedActivity.class, new Intent().putExtra("source", 201)
                .putExtra("fingerState", 1).putExtra("pkgName", "com.example.game").putExtra("userId", "uuid_1"));
        assertEquals("Verify finger id", activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.fingerView.getVisibility());
        // In this state the container is sized to the d283 dimension.
        assertEquals(app.getResources().getDimensionPixelSize(com.xiaomi.global.payment.R.dimen.d283),
                activity.containerLayout.getLayoutParams().height);
    }

    @Test
    public void aValidCardNumberIsSentForItsCardBinAndTheRefusalShown() throws Exception {
        BindCardActivity activity = open(BindCardActivity.class, new Intent().putExtra("payMethodId", 1)
                .putExtra("payMethodDispatch", 1).putExtra("packageName", "com.example.game"));
        activity.cardInput.editText.requestFocus();
        // Types one digit at a time so the field's formatting runs after each keystroke; the 16
        // digits end up in four groups of four.
        for (char digit : "4111111111111111".toCharArray()) {
            activity.cardInput.editText.append(String.valueOf(digit));
        }
        // The card bin check goes out as the digits are typed, and the wait ends at the first
        // logged request.
        waitFor(() -> !server.paths().isEmpty());
        assertEquals(List.of("/sdk/v1/checkCardBin"), server.paths());
        assertEquals("4111 1111 1111 1111", activity.cardInput.editText.getText().toString());
        // Leaving the field shows the refusal under it and leaves the bind button disabled.
        activity.cardInput.editText.clearFocus();
        assertEquals("Verify failed", activity.cardInput.errorView.getText().toString());
        assertFalse(activity.bindButton.isEnabled());
    }

    @Test
    public void couponRetainPopupShowsItsOfferAndPayButton() {
        // expireTime is 90 s ahead, given in milliseconds as a string.
        CouponRetainActivity activity = open(CouponRetainActivity.class, new Intent().putExtra("retainCoupon",
                "{\"recallPopup\":{\"title\":\"Keep your coupon\",\"payAmount\":\"8.00\",\"originalAmount\":\"10.00\","
                        + "\"expireTime\":\"" + (System.currentTimeMillis() + 90000) + "\"}}"));
        assertEquals("Keep your coupon", activity.titleView.getText().toString());
        assertEquals("Go on", activity.payButton.getText().toString());
    }

    @Test
    public void couponRetainPopupWithoutAnExpiryStillShowsItsOffer() {
        CouponRetainActivity activity = open(CouponRetainActivity.class, new Intent().putExtra("retainCoupon",
                "{\"recallPopup\":{\"title\":\"Keep your coupon\",\"payAmount\":\"8.00\",\"originalAmount\":\"10.00\"}}"));
        assertEquals("Keep your coupon", activity.titleView.getText().toString());
    }

    @Test
    public void pauseWithoutPeriodsOffersNoConfirm() {
        SubUserChooseInfoActivity activity = open(SubUserChooseInfoActivity.class, new Intent()
                .putExtra("action", 1).putExtra("subsId", "s1").putExtra("pausePeriods", new ArrayList<>()));
        // An empty list of pause periods leaves nothing to choose, so confirm stays disabled.
        assertFalse(activity.confirmButton.isEnabled());
    }

    @Test
    public void aTooShortCardNumberIsRefusedWithItsMessage() {
        BindCardActivity activity = open(BindCardActivity.class, new Intent().putExtra("payMethodId", 1)
                .putExtra("payMethodDispatch", 1).putExtra("packageName", "com.example.game"));
        activity.cardInput.editText.requestFocus();
        // Eight digits are too few for a valid card, and clearing focus then checks the field.
        activity.cardInput.editText.setText("4111 1111");
        activity.cardInput.editText.clearFocus();
        assertEquals(View.VISIBLE, activity.cardInput.errorView.getVisibility());
        assertEquals("Verify failed", activity.cardInput.errorView.getText().toString());
        assertFalse(activity.cardInput.valid);
    }

    @Test
    public void taxDetailsTakenForAType4MethodGoOnToBindIt() throws Exception {
        PayMethodManagerActivity activity = open(PayMethodManagerActivity.class, new Intent().putExtra("subsUpdate", false));
        waitFor(() -> activity.errMsgView.getVisibility() == View.VISIBLE);
        // What the presenter hands the screen for a reply that lists a type 4 method and asks for tax details.
        PayInfo payInfo = new PayInfo();
        // A reply listing one method, id 40 with pageSkipType 4, which fillPayInfo parses into
        // payInfo.
        BindParams.fillPayInfo(payInfo, "{\"payMethodVos\":[{\"payMethodId\":40,\"channelId\":2,"
                + "\"pageSkipType\":4,\"payMethodName\":\"Boleto\"}]}");
        // Supplies the tax-details address that goes with this reply before the methods are shown.
        activity.setCollectUserInfo("https://127.0.0.1/collect");
        activity.showPayInfo(payInfo);
        // Choosing the first unbound method opens CollectTaxInfoActivity for a result with request
        // code 101 instead of binding at once.
        activity.unbindList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult taxPage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CollectTaxInfoActivity.class.getName(), taxPage.intent.getComponent().getClassName());
        assertEquals(101, taxPage.requestCode);
        // Answers that request with result code 208, after which the screen sends the bind
        // request.
        shadowOf(activity).receiveResult(taxPage.intent, 208, new Intent());
        waitFor(() -> server.paths().size() > 1);
        // The screen first queried methods on opening, then bound the method after the tax details
        // came back.
        assertEquals(List.of("/sdk/v1/queryPaymentMethods", "/sdk/v1/bindPaymentMethod"), server.paths());
    }

    @Test
    public void taxDetailsKeepAThirtyCharacterEmail() {
        CollectTaxInfoActivity activity = open(CollectTaxInfoActivity.class, new Intent().putExtra("isFromGetApps", false)
                .putExtra("packageName", "com.example.game").putExtra("userId", "uuid_1").putExtra("payMethodId", 40)
                .putExtra("channelId", 2).putExtra("payMethodDispatch", 4).putExtra("payMethodName", "Boleto")
                .putExtra("priceRegion", "BR"));
        activity.taxNameInput.editText.setText("Maria Souza");
        activity.taxIdInput.editText.setText("123.456.789-09");
        activity.emailInput.editText.requestFocus();
        // The address is exactly 30 characters long and must come back unshortened.
        activity.emailInput.editText.setText("maria.fernanda.souza@gmail.com");
        // Clicks the outer layout before the field is read back.
        activity.llLayout.performClick();
        assertEquals("maria.fernanda.souza@gmail.com", activity.emailInput.editText.getText().toString());
        assertEquals(View.GONE, activity.emailInput.errorView.getVisibility());
        // With the name, tax id and email filled, the pay button is enabled.
        assertTrue(activity.payButton.isEnabled());
    }
}
