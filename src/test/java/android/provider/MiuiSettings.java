package android.provider;

import android.content.ContentResolver;

/**
 * MIUI's settings, which the platform here lacks: only the personalized-ads switch, off unless a
 * test turns it on.
 */
public final class MiuiSettings {
    public static final class Ad {
        public static volatile boolean personalizedAdEnabled;

        public static boolean isPersonalizedAdEnabled(ContentResolver resolver) {
            return personalizedAdEnabled;
        }
    }
}
