/*
 * Serializable landscape video record: id, URL, cover image and resolution, all private and null
 * until set; equality is by identity.
 */
package com.xiaomi.mipicks.common.model.business

import java.io.Serializable

class HorizonalVideo : Serializable {
    /**
     * 视频id
     */
    private var videoId: Int? = null

    /**
     * 视频url地址
     */
    private var videoUrl: String? = null

    /**
     * 视频封面图
     */
    private var videoCoverPic: String? = null

    /**
     * 视频分辨率
     */
    private var videoResolution: String? = null
}
