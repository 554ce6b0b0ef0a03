package com.xiaomi.market.db.room;

import java.util.Collections;
import java.util.List;

/**
 * Supplies only the converter list; the ReportDao methods are left to subclasses.
 */
public abstract class AbstractReportDao implements ReportDao {

    // No type converters are needed by this DAO.
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }
}
