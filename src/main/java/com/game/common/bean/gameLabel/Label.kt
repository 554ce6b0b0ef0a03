/*
 * Serializable label name and id. isSelected is declared in the body, so it stays out of equals
 * and copy.
 */
package com.game.common.bean.gameLabel

import java.io.Serializable

data class Label(
    var labelName: String,
    var labelId: Int
):Serializable{
    var isSelected: Boolean = false
}
