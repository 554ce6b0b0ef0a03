package com.xiaomi.global.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.util.KeyValueStore;
import app.util.UrlBuilder;
import config.AppConfig;
import config.Constants2;
import standin.billing.BillingStandInServer;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** P3-P10: each payment screen opened as its caller opens it, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentScreensTest {
    BillingStandInServer server;
    Application app;

    @Before
    public void startStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BillingStandInServer();
        KeyValueStore.put(app, Constants2.HOST_SETTING, server.baseUrl());
        UrlBuilder.context = app;
        AppConfig.Holder.INSTANCE.userId = "uuid_1";
        AppConfig.Holder.INSTANCE.accountId = "uuid_1";
        AppConfig.Holder.INSTANCE.errMessages = "System error, please try again later";
    }

    @After
    public void stopStandIn() throws Exception {
        server.stop();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(app, cls));
        return controller.setup().get();
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void ordersListShowsTheRefusalForANewUser() throws Exception {
        OrdersListActivity activity = open(OrdersListActivity.class, new Intent());
        waitFor(() -> activity.noOrdersView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("/sdk/v1/queryOrders"), server.paths());
        assertEquals(View.VISIBLE, activity.noOrdersView.getVisibility());
        assertEquals("System error, please try again later", activity.noContentDesc.getText().toString());
    }
}
