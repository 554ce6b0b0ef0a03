/*
 * Calls MemoryFile's getFileDescriptor method through reflection, forcing access to it, and
 * returns the descriptor; if the lookup, access or call throws, it prints the stack trace and
 * returns null.
 */
package com.xiaomi.mipicks.openstore.core.utils

import android.os.MemoryFile
import java.io.FileDescriptor

internal abstract class MemoryFileHelper {
    companion object {
        fun getFileDescriptor(memoryFile: MemoryFile): FileDescriptor? {
            try {
                val method = MemoryFile::class.java.getDeclaredMethod("getFileDescriptor")
                method.isAccessible = true
                val fileDescriptor = method.invoke(memoryFile)
                return fileDescriptor as FileDescriptor
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
