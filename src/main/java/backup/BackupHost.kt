package backup

import com.xiaomi.market.model.ClientConfig

/**
 * Whether a download that keeps failing before its first byte may move to a backup file host:
 * only when the client config lists backup file hosts.
 */
object BackupHost {
    @JvmStatic
    fun isEnabled(): Boolean = ClientConfig.get().backupFileIps.isNotEmpty()
}
