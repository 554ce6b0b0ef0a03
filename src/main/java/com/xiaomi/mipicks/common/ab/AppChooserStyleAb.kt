/*
 * Holds the style setting of the app chooser age-friendly experiment.
 */
package com.xiaomi.mipicks.common.ab

class AppChooserStyleAb protected constructor() : BaseAbTest() {

    companion object

    //appchooser适老化实验 0旧版 1新版（默认0）
    private var appchooserStyle = 0

}
