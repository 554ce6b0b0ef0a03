/*
 * Chainable base for the install request handed to the package manager. Setters return this, flags
 * starts at -1 and extraFlag starts false. setSourcePath and getSourcePath use the field named
 * packageName, while setPackageName stores targetPackage.
 */
package app.install.session;

import android.content.pm.IPackageInstallObserver;
import android.net.Uri;
import android.os.Build;

import app.AppGlobals;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.FormatUtils;

public abstract class InstallParams {
   public boolean extraFlag;
   protected int flags;
   protected boolean force;
   protected IPackageInstallObserver observer;
   protected String packageName;
   protected String targetPackage;

   public InstallParams() {
      flags = -1;
      extraFlag = false;
   }

   public static boolean canUseSession(Uri uri) {
      // Session install is allowed from API level 26 (O) on; on older releases, only for a file
      // inside the app data directory.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || FileUtils.isInAppDataDir(uri.getPath());
   }

   public String getPackageName() {
      // Falls back to the market's own package name when no target package was set.
      return !FormatUtils.isEmpty(targetPackage) ? targetPackage : AppGlobals.getPackageName();
   }

   public IPackageInstallObserver getObserver() {
      return observer;
   }

   public String getSourcePath() {
      return packageName;
   }

   public int getFlags() {
      return flags;
   }

   public boolean isInstantApp() {
      return false;
   }

   public boolean isForce() {
      return force;
   }

   public InstallParams setPackageName(String pkgName) {
      targetPackage = pkgName;
      return this;
   }

   public InstallParams setObserver(IPackageInstallObserver observer) {
      this.observer = observer;
      return this;
   }

   public InstallParams setSourcePath(String path) {
      packageName = path;
      return this;
   }

   public InstallParams setForce(boolean force) {
      this.force = force;
      return this;
   }

   public InstallParams setFlags(int flags) {
      this.flags = flags;
      return this;
   }
}
