/*
 * Times nested trace sections per thread when tracing is enabled, pairing Android Trace sections
 * with a thread-local stack of Section objects linked by parent. Each begin pushes a section whose
 * parent is the current one, and end pops it, logging its duration when it exceeds the threshold.
 * Calls must be balanced on the same thread.
 */
package trace;

import android.os.SystemClock;
import android.os.Trace;

import app.log.Logger;
import config.FeatureSwitch;

public abstract class Timeline {

    static ThreadLocal sections = new ThreadLocal();

    /**
     * 用于标记 cpu 耗时操作或者 io 操作
     */
    public static void begin(String tag) {
        if (FeatureSwitch.isTraceEnabled()) {
            Trace.beginSection(tag);
            // The default threshold is 2 ms: a 3 ms section is logged, a 2 ms one is not.
            sections.set(new Section(tag, 2));
        }
    }

    public static void beginWithThreshold(String tag, int threshold) {
        if (FeatureSwitch.isTraceEnabled()) {
            Trace.beginSection(tag);
            sections.set(new Section(tag, threshold));
        }
    }

    public static void end() {
        if (FeatureSwitch.isTraceEnabled()) {
            Trace.endSection();
            Section section = (Section) sections.get();
            // An end without a matching begin on this thread only logs, after the Trace section
            // was already ended.
            if (section == null) {
                Logger.debug("Timeline", "error endSection");
                return;
            }
            section.finish();
        }
    }

    private static class Section {
        private final String name;
        private final Section parent;
        private final int threshold;
        private final long startTime = SystemClock.uptimeMillis();

        Section(String name, int threshold) {
            this.name = name;
            this.parent = (Section) Timeline.sections.get();
            this.threshold = threshold;
        }

        void finish() {
            long costTime = SystemClock.uptimeMillis() - this.startTime;
            // A zero threshold logs every section regardless of duration.
            if (this.threshold == 0 || costTime > this.threshold) {
                Logger.debug("Timeline", "Section : " + this.name + " costTime " + costTime);
            }
            // Restoring the parent pops the stack, so the next end finishes the enclosing section.
            Timeline.sections.set(this.parent);
        }
    }
}
