/*
 * Shows a payment code for an order, either as a CODE_128 barcode or as a QR code drawn with
 * ZXing. From this screen the user can copy the code, save the screen, or ask the server whether
 * the payment has completed. initData copies the launching intent's extras into fields, and the
 * shared click listener later reads those fields to build the status request. showResult,
 * showError and showSuccess are the PayView callbacks: each dismisses the loading indicator, and
 * the first two close the screen with a result code. Leaving the screen goes through a
 * confirmation dialog, which either finishes with result 212 or just dismisses itself.
 */
package com.xiaomi.global.payment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.TitleBar;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;
import contract.SubscriptionContract;
import listener.ClickListener;
import app.checkout.model.PayInfo;
import app.net.PostRequest;
import app.billing.BasePresenter;
import app.billing.StatusDispatchCallback;
import app.billing.SubsPresenter;
import app.util.DeviceUtils;
import app.util.PaymentUtils;
import app.util.ThemeUtils;
import app.util.UrlBuilder;

/**
 * The presenter is a SubsPresenter built in createPresenter, and this activity is the PayView it
 * reports back to.
 */
public class PayQRCodeActivity extends PresenterActivity<SubscriptionContract.PayView, SubsPresenter> implements SubscriptionContract.PayView {
    public ImageView qrImage;
    public TitleBar titleBar;
    public Button payButton;
    public TextView payCode;
    public TextView saveImage;
    public TextView titleText;
    /**
     * Filled from the "number" extra. It is both the text encoded into the image and the text
     * copied to the clipboard.
     */
    public String paymentNumber;
    /**
     * Filled from the "paymentMethod" extra; "7" and "8" each select a layout in initData. Every
     * analytics call passes Integer.valueOf of this string, so a null or non-numeric value throws
     * NumberFormatException at the first such call.
     */
    public String paymentMethod;
    public String packageName;
    public String userId;
    /**
     * Deserialized from the "payInfo" extra and read only when the pay button builds the status
     * request, for orderId, transNo and accessCode.
     */
    public PayInfo payInfo;

    /**
     * Instruction lines whose text depends on the payment method. text6 is written only for "8",
     * and layout6 is shown for "8" and hidden for "7".
     */
    public TextView text1, text2, text3, text4, text5, text6;
    public LinearLayout layout6;

    public static final int DEFAULT_VALUE = 0;

