/*
 * Loads every stored update record on a background thread through the local task alone, and
 * delivers them as a HistoryResult. hasResult treats an empty record list as no result, and
 * callbacks see that through their state and progress reports.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.model.UpdateRecord;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for update history.
 */
public class UpdateHistoryLoader extends BaseLoader<UpdateHistoryLoader.HistoryResult> {
    /**
     * Loads all update records.
     */
    public class HistoryTask extends LocalLoadTask {
        @Override
        protected LoadResult parse(Object source) {
            // The cast relies on loadSource returning the list of records.
            return toResult((List<UpdateRecord>) source);
        }

        @Override
        protected List<UpdateRecord> loadSource() {
            return UpdateRecord.getAll();
        }

        protected HistoryResult toResult(List<UpdateRecord> source) {
            // A null source gives a null result, so finish keeps any earlier records.
            if (source == null) {
                return null;
            }
            HistoryResult result = new HistoryResult();
            result.records = CollectionUtils.copyToArrayList(source);
            return result;
        }
    }

    public static class HistoryResult extends LoadResult {
        public ArrayList<UpdateRecord> records;
    }

    public UpdateHistoryLoader(ActivityHost activity) {
        super(activity);
    }

    @Override
    protected LocalLoadTask createPrimaryTask() {
        // Only a primary task is defined; createSecondaryTask still returns null.
        return new HistoryTask();
    }

    @Override
    protected boolean hasResult() {
        HistoryResult result;
        // False when there is no result or its list is null or empty. For example, zero records
        // reads as no result, so callbacks treat an empty history as not loaded.
        return super.hasResult()
                && (result = (HistoryResult) this.result).records != null
                && !result.records.isEmpty();
    }
}
