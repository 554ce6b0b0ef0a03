package com.xiaomi.market.testsupport;

import android.app.Application;
import android.content.Intent;

import app.AppGlobals;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.PrivacyUtils;

import marketserver.MarketServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Starts the stand-in market server and points the app at it through the debug commands. */
public final class LocalMarket {
    private LocalMarket() {
    }

    /** The user has agreed to the privacy terms; the app talks to the returned server. */
    public static MarketServer start() throws Exception {
        MarketServer server = new MarketServer(0).start();
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        PrivacyUtils.agreePrivacy();
        String host = "127.0.0.1:" + server.getPort();
        // One service takes both commands, in order, on its worker thread.
        ServiceController<DebugService> service = Robolectric.buildService(DebugService.class,
                new Intent(app, DebugService.class).putExtra("cmd", "enable")).create().startCommand(0, 1);
        service.withIntent(new Intent(app, DebugService.class).putExtra("cmd", "server")
                .putExtra("server", "sgppreview").putExtra("host", host)).startCommand(0, 2);
        String baseUrl = "http://" + host + "/apm/intl/";
        for (int i = 0; i < 200 && !baseUrl.equals(Constants.baseUrl); i++) {
            Thread.sleep(25);
        }
        return server;
    }
}
