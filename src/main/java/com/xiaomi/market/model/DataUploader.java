/*
 * Queues upload operations on one executor owned by the enum singleton. Each operation checks
 * AppUtils.isAutoUpdateAllowed() when it comes to run, not when it is queued, and is skipped
 * without notice if that returns false.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.ThreadPools;

import java.util.concurrent.ThreadPoolExecutor;

public enum DataUploader {
    INSTANCE;

    private ThreadPoolExecutor sExecutor = ThreadPools.createAsyncExecutor(1, "DataUploader");

    public interface UploadOperation {
        void doOperation();
    }

    public void enqueOperation(final UploadOperation option){
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(!AppUtils.isAutoUpdateAllowed()){
                    return;
                }
                option.doOperation();
            }
        });
    }
}
