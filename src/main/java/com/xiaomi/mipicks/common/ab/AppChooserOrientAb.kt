/*
 * Holds the colour setting of the app chooser experiment.
 */
package com.xiaomi.mipicks.common.ab

class AppChooserOrientAb protected constructor() : BaseAbTest() {

    companion object {
        /**
         * This is computed once from the CN manager's result; a missing result counts as 0, so it
         * is colourful. Example: iapRecColor 1 gives false.
         */
        private val isColorfulStyle by lazy(LazyThreadSafetyMode.NONE) {
            readIapRecColor() == 0
        }

        private fun readIapRecColor() = AbTestCnManager.getAbTestResult<AppChooserOrientAb?>(
            AbTestType.APP_CHOOSER_ORIENT_AB,
            AppChooserOrientAb::class.java)?.iapRecColor ?: 0
    }

    // appchooser实验配色
    var iapRecColor = 0
        private set
}
