/*
 * Serializable holder wrapping one nullable GameAppData.
 */
package com.game.common.bean.gameLabel

import java.io.Serializable

data class ListItem(
    var data: GameAppData?
):Serializable
