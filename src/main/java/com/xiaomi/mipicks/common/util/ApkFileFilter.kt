/*
 * Reports whether a File is an existing regular file with an apk extension, in any letter case.
 */
package com.xiaomi.mipicks.common.util

import java.io.File

internal object ApkFileFilter {
    fun isApkFile(file: File) =  file.isFile && file.extension.equals("apk", true)
}
