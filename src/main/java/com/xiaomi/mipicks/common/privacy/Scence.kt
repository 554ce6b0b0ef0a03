/*
 * Names eight scenes used by the privacy package, ending with Default.
 */
package com.xiaomi.mipicks.common.privacy

enum class Scence {
    MiniCard, AppChooser, BroadCast, AutoUpdate, CloudConfig, Log, Firebase, Default
}
