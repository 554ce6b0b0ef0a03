/*
 * Serializable benefit entry with a title, link flag, link and sid, compared and hashed by all
 * four fields.
 */
package com.xiaomi.mipicks.common.model.business

import java.io.Serializable

class IntlBenefit : Serializable {
    var title: String? = null
    var boolLink: Boolean? = null
    var link: String? = null
    var sid: String? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is IntlBenefit) return false

        if (title != o.title) return false
        if (boolLink != o.boolLink) return false
        if (link != o.link) return false
        if (sid != o.sid) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, with null as 0; with only
        // boolLink true, the result goes 0, 1231, 38161, then 1182991.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (boolLink?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (sid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IntlBenefit(title=$title, boolLink=$boolLink, link=$link, sid=$sid)"
    }
}
