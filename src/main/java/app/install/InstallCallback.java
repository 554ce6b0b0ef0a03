/*
 * Notified when an install starts, reports progress and completes with a return code.
 */
package app.install;

import android.os.Bundle;

public interface InstallCallback {

    void onComplete(String packageName, int returnCode);

    void onProgress(String packageName, int returnCode, Bundle extra);

    void onStart();
}
