/*
 * Appends formatted log lines to one of two rotating files in the debug log directory.
 * writeEntryAsync takes the time on the caller's thread, then builds the line on the log executor
 * and passes it to the one shared LogFileWriter. The writer starts with the newer of persist_log1
 * and persist_log2 and checks size every 100 writes. Past 5 MiB it deletes the older file and
 * switches to it, so only two files are kept. Each line is written under an exclusive lock on the
 * file's channel.
 */
package app.log;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.IoUtils;
import com.xiaomi.mipicks.platform.util.ProcessUtils;
import com.xiaomi.mipicks.platform.util.StorageUtils;
import com.xiaomi.mipicks.platform.util.StringUtils;
import com.xiaomi.mipicks.platform.util.ThreadPools;
import com.xiaomi.mipicks.platform.util.ThreadUtils;
import trace.Timeline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * utils to write log into file
 */
public abstract class PersistentLogger {

    private static LogFileWriter writer = new LogFileWriter();
    /**
     * Captured once at class load and written into every line.
     */
    private static int pid = android.os.Process.myPid();

    static LogFileWriter logWriter() {
        return writer;
    }

    static String formatEntry(String tag, String msg, Throwable e, int msgType, long time) {
        return buildLogLine(tag, msg, e, msgType, time);
    }

    private static String buildLogLine(String tag, String msg, Throwable e, int msgType, long now) {
        StringBuilder sb = new StringBuilder();
        // The line holds time, process id, thread id, level letter, tag and message; the letter is
        // E, W, I, D or V for 0 to 4 and none for any other number. A throwable adds a newline,
        // its toString and its full stack trace.
        sb.append(StringUtils.formatTime(now, "MM-dd HH:mm:ss.SSS")).append(" ");
        sb.append(pid).append(" ");
        sb.append(Thread.currentThread().getId()).append(" ");
        if (msgType == 0) {
            sb.append("E");
        } else if (msgType == 1) {
            sb.append("W");
        } else if (msgType == 2) {
            sb.append("I");
        } else if (msgType == 3) {
            sb.append("D");
        } else if (msgType == 4) {
            sb.append("V");
        }
        sb.append(" ");
        sb.append(tag).append(" ").append(msg);
        if (e != null) {
            sb.append(" \n");
            sb.append(e.toString());
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            sb.append(stringWriter.toString());
        }
        return sb.toString();
    }

    public static void writeEntryAsync(final String tag,
                                       final String msg,
                                       final Throwable e,
                                       final int msgType) {
        // The time is taken here, before the task is queued, so the entry carries the moment of
        // the call rather than of the write.
        final long now = System.currentTimeMillis();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Timeline.beginWithThreshold("getLogString", 5);
                String entry = formatEntry(tag, msg, e, msgType, now);
                Timeline.end();
                Timeline.beginWithThreshold("save log", 5);
                logWriter().writeLine(entry);
                Timeline.end();
            }
        }, ThreadPools.logPersistExecutor);
    }

    /**
     * log writer
     */
    private static class LogFileWriter {
        private File currentFile;
        private File backupFile;
        private FileOutputStream out;
        private FileChannel channel;
        private int writeCount = 0;

        private File fileFor(String suffix) {
            File dir = new File(StorageUtils.debugLogPath.get());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir.getPath() + "/persist_log" + suffix + ".log");
        }

        private boolean ensureFile() {
            writeCount++;
            // writeCount counts calls since the last check. File choice and size are checked only
            // on the first call or every 100th call, so a file can grow past 5 MiB by up to 99
            // entries before rotating.
            if (currentFile == null || writeCount >= 100) {
                writeCount = 0;
                if (currentFile == null) {
                    File file1 = fileFor("1");
                    File file2 = fileFor("2");
                    if (file1 != null && file2 != null) {
                        // A missing file counts as modified at time 0. The more recently modified
                        // file continues, and a tie, including neither existing, picks file 1.
                        if ((file1.exists() ? file1.lastModified() : 0L) < (file2.exists() ? file2.lastModified() : 0L)) {
                            currentFile = file2;
                            backupFile = file1;
                        } else {
                            currentFile = file1;
                            backupFile = file2;
                        }
                    } else {
                        return false;
                    }
                }
                // Past 5 MiB this closes the open stream, deletes the older backup and swaps.
                // Writing then moves to a fresh file while the full one becomes the backup.
                if (currentFile.exists() && currentFile.length() > 5 * 1024 * 1024L) {
                    if (channel != null) {
                        IoUtils.closeQuietly(channel);
                        channel = null;

                        IoUtils.closeQuietly(out);
                        out = null;
                    }
                    backupFile.delete();
                    File temp = currentFile;
                    currentFile = backupFile;
                    backupFile = temp;

                }
                if (channel == null) {
                    try {
                        if (!currentFile.exists()) {
                            currentFile.createNewFile();
                        }
                        out = new FileOutputStream(currentFile, true);
                        channel = out.getChannel();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            return true;
        }

        private void writeLine(String line) {
            FileLock fileLock = null;
            PrintWriter writer = null;
            try {
                // Null means no file has been chosen yet in this process or since a failure; that
                // case writes a process-start header line before the entry.
                boolean newFile = currentFile == null;
                if (!ensureFile()) {
                    return;
                }
                // The channel lock is exclusive and blocks until free, so writers in other
                // processes holding the same file wait their turn.
                fileLock = channel.lock();
                writer = new PrintWriter(new FileWriter(currentFile, true), true);
                if (newFile) {
                    writer.println(formatEntry("App", "\n\nProcess create: " +
                        ProcessUtils.getCurrentProcessName() + " ------------------", null, 2, System.currentTimeMillis()));
                }
                writer.println(line);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure drops all file state, so the next call picks the files again and
                // reopens the stream.
                currentFile = null;
                backupFile = null;
                IoUtils.closeQuietly(channel);
                channel = null;
                IoUtils.closeQuietly(out);
                out = null;
            } finally {
                // The writer closes before the lock is released, so the line is flushed before
                // another process can lock the file.
                IoUtils.closeQuietly(writer);
                IoUtils.releaseQuietly(fileLock);
            }
        }
    }

}
