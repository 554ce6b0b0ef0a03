/*
 * Chooses where preferences live: MMKV when MmkvManager reports it in use, otherwise Android
 * SharedPreferences, with the file picked from a PrefFile. putBoolean resolves the store, edits it
 * and hands the editor to commitEditor. When called on the main thread, commitEditor posts the
 * synchronous commit to a background handler. That handler exists only when MMKV was off at class
 * load.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.pref.PrefFile;

import handler.SafeHandler;

public abstract class SharedPrefsHelper {

    private static Handler commitHandler;

    static {
        // The MMKV setting is sampled once here. If it was on at load, commitHandler stays null
        // and every commit runs inline, even if the setting later turns off.
        boolean useMmkv = MmkvManager.getInstance().isUseMmkv();
        if (!useMmkv) {
            commitHandler = new SafeHandler("commit-sharedPref");
        }
    }

    // Commits on the background handler when called from the main thread
    private static void commitEditor(final SharedPreferences.Editor editor) {
        if (commitHandler != null && !MmkvManager.getInstance().isUseMmkv()) {
            // A main-thread call posts the commit and returns at once, so a read made before the
            // handler runs can still see the old value.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                commitHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        editor.commit();
                    }
                });
                return;
            }
        }
        // Reached off the main thread, with MMKV on, or with no handler; the commit then blocks
        // the caller.
        editor.commit();
    }

    public static SharedPreferences getPrefs(PrefFile prefFile) {
        SharedPreferences preferences;
        boolean isUseMmkv = MmkvManager.getInstance().isUseMmkv();
        if (isUseMmkv) {
            // The MMKV instance is cast, so it must implement SharedPreferences.
            return (SharedPreferences) MmkvManager.getInstance().getMmkv(prefFile);
        }
        if (prefFile == PrefFile.DEFAULT) {
            // DEFAULT maps to the app's default preferences file instead of a named file.
            preferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.application);
        } else {
            int mode = Context.MODE_PRIVATE;
            if (prefFile.isMultiProcess()) {
                // The multi-process flag is added only for files marked multi-process; others stay
                // plain private.
                mode |= Context.MODE_MULTI_PROCESS;
            }
            preferences = BaseApp.application.getSharedPreferences(prefFile.getFileName(), mode);
        }
        return preferences;
    }

    private static SharedPreferences getPrefsOrDefault(PrefFile[] prefFiles) {
        PrefFile prefFile;
        // With no varargs, DEFAULT is used; entries after the first are ignored.
        if (prefFiles.length == 0) {
            prefFile = PrefFile.DEFAULT;
        } else {
            prefFile = prefFiles[0];
        }
        return getPrefs(prefFile);
    }

    public static void putBoolean(final String prefKey, boolean value, PrefFile... prefFiles) {
        SharedPreferences pref = getPrefsOrDefault(prefFiles);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(prefKey, value);
        commitEditor(editor);
    }
}
