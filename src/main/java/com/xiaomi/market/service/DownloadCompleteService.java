package com.xiaomi.market.service;

import com.xiaomi.market.downloadinstall.MiniCardVerifier;
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo;

/**
 * Takes a split whose download finished (or stopped with an error) to verification: the verifier
 * checks the file off the main thread and moves the split on to install or to failure.
 */
public final class DownloadCompleteService {
    private DownloadCompleteService() {
    }

    public static void enqueue(DownloadSplitInfo splitInfo) {
        MiniCardVerifier.getInstance().verify(splitInfo);
    }
}
