/*
 * Names each A/B test with the layer name AbTestManager appends to the region path, plus a
 * parameter class and an optional main key. MINI_CARD_DOWNLOAD_BUTTON and MINI_CARD_IMMERSE_STYLE
 * share minicardTestLayer3 and so read one experiment.
 */
package com.xiaomi.market.ab

enum class AbTestType(
        val layerName: String,
        private val abTestClass: Class<*>,
        private val mainTestKey: String? = null) {
   MINI_CARD_HEIGHT ("minicardTestLayer", MiniCardHeightAb::class.java,"minicard"),
   MINI_CARD_DOWNLOAD_BUTTON("minicardTestLayer3", MiniCardButtonAb::class.java),
   SEARCH_BIG_CARD ("nativeSearchPageLayer", SearchBigCardAb::class.java,"searchBigCard"),
   MINI_CARD_SIMPLE_STYLE("minicardTestLayer2", MiniCardSimpleAb::class.java,"minicard"),
   APP_CHOOSER_UI_STYLE("appChooserLayer", AppChooserUIStyleAb::class.java),
   MINI_CARD_IMMERSE_STYLE("minicardTestLayer3",MiniCardImmerseAb::class.java),
   MINI_CARD_GUIDANCE_STYLE("minicardTestLayer1",MiniCardGuidanceAb::class.java),
   DETAIL_COMMENT_LIST_STYLE("detailCommentLayer",DetailCommentListStyleAb::class.java)
   ;
}
