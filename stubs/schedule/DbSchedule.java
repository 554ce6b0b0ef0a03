package schedule;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the missing schedule of the database upkeep (no file of the tree declares it): the
 * period, in milliseconds, at which DbHelper.initTables repeats its work.
 */
public final class DbSchedule {
    private DbSchedule() {
    }

    public static long getPeriod() {
        return TimeUnit.DAYS.toMillis(1);
    }
}
