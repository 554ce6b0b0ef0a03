// Stand-in for the market SDK's constants (com.market.sdk.utils, a library of the maker never
// fetched).
package com.market.sdk.utils;

public class Constants {
    private Constants() {
    }

    /** How an SDK update is fetched: through the platform's DownloadManager or the market app. */
    public enum UpdateMethod {
        DOWNLOAD_MANAGER,
        MARKET
    }
}
