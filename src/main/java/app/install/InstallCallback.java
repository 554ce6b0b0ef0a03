package app.install;

import android.os.Bundle;

/**
 * Receives start, progress and completion notices for an install.
 */
public interface InstallCallback {

    void onComplete(String str, int i);

    void onProgress(String str, int i, Bundle bundle);

    void onStart();
}
