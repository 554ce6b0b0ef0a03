/*
 * Holds one app's data for the native detail page and turns it into tracking data. Instances come
 * either from the constructor, where every field is optional, or from fromAppInfo, which copies
 * part of an AppInfo and keeps that AppInfo alongside. totalSize and isCompressApk work out the
 * download size from the size fields and the compression experiment flag, and totalSize remembers
 * its first answer. resolveRef, the override from RefDataBase, puts the id, package and ad fields
 * into a RefInfo as track parameters, and the monitor lists and click URL as control parameters.
 * equals, hashCode and toString cover the stored constructor values and leave out the cached size
 * and the kept AppInfo.
 */
package com.xiaomi.market.h52native.base.data

import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.util.JsonParser
import com.xiaomi.market.util.StringUtils.isEqual

/**
 * 应用详情页bean
 */
class AppDetailBean(
    private val adType: Int? = null, // 服务端返回的adType
    private val addTime: Int? = null, // 应用加入市场的时间
    private val ads: Int? = null, // 广告类型标识
    private val ageLimitPopUp: Boolean? = null, // 适龄弹窗
    private val apkSize: Long? = null, // 文件大小
    private val appArticleInfoList: List<*>? = null, // 论坛文章列表
    private val appDetailJumpInType: Int? = null,
    private val appId: String? = null,
    private val appTags: List<*>? = null, // 应用tag列表
    private val appTypehood: String? = null,
    private val appendSize: Long? = null,
    private var compressApkSize: Long? = null, // 压缩包文件大小
    private var compressABTest: Int? = null, // 下载大小实验命中情况,1:实验组 其他:对照组
    private val briefShow: String? = null, // 一句话介绍
    private val briefUseIntro: Boolean? = null,
    private val categoryId: String? = null,
    private val categoryTop: String? = null, // 该应用所属分类
    private val intlCategoryTop: String? = null, // 该应用所属国际化分类
    private val cellIcon: String? = "default",
    private val changeLog: String? = null, // 表示服务端返回的应用更新日志
    private val clickIntent: String? = null, // 包含点击信息
    private val clickType: String? = null, // 包含点击事件类型
    private val commentScore: Double? = null, // 评论分数
    private val commentable: Boolean? = null, // 该应用是否可评论
    private val createTime: Long? = null, // 应用创建时间
    private val detailHeaderImage: String? = null, // 应用的活动详情页标题图片地址
    private val developerId: Int? = null, // 应用的开发者id
    private val developerName: String? = null,
    private val diffFileSize: Int? = null, // 包含差异化更新补丁文件大小
    private val displayName: String? = null, // 包含要在界面上显示的应用名称
    private val downloadCount: Long? = null, // 应用下载总量
    extraData: DataModelA? = null,
    private val fitness: Int? = null,
    private val gameOpeningTime: Int? = null,
    private val grantCode: Int = 0,
    private val authResult: DownloadAuthManager.AuthResult? = null,
    private val hasSameDevApp: Boolean? = null, // 包含是否有开发商其他游戏字段
    private val icon: String? = null,
    private val iconTagType: Int? = null,
    private val id: Int? = null, // item在当前页面的唯一id
    private val intlAdopt: String? = null,
    private val intlCategoryId: Int? = null, // 国际化的分类id
    private val introduction: String? = null,// 表示服务端返回的应用介绍
    private val isFavorite: Boolean? = null,
    private val isIntlGame: Boolean? = null,
    private val isSafe: Boolean? = null,
    private val level1CategoryId: Int? = null,
    private val level1CategoryIdV2: Int? = null,
    private val level1CategoryName: String? = null, // 应用一级分类名称
    private val level2CategoryName: String? = null, // 应用二级分类名称
    private val moduleInfoList: List<*>? = null,
    private val needFilterInstalled: Boolean? = null,
    private val openLinkGrantCode: Int? = null,
    private val packageName: String? = null, // 包含下载和安装此应用所需的包名
    private val permissionIds: String? = null, // 包含安装时询问用户是否同意的权限Id
    private val position: Int? = null,  // 含有item在当前页面的位置信息（相对于module）
    private val publisherName: String? = null, // 包含要在界面上显示的提供方/开发者
    private val rId: Int? = null, // 包含应用的资源id
    private val ratingScore: Double? = null, // 包含应用的平均评分
    private val ratingScoreJson: String? = null, // 包含应用各个等级评分
    private val ratingTotalCount: Long? = null, // 表示此游戏的总评分计数
    private val relateAppHasMore: Boolean? = null, // 同一应用相关应用是否还有更多
    private val relateAppInfoList: List<*>? = null, // 同一应用相关应用列表
    private val releaseKeyHash: String? = null,
    reportParams: DataModelC? = null,
    private val reviewerAvatar: String? = null, // 包含应用评论者的个人头像地址
    private val reviewerName: String? = null,
    private val samDevAppHasMore: Boolean? = null, // 同一开发者相关游戏是否还有更多
    private val sameDevAppInfoList: List<*>? = null, // 同一开发者相关游戏列表
    private val screenshot: String? = null, // 包含用于此应用的图片地址
    private val showExternalActivityIcon: Boolean? = null,
    private val showVideoTab: Boolean? = null,
    private val sourceIcon: String? = null,
    private val suitableType: Int? = null,
    private val unfitnessType: Int? = null,
    private val updatePriority: Int? = null,
    private val updateTime: Long? = null,
    private val versionCode: Long? = null, // 包含搜索的应用的版本代码
    private val versionName: String? = null, // 表示服务端返回的应用版本
    private val videoId: Int? = null,
    private val voiceAssistTag: Boolean? = null,
    private val web: String? = null,
    private val adsTagId: String? = null,
    private val outerTraceId: String? = null,
    private val ext: String? = null, // 服务的返回的额外标记
    private val viewMonitorUrl: List<*>? = null,
    private val clickMonitorUrl: List<*>? = null,
    private val clickUrl: String? = null,
    intlBenefit: DataModelB? = null,
    private val onlineTime: Long? = null,
    private val subscribeCount: Long? = null,
    private val subscribeStatus: Int? = null,
    private val appStatusType: Int? = null
) : RefDataBase() {
    // The source object passed to fromAppInfo, or null for beans made directly by the constructor.
    // The transient mark keeps the backing field out of standard Java serialization, and equals
    // and hashCode ignore it.
    @Transient
    private var appInfo: AppInfo? = null
    // Cache for totalSize, where null means not yet computed. Once set it is never cleared here,
    // and it takes no part in equals or hashCode.
    private var cachedTotalSize: Long? = null

    // 附加大小加上安装包大小（命中压缩实验时取压缩包大小），首次计算后缓存
    val totalSize: Long?
        get() {
            // A stored result is returned as it is. A later change to compressApkSize or
            // compressABTest, the two var inputs, does not show up in the total after the first
            // call.
            if (null != cachedTotalSize) {
                return cachedTotalSize
            }
            // A missing size counts as zero, so the sum, and therefore the getter, is never null
            // once computed.
            val appendSize: Long = appendSize ?: 0
            // Example: appendSize 10, apkSize 50 and compressApkSize 30. With compressABTest 1 the
            // total is 10 + 30 = 40. With compressABTest 2 or null it is 10 + 50 = 60. With
            // compressABTest 1 but compressApkSize 0 it is also 60, because isCompressApk is then
            // false.
            val size: Long = if (isCompressApk) {
                compressApkSize ?: 0
            } else {
                apkSize ?: 0
            }
            // Storing before returning means every later call skips the branch above and returns
            // this same Long.
            cachedTotalSize = appendSize + size
            return cachedTotalSize
        }
    // True only when the experiment value is exactly 1 and a positive compressed size exists. An
    // experiment hit with a null or zero compressed size falls back to apkSize, so totalSize is
    // never built from a missing compressed size.
    val isCompressApk: Boolean
        get() = compressABTest == 1 && (compressApkSize ?: 0) > 0

    // Builds the reference for this item. ref and pos go straight into the RefInfo, then fields
    // are added as track parameters, and the monitor data as control parameters. Field values go
    // to addTrackParam as they are, null included, except ads, which becomes 0 when null.
    override fun resolveRef(ref: String, pos: Long): RefInfo {
        val refInfo = RefInfo(ref, pos)
        refInfo.addTrackParam("cur_item_id", id)
        refInfo.addTrackParam("item_type", "app")
        refInfo.addTrackParam("ads", ads ?: 0)
        if (isEqual("app", "app")) {
            refInfo.addTrackParam("package_name", packageName)
            refInfo.addTrackParam("app_id", appId)
            refInfo.addTrackParam("ext_ads", ext)
            refInfo.addTrackParam("ext_rec", outerTraceId)
            refInfo.addTrackParam("ads_tag_id", adsTagId)
        }
        // Each monitor list is turned into a JSON string with the shared JsonParser before it is
        // stored. A null list adds no key at all, while an empty list is still added.
        if (null != viewMonitorUrl) {
            refInfo.addControlParam("marketClientControlParam_viewMonitorUrl", JsonParser.getInstance().toJson(viewMonitorUrl))
        }
        // Follows the same rule as the view list: serialized to JSON and added only when the list
        // is non-null.
        if (null != clickMonitorUrl) {
            refInfo.addControlParam("marketClientControlParam_clickMonitorUrl", JsonParser.getInstance().toJson(clickMonitorUrl))
        }
        // The click URL is stored as the raw string, with no JSON encoding, and only when it is
        // present.
        if (null != clickUrl) {
            refInfo.addControlParam("marketClientControlParam_clickUrl", clickUrl)
        }
        return refInfo
    }


    // The factory sits on the companion, so callers can build a bean from an AppInfo without
    // having an instance first.
    companion object {
        /**
         * Turns an AppInfo into a bean for the detail page, and a null input gives null. Only the
         * named fields are copied, so every other field keeps its constructor default: null for
         * most of them, and 0 for grantCode.
         */
        fun fromAppInfo(appInfo: AppInfo?): AppDetailBean? {
            if (null == appInfo) {
                return null
            }
            // rating goes into commentScore and leaves ratingScore null. size, ratingCount and
            // compressApkSize are widened with toLong, categoryTop becomes a string, and cellIcon
            // replaces its default with categoryIconUrl. Each monitor URL is wrapped in a
            // one-element list even when the AppInfo value is null. For beans built here the null
            // checks in resolveRef therefore always pass, and both monitor control parameters are
            // always added.
            val detailAppBean = AppDetailBean(
                appId = appInfo.appId,
                icon = appInfo.icon,
                displayName = appInfo.displayName,
                commentScore = appInfo.rating,
                ratingTotalCount = appInfo.ratingCount.toLong(),
                categoryTop = appInfo.categoryTop.toString(),
                level1CategoryName = appInfo.displayCategoryName,
                level1CategoryId = appInfo.level1CategoryId,
                cellIcon = appInfo.categoryIconUrl,
                downloadCount = appInfo.downloadCount,
                apkSize = appInfo.size.toLong(),
                appendSize = appInfo.expansionSize,
                compressApkSize = appInfo.compressApkSize.toLong(),
                compressABTest = appInfo.compressABTest,
                developerName = appInfo.developer,
                packageName = appInfo.packageName,
                changeLog = appInfo.changeLog,
                updateTime = appInfo.updateTime,
                versionName = appInfo.versionName,
                briefShow = appInfo.introWord,
                introduction = appInfo.description,
                adsTagId = appInfo.ads,
                outerTraceId = appInfo.outerTraceId,
                ext = appInfo.ext,
                viewMonitorUrl = arrayListOf(appInfo.viewMonitorUrl),
                clickMonitorUrl = arrayListOf(appInfo.clickMonitorUrl),
                clickUrl = appInfo.clickUrl,

                )
            // Set after construction because appInfo is not a constructor parameter. It is the
            // only link from the bean back to its source object.
            detailAppBean.appInfo = appInfo
            return detailAppBean
        }
    }

    // These getters expose a handful of fields. The other constructor values are private, so they
    // are read only inside the class, by equals, hashCode, toString, resolveRef and totalSize.
    fun getAppStatusType(): Int? {
        return appStatusType
    }

    fun getCommentScore(): Double? {
        return commentScore
    }

    fun getDeveloperName(): String? {
        return developerName
    }

    fun getDisplayName(): String? {
        return displayName
    }

    fun getDownloadCount(): Long? {
        return downloadCount
    }

    fun getIcon(): String? {
        return icon
    }

    fun getOnlineTime(): Long? {
        return onlineTime
    }

    fun getRatingTotalCount(): Long? {
        return ratingTotalCount
    }

    fun getSubscribeCount(): Long? {
        return subscribeCount
    }

    // Compares every stored constructor value in declaration order and returns false at the first
    // difference. appInfo and cachedTotalSize are left out, so two beans with the same values but
    // different source AppInfo objects are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not an AppDetailBean, null included, is unequal.
        if (other !is AppDetailBean) return false

        // Nullable fields compare by value, and null equals only null, so a field left null on one
        // side and set on the other makes the beans unequal.
        if (adType != other.adType) return false
        if (addTime != other.addTime) return false
        if (ads != other.ads) return false
        if (ageLimitPopUp != other.ageLimitPopUp) return false
        if (apkSize != other.apkSize) return false
        // Lists use List equality, so two lists match when they hold equal elements in the same
        // order, whatever their concrete types.
        if (appArticleInfoList != other.appArticleInfoList) return false
        if (appDetailJumpInType != other.appDetailJumpInType) return false
        if (appId != other.appId) return false
        if (appTags != other.appTags) return false
        if (appTypehood != other.appTypehood) return false
        if (appendSize != other.appendSize) return false
        if (compressApkSize != other.compressApkSize) return false
        if (compressABTest != other.compressABTest) return false
        if (briefShow != other.briefShow) return false
        if (briefUseIntro != other.briefUseIntro) return false
        if (categoryId != other.categoryId) return false
        if (categoryTop != other.categoryTop) return false
        if (intlCategoryTop != other.intlCategoryTop) return false
        if (cellIcon != other.cellIcon) return false
        if (changeLog != other.changeLog) return false
        if (clickIntent != other.clickIntent) return false
        if (clickType != other.clickType) return false
        if (commentScore != other.commentScore) return false
        if (commentable != other.commentable) return false
        if (createTime != other.createTime) return false
        if (detailHeaderImage != other.detailHeaderImage) return false
        if (developerId != other.developerId) return false
        if (developerName != other.developerName) return false
        if (diffFileSize != other.diffFileSize) return false
        if (displayName != other.displayName) return false
        if (downloadCount != other.downloadCount) return false
        if (fitness != other.fitness) return false
        if (gameOpeningTime != other.gameOpeningTime) return false
        // grantCode is non-null with default 0. Beans from fromAppInfo and from a bare constructor
        // call therefore agree on it unless it is passed in.
        if (grantCode != other.grantCode) return false
        if (authResult != other.authResult) return false
        if (hasSameDevApp != other.hasSameDevApp) return false
        if (icon != other.icon) return false
        if (iconTagType != other.iconTagType) return false
        if (id != other.id) return false
        if (intlAdopt != other.intlAdopt) return false
        if (intlCategoryId != other.intlCategoryId) return false
        if (introduction != other.introduction) return false
        if (isFavorite != other.isFavorite) return false
        if (isIntlGame != other.isIntlGame) return false
        if (isSafe != other.isSafe) return false
        if (level1CategoryId != other.level1CategoryId) return false
        if (level1CategoryIdV2 != other.level1CategoryIdV2) return false
        if (level1CategoryName != other.level1CategoryName) return false
        if (level2CategoryName != other.level2CategoryName) return false
        if (moduleInfoList != other.moduleInfoList) return false
        if (needFilterInstalled != other.needFilterInstalled) return false
        if (openLinkGrantCode != other.openLinkGrantCode) return false
        if (packageName != other.packageName) return false
        if (permissionIds != other.permissionIds) return false
        if (position != other.position) return false
        if (publisherName != other.publisherName) return false
        if (rId != other.rId) return false
        if (ratingScore != other.ratingScore) return false
        if (ratingScoreJson != other.ratingScoreJson) return false
        if (ratingTotalCount != other.ratingTotalCount) return false
        if (relateAppHasMore != other.relateAppHasMore) return false
        if (relateAppInfoList != other.relateAppInfoList) return false
        if (releaseKeyHash != other.releaseKeyHash) return false
        if (reviewerAvatar != other.reviewerAvatar) return false
        if (reviewerName != other.reviewerName) return false
        if (samDevAppHasMore != other.samDevAppHasMore) return false
        if (sameDevAppInfoList != other.sameDevAppInfoList) return false
        if (screenshot != other.screenshot) return false
        if (showExternalActivityIcon != other.showExternalActivityIcon) return false
        if (showVideoTab != other.showVideoTab) return false
        if (sourceIcon != other.sourceIcon) return false
        if (suitableType != other.suitableType) return false
        if (unfitnessType != other.unfitnessType) return false
        if (updatePriority != other.updatePriority) return false
        if (updateTime != other.updateTime) return false
        if (versionCode != other.versionCode) return false
        if (versionName != other.versionName) return false
        if (videoId != other.videoId) return false
        if (voiceAssistTag != other.voiceAssistTag) return false
        if (web != other.web) return false
        // The ad and trace fields that resolveRef sends are part of equality as well, so two beans
        // that differ only in a trace id or ad tag are not equal.
        if (adsTagId != other.adsTagId) return false
        if (outerTraceId != other.outerTraceId) return false
        if (ext != other.ext) return false
        if (viewMonitorUrl != other.viewMonitorUrl) return false
        if (clickMonitorUrl != other.clickMonitorUrl) return false
        if (clickUrl != other.clickUrl) return false
        if (onlineTime != other.onlineTime) return false
        if (subscribeCount != other.subscribeCount) return false
        if (subscribeStatus != other.subscribeStatus) return false
        if (appStatusType != other.appStatusType) return false

        return true
    }

    // Mixes the same fields as equals in the same order, using the usual multiply-by-31 chain, so
    // equal beans get equal hashes. A null field adds 0. Int fields add their value directly, and
    // other types add their own hashCode. Int arithmetic wraps on overflow, and the result stays
    // deterministic.
    override fun hashCode(): Int {
        var result = adType ?: 0
        // Example: adType 2 and addTime null give 2 after the first step, then 31 * 2 + 0 = 62
        // here. The next step with ads 1 gives 31 * 62 + 1 = 1923.
        result = 31 * result + (addTime ?: 0)
        result = 31 * result + (ads ?: 0)
        result = 31 * result + (ageLimitPopUp?.hashCode() ?: 0)
        result = 31 * result + (apkSize?.hashCode() ?: 0)
        result = 31 * result + (appArticleInfoList?.hashCode() ?: 0)
        result = 31 * result + (appDetailJumpInType ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (appTags?.hashCode() ?: 0)
        result = 31 * result + (appTypehood?.hashCode() ?: 0)
        result = 31 * result + (appendSize?.hashCode() ?: 0)
        result = 31 * result + (compressApkSize?.hashCode() ?: 0)
        result = 31 * result + (compressABTest ?: 0)
        result = 31 * result + (briefShow?.hashCode() ?: 0)
        result = 31 * result + (briefUseIntro?.hashCode() ?: 0)
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        result = 31 * result + (categoryTop?.hashCode() ?: 0)
        result = 31 * result + (intlCategoryTop?.hashCode() ?: 0)
        result = 31 * result + (cellIcon?.hashCode() ?: 0)
        result = 31 * result + (changeLog?.hashCode() ?: 0)
        result = 31 * result + (clickIntent?.hashCode() ?: 0)
        result = 31 * result + (clickType?.hashCode() ?: 0)
        result = 31 * result + (commentScore?.hashCode() ?: 0)
        result = 31 * result + (commentable?.hashCode() ?: 0)
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (detailHeaderImage?.hashCode() ?: 0)
        result = 31 * result + (developerId ?: 0)
        result = 31 * result + (developerName?.hashCode() ?: 0)
        result = 31 * result + (diffFileSize ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (downloadCount?.hashCode() ?: 0)
        result = 31 * result + 0
        result = 31 * result + (fitness ?: 0)
        result = 31 * result + (gameOpeningTime ?: 0)
        // grantCode is a plain Int, so it is added without a null check.
        result = 31 * result + grantCode
        result = 31 * result + (authResult?.hashCode() ?: 0)
        result = 31 * result + (hasSameDevApp?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (iconTagType ?: 0)
        result = 31 * result + (id ?: 0)
        result = 31 * result + (intlAdopt?.hashCode() ?: 0)
        result = 31 * result + (intlCategoryId ?: 0)
        result = 31 * result + (introduction?.hashCode() ?: 0)
        result = 31 * result + (isFavorite?.hashCode() ?: 0)
        result = 31 * result + (isIntlGame?.hashCode() ?: 0)
        result = 31 * result + (isSafe?.hashCode() ?: 0)
        result = 31 * result + (level1CategoryId ?: 0)
        result = 31 * result + (level1CategoryIdV2 ?: 0)
        result = 31 * result + (level1CategoryName?.hashCode() ?: 0)
        result = 31 * result + (level2CategoryName?.hashCode() ?: 0)
        result = 31 * result + (moduleInfoList?.hashCode() ?: 0)
        result = 31 * result + (needFilterInstalled?.hashCode() ?: 0)
        result = 31 * result + (openLinkGrantCode ?: 0)
        result = 31 * result + (packageName?.hashCode() ?: 0)
        result = 31 * result + (permissionIds?.hashCode() ?: 0)
        result = 31 * result + (position ?: 0)
        result = 31 * result + (publisherName?.hashCode() ?: 0)
        result = 31 * result + (rId ?: 0)
        result = 31 * result + (ratingScore?.hashCode() ?: 0)
        result = 31 * result + (ratingScoreJson?.hashCode() ?: 0)
        result = 31 * result + (ratingTotalCount?.hashCode() ?: 0)
        result = 31 * result + (relateAppHasMore?.hashCode() ?: 0)
        result = 31 * result + (relateAppInfoList?.hashCode() ?: 0)
        result = 31 * result + (releaseKeyHash?.hashCode() ?: 0)
        result = 31 * result + 0
        result = 31 * result + (reviewerAvatar?.hashCode() ?: 0)
        result = 31 * result + (reviewerName?.hashCode() ?: 0)
        result = 31 * result + (samDevAppHasMore?.hashCode() ?: 0)
        result = 31 * result + (sameDevAppInfoList?.hashCode() ?: 0)
        result = 31 * result + (screenshot?.hashCode() ?: 0)
        result = 31 * result + (showExternalActivityIcon?.hashCode() ?: 0)
        result = 31 * result + (showVideoTab?.hashCode() ?: 0)
        result = 31 * result + (sourceIcon?.hashCode() ?: 0)
        result = 31 * result + (suitableType ?: 0)
        result = 31 * result + (unfitnessType ?: 0)
        result = 31 * result + (updatePriority ?: 0)
        result = 31 * result + (updateTime?.hashCode() ?: 0)
        result = 31 * result + (versionCode?.hashCode() ?: 0)
        result = 31 * result + (versionName?.hashCode() ?: 0)
        result = 31 * result + (videoId ?: 0)
        result = 31 * result + (voiceAssistTag?.hashCode() ?: 0)
        result = 31 * result + (web?.hashCode() ?: 0)
        result = 31 * result + (adsTagId?.hashCode() ?: 0)
        result = 31 * result + (outerTraceId?.hashCode() ?: 0)
        result = 31 * result + (ext?.hashCode() ?: 0)
        result = 31 * result + (viewMonitorUrl?.hashCode() ?: 0)
        result = 31 * result + (clickMonitorUrl?.hashCode() ?: 0)
        result = 31 * result + (clickUrl?.hashCode() ?: 0)
        result = 31 * result + 0
        result = 31 * result + (onlineTime?.hashCode() ?: 0)
        result = 31 * result + (subscribeCount?.hashCode() ?: 0)
        result = 31 * result + (subscribeStatus ?: 0)
        result = 31 * result + (appStatusType ?: 0)
        return result
    }

    // Prints every stored value in declaration order under the label DetailAppBean. appInfo and
    // the cached total are not printed, and list fields print through their own toString.
    override fun toString(): String {
        return "DetailAppBean(adType=$adType, addTime=$addTime, ads=$ads, ageLimitPopUp=$ageLimitPopUp, apkSize=$apkSize, appArticleInfoList=$appArticleInfoList, appDetailJumpInType=$appDetailJumpInType, appId=$appId, appTags=$appTags, appTypehood=$appTypehood, appendSize=$appendSize, compressApkSize=$compressApkSize, compressABTest=$compressABTest, briefShow=$briefShow, briefUseIntro=$briefUseIntro, categoryId=$categoryId, categoryTop=$categoryTop, intlCategoryTop=$intlCategoryTop, cellIcon=$cellIcon, changeLog=$changeLog, clickIntent=$clickIntent, clickType=$clickType, commentScore=$commentScore, commentable=$commentable, createTime=$createTime, detailHeaderImage=$detailHeaderImage, developerId=$developerId, developerName=$developerName, diffFileSize=$diffFileSize, displayName=$displayName, downloadCount=$downloadCount, extraData=null, fitness=$fitness, gameOpeningTime=$gameOpeningTime, grantCode=$grantCode, authResult=$authResult, hasSameDevApp=$hasSameDevApp, icon=$icon, iconTagType=$iconTagType, id=$id, intlAdopt=$intlAdopt, intlCategoryId=$intlCategoryId, introduction=$introduction, isFavorite=$isFavorite, isIntlGame=$isIntlGame, isSafe=$isSafe, level1CategoryId=$level1CategoryId, level1CategoryIdV2=$level1CategoryIdV2, level1CategoryName=$level1CategoryName, level2CategoryName=$level2CategoryName, moduleInfoList=$moduleInfoList, needFilterInstalled=$needFilterInstalled, openLinkGrantCode=$openLinkGrantCode, packageName=$packageName, permissionIds=$permissionIds, position=$position, publisherName=$publisherName, rId=$rId, ratingScore=$ratingScore, ratingScoreJson=$ratingScoreJson, ratingTotalCount=$ratingTotalCount, relateAppHasMore=$relateAppHasMore, relateAppInfoList=$relateAppInfoList, releaseKeyHash=$releaseKeyHash, reportParams=null, reviewerAvatar=$reviewerAvatar, reviewerName=$reviewerName, samDevAppHasMore=$samDevAppHasMore, sameDevAppInfoList=$sameDevAppInfoList, screenshot=$screenshot, showExternalActivityIcon=$showExternalActivityIcon, showVideoTab=$showVideoTab, sourceIcon=$sourceIcon, suitableType=$suitableType, unfitnessType=$unfitnessType, updatePriority=$updatePriority, updateTime=$updateTime, versionCode=$versionCode, versionName=$versionName, videoId=$videoId, voiceAssistTag=$voiceAssistTag, web=$web, adsTagId=$adsTagId, outerTraceId=$outerTraceId, ext=$ext, viewMonitorUrl=$viewMonitorUrl, clickMonitorUrl=$clickMonitorUrl, clickUrl=$clickUrl, intlBenefit=null, onlineTime=$onlineTime, subscribeCount=$subscribeCount, subscribeStatus=$subscribeStatus, appStatusType=$appStatusType)"
    }
}
