/*
 * Models a server description of an app bundle and turns it into ordered DownloadSplitInfo
 * records. init copies compression settings onto apks, re-parses malformed split entries, numbers
 * dynamic modules, and tidies hosts and the standalone size. isValid checks the split structure
 * and leaves a reason on failure. The convert extensions merge obb and apks, sort them and convert
 * each against host. preferredCompress is cached on first read, so compressABTest must be set
 * before that read.
 */
package com.xiaomi.market.retrofit.response.bean

import com.xiaomi.downloader.isSupportedAlgorithm
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.retrofit.response.bean.BundleConst.Companion.CONTROL_FLAG_SERVER_REJECTED
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.JsonParser
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.UriUtils

data class AppBundleInfo(val host: String = "https://cdn.appstore.example/mfc/download/",
                         val fitness: Int, val unfitnessType: Int,
                         val apkSize: Long, val releaseKeyHash: String?,
                         val versionCode: Int, val versionName: String?,
                         val hosts: MutableList<String>?,
                         val bspatchVersion: Int, val downloadExtraParams: String?,
                         val extraParamsSid: String?, val downloadCtl: Int,
                         val useSelfEngine: Boolean = false,
                         val apks: MutableList<ApkSplit>?,
                         val obb: MutableList<ObbSplit>?,
                         val compressApkSize: Long,
                         val compressAlgorithms: String?) : Verifiable {

    /**
     * Failure text set by isValid; Gson skips transient fields when serializing.
     */
    @Transient
    var reason: String? = null
    var compressABTest: Int = -1

    // Computed once on first access, then cached
    var preferredCompress: Boolean? = null
        get() {
            if (field == null) {
                // True only when compressABTest is 1 and compressAlgorithms is non-empty and
                // supported. A false result is cached as well, so later changes to compressABTest
                // have no effect.
                field = compressABTest == 1 && !StringUtils.isEmpty(compressAlgorithms) && isSupportedAlgorithm(compressAlgorithms!!)
                LogUtils.d("AppBundleInfo", "preferredCompress = $field, compressABTest = $compressABTest")
            }
            return field
        }
        private set

    // 修正没有动态模块应用的apk大小
    private fun amendStandaloneSize() {
        // Applies only to a single main standalone apk with no obb. For example, an apk with size
        // 0 and apkSize 52000 ends with size 52000.
        if (!apks.isNullOrEmpty() && apks.size == 1 && obb.isNullOrEmpty()) {
            apks[0].apply {
                if (module == "main" && type == "standalone") {
                    size = apkSize
                }
            }
        }
    }

    // Re-parses entries that are not real split objects; drops the ones that cannot be converted
    private inline fun <reified T : BaseSplit> initArray(splits: MutableList<T>): MutableList<T> {
        // Generics are erased, so a parsed list may hold objects that are not splits, such as
        // maps. Each one is serialized back to JSON and parsed as T.
        val removeElements = ArrayList<Any>()
        splits.forEach {
            if (it !is BaseSplit) {
                try {
                    val newItem = JsonParser.getInstance().fromJson(JsonParser.getInstance().toJson(it), T::class.java) as T?
                    if (newItem == null || splits.set((splits as List<Any?>).indexOf(it), newItem) == null) {
                        removeElements.add(it)
                    }
                } catch (e: Exception) {
                    removeElements.add(it)
                }
            }
        }
        if (removeElements.isNotEmpty()) {
            // Removed entries are reported once, as a serialize_error carrying their JSON.
            splits.removeAll(removeElements)
            TrackUtils.trackDevError("serialize_error",
                    T::class.java.name + " ,data:" + JsonParser.getInstance().toJson(removeElements), null)
        }
        return splits
    }

    /**
     * Order matters: compression fields are copied first. Broken entries are then re-parsed, so
     * numbering sees only BaseSplit objects. Host cleanup and the standalone size fix run last.
     */
    fun init() {
        // 完整包直接使用组合APK的压缩算法
        apks?.forEach {
            // Apks get the bundle's algorithm only if it is supported; otherwise their parsed
            // fields stay unchanged.
            if (!StringUtils.isEmpty(compressAlgorithms) && isSupportedAlgorithm(compressAlgorithms!!)) {
                it.compressAlgorithms = compressAlgorithms
                it.preferredCompress = preferredCompress ?: false
            }
        }
        val splitItems = ArrayList<BaseSplit>()
        if (!obb.isNullOrEmpty()) {
            splitItems.addAll(initArray(obb))
        }
        if (!apks.isNullOrEmpty()) {
            splitItems.addAll(initArray(apks))
        }
        // 非动态模块使用0，动态模块按名称依次编号1、2...
        val dynamicIndexMap = HashMap<String, Int>()
        var index = 0
        // Example: dynamic splits named a, b, a get 1, 2, 1, and every other split gets 0.
        splitItems.forEach {
            if (it.module == "dynamic") {
                if (!dynamicIndexMap.containsKey(it.name)) {
                    // A dynamic split with a null name throws here.
                    dynamicIndexMap[it.name!!] = ++index
                }
                it.init(dynamicIndexMap[it.name]!!)
            } else {
                it.init(0)
            }
        }
        // fix hosts contains currentBaseHost
        hosts?.removeAll { it == host }
        amendStandaloneSize()
    }

    fun isValid(splits: Set<String>): Boolean {
        return splits.contains("standalone") || splits.contains("base")
    }

    fun useCompress(): Boolean {
        return preferredCompress ?: false && compressApkSize > 0
    }

    /**
     * Checks run in this order: apks are non-empty, and no type repeats within main or within one
     * dynamic name. Then main and each dynamic module must hold base or standalone. Finally every
     * split, obb included, must pass its own isValid. The first failure sets reason and returns
     * false. Apks of any other module are checked only in the last step.
     */
    override fun isValid(): Boolean {
        if (apks.isNullOrEmpty()) {
            reason = "apks is empty"
            return false
        }
        val mainSplits = LinkedHashSet<String>()
        val dynamicSplits = LinkedHashMap<String, LinkedHashSet<String>>()
        for (apk in apks) {
            if (apk.module == "main") {
                if (mainSplits.contains(apk.type)) {
                    reason = "main type repeated"
                    return false
                }
                mainSplits.add(apk.type!!)
            } else if (apk.module == "dynamic") {
                var splits: LinkedHashSet<String>? = dynamicSplits[apk.name]
                if (splits == null) {
                    splits = LinkedHashSet()
                    dynamicSplits[apk.name!!] = splits
                }
                if (splits.contains(apk.type)) {
                    reason = "dynamic type repeated"
                    return false
                }
                splits.add(apk.type!!)
            }
        }
        // For example, main types base and config pass, while config alone fails with missing
        // base.
        if (!isValid(mainSplits)) {
            reason = "main type invalid, missing base"
            return false
        }
        if (dynamicSplits.values.isNotEmpty()) {
            for (splits in dynamicSplits.values) {
                if (!isValid(splits)) {
                    reason = "dynamic type invalid, missing base"
                    return false
                }
            }
        }
        val splitItems = ArrayList<BaseSplit>()
        splitItems.addAll(apks)
        if (!obb.isNullOrEmpty()) {
            splitItems.addAll(obb)
        }
        if (splitItems.isNotEmpty() && !splitItems.all { it.isValid() }) {
            reason = "split invalid. field module,type,url,hash,name must be no empty and size>0 "
            return false
        }
        return true
    }
}

