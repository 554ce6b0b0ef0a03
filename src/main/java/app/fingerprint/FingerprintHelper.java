/*
 * Wraps the platform FingerprintManager in static state that one authentication at a time shares.
 * isFingerprintAvailable or isFingerprintEnrolled caches the manager, startAuthentication stores
 * the listener and a CancellationSignal and starts a scan, and the single FingerprintAuthCallback
 * reads that listener when the system reports a result. The callback expects the listener to be a
 * CertifiedActivityListener and drives its CertifiedActivity: it shows PIN entry, shows a failure
 * toast, or on success logs an analytics event and either returns the activity's result or asks
 * its PinPresenter to change the PIN setting. cancelAuthentication clears the signal and the
 * listener, so callbacks that arrive afterwards do nothing.
 */
package app.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.CertifiedActivity;
import com.xiaomi.global.payment.ui.CertifiedActivity.CertifiedActivityListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DeviceUtils;
import app.util.PaymentUtils;

import app.billing.PinPresenter;
import app.billing.PinRemoveCallback;
import app.billing.PinRequestCallback;

import analytics.Analytics;

public abstract class FingerprintHelper {
    /**
     * Set by startAuthentication and cleared by cancelAuthentication; every callback method
     * returns early while it is null.
     */
    public static AuthListener authListener;
    /**
     * Filled lazily by the availability and enrolment checks; until one of them has run,
     * startAuthentication stores its listener but starts no scan.
     */
    public static FingerprintManager fingerprintManager;
    public static CancellationSignal cancellationSignal;
    public static final FingerprintAuthCallback authCallback = new FingerprintAuthCallback();

    public static void cancelAuthentication() {
        if (cancellationSignal != null) {
            // A cancelled signal cannot be reused, so it is dropped here and startAuthentication
            // creates a fresh one next time.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        authListener = null;
    }

    public static void startAuthentication(AuthListener listener) {
        if (listener == null) {
            return;
        }
        authListener = listener;

        // A signal that was never cancelled is reused, so two starts without a cancel in between
        // share one signal, and the second call replaces the listener.
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        if (fingerprintManager == null) {
            return;
        }
        fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
    }

    public static boolean isFingerprintAvailable(Context context) {
        if (fingerprintManager == null) {
            // The manager is cached in the shared static field, so later checks and
            // startAuthentication reuse the first one found.
            fingerprintManager = context.getApplicationContext().getSystemService(FingerprintManager.class);
        }

        // Only checks for sensor hardware; whether any finger is enrolled is checked separately by
        // isFingerprintEnrolled.
        boolean fingerpringAvable = fingerprintManager != null && fingerprintManager.isHardwareDetected();
        return fingerpringAvable;
    }

    /**
     * fingerprint position when device has fod
     */
    public static int getFodPosition(Context context) {
        String fodPositionStr = null;
        String fodSizeStr = null;
        // Android P and later read the vendor-prefixed property names; earlier versions read the
        // persist.sys names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fodPositionStr = DeviceUtils.getSystemProperty("persist.vendor.sys.fp.fod.location.X_Y");
            fodSizeStr = DeviceUtils.getSystemProperty("persist.vendor.sys.fp.fod.size.width_height");
        } else {
            fodPositionStr = DeviceUtils.getSystemProperty("persist.sys.fp.fod.location.X_Y");
            fodSizeStr = DeviceUtils.getSystemProperty("persist.sys.fp.fod.size.width_height");
        }

        //如果属性值为空认为无fod
        if (PaymentUtils.isAnyEmpty(fodPositionStr)) {
            return -1;
        }
        int fodYPositionInWindow = 0;
        try {
            // The location value is split on commas and its second field is taken as the Y
            // coordinate; with fewer than two fields Y stays 0, which later yields -1.
            String[] pos = TextUtils.split(fodPositionStr, ",");
            if (pos != null && pos.length > 1) {
                fodYPositionInWindow = Integer.valueOf(pos[1]);
            }
        } catch (Exception ignore) {
            ignore.toString();
            return -1;
        }

        int screenHeight = DeviceUtils.getScreenHeight(context);
        if (screenHeight == 0) {
            return -1;
        }
        // 屏幕高度减去fod的Y坐标，再上移13
        int fingerYPosition = fodYPositionInWindow > 0 ? screenHeight - fodYPositionInWindow - 13 : -1;
        return fingerYPosition;
    }

    public static boolean isFingerprintEnrolled(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = context.getApplicationContext().getSystemService(FingerprintManager.class);
        }

        boolean fingerpringEnrolled = fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        return fingerpringEnrolled;
    }

    public interface AuthListener {
    }

    public static final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public final void onAuthenticationError(int errorCode, CharSequence errString) {
            CertifiedActivityListener cListener = (CertifiedActivityListener) authListener;
            if (cListener == null) {
                return;
            }
            CertifiedActivity activity = cListener.activity;

            if (activity.source == 0xcb) {
                activity.showPinInput();
            }
        }

        @Override
        public final void onAuthenticationFailed() {
            CertifiedActivityListener cListener = (CertifiedActivityListener) authListener;
            if (cListener == null) {
                return;
            }
            CertifiedActivity activity = cListener.activity;
            // The toast is skipped once the activity is finishing or destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            PaymentUtils.showToast(activity, activity.getResources().getString(R.string.iap_verify_failure));
        }

        @Override
        public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // The listener is copied to a local before cancelAuthentication clears the static
            // field, so the rest of the method still reaches the activity.
            CertifiedActivityListener cListener = (CertifiedActivityListener) authListener;
            if (cListener == null) {
                return;
            }
            // Cancelling stops further callbacks for this scan and lets the next start make
            // a new signal.
            FingerprintHelper.cancelAuthentication();
            CertifiedActivity activity = cListener.activity;
            // A JSONException only prints a stack trace, and the partly filled object is still
            // sent to analytics.
            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("cashier_card_type", "fingerprint_on_" + "success");
                paramsJson.put("item_type", "fingerprint_on_" + "success");
                paramsJson.put("set_ref", activity.pkgName + "_fingerprint_on");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.trackEvent("manage_pin", paramsJson);
            cListener.activity.isVerifying = false;
            // The first matching branch wins. Source 0xc9 with fingerState 1 calls managePin with
            // 5, an empty PIN and a PinRemoveCallback. Source 0xcb with fingerState 1 and
            // fingerprints still enrolled returns the result.
            if (cListener.activity.source == 0xc9 && cListener.activity.fingerState == 1) {
                PinPresenter mPinPresenter = cListener.activity.presenter;
                CertifiedActivity activityUnProtect = cListener.activity;
                mPinPresenter.managePin(activityUnProtect.userId, 5, "", new PinRemoveCallback(mPinPresenter));
            } else if (cListener.activity.source == 0xcb && cListener.activity.fingerState == 1 && FingerprintHelper.isFingerprintEnrolled(activity)) {
                cListener.activity.returnResult();
            } else if (cListener.activity.source == 0xcc && cListener.activity.fingerState == 0) {
                PinPresenter mPinPresenter = cListener.activity.presenter;
                CertifiedActivity activityProtect = cListener.activity;
                mPinPresenter.managePin(activityProtect.userId, 4, activityProtect.pinCode, new PinRequestCallback(mPinPresenter));
            } else {
                PinPresenter mPinPresenter = cListener.activity.presenter;
                CertifiedActivity certifiedActivity = cListener.activity;
                mPinPresenter.managePin(certifiedActivity.userId, 4, certifiedActivity.firstPin, new PinRequestCallback(mPinPresenter));
            }
        }
    }
}
