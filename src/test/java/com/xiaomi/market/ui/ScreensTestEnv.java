package com.xiaomi.market.ui;

import android.app.Application;

import app.AppGlobals;

import com.xiaomi.mipicks.platform.BaseApp;

import org.robolectric.RuntimeEnvironment;

/** Test set-up for the screens: hands the test application to the globals MarketApp would set. */
final class ScreensTestEnv {
    private ScreensTestEnv() {
    }

    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        BaseApp.Utility.setApplication(app);
        BaseApp.sApplication = app;
        return app;
    }
}
