/*
 * Cloud config item whose Gson field names map the value object, used to decide whether mini card
 * activation and push activation are enabled for a launch ref and package. Both checks keep only
 * configs whose clientType equals Constants.StateDefaults.defaultState. They return true as soon
 * as one config has its switch on, matches the ref, passes the white list and is not on the black
 * list. A ref entry matches exactly, or as a pattern where % stands for any run of characters. A
 * missing or empty ref list or white list counts as a match, while a missing or empty black list
 * excludes nothing.
 */
package com.xiaomi.market.ui.floatminicard

import com.xiaomi.market.model.CloudConfigItem
import com.xiaomi.market.util.Constants
import com.xiaomi.market.util.StringUtils
import com.google.gson.annotations.SerializedName
import java.util.regex.Pattern

class MiniCardActiveConfig : CloudConfigItem<MiniCardActiveConfig>() {

    @SerializedName("value")
    private var innerActiveValue: InnerActiveValue? = null


    fun getInnerActiveValue(): InnerActiveValue? {
        return innerActiveValue
    }



    /**
     * A null value object or configs list gives an empty result, so both checks then return false.
     */
    private fun getActiveConfigs(): MutableList<InnerActiveConfig> {
        val ret = mutableListOf<InnerActiveConfig>()
        innerActiveValue?.getInnerActiveConfigs()?.forEach {
            if (it.getClientType() == Constants.StateDefaults.defaultState) {
                ret.add(it)
            }
        }
        return ret
    }

