/*
 * Holds the event key that MarketFileProvider.openFile uses when it tracks callers.
 */
package com.xiaomi.mipicks.common.track;

public abstract class TrackKeys {

    public static String callingTrackEvent = "marketFileProviderCalling";

}
