/*
 * Decides whether the chat box is enabled, using a state number read from the CHAT_HOME_CARD_V2
 * experiment and cached in a lazily built singleton. A debug preference forces the state to 3.
 * Search mode also needs a stored preference whose default comes from config.
 */
package com.xiaomi.mipicks.business.chatbox

import app.log.Logger
import com.xiaomi.market.ui.SettingPreferenceFragment
import com.xiaomi.mipicks.common.ab.AbTestCnManager
import com.xiaomi.mipicks.common.ab.AbTestType
import com.xiaomi.mipicks.common.ab.ChatHomeCardAb
import config.ConfigStore
import prefs.PrefStore

class ChatBoxManager {
    private var cachedState = -1

    /**
     * -1 means not read yet, and a missing experiment result caches 0, so the experiment lookup
     * runs at most once per instance.
     */
    private fun getState(): Int {
        if (SettingPreferenceFragment.isDebugPrefEnabled("debug_show_chat_box")) {
            cachedState = 3
            return 3
        }
        if (cachedState == -1) {
            val ab = AbTestCnManager.getAbTestResult(
                AbTestType.CHAT_HOME_CARD_V2,
                ChatHomeCardAb::class.java, HashMap()
            )
            cachedState = ab?.state
                ?: 0
            if (ab != null) {
                Logger.debug(TAG, "chatHomeCardAb state = " + ab.state)
            }
        }
        return cachedState
    }

    /**
     * State 1 gives false, while state 2 or 3 gives true.
     */
    val isEnabled: Boolean
        get() = getState() >= 2

    /**
     * The preference is read only when the feature is enabled.
     */
    fun isChatSearchMode(): Boolean {
        return isEnabled && PrefStore.getValue(
            "key_chat_search_mode", ConfigStore.getValue("defaultCharSearch", true)
        )
    }

    companion object {
        private const val TAG = "ChatBoxManager"
        @JvmStatic
        val instance: ChatBoxManager
            get() = instanceLazy.value
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChatBoxManager() }
    }
}
