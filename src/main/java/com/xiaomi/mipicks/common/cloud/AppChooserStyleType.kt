/*
 * Three app chooser styles, each tied to integer codes 0 to 2.
 */
package com.xiaomi.mipicks.common.cloud

enum class AppChooserStyleType(private val value: Int) {
    APP_CHOOSER_STYLE_A(0),
    APP_CHOOSER_STYLE_B(1),
    APP_CHOOSER_STYLE_C(2);

    companion object
}
