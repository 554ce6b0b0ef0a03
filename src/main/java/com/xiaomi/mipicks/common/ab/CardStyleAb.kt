/*
 * Holds the variant number and card string of a card style experiment.
 */
package com.xiaomi.mipicks.common.ab

/**
 * 实验对应的卡片样式类
 */
class CardStyleAb protected constructor() : BaseAbTest() {

    companion object

    private var variant = 0
    private var card: String? = null
}
