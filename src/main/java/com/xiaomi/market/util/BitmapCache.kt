/*
 * Caches bitmaps decoded from resource ids behind weak references, so a bitmap is decoded again
 * once nothing else holds it and it has been collected.
 */
package com.xiaomi.market.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseArray
import java.lang.ref.WeakReference

object BitmapCache {
    private val cache = SparseArray<WeakReference<Bitmap?>>()

    @JvmStatic
    fun getBitmap(resource: Resources, id: Int): Bitmap {
        var bitmap: Bitmap?
        val ref = cache[id]
        bitmap = ref?.get()
        // A missing entry and a collected one both lead to a fresh decode, which replaces the
        // entry for that id.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resource, id)
            cache.put(id, WeakReference(bitmap))
        }
        return bitmap!!
    }
}
