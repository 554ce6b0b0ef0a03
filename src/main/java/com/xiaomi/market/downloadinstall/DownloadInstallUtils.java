/*
 * Static lookup tables that translate the numeric codes of the download-install flow. Error codes
 * map to a short message and to storage, network and retry flags. DownloadStatusChecks tests
 * status codes, and DownloadStatusMapper produces them from a queue value, a status string or a
 * task's current split. DownloadStateMapper collapses state codes into fewer values, and
 * SplitStateConverter turns a split's state into its task's state. The classes hold no fields, so
 * results depend only on the arguments, except that resolveStatus also reads the task and asks
 * LocalAppManager whether the package is installed.
 */
package com.xiaomi.market.downloadinstall;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo;

public abstract class DownloadInstallUtils {

    /**
     * Several codes share one message; for example 28, 29 and 30 all read "connect failed". Codes
     * not listed, such as 3, 12 or 48, read "other reasons", so the text alone cannot tell them
     * apart.
     */
    public static String getErrorMessage(int errorCode) {
        final String errorMsg;
        switch (errorCode) {
            case 1:
            case 28:
            case 29:
            case 30:
                errorMsg = "connect failed";
                break;

            case 2:
            case 4:
                errorMsg = "download failed";
                break;

            case 5:
            case 14:
            case 25:
            case 38:
            case 39:
            case 40:
                errorMsg = "apk verify failed";
                break;

            case 11:
            case 37:
                errorMsg = "no enough space";
                break;

            case 10:
                errorMsg = "sdcard not available";
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 20:
                errorMsg = "install failed";
                break;

            default:
                errorMsg = "other reasons";
        }
        return errorMsg;
    }

    /**
     * True for four codes. In getErrorMessage, 11 and 37 read "no enough space", while 16 and 36
     * read "other reasons".
     */
    public static boolean isStorageError(int errorCode) {
        return errorCode == 11 ||
                errorCode == 16 ||
                errorCode == 36 ||
                errorCode == 37;
    }

    /**
     * A plain membership test, separate from getErrorMessage's groups: code 5, for example, is a
     * network error here and reads "apk verify failed" there.
     */
    public static boolean isNetworkError(int errorCode) {
        return errorCode == 4 ||
                errorCode == 5 ||
                errorCode == 12 ||
                errorCode == 29 ||
                errorCode == 30 ||
                errorCode == 38 ||
                errorCode == 39 ||
                errorCode == 40 ||
                errorCode == 41;
    }

    /**
     * Works as a deny list: only the thirteen listed codes are not retriable, so any new or
     * unknown code is retried. MarketPackageManager.install reports 48 when the restriction check
     * fails, and PendingInstallManager.cancelInstalling sets 3.
     */
    public static boolean isRetriable(int errorCode) {
        return !(errorCode == 3 ||
                errorCode == 48 ||
                errorCode == 13 ||
                errorCode == 14 ||
                errorCode == 20 ||
                errorCode == 21 ||
                errorCode == 32 ||
                errorCode == 33 ||
                errorCode == 6 ||
                errorCode == 7 ||
                errorCode == 8 ||
                errorCode == 9 ||
                errorCode == 10);
    }

    public abstract static class DownloadStatusChecks {
        public static boolean isPaused(int status) {
            return status == 4;
        }

        public static boolean isConnecting(int status) {
            return status == 1;
        }

        public static boolean isPending(int status) {
            return status == 2;
        }

        public static boolean isDownloading(int status) {
            return status == 3;
        }
    }

    public abstract static class DownloadStatusMapper {

        // Maps a raw download status to a queue status, -1 if it is not known
        public static int toLegacyStatus(int queueStatus, boolean isPending) {
            // Queue value 1 splits on isPending: true gives 2 (pending) and false gives 3
            // (downloading). Values 2 and 8 give 3, 4 stays 4 (paused), 16 gives 8 (failed), and
            // anything else gives -1.
            switch (queueStatus) {
                case 1:
                    return isPending ? 2 : 3;
                case 2:
                case 8:
                    return 3;
                case 4:
                    return 4;
                case 16:
                    return 8;
                default:
                    return -1;
            }
        }

        /**
         * A switch on a String throws NullPointerException when status is null. "successful" maps
         * to 3 (downloading), not to a success status, and "connecting" gives 1 only for a pending
         * task.
         */
        public static int fromStatusString(String status, boolean isPendingTask) {
            switch (status) {
                case "pending":
                case "waiting":
                    return isPendingTask ? 2 : 3;
                case "paused":
                    return 4;
                case "connecting":
                    return isPendingTask ? 1 : 3;
                case "downloading":
                case "successful":
                    return 3;
                case "failed":
                    return 8;
                default:
                    return -1;
            }
        }

