/*
 * A ThreadUtils.ThreadTask that produces a CharSequence and adds no members.
 */
package com.xiaomi.mipicks.common.util

import com.xiaomi.mipicks.platform.util.ThreadUtils

class TextViewUtilsShowHtmlStyleTextWithImage1 : ThreadUtils.ThreadTask<CharSequence>() {

}
