/*
 * Serializable tag with a nullable id, name and link, given value semantics: equals and hashCode
 * both use all three fields, so equal tags hash alike.
 */
package com.xiaomi.mipicks.common.model.business

import java.io.Serializable

class AppTag : Serializable {
    var tagId: Int? = null
    var tagName: String? = null
    var link: String? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AppTag) return false

        if (tagId != o.tagId) return false
        if (tagName != o.tagName) return false
        if (link != o.link) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, so a tag with all fields null hashes to 0.
        var result = tagId?.hashCode() ?: 0
        result = 31 * result + (tagName?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppTag(tagId=$tagId, tagName=$tagName, link=$link)"
    }

}
