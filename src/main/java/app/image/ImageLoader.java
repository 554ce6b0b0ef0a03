/*
 * Binds ImageRequests to ImageSwitcher and ImageView widgets, showing placeholders while
 * ImageFetcher loads and then applying the bitmap on the main thread. Two maps keep the switcher
 * bindings in both directions: each switcher to its one current request, and each request to the
 * set of switchers waiting on it. registerSwitcher fills them, and cancelLoad, notifySwitchers and
 * unbindRequest empty them. A shared listener handles switcher results, posting a cached bitmap to
 * each switcher still bound to that request or otherwise dropping the bindings; ImageView loads go
 * through requestBitmap with their own listener and never touch the maps.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import app.AppGlobals;

import com.xiaomi.discover.R;
import com.xiaomi.market.util.CallbackProxy;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageLoader {
    private volatile static ImageLoader instance;

    /**
     * Request to the CopyOnWriteArraySet of switchers waiting for it.
     */
    private final ConcurrentHashMap requestSwitchers = new ConcurrentHashMap();
    /**
     * Switcher to the single request it currently shows or waits for.
     */
    private final ConcurrentHashMap switcherRequests = new ConcurrentHashMap();
    private Context context;
    private AtomicBoolean enabled = new AtomicBoolean(false);
    private ImageFetcher fetcher;
    private ImageLoaderCallback defaultCallback = new ImageLoaderCallback();
    /**
     * Bitmaps are posted here because fetcher callbacks can arrive off the main thread.
     */
    private Handler mainHandler;

    /**
     * onCancelled is the path ImageFetcher takes on success: with a cached bitmap it notifies the
     * switchers using the switching path, and without one it only drops the bindings. onLoaded and
     * onError drop the bindings without touching the views.
     */
    private class ImageLoaderCallback implements ImageRequest.RequestListener {
        private ImageLoaderCallback() {
        }

        @Override
        public void onCancelled(ImageRequest request) {
            Bitmap bitmap = request.getCached();
            if (bitmap == null) {
                ImageLoader.this.unbindRequest(request);
            } else {
                ImageLoader.this.notifySwitchers(request, bitmap, true);
            }
        }

        @Override
        public void onLoaded(ImageRequest request) {
            ImageLoader.this.unbindRequest(request);
        }

        @Override
        public void onError(ImageRequest request) {
            ImageLoader.this.unbindRequest(request);
        }
    }

    /**
     * takeSwitchers removes the whole set at once, so a second notification for the same request
     * finds nothing. A switcher gets the bitmap only if its conditional remove succeeds, meaning
     * it is still bound to r; a switcher rebound to another request is skipped and keeps its newer
     * image.
     */
    private void notifySwitchers(final ImageRequest r, final Bitmap bitmap, final boolean syncload) {
        CopyOnWriteArraySet switchers = takeSwitchers(r);
        if (switchers != null) {
            Iterator iterator = switchers.iterator();
            while (iterator.hasNext()) {
                final ImageSwitcher switcher = (ImageSwitcher) iterator.next();
                if (this.switcherRequests.remove(switcher, r)) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.this.tryApplyBitmap(switcher, r, bitmap, syncload);
                        }
                    });
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * ImageSwitcher.setImageDrawable puts the drawable on the next view and shows it, so
     * getCurrentView afterwards returns that view and the scale type lands on the visible image.
     */
    private void applyBitmap(ImageSwitcher switcher, ImageRequest r, Bitmap bitmap) {
        switcher.setImageDrawable(createDrawable(r, bitmap));
        ((ImageView) switcher.getCurrentView()).setScaleType(r.getScaleType());
    }

    /**
     * Sets the image on the view already shown, with no switch between views.
     */
    private void applyBitmapToCurrentView(ImageSwitcher switcher, ImageRequest r, Bitmap bitmap) {
        ImageView imageView = (ImageView) switcher.getCurrentView();
        imageView.setScaleType(r.getScaleType());
        imageView.setImageDrawable(createDrawable(r, bitmap));
    }

    /**
     * Zero means no placeholder, leaving the view unchanged.
     */
    private void showPlaceholder(ImageSwitcher switcher, int drawableId) {
        if (drawableId != 0) {
            applyDrawable(switcher, this.context.getResources().getDrawable(drawableId));
        }
    }

    private void applyDrawable(ImageSwitcher switcher, Drawable drawable) {
        ImageView nextView = (ImageView) switcher.getCurrentView();
        // Nine-patch drawables are forced to FIT_XY so they stretch to the view's bounds.
        if (drawable instanceof NinePatchDrawable) {
            nextView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        nextView.setImageDrawable(drawable);
    }

    private Drawable createDrawable(ImageRequest r, Bitmap bitmap) {
        return new BitmapDrawable(this.context.getResources(), bitmap);
    }

    private ImageLoader() {
        this.fetcher = ImageFetcher.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = AppGlobals.getApplication();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private Drawable getResourceDrawable(int resId) {
        return this.context.getResources().getDrawable(resId);
    }

    /**
     * A bitmap already cached on the request is applied at once, and any pending binding of the
     * switcher is cancelled. Otherwise the placeholder is shown and, while the enabled flag is
     * false, the switcher is bound and a fetch starts with the shared callback.
     */
    private final void loadAsync(ImageSwitcher switcher, ImageRequest r, int placeholderId, ImageRequest.RequestListener callback) {
        if (!tryApplyBitmap(switcher, r, null, false)) {
            showPlaceholder(switcher, placeholderId);
            if (!this.enabled.get()) {
                registerSwitcher(switcher, r);
                this.fetcher.load(r, callback, false);
            }
        } else {
            cancelLoad(switcher);
        }
    }

    /**
     * A switcher bound to a different request is cancelled first, which removes it from that
     * request's set and releases the fetcher's reference. cancelLoad takes the requestSwitchers
     * lock while this method holds the switcherRequests lock, so code holding both must lock in
     * this order.
     */
    private void registerSwitcher(ImageSwitcher s, ImageRequest r) {
        ImageRequest boundRequest;
        synchronized (this.switcherRequests) {
            boundRequest = (ImageRequest) this.switcherRequests.get(s);
            if (!(boundRequest == r || boundRequest == null)) {
                cancelLoad(s);
            }
            this.switcherRequests.put(s, r);
        }
        synchronized (this.requestSwitchers) {
            CopyOnWriteArraySet switchers = (CopyOnWriteArraySet) this.requestSwitchers.get(r);
            if (switchers == null) {
                CopyOnWriteArraySet newSwitchers = new CopyOnWriteArraySet();
                this.requestSwitchers.put(r, newSwitchers);
                switchers = newSwitchers;
            }
            switchers.add(s);
        }
    }

    /**
     * Removing rather than reading makes exactly one caller own the set.
     */
    private CopyOnWriteArraySet takeSwitchers(ImageRequest r) {
        return (CopyOnWriteArraySet) this.requestSwitchers.remove(r);
    }

    private void showPlaceholderOnView(ImageView image, int placeHolder) {
        Drawable drawable = getResourceDrawable(placeHolder);
        if (drawable instanceof NinePatchDrawable) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        image.setImageDrawable(drawable);
    }

    /**
     * Falls back to the request's cached bitmap when none or a recycled one is passed, and returns
     * false when neither is usable. syncload selects the switching path; otherwise the shown view
     * is updated directly.
     */
    private boolean tryApplyBitmap(ImageSwitcher switcher, ImageRequest r, Bitmap bitmap, boolean syncload) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = r.getCached();
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }
        }
        if (syncload) {
            applyBitmap(switcher, r, bitmap);
        } else {
            applyBitmapToCurrentView(switcher, r, bitmap);
        }
        return true;
    }

    /**
     * Removes a switcher's entry only when it still points to r, so bindings made since then
     * survive; views are not touched.
     */
    private void unbindRequest(ImageRequest r) {
        CopyOnWriteArraySet switchers = takeSwitchers(r);
        if (switchers != null) {
            Iterator iterator = switchers.iterator();
            while (iterator.hasNext()) {
                ImageSwitcher s = (ImageSwitcher) iterator.next();
                if (!this.switcherRequests.remove(s, r)) {
                    continue;
                }
            }
        }
    }

    public void setImageResource(ImageSwitcher switcher, int resId) {
        if (switcher != null) {
            showPlaceholder(switcher, resId);
        }
    }

    public void setImageDrawable(ImageSwitcher switcher, Drawable drawable) {
        if (switcher != null) {
            applyDrawable(switcher, drawable);
        }
    }

    /**
     * Balances the retain from the fetcher.load call made when this switcher was bound. With two
     * switchers on one request, cancelling one leaves a one-element set, and the request's map
     * entry stays until the last switcher leaves.
     */
    public void cancelLoad(ImageSwitcher s) {
        ImageRequest r = (ImageRequest) this.switcherRequests.remove(s);
        if (r != null) {
            synchronized (this.requestSwitchers) {
                CopyOnWriteArraySet switchers = (CopyOnWriteArraySet) this.requestSwitchers.get(r);
                if (switchers != null && switchers.remove(s) && switchers.isEmpty()) {
                    this.requestSwitchers.remove(r);
                }
                this.fetcher.release(r);
            }
        }
    }

    /**
     * A null switcher throws instead of being ignored.
     */
    public void loadImage(ImageSwitcher switcher, ImageRequest r, int placeholderId) {
        if (switcher != null) {
            loadAsync(switcher, r, placeholderId, this.defaultCallback);
            return;
        }
        throw new IllegalArgumentException("loadImage does NOT accept null view.");
    }

    public void displayImage(ImageView imageView, ImageRequest r) {
        displayImageWithPlaceholder(imageView, r, 0);
    }

    public void displayImageWithPlaceholder(ImageView imageView, ImageRequest r, int placeHolder) {
        displayImageWithPlaceholderAndError(imageView, r, placeHolder, 0);
    }

    /**
     * A placeholder or error of zero is replaced by the default resources, and a null request
     * shows the error drawable without loading.
     */
    public void displayImageWithPlaceholderAndError(ImageView imageView, ImageRequest r, int placeHolder, int error) {
        if (placeHolder == 0) {
            placeHolder = R.drawable.place_holder_icon;
        }
        if (error == 0) {
            error = R.drawable.server_error;
        }
        if (r == null) {
            showPlaceholderOnView(imageView, error);
            return;
        }
        showPlaceholderOnView(imageView, placeHolder);
        final ImageView targetView = imageView;
        final int errorRes = error;
        // On success the cached bitmap is shown with FIT_XY; the other outcomes show the error
        // drawable.
        requestBitmap(r, (ImageRequest.RequestListener) CallbackProxy.createProxy(new ImageRequest.RequestListener() {
            @Override
            public void onCancelled(ImageRequest r) {
                Bitmap bitmap = r.getCached();
                if (bitmap != null) {
                    targetView.setScaleType(ImageView.ScaleType.FIT_XY);
                    targetView.setImageBitmap(bitmap);
                    return;
                }
                ImageLoader.this.showPlaceholderOnView(targetView, errorRes);
            }

            @Override
            public void onLoaded(ImageRequest request) {
                ImageLoader.this.showPlaceholderOnView(targetView, errorRes);
            }

            @Override
            public void onError(ImageRequest request) {
                ImageLoader.this.showPlaceholderOnView(targetView, errorRes);
            }
        }));
    }

    /**
     * When the bitmap is already cached, callback.onCancelled runs at once on the caller's thread,
     * the same method the fetcher uses on success, so a listener handles both paths alike. A null
     * request is ignored.
     */
    public void requestBitmap(ImageRequest r, ImageRequest.RequestListener callback) {
        if (r != null) {
            if (r.getCached() == null) {
                this.fetcher.load(r, callback, false);
            } else if (callback != null) {
                callback.onCancelled(r);
            }
        }
    }
}
