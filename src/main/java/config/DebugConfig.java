package config;

/**
 * Debug switches of staging builds. DebugObject loads each one from the debug options preference
 * named after the field in lower case (e.g. "force_large_space" would be FORCE_LARGE_SPACE), so
 * every switch is a plain static field.
 */
public abstract class DebugConfig {
    /** Debug behaviour of the bundle loader. */
    public static boolean enabled;
    /** Installs and downloads ask for 100 MB more free space than they need. */
    public static boolean forceLargeSpace;
    public static boolean IS_DEBUG;
    public static boolean debugEnabled;
    /** Split downloads go to the debug host. */
    public static boolean replaceHostForDebug;
    /** Cloud config sync runs in the silence scene. */
    public static boolean enableSilenceScene;

    public static boolean getEnableSilenceScene() {
        return enableSilenceScene;
    }
}
