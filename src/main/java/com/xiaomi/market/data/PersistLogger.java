/*
 * Keeps a persisted log in two alternating files and can print both into a PrintWriter. The nested
 * rotator makes the newer file current, switches to the other file once the current one passes
 * 50000 bytes, and keeps an append stream open on the current file. dump runs the printing half a
 * second later on a single-thread executor, which keeps dumps in order. dumpTo works on the static
 * rotator rather than on its own instance.
 */
package com.xiaomi.market.data;

import app.AppGlobals;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.IOUtils;
import com.xiaomi.market.util.ThreadUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class PersistLogger {
    private static class LogFileRotator {
        // the min size to start log rotation
        private static final int ROTATE_SINCE = 50000;

        // how often we check log file size
        private static final int WRITE_COUNT_CHECK_INTERVAL = 100;

        /**
         * Counts prepare calls; the file size is checked only when the count reaches the interval
         * or when no file has been chosen yet.
         */
        private int writeCount = 0;
        private File currentFile;
        private File backupFile;
        /**
         * The open append stream and its channel on currentFile; both are null until prepare opens
         * them, and a rotation closes them again.
         */
        private FileOutputStream stream;
        private FileChannel channel;

        private void dumpTo(PrintWriter writer) {
            // prepare also counts toward the size check, so a dump may rotate or create the files
            // before printing.
            if (!PersistLogger.rotator.prepare()) {
                return;
            }
            writer.println();
            writer.println("Persisted Log");
            // The backup is printed before the current file, so the older lines come first.
            printFile(writer, PersistLogger.rotator.backupFile);
            printFile(writer, PersistLogger.rotator.currentFile);
        }

        private static void printFile(PrintWriter writer, File file) {
            if (file.exists()) {
                try {
                    writer.println();
                    writer.println("Printing file " + file.getPath());
                    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            writer.println(line);
                        }
                    }
                } catch (Exception e) {
                    // A read error only prints a stack trace, and the dump carries on with the
                    // next file.
                    e.printStackTrace();
                }
            }
        }

        private File logFileFor(String tag) {
            File dir = null;
            // With external write permission the debugLogger directory is used; otherwise the
            // app's external files directory is used, and null is returned if that is unavailable
            // too.
            if (AppFlags.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", AppGlobals.getPackageName())) {
                dir = new File((String) FileUtils.debugLogger.get());
            }
            if (dir == null) {
                dir = AppGlobals.getApplication().getExternalFilesDir(null);
                if (dir == null) {
                    return null;
                }
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // For example, tag 1 gives persist_log1.log inside the chosen directory.
            return new File(dir.getPath() + "/persist_log" + tag + ".log");
        }

        // returns false if the log file could not be prepared
        private boolean prepare() {
            // batch check
            writeCount++;
            if (currentFile != null && writeCount < WRITE_COUNT_CHECK_INTERVAL) {
                return true;
            }
            writeCount = 0;
            // check and rotate
            if (currentFile == null) {
                File file1 = logFileFor("1");
                File file2 = logFileFor("2");
                // On failure currentFile stays null, so the next call tries to choose the files
                // again.
                if (file1 == null || file2 == null) {
                    return false;
                }
                long time1 = file1.exists() ? file1.lastModified() : 0;
                long time2 = file2.exists() ? file2.lastModified() : 0;
                // The more recently modified file stays current, and a missing file counts as time
                // 0, so with neither present file1 becomes current.
                if (time1 < time2) {
                    currentFile = file2;
                    backupFile = file1;
                } else {
                    currentFile = file1;
                    backupFile = file2;
                }
            }
            // Over 50000 bytes the stream is closed, the older backup is deleted and the roles
            // swap, so writing restarts in an empty file while the full one becomes the backup.
            if (currentFile.exists() && currentFile.length() > ROTATE_SINCE) {
                if (channel != null) {
                    IOUtils.closeQuietly(channel);
                    channel = null;
                    IOUtils.closeQuietly(stream);
                    stream = null;
                }
                backupFile.delete();
                File tmp = currentFile;
                currentFile = backupFile;
                backupFile = tmp;
            }
            if (channel == null) {
                try {
                    if (!currentFile.exists()) {
                        currentFile.createNewFile();
                    }
                    // Opened in append mode, so reopening continues an existing file instead of
                    // truncating it.
                    stream = new FileOutputStream(currentFile, true);
                    channel = stream.getChannel();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * One thread runs every dump in submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private static LogFileRotator rotator = new LogFileRotator();
    private static int pid = android.os.Process.myPid();

    public static void dump(final PrintWriter writer) {
        // Runs 500 ms later, so the writer must stay open until then.
        ThreadUtils2.runOnExecutorDelayed(new Runnable() {
            @Override
            public void run() {
                PersistLogger.rotator.dumpTo(writer);
            }
        }, 500, executor);
    }
}
