/*
 * Drives the image loader against a local MarketServer. Each test first runs pending main-looper
 * work, then agrees to privacy, and builds an ImageRequest for an icon path on that server. The
 * display tests hand the request to ImageLoader and poll the view until its drawable is no longer
 * the one set first. The fetch test calls ImageFetcher directly with a listener that records each
 * callback as a string in a queue. Every server is stopped in a finally block, so a failed
 * assertion does not leave it running.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.xiaomi.market.util.PrivacyUtils;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * An app icon shown in an image view is fetched from the image host, decoded, shown in place
 * of the placeholder and kept in the image cache file.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void showsIconFromImageHost() throws Exception {
        // Port 0 lets the server take any free port. getPort then gives the port it took, which is
        // why the URL is built from it.
        MarketServer server = new MarketServer(0).start();
        try {
            agreeAfterStartUp();
            ImageRequest request = ImageRequest.fromUrl(
                    "http://127.0.0.1:" + server.getPort() + "/thumbnail/icon/1001.png");
            ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.getInstance().displayImage(icon, request);
            // Whatever displayImage set synchronously is kept here, and the loop below compares
            // against it by identity.
            Drawable placeholder = icon.getDrawable();

            // Runs at most 200 rounds of 50 ms, about 10 seconds. Each round runs the work queued
            // on the main looper, then sleeps so the background fetch can progress. The loop stops
            // as soon as the drawable changes.
            for (int i = 0; i < 200 && icon.getDrawable() == placeholder; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(icon.getDrawable() instanceof BitmapDrawable);
            assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            // The fetched icon must also be written to this request's cache file, not only shown.
            assertTrue(ImageFetcher.getInstance().getCacheFile(request).exists());
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a broken file decodes to nothing
    public void undecodableDownloadedIconIsFetchedAgain() throws Exception {
        MarketServer server = new MarketServer(0).start();
        try {
            agreeAfterStartUp();
            ImageRequest request = ImageRequest.fromUrl(
                    "http://127.0.0.1:" + server.getPort() + "/thumbnail/icon/1002.png");
            // a download cut short left a file that does not decode
            Files.write(request.getFileInCache().toPath(), new byte[] {1, 2, 3});
            BlockingQueue<String> results = new LinkedBlockingQueue<>();
            ImageRequest.RequestListener listener = new ImageRequest.RequestListener() {
                @Override
                public void onLoaded(ImageRequest r) {
                    results.add("loaded");
                }

                @Override
                public void onCancelled(ImageRequest r) {
                    results.add("done");
                }

                @Override
                public void onError(ImageRequest r) {
                    results.add("error");
                }
            };

            // With the flag true, the corrupt cached file is used and fails to decode. poll here
            // does not wait, so the test needs onError to have been recorded by the time load
            // returns.
            ImageFetcher.getInstance().load(request, listener, true);
            assertEquals("error", results.poll());
            // With the flag false, the test expects the request to end through onCancelled,
            // recorded as "done", within 10 seconds.
            ImageFetcher.getInstance().load(request, listener, false);
            assertEquals("done", results.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sameIconInTwoViewsIsShownInBoth() throws Exception {
        MarketServer server = new MarketServer(0).start();
        try {
            agreeAfterStartUp();
            ImageRequest request = ImageRequest.fromUrl(
                    "http://127.0.0.1:" + server.getPort() + "/thumbnail/icon/1003.png");
            ImageView first = new ImageView(RuntimeEnvironment.getApplication());
            ImageView second = new ImageView(RuntimeEnvironment.getApplication());
            // two rows show the same icon while it is still loading
            ImageLoader.getInstance().displayImage(first, request);
            // Both views get the same request before either load finishes, so the second call
            // arrives while the first is still in flight.
            ImageLoader.getInstance().displayImage(second, request);
            Drawable placeholder = second.getDrawable();

            // Only the second view is polled. The first is checked afterwards, so it must have
            // been updated no later than the second.
            for (int i = 0; i < 200 && second.getDrawable() == placeholder; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(96, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
            assertEquals(96, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop();
        }
    }

    /** The application's deferred start-up work runs first, then the user agrees. */
    private static void agreeAfterStartUp() {
        // Posting an empty task and idling runs everything already queued on the main looper,
        // including start-up work, before privacy is agreed.
        new Handler(Looper.getMainLooper()).post(() -> { });
        ShadowLooper.idleMainLooper();
        PrivacyUtils.agreePrivacy();
    }
}
