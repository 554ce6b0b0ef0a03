/*
 * Serializable holder for a nullable list of nullable GameApp entries, four title strings and an
 * integer selectType.
 */
package com.game.common.bean.gameLabel

import java.io.Serializable

data class GameAppData(
    var listData: List<GameApp?>?,
    var gameListMainTitle: String,
    var gameListScendTitle: String,
    var labelListMainTitle: String,
    var labelListScendTitle: String,
    var selectType: Int
           ):Serializable
