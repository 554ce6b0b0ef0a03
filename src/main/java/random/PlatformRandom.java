/*
 * Chooses the Random implementation by Android API level: from level 34 up, or when the level
 * cannot be read, it returns RandomImpl, otherwise the superclass's choice. The level is read once
 * by reflection in a nested holder's static initializer.
 */
package random;

import app.compat3.SuppressedExceptionCompat;
import kotlin.random.Random;
import rng.RandomImpl;

public class PlatformRandom extends SuppressedExceptionCompat {

    private final boolean isSdkAtLeast(int i) {
        Integer num = SdkVersion.SDK_INT;
        // A null level counts as new enough, so without a readable level the check passes for
        // every i.
        return num == null || num.intValue() >= i;
    }

    @Override
    public Random createRandom() {
        if(isSdkAtLeast(34)) {
            return new RandomImpl();
        }
        return super.createRandom();
    }

    private static final class SdkVersion {
        public static final SdkVersion INSTANCE;
        public static final Integer SDK_INT;

        private SdkVersion() {
        }

        static {
            Integer num;
            SdkVersion sdkVersion = new SdkVersion();
            INSTANCE = sdkVersion;
            Integer num2 = null;
            try {
                // Any Throwable, such as a missing Build class, leaves the level null.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    num = (Integer) value;
                } else {
                    num = null;
                }

            } catch (Throwable unused) {
                num = null;
            }
            // Non-positive values also become null, which isSdkAtLeast treats as satisfied.
            if (num != null && num.intValue() > 0) {
                num2 = num;
            }
            SDK_INT = num2;
        }
    }
}
