/*
 * Base activity that subclasses extend by supplying a layout id and three init hooks. onCreate
 * makes the status bar transparent with dark icons and lets content draw behind it. It then copies
 * network availability and a settings id into the shared AppConfig, sets the layout, and runs
 * initViews, initData and initListeners in that order. checkPermissions and
 * onRequestPermissionsResult work together so that onPermissionsGranted runs only once every
 * requested permission is held. A main-looper handler is shared with subclasses and emptied in
 * onDestroy.
 */
package com.xiaomi.global.payment.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.xiaomi.global.payment.R;

import config.AppConfig;
import config.Constants2;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.UrlBuilder;

public abstract class BaseActivity extends Activity {
    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Callbacks posted here run on the main thread; onDestroy removes every pending one, so none
     * runs after destruction.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BaseActivity activity;

    public abstract int getLayoutId();

    public abstract void initListeners();

    public abstract void initData();

    public abstract void initViews();

    /**
     * Hook called when checkPermissions finds all permissions already held, or when a request with
     * code 1 returns all of them granted.
     */
    public void onPermissionsGranted() {
    }

    /**
     * Stops at the first missing permission and requests the whole array at once with request code
     * 1, which onRequestPermissionsResult matches. If every permission is held, the hook runs
     * synchronously; an empty argument list also runs it at once.
     */
    public final void checkPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.logLong(tag, permission + "has not be requested.");
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        onPermissionsGranted();
    }

    @Override
    public void finish() {
        LogUtils.logLong(tag, "finish is call");
        super.finish();
    }

    public final void showToast(String message) {
        // Nothing is shown when PaymentUtils.isAnyEmpty reports the message empty.
        if (PaymentUtils.isAnyEmpty(message)) {
            return;
        }
        // Inflated without a parent because the view becomes the toast's own content view.
        View view = LayoutInflater.from(this).inflate(R.layout.view_toast_custom, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(message);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logLong(tag, "onCreate");
        activity = this;
        Window window = this.getWindow();
        // 透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Dark status bar icons, plus layout flags that let content extend under the status bar;
        // the transparent colour set below only shows through because of these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The billing host setting is read through this context, also when no billing call came first.
        UrlBuilder.context = getApplicationContext();
        // The singleton is refreshed each time any subclass activity is created, so later readers
        // see the current network state.
        AppConfig config = AppConfig.Holder.INSTANCE;
        config.userDeviceOnline = DeviceUtils.isNetworkAvailable(this);
        config.iapSettingsId = DeviceUtils.getIapSettingId(this);
        final int resLayoutId = getLayoutId();
        // getLayoutId is called only once here; a value of zero or below is logged and finish is
        // requested.
        if (resLayoutId <= 0) {
            LogUtils.logLong(tag, "You must return a right contentView layout resource Id");
            finish();
        }
        setContentView(resLayoutId);
        // Views are bound first so initData can fill them, and listeners come last so they act on
        // views and data that are ready.
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onDestroy() {
        LogUtils.logLong(tag, "onDestroy is call");
        // A null token removes every callback and message, delayed ones included, such as the
        // loading runnable posted by DialogBaseActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hook run when the back key goes down; subclasses override it.
     */
    public void onBackKey() {
        String constant = Constants2.TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key still goes on to the default handling afterwards, so this hook cannot consume
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial skips onPermissionsGranted. An empty result array, as from an interrupted
        // request, also skips it.
        if (requestCode == 1) {
            if (grantResults.length == 0) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            onPermissionsGranted();
        }
    }
}
