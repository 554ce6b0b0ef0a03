package monitor

import network.NetworkMonitor

/**
 * Network checks of the download engine. Network types: 0 none, 1 mobile, 2 Wi-Fi; -1 when no type
 * was recorded yet, which does not count as offline.
 */
object DownloadErrorMonitor {
    @JvmStatic
    fun isNetworkAvailable(networkType: Int): Boolean = networkType != 0

    @JvmStatic
    fun getCurrentNetworkType(): Int = NetworkMonitor.getNetworkType()
}
