/*
 * Serializable wrapper for a nullable list of nullable ListItem entries plus an exp_id string.
 */
package com.game.common.bean.gameLabel

import java.io.Serializable

data class GameRecBean(

    var list: List<ListItem?>?,
    var exp_id: String
):Serializable