/**
 * convert [AppBundleInfo] to [DownloadSplitInfo] list
 */
fun AppBundleInfo.convert(info: DownloadInstallInfo): List<DownloadSplitInfo> {
    // obb splits are added before apks, but sort then reorders every split by compareTo. That
    // compareTo needs non-null module and type on each split.
    return mutableListOf<BaseSplit>().also {
        obb?.let { obbSplits -> it.addAll(obbSplits) }
        apks?.let { apkSplits -> it.addAll(apkSplits) }
    }.apply { sort() }.convert(info, host)
}


/**
 * [url] 为绝对地址（以https://和http://开头），否则为相对地址，需要使用[urlBase]拼成绝对地址
 */
fun getResolvedUrl(urlBase: String, url: String): String =
    if (url.startsWith("https://") || url.startsWith("http://")) {
        url
    } else {
        // A relative url is joined onto urlBase; the !! throws if joinPath returns null.
        UriUtils.joinPath(urlBase, url)!!
    }

fun AppBundleInfo.isServerRejected(): Boolean {
    // Bit test: downloadCtl 3 gives 3 and 1 = 1, so rejected; 2 gives 0, so not rejected.
    val rejectFlag = downloadCtl and CONTROL_FLAG_SERVER_REJECTED
    return rejectFlag == CONTROL_FLAG_SERVER_REJECTED
}

fun <T: BaseSplit> List<T>.convert(info: DownloadInstallInfo, urlBase: String): List<DownloadSplitInfo> =
    mapIndexed { index, split ->
        split.convert(info, urlBase).also {
            // Indices follow list order, so after the sort the first split gets splitState -1, and
            // splitOrder counts from 0.
            if (index == 0) {
                it.splitState = -1
            }
            it.splitOrder = index
        }
    }