        /**
         * The state examined comes from the task's current split when there is one, otherwise from
         * task.state; with no split, the task counts as both main and last.
         */
        public static int resolveStatus(DownloadInstallInfo task) {
            DownloadSplitInfo current = task.getCurrentSplit();
            boolean isLast = true;
            boolean isMainSplit = true;
            int effectiveState = task.state; // 使用 state
            if (current != null) {
                isMainSplit = current.isMainSplit();
                isLast = current.isLastSplit();
                effectiveState = current.splitState;
            }

            // Pause wins over every state, so a paused task reads 4 even when its split has
            // finished or failed.
            if (task.isPaused()) return 4;
            switch (effectiveState) {
                case -1:
                case -12:
                    // Prepare (-1) and waiting-progress (-12) show as pending (2) only on the main
                    // split; later splits keep reading downloading (3).
                    return isMainSplit ? 2 : 3;
                case -9:
                    // Example: a finished (-9) last split gives 9 (success) if LocalAppManager
                    // already reports the package installed, and 7 (waiting install) if not. A
                    // finished split that is not last gives 3.
                    return isLast ? (LocalAppManager.getInstance().isInstalled(task.packageName) ? 9 : 7) : 3;
                case -11:
                case -15:
                    return 8;
                default:
                    return 3;
            }
        }

        public static String getStatusName(int status) {
            switch (status) {
                case -1:
                    return "STATUS_NONE";
                case 0:
                    return "STATUS_WAITING";
                case 2:
                    return "STATUS_PENDING";
                case 1:
                    return "STATUS_CONNECTING";
                case 3:
                    return "STATUS_DOWNLOADING";
                case 4:
                    return "STATUS_PAUSED";
                case 5:
                    return "STATUS_VERIFYING";
                case 6:
                    return "STATUS_INSTALLING";
                case 7:
                    return "STATUS_WAITING_INSTALL";
                case 9:
                    return "STATUS_SUCCESS";
                case 8:
                    return "STATUS_FAILED";
                default:
                    return "unknown";
            }
        }
    }

    public abstract static class DownloadStateMapper {

        /**
         * Collapses to five values: -4, -9, -13 and -15 become -9; -1 and -8 become -1; -11 and
         * -14 stay; every other code, including -2, -7 and -12, becomes -3.
         */
        public static int normalizeState(int state) {
            switch (state) {
                case -11:
                    return -11;
                case -4:
                case -9:
                case -15:
                case -13:
                    return -9;
                case -1:
                case -8:
                    return -1;
                case -14:
                    return -14;
                default:
                    return -3;
            }
        }

        /**
         * Java matches cases wherever default sits, so the cases after it still apply; -7 gives
         * -11, for example. Unlike normalizeState, -8 and -13 keep their own values.
         */
        public static int simplifyState(int status) {
            switch (status) {
                case -1:
                    return -1;
                case -8:
                    return -8;
                case -2:
                case -9:
                    return -9;
                case -10:
                case -4:
                    return -4;
                default:
                    return -3;
                case -7:
                case -11:
                    return -11;
                case -13:
                    return -13;
                case -14:
                    return -14;
            }
        }

        /**
         * Coarser than simplifyState: -8 and -5 join -1, -10 and -4 join -9, and -13 and -7 join
         * -11. For example, coarseState(-10) is -9 where simplifyState(-10) is -4.
         */
        public static int coarseState(int state) {
            switch (state) {
                case -8:
                case -5:
                case -1:
                    return -1;

                case -10:
                case -9:
                case -4:
                case -2:
                    return -9;

                case -13:
                case -11:
                case -7:
                    return -11;

                case -14:
                    return -14;

                default:
                    return -3;
            }
        }

        public static String getStateName(int state) {
            switch (state) {
                case -1:
                    return "DOWNLOAD_PREPARE";
                case -8:
                    return "DOWNLOAD_CONNECTING";
                case -2:
                    return "DOWNLOAD_VERIFY_PENDING";
                case -14:
                    return "DOWNLOAD_WAITING_FOR_RETRY";
                case -3:
                    return "DOWNLOAD_DOWNLOADING";
                case -12:
                    return "DOWNLOAD_WAITING_PROGRESS";

                case -4:
                    return "DOWNLOAD_INSTALLING";

                case -9:
                    return "DOWNLOAD_SUCCESS";
                case -11:
                    return "DOWNLOAD_FAILED";

                case -15:
                    return "DOWNLOAD_INSTALL_FAILED";

                case -7:
                    return "DOWNLOAD_CANCELD";

                default:
                    return "unknown";
            }
        }

        /**
         * -12 and -1 are kept only while tasks are pending, and -9 only once the package is
         * installed; otherwise the result is -3. -14 and -11 always stay. Example:
         * resolveState(-9, true, false) is -3.
         */
        public static int resolveState(int current, boolean hasPendingTasks, boolean isInstalled) {
            switch (current) {
                case -14:
                    return -14;
                case -12:
                    return hasPendingTasks ? -12 : -3;
                case -9:
                    return isInstalled ? -9 : -3;
                case -11:
                    return -11;
                case -1:
                    return hasPendingTasks ? -1 : -3;
                default:
                    return -3;
            }
        }
    }

    public abstract static class SplitStateConverter {

        /**
         * The task state that a split's new state gives: a split that prepares or connects puts
         * the task in that state only as the first split, and a verify pending or finished split
         * only as the last one; otherwise the task is still downloading. Other states carry over.
         */
        public static int toInstallState(int splitState, boolean isMainSplit, boolean isLastSplit) {
            // Example: toInstallState(-9, true, false) is -3, while toInstallState(-8, true,
            // false) stays -8.
            switch (splitState) {
                case -1:
                case -8:
                    return isMainSplit ? splitState : -3;
                case -2:
                case -9:
                    return isLastSplit ? splitState : -3;
                default:
                    return splitState;
            }
        }
    }
}
