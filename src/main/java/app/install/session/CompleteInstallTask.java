/*
 * Carries one finished install result onto the install handler. As an InstallTask it acts only
 * while the package is still marked installing. It then forwards the stored info, the installer's
 * own code and the mapped error to InstallHandler.onInstallComplete.
 */
package app.install.session;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;

class CompleteInstallTask extends InstallManager.InstallTask {
   final int error;
   final InstallManager installManager;
   final DownloadInstallInfo taskInfo;
   final int origInstallError;

   CompleteInstallTask(InstallManager manager, DownloadInstallInfo info, DownloadInstallInfo taskInfo, int origError, int error) {
      manager.super(info);
      installManager = manager;
      this.taskInfo = taskInfo;
      this.origInstallError = origError;
      this.error = error;
   }

   @Override
   public void execute() {
      installManager.handler.onInstallComplete(taskInfo, origInstallError, error);
   }
}
