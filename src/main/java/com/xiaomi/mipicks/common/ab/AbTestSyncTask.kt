package com.xiaomi.mipicks.common.ab

import com.xiaomi.mipicks.platform.util.CollectionUtils
import com.xiaomi.mipicks.platform.util.SystemUtils
import device.DeviceInfo
import config.FeatureSwitch
import prefs.PrefStore

class AbTestSyncTask : () -> Unit {
    override fun invoke() {
        runSync()
    }

    /**
     * This must be set before invoke, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var manager: AbTestManager2

    fun runSync() {
        // Without a source nothing runs, and no sync time is written.
        manager.sourceConfig?.runAsync {
            syncAbTests(manager)
        }
    }

    companion object {
        private fun syncAbTests(mgr: AbTestManager2) {
            val params = CollectionUtils.newHashMap<String, String>()
            // 大版本号
            params["marketVersion"] = FeatureSwitch.getMarketVersion().toString()
            // 机型
            params["systemType"] = SystemUtils.getSystemType().toString()
            // 安装天数
            params["installDay"] = DeviceInfo.getFlagValue().toString()
            // 更新数据
            val map = mgr.sourceConfig?.requestAbTests(params)
            // A null response keeps the stored results unchanged.
            if (map != null) {
                mgr.applyServerMap(map)
            }
            // The sync time is recorded even when the request returned nothing.
            PrefStore.putLongToFile(mgr.getSceneName(), System.currentTimeMillis(), false, mgr.prefFileOf())

            // 重置标记
            mgr.initialized = false
        }
    }
}
