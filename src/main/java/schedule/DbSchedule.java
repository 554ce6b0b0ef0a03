package schedule;

import java.util.concurrent.TimeUnit;

/**
 * The schedule of the database upkeep: the
 * period, in milliseconds, at which DbHelper.initTables repeats its work.
 */
public final class DbSchedule {
    private DbSchedule() {
    }

    public static long getPeriod() {
        return TimeUnit.DAYS.toMillis(1);
    }
}
