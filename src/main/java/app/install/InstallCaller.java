/*
 * Identifies the app that requested an install by package name. It loads that app's PackageInfo
 * lazily and caches it, then uses it for uid matching and a signature string, and checks whether
 * the app is a system app.
 */
package app.install;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.PkgUtils;

public class InstallCaller {

    private String signature;

    private PackageInfo packageInfo;

    private final String packageName;

    public InstallCaller(String packageName) {
        this.packageName = packageName;
    }

    public boolean matchesUid(int uid) {
        PackageInfo info = getPackageInfo();
        if (info != null) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            // A missing applicationInfo is compared as uid -1, so only a uid of -1 would match in
            // that case.
            if (uid == (applicationInfo != null ? applicationInfo.uid : -1)) {
                return true;
            }
        }
        return false;
    }

    PackageInfo getPackageInfo() {
        // An empty or null package name never triggers a lookup. A failed lookup leaves the field
        // null, so it is retried on the next call. The flags value 65 is GET_ACTIVITIES (1) plus
        // GET_SIGNATURES (64).
        if (this.packageInfo == null && !TextUtils.isEmpty(this.packageName)) {
            this.packageInfo = PkgUtils.getPackageInfoSafe(this.packageName, 65);
        }
        return this.packageInfo;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSignature() {
        // A null result is not cached, so each call retries until package info becomes available.
        if (this.signature == null) {
            PackageInfo info = getPackageInfo();
            if (info != null) {
                this.signature = PkgUtils.getSignatureString(info);
            }
        }
        return this.signature;
    }

    public boolean isTrusted() {
        return LocalAppManager.getInstance().isSystemApp(this.packageName);
    }

    @Override
    public String toString() {
        // Calling getSignature here can trigger the package lookup as a side effect.
        return "InstallCaller{mPackageName='" + getPackageName() + "', mSignature='" + getSignature() + "'}";
    }
}