    fun isActiveEnable(launchRef: String?, pkgName: String): Boolean {
        // A null launchRef disables activation even for configs without a ref list, which would
        // otherwise accept any ref.
        if (launchRef == null) {
            return false
        }
        getActiveConfigs().forEach {
            // The conditions short-circuit left to right, so a config with its switch off never
            // reaches the list or pattern checks.
            if (it.getActiveSwitchV2() && isHitRef(
                    it.getActiveRef(),
                    launchRef
                ) && isWhiteListContains(
                    it.getActiveWhiteList(),
                    pkgName
                ) && !isBlackListContains(it.getActiveBlackList(), pkgName)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Same rules as isActiveEnable, applied to the push fields of each config.
     */
    fun isPushActiveEnable(launchRef: String?, pkgName: String): Boolean {
        if (launchRef == null) {
            return false
        }
        getActiveConfigs().forEach {
            if (it.getPushActiveSwitchV2() && isHitRef(
                    it.getPushActiveRef(),
                    launchRef
                ) && isWhiteListContains(
                    it.getPushActiveWhiteList(),
                    pkgName
                ) && !isBlackListContains(it.getPushActiveBlackList(), pkgName)
            ) {
                return true
            }
        }
        return false
    }
    private fun isBlackListContains(list: MutableList<String>?, string: String): Boolean {
        // Matching is exact and case-sensitive.
        return if (list != null && list.isNotEmpty()) {
            string in list
        } else {
            false
        }
    }

    private fun isHitRef(refList: MutableList<String>?, launchRef: String): Boolean {
        return if (refList != null && refList.isNotEmpty()) {
            for (ref in refList) {
                if (StringUtils.isEqual(launchRef, ref)) {
                    return true
                } else {
                    if (ref.contains("%")) {
                        // Example: the entry home_% becomes ^home_.*$ and matches both home_banner
                        // and home_. Other regex characters in an entry, such as a dot, keep their
                        // regex meaning.
                        val regex = ref.replace("%", ".*")
                        // The pattern is compiled anew on every call for each entry containing %.
                        val pattern = Pattern.compile("^$regex$")
                        if (pattern.matcher(launchRef).matches()) {
                            return true
                        }
                    }
                }
            }
            false
        } else {
            //  板上远程参数可能会缺省该字段，这里如果缺省的话 逻辑相当于不依赖该字段，保持后续命中逻辑
            true
        }
    }

    /**
     * Unlike the black list, a missing or empty white list admits every package.
     */
    private fun isWhiteListContains(list: MutableList<String>?, string: String): Boolean {
        return if (list != null && list.isNotEmpty()) {
            string in list
        } else {
            //  板上远程参数可能会缺省该字段，这里如果缺省的话 逻辑相当于不依赖该字段，保持后续命中逻辑
            true
        }
    }

    /**
     * Holds the configs array found under the JSON value object.
     */
    inner class InnerActiveValue {
        @SerializedName("configs")
        private var innerActiveConfigs: MutableList<InnerActiveConfig>? = null

        fun getInnerActiveConfigs(): MutableList<InnerActiveConfig>? {
            return innerActiveConfigs
        }

        fun setInnerActiveConfigs(innerActiveConfigs: MutableList<InnerActiveConfig>?) {
            this.innerActiveConfigs = innerActiveConfigs
        }
    }

    /**
     * One entry of configs. The active fields drive isActiveEnable and the pushActive fields drive
     * isPushActiveEnable; rId is not read by either check.
     */
    inner class InnerActiveConfig {
        @SerializedName("activeBlackList")
        private var activeBlackList: MutableList<String>? = null

        @SerializedName("activeRef")
        private var activeRef: MutableList<String>? = null

        @SerializedName("activeSwitchV2")
        private var activeSwitchV2 = false

        @SerializedName("activeWhiteList")
        private var activeWhiteList: MutableList<String>? = null

        /**
         * Compared with Constants.StateDefaults.defaultState to choose which entries are checked.
         */
        @SerializedName("clientType")
        private var clientType: Int? = null

        @SerializedName("pushActiveBlackList")
        private var pushActiveBlackList: MutableList<String>? = null

        @SerializedName("pushActiveRef")
        private var pushActiveRef: MutableList<String>? = null

        @SerializedName("pushActiveSwitchV2")
        private var pushActiveSwitchV2 = false

        @SerializedName("pushActiveWhiteList")
        private var pushActiveWhiteList: MutableList<String>? = null

        @SerializedName("rId")
        private var rId: Int? = 0

        fun getActiveBlackList(): MutableList<String>? {
            return activeBlackList
        }

        fun getActiveRef(): MutableList<String>? {
            return activeRef
        }

        fun getActiveSwitchV2(): Boolean {
            return activeSwitchV2
        }

        fun getActiveWhiteList(): MutableList<String>? {
            return activeWhiteList
        }

        fun getClientType(): Int? {
            return clientType
        }

        fun getPushActiveBlackList(): MutableList<String>? {
            return pushActiveBlackList
        }

        fun getPushActiveRef(): MutableList<String>? {
            return pushActiveRef
        }

        fun getPushActiveSwitchV2(): Boolean {
            return pushActiveSwitchV2
        }

        fun getPushActiveWhiteList(): MutableList<String>? {
            return pushActiveWhiteList
        }

        fun getRId(): Int? {
            return rId
        }

        fun setActiveBlackList(activeBlackList: MutableList<String>?) {
            this.activeBlackList = activeBlackList
        }

        fun setActiveRef(activeRef: MutableList<String>?) {
            this.activeRef = activeRef
        }

        fun setActiveSwitchV2(activeSwitchV2: Boolean) {
            this.activeSwitchV2 = activeSwitchV2
        }

        fun setActiveWhiteList(activeWhiteList: MutableList<String>?) {
            this.activeWhiteList = activeWhiteList
        }

        fun setClientType(clientType: Int?) {
            this.clientType = clientType
        }

        fun setPushActiveBlackList(pushActiveBlackList: MutableList<String>?) {
            this.pushActiveBlackList = pushActiveBlackList
        }

        fun setPushActiveRef(pushActiveRef: MutableList<String>?) {
            this.pushActiveRef = pushActiveRef
        }

        fun setPushActiveSwitchV2(pushActiveSwitchV2: Boolean) {
            this.pushActiveSwitchV2 = pushActiveSwitchV2
        }

        fun setPushActiveWhiteList(pushActiveWhiteList: MutableList<String>?) {
            this.pushActiveWhiteList = pushActiveWhiteList
        }

        fun setRId(rId: Int?) {
            this.rId = rId
        }
    }
}
