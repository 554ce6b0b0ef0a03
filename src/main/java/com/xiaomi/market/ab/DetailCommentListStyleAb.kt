/*
 * Parameter holder for DETAIL_COMMENT_LIST_STYLE; the style field defaults to 0.
 */
package com.xiaomi.market.ab

class DetailCommentListStyleAb : BaseAbTest() {

    private var detailCommentStyle = 0

    companion object
}
