/*
 * Experiment type holding one nullable string field, null until assigned.
 */
package com.xiaomi.mipicks.common.ab

class MiniCardAbDownload protected constructor() : BaseAbTest() {
    private var abDownload: String? = null
}
