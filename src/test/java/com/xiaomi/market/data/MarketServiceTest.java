/*
 * Checks MarketService's checkPackages. It binds the service in-process, asks about one package
 * and waits for the answer on a ResultReceiver, expecting the category that LocalMarket's server
 * holds for that package.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.market.sdk.IMarketService;
import com.xiaomi.market.testsupport.LocalMarket;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A launcher asks the market service binder for the category of a package folder. */
@RunWith(RobolectricTestRunner.class)
public class MarketServiceTest {
    @Test
    public void checkPackagesAnswersTheServerCategory() throws Exception {
        MarketServer server = LocalMarket.start();
        try {
            IBinder binder = Robolectric.buildService(MarketService.class).create().get().onBind(new Intent());
            IMarketService service = (IMarketService) binder.queryLocalInterface("com.market.sdk.IMarketService");
            // Capacity one keeps the first result; a second add would throw because the queue is
            // full.
            BlockingQueue<Bundle> results = new ArrayBlockingQueue<>(1);
            // A ResultReceiver with a null handler calls onReceiveResult on the sending thread,
            // and the queue carries the result across to the test thread.
            service.checkPackages(new String[] {"com.example.weather"}, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int code, Bundle result) {
                    results.add(result);
                }
            });

            // If no result arrives within 10 s, result is null and the next line fails.
            Bundle result = results.poll(10, TimeUnit.SECONDS);
            assertEquals("Tools", result.getString("categoryName"));
            // The expected id is the absolute value of the name's hashCode modulo 1000, so it lies
            // between 0 and 999.
            assertEquals(Math.abs("Tools".hashCode() % 1000), result.getInt("categoryId"));
        } finally {
            server.stop();
        }
    }
}
