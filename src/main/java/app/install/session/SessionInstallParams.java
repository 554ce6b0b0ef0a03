/*
 * Parameters for a session-based install: the SessionFile list to write, session id, mode,
 * IntentSender and a progress listener. applyProgress matches a ProgressInfo to a file by index.
 * It forwards the report only when forced or after enough growth and time, then records bytes and
 * time on that file.
 */
package app.install.session;

import android.content.IntentSender;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import app.AppGlobals;

import java.io.File;
import java.util.ArrayList;

public class SessionInstallParams extends InstallParams {
   private int mode;
   private boolean keepAlive = false;
   private ArrayList<SessionFile> files;
   private int sessionId;
   private IntentSender intentSender;
   private SessionInstallParams.SessionUpdateListener listener;

   public static ArrayList createMainFile(Uri apk) {
      ArrayList<SessionFile> list = new ArrayList();
      SessionFile mainFile = new SessionFile();
      // One entry named "mainSpilt" with the APK's path; its index is left at 0.
      mainFile.name = "mainSpilt";
      mainFile.path = apk.getPath();
      list.add(mainFile);
      return list;
   }

   public static ArrayList createSplitFiles(ArrayList<Uri> apks) {
      ArrayList<SessionFile> list = new ArrayList();
      for (Uri apk : apks) {
         // Null URIs and URIs without a path are skipped.
         if (apk != null && apk.getPath() != null) {
            SessionFile file = new SessionFile();
            // The name comes from the path's hash, so the same path always gets the same name.
            file.name = String.valueOf(Math.abs(apk.getPath().hashCode()));
            file.path = apk.getPath();
            list.add(file);
         }
      }

      return list;
   }

   /**
    * Linear search returning the first file with a matching index, or null. setFiles must have
    * been called first.
    */
   private SessionInstallParams.SessionFile findFile(int index) {
      for (SessionInstallParams.SessionFile file : this.files) {
         if (index == file.index) {
            return file;
         }
      }

      return null;
   }

   public boolean applyProgress(SessionInstallParams.ProgressInfo info, boolean force) {
      SessionInstallParams.SessionFile file = this.findFile(info.index);
      if (file == null) {
         Log.e("SessionParams", "update error, result: " + info);
         return false;
      } else {
         long now = SystemClock.elapsedRealtime();
         // Example: the file last recorded 100000 bytes 3000 ms ago and the report says 200000.
         // The increase of 100000 and the 3000 ms both pass, so it is forwarded. A report of
         // 150000 gives 50000 and is skipped.
         long increase = info.bytes - file.bytesDone;
         long past = now - file.lastUpdate;
         // unless forced, report only after 64 KiB and 2 seconds
         if (force || increase > 65536L && past > 2000L) {
            if (this.listener != null) {
               this.listener.onProgress(info);
            }

            // These are updated only when a report goes through, so skipped growth adds up until
            // the thresholds are passed.
            file.bytesDone = info.bytes;
            file.lastUpdate = now;
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public boolean isInstantApp() {
      return this.keepAlive;
   }

   /** The market installs itself: the package being installed (see getSourcePath) is its own. */
   public boolean isSelfUpdate() {
      return AppGlobals.getPackageName().equals(getSourcePath());
   }

   public int getMode() {
      return this.mode;
   }

   /**
    * Sums the current on-disk length of each file's path. File.length returns 0 for a missing
    * file.
    */
   public long getTotalSize() {
      long size = 0L;

      for (SessionInstallParams.SessionFile file : this.files) {
         size += (new File(file.path)).length();
      }

      return size;
   }

   public IntentSender getIntentSender() {
      return this.intentSender;
   }

   public int getSessionId() {
      return this.sessionId;
   }

   public ArrayList<SessionFile> getFiles() {
      return this.files;
   }

   public SessionInstallParams setMode(int mode) {
      this.mode = mode;
      return this;
   }

   public SessionInstallParams setKeepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
      return this;
   }

   public SessionInstallParams setListener(SessionInstallParams.SessionUpdateListener listener) {
      this.listener = listener;
      return this;
   }

   public SessionInstallParams setSessionId(int sessionId) {
      this.sessionId = sessionId;
      return this;
   }

   public SessionInstallParams setFiles(ArrayList files) {
      this.files = files;
      return this;
   }

   public boolean updateProgress(SessionInstallParams.ProgressInfo info) {
      // Forced, so a report is forwarded whenever its index matches a file.
      return this.applyProgress(info, true);
   }

   public interface SessionUpdateListener {
      void onProgress(SessionInstallParams.ProgressInfo info);
   }

   /**
    * Per-file state. bytesDone and lastUpdate are the baseline applyProgress measures each report
    * against.
    */
   public static class SessionFile {
      public String name = "mainSpilt";
      public String path;
      public int index;
      public String checksum = null;
      public long bytesDone;
      public long size;
      public long lastUpdate;
      public boolean committed;

      public SessionFile() {
         // size is still 0 here, so bytesDone starts at 0. lastUpdate is the creation time, so an
         // unforced report must wait 2 seconds.
         this.bytesDone = this.size;
         this.lastUpdate = SystemClock.elapsedRealtime();
      }
   }

   public static class ProgressInfo {
      public int index;
      public int status;
      public long bytes;
      public boolean finished;
   }
}
