/*
 * Serializable extra data pairing a landscape video with a privacy URL; equals and hashCode cover
 * both fields, and toString prints them.
 */
package com.xiaomi.mipicks.common.model.business

import java.io.Serializable

class ExtraData : Serializable {
    /**
     * 横屏视频信息
     */
    var horizonalVideo: HorizonalVideo? = null

    /**
     * 隐私协议地址
     */
    private var privacyUrl: String? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ExtraData) return false

        // HorizonalVideo overrides no equals, so two videos match only when they are the same
        // instance.
        if (horizonalVideo != o.horizonalVideo) return false
        if (privacyUrl != o.privacyUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = horizonalVideo?.hashCode() ?: 0
        result = 31 * result + (privacyUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ExtraData(horizonalVideo=$horizonalVideo, privacyUrl=$privacyUrl)"
    }

}
