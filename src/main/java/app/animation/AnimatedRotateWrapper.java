/*
 * Loads a drawable from a resource id, insists that it is the platform's AnimatedRotateDrawable,
 * and drives it through reflection so it can be used as an Animatable. The constructor sets the
 * frame timing, and start, stop and isRunning forward to the drawable's own methods of the same
 * names. The focus listener keeps the animation in step with window focus. Start and stop do
 * nothing while the suspended flag is set.
 */
package app.animation;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.xiaomi.mipicks.platform.BaseApp;

import app.reflect4.ReflectUtils;

public class AnimatedRotateWrapper implements Animatable {

    private Drawable drawable;

    private boolean suspended;

    /**
     * Starts only when focus is gained and the drawable is not already running, and stops only
     * when focus is lost and it is running, so repeated focus events cause no extra reflective
     * calls.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                if (!isRunning()) {
                    start();
                }
            } else if (isRunning()) {
                stop();
            }
        }
    };

    /**
     * Throws RuntimeException when the platform class cannot be loaded, and
     * IllegalArgumentException when the resource is not an animate-rotate drawable. With the
     * defaults set below, a full cycle of 60 frames at 16 ms each lasts 60 × 16 = 960 ms.
     */
    public AnimatedRotateWrapper(int id) {
        Class clzz = ReflectUtils.forName("android.graphics.drawable.AnimatedRotateDrawable");
        if (clzz != null) {
            Drawable loaded = BaseApp.application.getResources().getDrawable(id);
            // isAssignableFrom also accepts subclasses of AnimatedRotateDrawable.
            if (clzz.isAssignableFrom(loaded.getClass())) {
                this.drawable = loaded;
                setFramesDuration(16);
                setFramesCount(60);
                return;
            }
            throw new IllegalArgumentException("animate-rotate tag needed for drawable: " + id);
        }
        throw new RuntimeException("no class found for: android.graphics.drawable.AnimatedRotateDrawable");
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public void setFramesCount(int framesCount) {
        ReflectUtils.invoke(this.drawable.getClass(), this.drawable, "setFramesCount", "(I)V", framesCount);
    }

    public void setFramesDuration(int framesDuration) {
        ReflectUtils.invoke(this.drawable.getClass(), this.drawable, "setFramesDuration", "(I)V", framesDuration);
    }

    @Override
    public boolean isRunning() {
        Boolean running = (Boolean) ReflectUtils.invokeObjectResult(this.drawable.getClass(), this.drawable, "isRunning", "()Z");
        // A null result from the reflective call is reported as not running.
        if (running != null) {
            return running;
        }
        return false;
    }

    @Override
    public void start() {
        if (this.suspended) {
            return;
        }
        ReflectUtils.invoke(this.drawable.getClass(), this.drawable, "start", "()V");
    }

    @Override
    public void stop() {
        if (this.suspended) {
            return;
        }
        ReflectUtils.invoke(this.drawable.getClass(), this.drawable, "stop", "()V");
    }
}
