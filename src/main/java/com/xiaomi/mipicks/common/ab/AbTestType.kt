package com.xiaomi.mipicks.common.ab

/**
 * A-B测试类型
 *
 * @property layerName 实验层名
 * @property abTestClass ab实验对应的java类型
 * @property mainTestKey 实验的主key
 */
enum class AbTestType(
    val layerName: String,
    private val abTestClass: Class<*>,
    private val mainTestKey: String? = null
) {

    /**
     * 首页推荐接口调整
     */
    HOME_API_V3("homeApiV3Experience", HomeApiV3::class.java),

    /**
     * store内的聊天组件样式
     */
    CHAT_HOME_CARD_V2("chatHomeCardV4", ChatHomeCardAb::class.java),

    /**
     * 应用详情页广告实验
     */
    DETAIL_BANNER_AB("detailBannerLayer", CardStyleAb::class.java, null),

    /**
     * 应用选择器内容调整实验
     */
    APP_CHOOSER_AB("appchooserFunction2", AppChooserStyleAb::class.java),

    /**
     * 我的页面清理实验
     */
    MINE_PAGE_CLEAN_AB("cleanZone", CleanAB::class.java),

    /**
     * 挂起通知广告
     */
    PENDING_NOTIFICATION_AB("minicardAdsLayer", PendingNotificationAb::class.java),

    /**
     * 不显示Logo
     */
    MINI_CARD_LOGO_AB("minicardStyleLayer", MiniCardNoLogoAb::class.java, null),

    /**
     * 首页推荐下发实验
     */
    HOMEPAGE_AB("homePageForm", HomepageAb::class.java),

    /**
     * 首页推荐下发实验
     */
    STAGGERED_LIST_AB("homePageForm", StaggeredListAb::class.java),

    /**
     * appChooser实验配色
     */
    APP_CHOOSER_ORIENT_AB("appchooserIapRec", AppChooserOrientAb::class.java),

    /**
     * 应用详情Banner会员折扣卡片样式
     */
    DETAIL_HEADER_MEMBER_AB("discountPlanGameBanner", DetailHeaderMemberAb::class.java),

    /**
     * 首页价值化实验
     */
    HOMEPAGE_VALUE_AB("homePageForm", HomepageValueAb::class.java),

    /**
     * 外链打开方式配置
     */
    OPEN_WEB_VALUE_AB("openWebLayer", OpenWebAb::class.java),

    /**
     * 适老化样式
     */
    MINI_CARD_RECOMMEND_AB("adtest", MiniCardRecommendAb::class.java),

    /**
     * 空间不足卡片优化实验
     */
    MINI_CARD_INSUFFICIENT_STORAGE_OPTIMIZATION_AB(
        "minicardFunctionLayer",
        InsufficientStorageOptimizationAb::class.java,
        null
    ),

    /**
     * 首页缓存加载实验
     */
    HOME_PAGE_CACHE_AB("homePageCacheLayer", HomePageCacheLayerAb::class.java),

    /**
     * 详情页菜单区域优化
     */
    APP_DETAIL_RECOMMEND_UI_AB("appDetailLayer", AppDetailRecommendUIAb::class.java),

    /**
     * 弹窗卡片的自搜索样式
     */
    SEARCH_PACKAGE_CHANGE_AB(
        "minicardFunctionLayer",
        SearchPackageExchangeAb::class.java
    ),

    /**
     * 挂起通知等卡片召回弹窗，默认选择其他应用
     */
    RECALL_DIALOG_SELECT_ALL_AB("oldUserRecall", AbTestListener::class.java),

    /**
     * 推送卡片自定义样式
     */
    AD_PUSH_CUSTOM_STYLE_AB("adtest", AbTestGroup::class.java),

    /**
     * 排行榜推荐气泡实验
     */
    RANK_PAGE_RECOMMEND_BUBBLE_AB("rankPageRecommendBubbleLayer", AbTestParams::class.java),

    /**
     * 推荐弹窗与轮播弹窗合并
     */
    CAROUSEL_DIALOG_AB("carouselDialogLayer",DialogCarouselAb::class.java),

    /**
     * 广告透出时机优化
     */
    AD_PUSH_TRIGGER_TIMING_AB("adtest2", AdPushTriggerTimingAb::class.java)
}
