package access;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import com.xiaomi.mipicks.platform.BaseApp;

/**
 * Checks the package that asks for one of the app's files.
 */
public abstract class FileAccessChecker {
    /**
     * True when the package is installed and, with checkCallingUid, is one of the packages of the
     * uid that made the current binder call, so a caller cannot pass another app's name.
     */
    public static boolean checkPackage(String packageName, boolean checkCallingUid) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = BaseApp.getContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (!checkCallingUid) {
            return true;
        }
        String[] callerPackages = pm.getPackagesForUid(Binder.getCallingUid());
        if (callerPackages != null) {
            for (String callerPackage : callerPackages) {
                if (packageName.equals(callerPackage)) {
                    return true;
                }
            }
        }
        return false;
    }
}
