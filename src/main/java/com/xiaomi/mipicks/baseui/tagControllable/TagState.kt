/*
 * Whether this tag, another tag, or no tag is selected.
 */
package com.xiaomi.mipicks.baseui.tagControllable

enum class TagState {
    OTHER_TAG_SELECTED,
    THIS_TAG_SELECTED,
    NO_TAG_SELECTED,
}
