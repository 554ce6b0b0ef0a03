/*
 * Receives the package manager's result for one install and turns it into an InstallManager
 * outcome. One observer per DownloadInstallInfo is kept in a static map, and the finished flag
 * lets only the first packageInstalled call act. A success must match the server signature before
 * it counts. Return codes are then mapped to errors and posted through dispatchError, and
 * notifyFinished frees the install slot.
 */
package app.install.session;

import android.content.pm.IPackageInstallObserver;
import android.os.Bundle;

import app.AppGlobals;
import app.compat2.PackageManagerCompat;
import app.download.DownloadLog;
import com.xiaomi.market.data.KeepAliveService;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.ui.SignatureCheckActivity;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.SystemUpdateLog;

import java.util.Map;

public class PackageInstallObserver extends IPackageInstallObserver.Stub {
   /**
    * Keyed by the info object, so lookups rely on DownloadInstallInfo's equals and hashCode.
    */
   private static Map observers;
   private DownloadInstallInfo info;
   private volatile boolean finished;

   static {
      observers = CollectionUtils.newConcurrentHashMap();
   }

   private PackageInstallObserver(DownloadInstallInfo info) {
      this.info = info;
   }

   /**
    * Synchronized on the class so concurrent callers share one observer. forNext true replaces any
    * stored observer with a fresh, unfinished one for a new attempt; false reuses the existing
    * one.
    */
   public static synchronized PackageInstallObserver getObserver(DownloadInstallInfo info, boolean forNext) {
      PackageInstallObserver observer = (PackageInstallObserver)observers.get(info);
      if (observer == null || forNext) {
         observer = new PackageInstallObserver(info);
         observers.put(info, observer);
      }

      return observer;
   }

   @Override
   public void packageInstalledResult(String packageName, int result, Bundle resultBundle) {
   }

   @Override
   public synchronized void packageInstalled(String packageName, int returnCode) {
      // Set first, so a second result for the same observer, such as one from scheduleCheck after
      // the real callback, is ignored.
      if (!this.finished) {
         this.finished = true;
         DownloadLog.logWarnFormat("PackageInstallObserver", "install %s with returnCode=%d", new Object[]{packageName, returnCode});
         KeepAliveService.releaseKeepAlive(packageName);
         InstallManager installManager = InstallManager.getInstance();
         if (returnCode == 1) {
            boolean valid = true;
            String localSignature = "";
            String targetSignature = "";
            String appId = this.info != null ? this.info.appId : null;
            AppInfo appInfo = AppInfo.get(appId);
            // Without an AppInfo, valid stays true and the success is accepted unchecked.
            // Otherwise it is valid only when the string from getPackagePath contains the server
            // signature string.
            if (appInfo != null) {
               localSignature = MarketPackageManager.forUser(this.info.getTargetUserId()).getPackagePath(packageName);
               targetSignature = appInfo.signature;
               valid = localSignature.contains(targetSignature);
            }

            // the installed package does not carry the expected signature
            if (!valid) {
               // On a mismatch the package is deleted and the install fails with 21. The early
               // return skips the switch, so success is not reported too, and this path calls
               // notifyFinished itself.
               PackageManagerCompat.deletePackage(packageName, null, 0);
               installManager.failInstall(this.info, 21);
               DownloadLog.logErrorFormat("PackageInstallObserver", "install %s failed as the package was replaced", new Object[]{packageName});
               SystemUpdateLog.info("PackageInstallObserver", "verify failed, pkg = " + packageName + "\nlocal signature : " + localSignature + " \nserver signature : " + targetSignature);
               installManager.notifyFinished();
               return;
            }
         }

         switch (returnCode) {
            case -118:
               installManager.dispatchError(this.info, returnCode, 46);
               break;
            case -109:
            case -108:
            case -107:
            case -103:
            case -102:
            case -101:
               installManager.dispatchError(this.info, returnCode, 6);
               break;
            case -104:
            case -7:
               // For these two codes, system apps fail with 14 and auto downloads with 7.
               // Otherwise no error is posted: the entry is flagged for manual install and the
               // signature check activity starts, while the package stays in installingPkgs.
               if (LocalAppManager.getInstance().isSystemApp(packageName)) {
                  installManager.dispatchError(this.info, returnCode, 14);
               } else if (this.info.isAutoDownload()) {
                  installManager.dispatchError(this.info, returnCode, 7);
               } else {
                  this.info.setSessionCopied(true);
                  this.info.setNeedInstallManually(true);
                  SignatureCheckActivity.start(AppGlobals.getApplication(), this.info.appId);
               }
               break;
            case -21:
            case -22:
               installManager.dispatchError(this.info, returnCode, 8);
               break;
            case -20:
            case -19:
            case -18:
               installManager.dispatchError(this.info, returnCode, 10);
               break;
            case -9:
               installManager.dispatchError(this.info, returnCode, 9);
               break;
            case -4:
               installManager.dispatchError(this.info, returnCode, 11);
               break;
            case -27:
               installManager.dispatchError(this.info, returnCode, 20);
               break;
            case 1:
               installManager.dispatchError(this.info, returnCode, -1);
               break;
            case 17:
               // Split state goes back to -9 before 17 is reported.
               this.info.setSplitState(-9);
               installManager.dispatchError(this.info, returnCode, 17);
               break;
            default:
               // Unknown positive codes pass through unchanged; others become 13. Example: 25
               // gives error 25, while -50 gives 13.
               if (returnCode > 0) {
                  installManager.dispatchError(this.info, returnCode, returnCode);
               } else {
                  installManager.dispatchError(this.info, returnCode, 13);
               }
         }

         // Every path past the finished check ends here, except the signature-mismatch return,
         // which calls this itself.
         installManager.notifyFinished();
      }
   }
}
