/*
 * Combines the loading state of several child loaders into one progress callback. Each
 * GroupChildNotifiable adds its group id to groupIds while loading and removes it when it stops,
 * and the group reports hasNext while any id remains. notifyLoadState combines the children's
 * result codes into one code passed on through onConfigChanged. reset clears the counters, and
 * should run before the children for the next load are created.
 */
package com.xiaomi.market.data;

import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;

import java.util.Set;

public class GroupProgressNotifiable extends DeferredStateTask {
    /**
     * When true, any nonzero combined result forces hasData to false.
     */
    public boolean hasChildTasks = false;
    private boolean hasDone;
    private boolean hasEmptyResult;
    private boolean hasErrorResult;
    private int loadingCount = 0;

    /**
     * ORed into hasNext by onConfigChanged. Cleared whenever a child reports a state change or
     * progress.
     */
    public boolean loadingPending = false;
    /** Set by the page that owns this pager: load when attached, retry after a failure. */
    public boolean loadOnAttach = false;
    public boolean autoRetry = false;
    /**
     * Counts only the children created with initial data. Compared with loadingCount to tell a
     * partial result from a complete one.
     */
    private int expectedCount;
    private Set groupIds = CollectionUtils.newHashSet();

    public class GroupChildNotifiable implements UpdateStateListener {
        private int groupId;
        private boolean hasInitialData;

        public GroupChildNotifiable(int groupId, boolean hasInitialData) {
            this.groupId = groupId;
            this.hasInitialData = hasInitialData;
            GroupProgressNotifiable.this.expectedCount += hasInitialData ? 1 : 0;
        }

        @Override
        public void onStateChanged(boolean state) {
            GroupProgressNotifiable.this.updateGroup(this.groupId, true);
            GroupProgressNotifiable.this.onStateChanged(state);
            GroupProgressNotifiable.this.loadingPending = false;
        }

        @Override
        public void onConfigChanged(boolean hasData, boolean hasNext, boolean force, int errorCode) {
            onProgress(hasData, hasNext, errorCode);
        }

        @Override
        public void onProgress(boolean hasData, boolean hasNext, int errorCode) {
            LogUtils.debugf("GroupProgressNotifiable", "GroupProgressNotifiable.stopLoading - hasData: %s, hasNext: %s, errorCode: %d", hasData, hasNext, errorCode);
            if (!hasNext) {
                // Children without initial data never report an error to the group.
                GroupProgressNotifiable.this.onChildStopped(this.groupId, hasData, !this.hasInitialData ? 0 : errorCode);
            }
            GroupProgressNotifiable.this.loadingPending = false;
        }

        @Override
        public void onRetry(boolean hasData, boolean loading) {
            GroupProgressNotifiable.this.updateGroup(this.groupId, loading);
        }
    }

    private void notifyLoadState(boolean hasData, boolean hasNext) {
        int resultCode;
        int count = this.loadingCount;
        // loadingCount counts only empty and error stops. Example: with expectedCount 3, one empty
        // child gives 1, which lies between 0 and 3, so the code is -5. With all three empty the
        // code is -1, because empty takes precedence over error (-2).
        if (count <= 0 || count >= this.expectedCount) {
            resultCode = this.hasEmptyResult ? -1 : this.hasErrorResult ? -2 : 0;
        } else {
            resultCode = -5;
        }
        if (resultCode != 0 && this.hasChildTasks) {
            // stateFlag is cleared only while not yet ready.
            if (!this.ready) {
                this.stateFlag = false;
            }
            hasData = false;
        }
        onConfigChanged(hasData, hasNext, false, resultCode);
    }

    private boolean updateGroup(int groupId, boolean loading) {
        if (loading) {
            this.groupIds.add(groupId);
        } else {
            this.groupIds.remove(groupId);
        }
        // True while any child is still loading. Callers use it as hasNext.
        return !this.groupIds.isEmpty();
    }

    @Override
    public void onConfigChanged(boolean hasData, boolean hasNext, boolean force, int errorCode) {
        super.onConfigChanged(hasData, hasNext | this.loadingPending, force, errorCode);
    }

    public void reset() {
        this.loadingCount = 0;
        this.expectedCount = 0;
        this.hasEmptyResult = false;
        this.hasErrorResult = false;
        this.hasDone = false;
        this.groupIds.clear();
        // A sticky task keeps ready and stateFlag across a reset.
        if (!this.sticky) {
            this.ready = false;
            this.stateFlag = false;
        }
        this.errorCode = 0;
    }

    /**
     * A code of -1 (empty) or -2 (error) is counted, and 0 marks the group done. Any other code
     * only removes the child from the loading set before the combined state is sent.
     */
    protected void onChildStopped(int groupId, boolean hasData, int resultCode) {
        if (resultCode == -1) {
            this.loadingCount++;
            this.hasEmptyResult = true;
        } else if (resultCode == -2) {
            this.loadingCount++;
            this.hasErrorResult = true;
        } else if (resultCode == 0) {
            this.hasDone = true;
        }
        boolean hasNext = updateGroup(groupId, false);
        // Data shown earlier (stateFlag) still counts as data even when this child brought none.
        notifyLoadState(this.stateFlag || hasData, hasNext);
    }
}