    /**
     * One listener serves the title bar, pay button, code text and save link. It dispatches on the
     * clicked view's id, and since the ids differ, at most one branch runs per click.
     */
    public final ClickListener clickListener = new ClickListener() {

        @Override
        public final void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.pay_btn) {
                // The loading indicator started here is dismissed by showResult,
                // showError and showSuccess. The server's reply reaches the presenter
                // through StatusDispatchCallback.
                showLoadingDelayed();

                PayQRCodeActivity activity = PayQRCodeActivity.this;
                JSONObject requestParams = null;
                try {
                    // Builds the base parameters from packageName and userId, then adds a
                    // top-level "orderId" and a nested "paymentInfo" object holding "transNo" and
                    // "accessCode".
                    requestParams = PostRequest.buildRequestParams(activity.packageName, activity.userId);
                    requestParams.put("orderId", activity.payInfo.orderId);
                    JSONObject paymentInfo = new JSONObject();
                    paymentInfo.put("transNo", activity.payInfo.transNo);
                    paymentInfo.put("accessCode", activity.payInfo.accessCode);
                    requestParams.put("paymentInfo", paymentInfo);
                } catch (JSONException ignore) {
                    // the request goes out with whatever was built so far
                }
                SubsPresenter subsPresenter = activity.presenter;
                // The callback is built around the presenter, so the server's reply goes to the
                // presenter instead of to this activity.
                StatusDispatchCallback statusDispatchCallback = new StatusDispatchCallback(subsPresenter);
                PostRequest.postIfReady(requestParams, UrlBuilder.build("sdk/v1/checkPaymentResult"), statusDispatchCallback);

                PayQRCodeActivity activity2 = PayQRCodeActivity.this;
                // The click is tracked right after the request is posted, whatever the request's
                // outcome.
                Analytics.trackPaymentClick(activity2, "payment_code", "check_payment_result", Integer.valueOf(activity2.paymentMethod));
            }
            if (id == R.id.title_bar) {
                PayQRCodeActivity actv = PayQRCodeActivity.this;
                int defaultValue = PayQRCodeActivity.DEFAULT_VALUE;
                // A tap on the title bar asks for the same confirmation as the back key.
                actv.showCancelDialog();
            }
            if (id == R.id.pay_code) {
                // Copying happens only for method "7" or "8" with a non-empty number, and both
                // branches copy the same string.
                if ("7".equals(paymentMethod) && !TextUtils.isEmpty(paymentNumber)) {
                    PayQRCodeActivity actv = PayQRCodeActivity.this;
                    PaymentUtils.copyToClipboard(actv, actv.paymentNumber);
                }
                if ("8".equals(paymentMethod) && !TextUtils.isEmpty(paymentNumber)) {
                    PayQRCodeActivity actv = PayQRCodeActivity.this;
                    PaymentUtils.copyToClipboard(actv, actv.paymentNumber);
                }
                PaymentUtils.showToast(PayQRCodeActivity.this, getString(R.string.iap_copy_done));

                PayQRCodeActivity activity = PayQRCodeActivity.this;
                Analytics.trackPaymentClick(activity, "payment_code", "payment_code", Integer.valueOf(activity.paymentMethod));
            }
            if (id == R.id.save_image) {
                // On API 33 and above this asks for READ_MEDIA_IMAGES, and on older versions for
                // WRITE_EXTERNAL_STORAGE.
                PayQRCodeActivity.requestStoragePermission(PayQRCodeActivity.this);
                PayQRCodeActivity activity = PayQRCodeActivity.this;
                Analytics.trackPaymentClick(activity, "payment_code", "save", Integer.valueOf(activity.paymentMethod));
            }
        }
    };

    public final void showDelayedLoading() {
        showLoadingDelayed();
    }

    public final void hideLoadingDialog() {
        dismissLoading();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handler for the dialog's cancel button. It sets result 212 without a data intent and closes
     * the screen.
     */
    private void cancelPayment(DialogInterface dialog, int which) {
        setResult(212);
        finish();
    }

    @Override
    public final void showResult(String result) {
        // Hands the server's reply back unparsed under "checkPaymentResult" with result 210, then
        // closes the screen.
        dismissLoading();

        Intent data = new Intent();
        data.putExtra("checkPaymentResult", result);
        setResult(210, data);
        finish();
    }

    @Override
    public final void initData() {
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        Bundle bundle = getIntent().getExtras();
        paymentNumber = bundle.getString("number");
        paymentMethod = bundle.getString("paymentMethod");
        packageName = bundle.getString("packageName");
        userId = bundle.getString("userId");
        payInfo = (PayInfo) bundle.getSerializable("payInfo");
        payButton.setText(R.string.iap_brazil_pay_payment_completed);

        // "7" is Boleto (shown as a CODE_128 barcode), "8" is Pix (shown as a QR code)
        if ("7".equals(paymentMethod) && !TextUtils.isEmpty(paymentNumber)) {
            titleText.setText(this.getString(R.string.iap_brazil_qr_code_title, "Boleto"));
            payCode.setText(paymentNumber);
            // The barcode is 504 by 71 dp, converted to pixels. If dpToPx returns 1008 and 142,
            // the pixel array holds 1008 × 142 = 143,136 ints.
            int barcodeWidth = ThemeUtils.dpToPx(this, 504.0F);
            int barcodeHeight = ThemeUtils.dpToPx(this, 71.0F);
            Bitmap barcode;
            if (TextUtils.isEmpty(paymentNumber)) {
                Log.i("QRCodeUtil", " createBarcode content is null; ");
                barcode = null;
            } else {
                HashMap<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                com.google.zxing.Writer barcodeWriter = new com.google.zxing.oned.Code128Writer();
                try {
                    // For a one-dimensional format every row of the matrix is the same, so the
                    // loops copy one bar pattern down all the rows.
                    BitMatrix matrix = barcodeWriter.encode(paymentNumber, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight, hints);
                    // Pixels are stored row by row at index y * width + x, which matches the
                    // stride of width passed to setPixels.
                    int[] pixels = new int[barcodeWidth * barcodeHeight];
                    for (int y = 0; y < barcodeHeight; y++) {
                        for (int x = 0; x < barcodeWidth; x++) {
                            // opaque black for set modules, opaque white otherwise
                            if (matrix.get(x, y)) {
                                pixels[y * barcodeWidth + x] = -16777216;
                            } else {
                                pixels[y * barcodeWidth + x] = -1;
                            }
                        }
                    }
                    barcode = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
                    barcode.setPixels(pixels, 0, barcodeWidth, 0, 0, barcodeWidth, barcodeHeight);
                } catch (WriterException e) {
                    Log.i("QRCodeUtil", " createBarcode WriterException: " + e.getMessage());
                    e.printStackTrace();
                    Log.i("QRCodeUtil", " createBarcode return null;");
                    barcode = null;
                }
            }
            // The expose event is tracked only when a bitmap was actually produced and shown.
            if (null != barcode) {
                Analytics.trackPaymentExpose(this, "payment_code", "payment_code", Integer.valueOf(paymentMethod));
                qrImage.setImageBitmap(barcode);
            }
            text1.setText(this.getString(R.string.iap_brazil_pay_payment_method_t1, "Boleto"));
            text2.setText(this.getString(R.string.iap_brazil_pay_payment_method_t6));
            text3.setText(this.getString(R.string.iap_brazil_pay_payment_method_t3));
            text4.setText(this.getString(R.string.iap_brazil_pay_payment_method_t7, "Boleto"));
            text5.setText(this.getString(R.string.iap_brazil_pay_payment_method_t8));
            layout6.setVisibility(View.GONE);
        }
        if ("8".equals(paymentMethod) && !TextUtils.isEmpty(paymentNumber)) {
            titleText.setText(this.getString(R.string.iap_brazil_qr_code_title, "Pix"));
            payCode.setText(paymentNumber);
            // The QR code is a square 166 dp on each side.
            int qrWidth = ThemeUtils.dpToPx(this, 166.0F);
            int qrHeight = ThemeUtils.dpToPx(this, 166.0F);
            Bitmap qrCode = null;
            if (TextUtils.isEmpty(paymentNumber)) {
                Log.i("QRCodeUtil", "createQRCodeBitmap content is null");
            } else if (qrWidth >= 0 && qrHeight >= 0) {
                try {
                    // Hints are passed as strings: UTF-8 for the character set, level H for error
                    // correction, and a quiet zone of 1 module.
                    Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                    if (!TextUtils.isEmpty("UTF-8")) {
                        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                    }
                    if (!TextUtils.isEmpty("H")) {
                        hints.put(EncodeHintType.ERROR_CORRECTION, "H");
                    }
                    if (!TextUtils.isEmpty("1")) {
                        hints.put(EncodeHintType.MARGIN, "1");
                    }
                    // QRCodeWriter scales the modules up to fit the requested size and pads the
                    // rest with white, so the matrix is exactly qrWidth by qrHeight.
                    BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(paymentNumber, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
                    int[] pixels = new int[qrWidth * qrHeight];
                    for (int y = 0; y < qrHeight; y++) {
                        for (int x = 0; x < qrWidth; x++) {
                            // opaque black for set modules, opaque white otherwise
                            if (matrix.get(x, y)) {
                                pixels[y * qrWidth + x] = -16777216;
                            } else {
                                pixels[y * qrWidth + x] = -1;
                            }
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
                    qrCode = bitmap;
                } catch (WriterException e) {
                    Log.i("QRCodeUtil", "createQRCodeBitmap WriterException " + e.getMessage());
                    e.printStackTrace();
                    Log.i("QRCodeUtil", " createQRCodeBitmap return null; ");
                }
            } else {
                Log.i("QRCodeUtil", "createQRCodeBitmap width < 0 || height < 0");
            }
            if (null != qrCode) {
                Analytics.trackPaymentExpose(this, "payment_code", "payment_code", Integer.valueOf(paymentMethod));
                qrImage.setImageBitmap(qrCode);
            }
            text1.setText(this.getString(R.string.iap_brazil_pay_payment_method_t1, "Pix"));
            text2.setText(this.getString(R.string.iap_brazil_pay_payment_method_t2));
            text3.setText(this.getString(R.string.iap_brazil_pay_payment_method_t3));
            text4.setText(this.getString(R.string.iap_brazil_pay_payment_method_t4));
            text5.setText(this.getString(R.string.iap_brazil_pay_payment_method_t1, "Pix"));
            text6.setText(this.getString(R.string.iap_brazil_pay_payment_method_t5));
            layout6.setVisibility(View.VISIBLE);
        }

        // The page view is tracked for every method value, including ones that match neither
        // branch above.
        Analytics.trackPaymentPageView(this, "payment_code", Integer.valueOf(paymentMethod));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the cancel confirmation. The method returns false for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
        }
        return false;
    }

    /**
     * Unlike showSuccess, this closes the screen with result 211.
     */
    @Override
    public final void showError(int errorCode, String msg) {
        dismissLoading();

        Intent data = new Intent();
        // The caller receives the presenter's error code and message under "code" and "msg".
        data.putExtra("code", errorCode);
        data.putExtra("msg", msg);
        setResult(211, data);
        finish();
    }

    /**
     * Handler for the dialog's "go on" button. It only closes the dialog, so the screen and its
     * code stay up.
     */
    private void continuePayment(DialogInterface dialog, int which) {
        dismissAlertDialog();
    }

    @Override
    public final BasePresenter createPresenter() {
        return new SubsPresenter();
    }

    @Override
    public final void initListeners() {
        // The QR image and the instruction lines get no listener, so tapping them does nothing.
        titleBar.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        payCode.setOnClickListener(clickListener);
        saveImage.setOnClickListener(clickListener);
    }

    @Override
    public final void initViews() {
        qrImage = findViewById(R.id.qr_image);
        titleBar = findViewById(R.id.title_bar);
        payButton = findViewById(R.id.pay_btn);
        payCode = findViewById(R.id.pay_code);
        saveImage = findViewById(R.id.save_image);
        titleText = findViewById(R.id.title_text);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);
        text6 = findViewById(R.id.text6);
        layout6 = findViewById(R.id.ll_layout6);
    }

    @Override
    public final void showSuccess() {
        // The screen stays open with a toast, so the user can press the pay button again later.
        dismissLoading();
        Toast.makeText(this, getString(R.string.payment_state_unknown), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pay_qrcode;
    }

    /**
     * Asks for the storage or media permission that matches the running API level before an image
     * is written.
     */
    public static void requestStoragePermission(PayQRCodeActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.checkPermissions("android.permission.READ_MEDIA_IMAGES");
        } else {
            activity.checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Captures the window's decor view through its drawing cache, so the saved picture is the
     * whole visible screen, code and text included. The bitmap is copied from the cache before it
     * is handed to DeviceUtils.
     */
    public final void saveScreenshot() {
        Activity current = activity;
        current.getWindow().getDecorView().setDrawingCacheEnabled(true);
        current.getWindow().getDecorView().buildDrawingCache();
        DeviceUtils.saveBitmapToGallery(current, Bitmap.createBitmap(current.getWindow().getDecorView().getDrawingCache()));
    }

    public final void showCancelDialog() {
        PayQRCodeActivity activity = this;
        String message = getString(R.string.if_cancel_pay);
        String cancel = getResources().getString(R.string.cancel);
        String go_on = getResources().getString(R.string.iap_go_on);
        boolean boolValue = Boolean.valueOf(false);
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> activity.cancelPayment(dialog, which);
        DialogInterface.OnClickListener continueListener = (dialog, which) -> activity.continuePayment(dialog, which);

        // The cancel and continue listeners are passed in the same order as the cancel and "go on"
        // labels.
        showAlertDialogWithOption(message, cancel, go_on, boolValue, cancelListener, continueListener).show();
    }
}
