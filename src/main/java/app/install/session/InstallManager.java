/*
 * Serializes package installs for the market. arrangeInstall, retryInstall and restartInstall mark
 * the package in installingPkgs and push its DownloadInstallInfo onto pendingQueue. Work posted to
 * InstallHandler drains that queue with at most one active install, counted by activeCount. It
 * fails or skips entries that cannot install, must wait for a foreground app, or need a reboot.
 * Results from PackageInstallObserver and from internal failures come back as posted
 * CompleteInstallTask runs. These act only while the package is still in installingPkgs and end by
 * removing it. notifyFinished must follow each started install so the slot is released and the
 * next entry is dispatched.
 */
package app.install.session;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInstaller;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.AppGlobals;
import app.compat2.FutureTaskCompat;
import app.compat2.PackageManagerCompat;
import app.download.DownloadLog;
import app.updatetrack.UpdateTracker;
import config.DebugConfig;
import com.xiaomi.market.data.ActiveAppManager;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.BlockDetectThread;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.FileUtils;

import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class InstallManager {
   /**
    * Package names the manager currently owns, from arrangement until onInstallComplete removes
    * them. CompleteInstallTask runs and scheduled checks do nothing for names missing here.
    */
   private CopyOnWriteArraySet installingPkgs;
   /**
    * Entries waiting for the handler. enqueue, cancelPending and pollNext touch it while holding
    * lock.
    */
   private final ConcurrentLinkedQueue pendingQueue;
   /**
    * Installs started and not yet released. drain starts a new one only while this is below 1, and
    * releaseSlot lowers it again.
    */
   private AtomicInteger activeCount;
   private static volatile InstallManager sInstance;
   InstallManager.InstallHandler handler;
   private Context context;
   /**
    * Guards queue changes and every InstallTask run, so dequeuing and completion cannot
    * interleave.
    */
   private Object lock;

   private InstallManager() {
      this.installingPkgs = CollectionUtils.newCopyOnWriteArraySet();
      this.pendingQueue = CollectionUtils.newConcurrentLinkedQueue();
      this.activeCount = new AtomicInteger(0);
      this.lock = new Object();
      this.context = AppGlobals.getApplication();
      this.handler = new InstallManager.InstallHandler("InstallHandler");
   }

   /**
    * Decides whether an install must wait. The one listed package is never delayed. A package that
    * is on top or companion is delayed unless it is on the configured unlimited list and the
    * screen is off. Any other package waits while it is busy, unless
    * info.isForceUpdateWhenPlayingMusic() is set.
    */
   private boolean needDelay(DownloadInstallInfo info) {
      boolean delay = false;
      if ("com.xiaomi.discover".equals(info.packageName)) {
         return false;
      } else if (ActiveAppManager.isTopOrCompanion(info.packageName)) {
         if (FirebaseConfig.getForegroundCheckUnlimitedApps().contains(info.packageName) && AppUtils.isScreenOff()) {
            delay = false;
         } else {
            delay = true;
         }

         return delay;
      } else {
         return ActiveAppManager.isAppBusy(info.packageName) && !info.isForceUpdateWhenPlayingMusic();
      }
   }

   /**
    * Used when an earlier session was already committed. It re-registers the package as installing
    * and shows progress state 6. It then polls the installed version instead of installing again.
    */
   private void checkLastResult(DownloadInstallInfo info) {
      DownloadLog.logInfoFormat("InstallManager", "check last install result of %s", new Object[]{info.packageName});
      this.installingPkgs.add(info.packageName);
      ProgressManager.getInstance().postProgressUpdate(info.packageName, 6);
      TaskManager.getInstance().onInstallStart(info.packageName);
      this.scheduleCheck(info, 0L);
   }

   /**
    * Polls for the outcome of a committed install. Each run stops if the stored entry is gone or
    * the package has left installingPkgs. If the local versionCode has reached info.versionCode,
    * it reports success through the observer. Otherwise it fails with 22 once 300000 ms have
    * passed since info.installTime, or reposts itself 5000 ms later. Example: at installTime plus
    * 298000 ms it reposts; at plus 300000 ms it fails.
    */
   private void scheduleCheck(DownloadInstallInfo info, long delay) {
      this.handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (DownloadInstallInfo.getInfo(info.packageName) != null && InstallManager.this.installingPkgs.contains(info.packageName)) {
               if (InstallManager.this.isInstalled(info)) {
                  // With forNext false, the entry's existing observer is reused, and its finished
                  // flag keeps a result from being reported twice.
                  PackageInstallObserver.getObserver(info, false).packageInstalled(info.packageName, 1);
               } else {
                  long now = System.currentTimeMillis();
                  // give up after five minutes, otherwise check again every five seconds
                  if (now - info.installTime >= 300000L) {
                     InstallManager.this.failInstall(info, 22);
                  } else {
                     InstallManager.this.scheduleCheck(info, 5000L);
                  }
               }
            }

         }
      }, delay);
   }

   /**
    * Lazy singleton with double-checked locking. sInstance is volatile, so other threads see the
    * object fully constructed.
    */
   public static InstallManager getInstance() {
      if (sInstance == null) {
         synchronized(InstallManager.class) {
            if (sInstance == null) {
               sInstance = new InstallManager();
            }
         }
      }

      return sInstance;
   }

   /**
    * Progress state 7 is posted only when an install is running or entries are already waiting,
    * meaning this one will queue. The dispatch is always scheduled, and drain decides whether
    * anything can start.
    */
   private void enqueue(DownloadInstallInfo info) {
      synchronized(this.lock) {
         if (this.activeCount.get() >= 1 || !this.pendingQueue.isEmpty()) {
            ProgressManager.getInstance().postProgressUpdate(info.packageName, 7);
         }

         this.pendingQueue.add(info);
         this.scheduleDispatch();
      }
   }

   /**
    * drain is posted rather than called, so dequeuing always happens on the handler, after work
    * already posted there.
    */
   private void scheduleDispatch() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            InstallManager.this.handler.drain();
         }
      });
   }

   /**
    * True when the app is installed locally with a versionCode at least the entry's, so an equal
    * version counts as installed.
    */
   private boolean isInstalled(DownloadInstallInfo info) {
      LocalAppInfo packageInfo = LocalAppManager.getInstance().findLocalApp(info.packageName, true);
      return packageInfo != null && packageInfo.versionCode >= info.versionCode;
   }

   /**
    * Re-queues an entry that still owns its installingPkgs mark, as uninstallPackage does after a
    * delete. It does not add the mark itself, so an entry removed meanwhile is dropped with only a
    * log line.
    */
   public void restartInstall(DownloadInstallInfo info) {
      if (!info.canInstall()) {
         DownloadLog.logInfoFormat("InstallManager", "restart install %s failed as can not install", new Object[]{info.packageName});
         this.failInstall(info, 31);
         return;
      }

      if (!this.installingPkgs.contains(info.packageName)) {
         DownloadLog.logInfoFormat("InstallManager", "restart install %s failed as install removed", new Object[]{info.packageName});
         return;
      }

      this.enqueue(info);
   }

   /**
    * Chooses how to resume an earlier install. For a session install with valid paths and a
    * session id, it continues only if fewer than 3 retries were made, the session still exists and
    * it was not committed; a committed session has its last result checked. With no session id it
    * continues. Any other entry has its last result checked. Example: session id 5, retry count 3,
    * not committed: neither flag is set, so it fails with 22.
    */
   public void retryInstall(DownloadInstallInfo info) {
      boolean needInstallContinue = false;
      boolean needCheckLastResult = true;
      if (info.useSessionInstall && info.isAllPathsValid()) {
         if (info.sessionInstallId > 0) {
            PackageInstaller.SessionInfo session = MarketPackageManager.forUser(info.getTargetUserId()).getSessionInfo(info.sessionInstallId);
            needInstallContinue = info.installRetryCount < 3 && session != null && !info.isSessionCommitted;
            needCheckLastResult = info.isSessionCommitted;
            DownloadLog.logWarnFormat("InstallManager", "retry install %s with [sessionId=%d,isCommitted=%b]", new Object[]{info.packageName, info.sessionInstallId, info.isSessionCommitted});
         } else {
            needCheckLastResult = false;
            needInstallContinue = true;
         }
      }

      DownloadLog.logWarnFormat("InstallManager", "retry install %s with [count=%d,needInstallContinue=%b,needCheckLastResult=%b]", new Object[]{info.packageName, info.installRetryCount, needInstallContinue, needCheckLastResult});
      if (needInstallContinue) {
         // Continuing counts one retry and resets split state to -9 before taking the normal
         // arrangement path.
         info.installRetryCount++;
         info.setSplitState(-9);
         this.arrangeInstall(info);
      } else if (needCheckLastResult) {
         this.checkLastResult(info);
      } else {
         // The mark is added first so that the CompleteInstallTask posted by failInstall passes
         // its isInstalling check and is not dropped.
         this.installingPkgs.add(info.packageName);
         TaskManager.getInstance().onInstallStart(info.packageName);
         this.failInstall(info, 22);
      }
   }

   /**
    * Entry point for a new install. It is synchronized so two calls for one package cannot both
    * pass the contains check. A duplicate is only reported as "check_fail" with 67 and left to the
    * install already running. An entry that cannot install fails with 31 after it is registered,
    * so its completion still runs.
    */
   public synchronized void arrangeInstall(DownloadInstallInfo info) {
      if (this.installingPkgs.contains(info.packageName)) {
         DownloadInstallTracker.reportInstallStatus("check_fail", 67, info);
      } else {
         this.installingPkgs.add(info.packageName);
         TaskManager.getInstance().onInstallStart(info.packageName);
         DownloadInstallTracker.reportDownloadStatus("install_start", info);
         if (!info.canInstall()) {
            DownloadLog.logInfoFormat("InstallManager", "arrange install %s failed as can not install", new Object[]{info.packageName});
            this.failInstall(info, 31);
         } else {
            // Clears the manual-install and paused flags and persists the entry before the handler
            // can see it.
            info.setNeedInstallManually(false);
            info.setPaused(false);
            info.update();
            this.enqueue(info);
         }
      }
   }

   /**
    * Cancels only an entry still waiting in pendingQueue; one already dequeued or started is left
    * alone. Holding lock keeps pollNext from taking it in between.
    */
   public void cancelPending(String packageName) {
      synchronized(this.lock) {
         DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
         if (info != null) {
            if (this.pendingQueue.contains(info)) {
               this.removeInstall(info);
               info.setErrorCode(3);
               com.xiaomi.market.data.DownloadInstallTracker.track(info, 3, 3);
               TaskManager.getInstance().onInstallFailed(info.packageName);
            }

            return;
         }
      }

   }

   /**
    * Reports error 7 through the normal completion path, which drops the package from
    * installingPkgs and pendingQueue.
    */
   public void cancelInstall(String packageName) {
      DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
      if (info == null) {
         return;
      }

      this.failInstall(info, 7);
   }

   /**
    * Deletes the installed package, then installs the entry afresh. The delete callback completes
    * the future, and on return code 1 it resets split state and calls restartInstall. The caller
    * blocks up to 10000 ms, and a timeout counts like a failed delete, failing with 15. The
    * re-queue happens only if the package is still in installingPkgs.
    */
   public void uninstallPackage(String packageName) {
      final DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
      if (info != null) {
         info.setNeedInstallManually(false);
         // Split state -4 is persisted before the delete and set back to -9 only once the delete
         // succeeds.
         info.setSplitState(-4);
         info.update();
         final FutureTaskCompat future = new FutureTaskCompat();
         PackageManagerCompat.deletePackage(info.packageName, new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String pkg, int returnCode) {
               if (returnCode != 1) {
                  future.set(Boolean.FALSE);
               } else {
                  future.set(Boolean.TRUE);
                  info.setSplitState(-9);
                  InstallManager.this.restartInstall(info);
               }

            }
         }, 0);
         boolean result = (Boolean)future.getWithTimeout(10000L, Boolean.FALSE);
         if (!result) {
            this.failInstall(info, 15);
         }

      }
   }

   public void dump(PrintWriter writer) {
      writer.println("installingPkgList: " + this.installingPkgs);
   }

   /**
    * A failure with no installer code. origInstallError 0 leaves info.origInstallError untouched
    * in onInstallComplete.
    */
   public void failInstall(DownloadInstallInfo info, int error) {
      this.dispatchError(info, 0, error);
   }

   /**
    * Results are posted, not handled inline, so they run on the handler after earlier work and
    * under lock through InstallTask.run.
    */
   void dispatchError(DownloadInstallInfo info, int origInstallError, int error) {
      this.handler.post(new CompleteInstallTask(this, info, info, origInstallError, error));
   }

   /**
    * Called once per installer result. It frees the active slot on the handler, and releaseSlot
    * then schedules the next drain.
    */
   void notifyFinished() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            InstallManager.this.handler.releaseSlot();
         }
      });
   }

   public boolean isInstalling(String pkgName) {
      return this.installingPkgs.contains(pkgName);
   }

   /**
    * Drops both the ownership mark and any queued copy. After this, pending CompleteInstallTask
    * runs and scheduled checks for the package do nothing.
    */
   void removeInstall(DownloadInstallInfo info) {
      this.installingPkgs.remove(info.packageName);
      this.pendingQueue.remove(info);
   }

   /**
    * Runs the manager's posted work: dequeuing, starting installs and applying results. As an
    * inner class it shares the manager's queue, counter and lock.
    */
   class InstallHandler extends BlockDetectThread {
      public InstallHandler(String name) {
         super(name, 120000L);
      }

      private void rebootForUpdate(AppInfo info) {
         // Reboots the device through the power service only when the app's rebootFlag is 1; this
         // is called only after a successful install.
         if (info.rebootFlag == 1) {
            DownloadLog.logWarnFormat("InstallManager", "update miui app of %s", new Object[]{info.packageName});
            ((PowerManager)AppUtils.getSystemServiceByName("power")).reboot("update miui app : " + info.displayName);
         }

      }

      // Takes the next installable entry; delayed ones are completed with error 19.
      private DownloadInstallInfo pollNext() {
         synchronized(InstallManager.this.lock) {
            while(true) {
               // Loops until it finds an entry to start or the queue runs empty. Entries whose
               // stored info is gone are dropped silently, and those that cannot install fail with
               // 31. Checks use the cached info, but the queued candidate is what gets returned.
               DownloadInstallInfo candidate = (DownloadInstallInfo)InstallManager.this.pendingQueue.poll();
               if (candidate == null) {
                  return null;
               }

               DownloadInstallInfo cached = DownloadInstallInfo.getInfo(candidate.packageName);
               if (cached == null) {
                  DownloadLog.logErrorFormat("InstallManager", "skip install %s as it has been removed", new Object[]{candidate.packageName});
               } else if (!cached.canInstall()) {
                  DownloadLog.logErrorFormat("InstallManager", "skip install %s as it can not install", new Object[]{cached.packageName});
                  this.failNext(candidate, 31);
               } else {
                  boolean needStop = false;
                  if (InstallManager.this.needDelay(candidate)) {
                     DownloadLog.logErrorFormat("InstallManager", "delay install %s as [foreground/playing music]", new Object[]{cached.packageName});
                     needStop = true;
                  }

                  if (needStop) {
                     // This tracking happens only for the foreground or busy delay, not for the
                     // reboot case below.
                     UpdateTracker.INSTANCE.trackNormalConditionFail(UpdateTrackReasons.Companion.getForegroundKey());
                  }

                  // The reboot check runs even when the entry is already delayed, so an app that
                  // needs a reboot still gets its dialog.
                  AppInfo appInfo = AppInfo.get(candidate.appId);
                  if (DownloadInstallManager.getInstance().needsRebootInstall(appInfo)) {
                     DownloadLog.logErrorFormat("InstallManager", "delay install %s as need reboot", new Object[]{cached.packageName});
                     needStop = true;
                     InstallChecker.showRebootDialog(InstallManager.this.context, appInfo, candidate.getRefInfo());
                  }

                  if (needStop) {
                     this.failNext(candidate, 19);
                  } else {
                     return candidate;
                  }
               }
            }
         }
      }

      /**
       * Completes directly rather than through CompleteInstallTask, because it already runs on the
       * handler and pollNext holds lock.
       */
      private void failNext(DownloadInstallInfo info, int error) {
         this.onInstallComplete(info, 0, error);
      }

      /**
       * Applies one result. A negative installer code is stored on the entry. Error -1 means
       * success, and any other value is a failure. Failures abandon all sessions for 37, 11 and
       * -4, or only this entry's otherwise, and are then reported. Success refreshes the local app
       * record, submits the dependency install if one is registered, and may reboot.
       */
      final void onInstallComplete(DownloadInstallInfo info, int origInstallError, int error) {
         DownloadLog.logWarnFormat("InstallManager", "install %s complete with [origError=%d,error=%d]", new Object[]{info.packageName, origInstallError, error});
         if (origInstallError < 0) {
            info.origInstallError = origInstallError;
         }

         info.setErrorCode(error);
         AppInfo appInfo = AppInfo.get(info.appId);
         // A reboot-flagged app may still have a loading dialog open from the reboot check, so it
         // is dismissed on any outcome.
         if (appInfo.rebootFlag == 1) {
            DownloadLog.logWarnFormat("InstallManager", "dismiss reboot dialog of %s", new Object[]{info.packageName});
            InstallChecker.dismissLoadingDialog();
         }

         if (error != -1) {
            if (error == 37 || error == 11 || error == -4) {
               SessionSplitInstaller.abandonAllSessions();
            } else {
               SessionSplitInstaller.abandonSession(info);
            }

            TaskManager.getInstance().onInstallFailed(info.packageName);
            this.reportResult(info, origInstallError, error);
         } else {
            LocalAppManager.getInstance().addOrUpdateLocalApp(info.packageName);
            TaskManager.getInstance().onInstallSuccess(info.packageName);
            String dependency = DownloadInstallInfo.getDependency(info.appId);
            if (!TextUtils.isEmpty(dependency)) {
               AppInfo depInfo = AppInfo.get(dependency);
               DownloadInstallManager.getInstance().submitInstallTask(depInfo, info.getRefInfo(), false);
               this.rebootForUpdate(appInfo);
            } else {
               this.rebootForUpdate(AppInfo.get(info.appId));
            }
         }

         // Removal comes last, so isInstalling stays true for every callback made above.
         InstallManager.this.removeInstall(info);
      }

      /**
       * Clears the reboot record, shows progress state 6 and sets split state -4. It stamps
       * installTime, which is the base for scheduleCheck's timeout, chooses session or other
       * install, and persists the entry. It then hands the InstallParams to the package manager
       * for the target user. The outcome arrives later through the observer.
       */
      private void startInstall(DownloadInstallInfo info) {
         DownloadInstallManager.getInstance().updateRebootRecord(false, info.appId);
         ProgressManager.getInstance().postProgressUpdate(info.packageName, 6);
         DownloadLog.logWarnFormat("InstallManager", "start install %s", new Object[]{info.packageName});
         info.setSplitState(-4);
         info.installTime = System.currentTimeMillis();
         info.useSessionInstall = info.isSessionInstall();
         info.update();
         InstallParams installerInfo = info.getSessionInstallerInfo(info.useSessionInstall);
         installerInfo.extraFlag = info.extraFlag;
         this.trackInstall(info.packageName, info.versionCode);
         MarketPackageManager.forUser(info.getTargetUserId()).install(installerInfo);
         DownloadLog.logWarnFormat("InstallManager", "install %s committed", new Object[]{info.packageName});
      }

      private void trackInstall(String pkg, int version) {
         Map<String, Object> params = new ArrayMap();
         params.put("package_name", pkg);
         params.put("new_version", version);
         UpdateTrackReasons.Companion.trackUpdate("realInstall", params);
      }

      private void reportResult(DownloadInstallInfo info, int origInstallError, int error) {
         // Error 19 is a delay and is not tracked. Otherwise a negative installer code is tracked
         // as type 3, and without one the mapped error is tracked as type 4.
         if (error != 19) {
            if (origInstallError < 0) {
               com.xiaomi.market.data.DownloadInstallTracker.track(info, 3, origInstallError);
            } else {
               com.xiaomi.market.data.DownloadInstallTracker.track(info, 4, error);
            }
         }

      }

      /**
       * Starts at most one install and does nothing while activeCount is 1 or more. The slot is
       * taken before the space check, so the no-space branch must release it itself.
       */
      public void drain() {
         if (InstallManager.this.activeCount.get() < 1) {
            DownloadInstallInfo queueHead = this.pollNext();
            if (queueHead != null) {
               InstallManager.this.activeCount.incrementAndGet();
               boolean inForeground = ActiveAppManager.isTopOrCompanion(AppGlobals.getPackageName());
               // needBytes is the internal-storage shortfall for queueHead.size; the debug flag
               // forces a fixed shortfall.
               long needBytes = DebugConfig.forceLargeSpace ? 104857600L : FileUtils.getInternalSpaceShortage(queueHead.size);
               boolean noSpace = needBytes > 0L;
               // the no-space dialog is shown only once per entry
               if (!queueHead.extraSizeRequested && inForeground && noSpace) {
                  InstallChecker.showNoSpaceDialog();
                  // Error 37 also makes onInstallComplete abandon every session.
                  this.failNext(queueHead, 37);
                  // Releasing the slot schedules another drain, so the rest of the queue keeps
                  // moving.
                  this.releaseSlot();
                  queueHead.extraSizeRequested = true;
               } else {
                  // This branch is also reached when space is short but the dialog was already
                  // shown or the market is not in the foreground.
                  this.startInstall(queueHead);
               }
            }

         }
      }

      public void releaseSlot() {
         // The guarded decrement keeps the counter from going below zero on an extra release. The
         // next drain is always scheduled.
         if (InstallManager.this.activeCount.get() > 0) {
            InstallManager.this.activeCount.decrementAndGet();
         }

         InstallManager.this.scheduleDispatch();
      }
   }

   /**
    * Base for work that must happen only while the package is still owned. run checks isInstalling
    * under lock, so tasks that run after removeInstall do nothing.
    */
   abstract class InstallTask implements Runnable {
      private DownloadInstallInfo info;

      public InstallTask(DownloadInstallInfo info) {
         this.info = info;
      }

      @Override
      public final void run() {
         if (this.info == null) {
            return;
         }

         synchronized(InstallManager.this.lock) {
            if (InstallManager.this.isInstalling(this.info.packageName)) {
               this.execute();
            }
         }
      }

      public abstract void execute();
   }
}
