/*
 * Serializable game entry record. isSelected is declared in the body, so equals, hashCode,
 * toString and copy ignore it.
 */
package com.game.common.bean.gameLabel

import java.io.Serializable

data class GameApp(
    var labelList: List<Label>?,
    var displayName: String,
    var checkedFirst: Boolean,
    var appId: Long,
    var icon: String,
    var bgImg: String,
    var packageName: String,
    var officialPackageName: String?,
    var officialUrl: String
):Serializable {
    var isSelected: Boolean = false
}
