/*
 * ItemBean for a search category, adding image URLs, a search word, display name and category id.
 */
package com.xiaomi.mipicks.common.model.business

import com.xiaomi.mipicks.common.model.item.ItemBean

class SearchCategoryItemBean : ItemBean() {
    var imgUrl: String? = null
    var searchWord: String? = null
    var displayName: String? = null
    var realImgUrl: String? = null
    var intlCategoryId: Int? = null
}
