/*
 * Enum singleton that captures ThreadPools.defaultExecutor once, when INSTANCE is created.
 */
package com.xiaomi.mipicks.common.net;

import com.xiaomi.mipicks.platform.util.ThreadPools;

import java.util.concurrent.Executor;

public enum DataUploader
{
    INSTANCE;

    private final Executor sExecutor;

    DataUploader()
    {
        sExecutor = ThreadPools.defaultExecutor;
    }
}
