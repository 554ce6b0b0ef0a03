package app.compat2;

import android.os.Process;

/**
 * User ids of this process, worked out from its uid as Android assigns them (one range of
 * PER_USER_RANGE uids per user).
 */
public abstract class UserIdHelper {
    public static final int SYSTEM_USER_ID = 0;
    /** No user: what a user setting that is not set reads as. */
    public static final int defaultValue = -10000;
    private static final int PER_USER_RANGE = 100000;
    /** The user this process runs as. */
    public static final int userId = getUserId();

    public static int getUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }

    /** The user that owns this process's profile; here the process's own user. */
    public static int getOwnerUserId() {
        return getUserId();
    }
}
