/*
 * Posts one queryPurchases request through PostRequest to a local HTTP server. The server's
 * address is first written into the host setting, and the callbacks are recorded in order. One
 * test uses BillingStandInServer and checks the single path it saw. The other uses a JDK
 * HttpServer that answers every request with 401 and counts how often it is hit. Both expect
 * exactly one failure callback carrying the status code, followed by onFinish.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.util.KeyValueStore;
import app.util.UrlBuilder;
import callback.RequestCallback;
import com.sun.net.httpserver.HttpServer;

import config.Constants2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.billing.BillingStandInServer;

/** A sealed billing request reaches the stand-in through the host setting, and its refusal comes back. */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {
    @Test
    public void sealedRequestReachesStandInAndItsRefusalComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BillingStandInServer server = new BillingStandInServer();
        // The setting is written before the request is built, and the test expects the request to
        // reach this server as a result.
        KeyValueStore.put(app, Constants2.HOST_SETTING, server.baseUrl());
        List<String> events = queryPurchases(app);
        // The server is stopped before the assertions, so a failing one does not leave it running.
        // paths() can still be read afterwards.
        server.stop();
        assertEquals(List.of("/sdk/v1/queryPurchases"), server.paths());
        assertEquals(List.of("failure 403", "finish"), events);
    }

    @Test
    public void requestRefusedWith401AfterEveryRetryFinishesAfterItsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        // Bound to the loopback address on port 0, so the system picks a free port. That port is
        // read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // The request body is drained before answering. A length of -1 in sendResponseHeaders
            // means the 401 is sent with no body.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        KeyValueStore.put(app, Constants2.HOST_SETTING,
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
        List<String> events = queryPurchases(app);
        server.stop(0);
        // The first request and its two retries are all refused.
        assertEquals(3, paths.size());
        assertEquals(List.of("failure 401", "finish"), events);
    }

    /** Posts one sealed queryPurchases request and returns its callbacks once two have come. */
    private static List<String> queryPurchases(Application app) throws Exception {
        UrlBuilder.context = app;
        List<String> events = new ArrayList<>();
        PostRequest.postIfReady(PostRequest.buildRequestParams("com.example.game", "uuid_1"),
                UrlBuilder.build("sdk/v1/queryPurchases"), new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        events.add("success");
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        events.add("failure " + statusCode);
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        // Runs at most 100 rounds of 50 ms, about 5 seconds, each idling the main looper, until
        // two callbacks have come. If time runs out, the list holds fewer than two events and the
        // caller's assertion fails.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return events;
    }
}
