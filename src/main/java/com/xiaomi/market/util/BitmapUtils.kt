/*
 * Bitmap helpers: combineBitmaps scales each input with scaleBitmap and tiles the results into one
 * square grid, drawableToBitmap renders a drawable into a new ARGB_8888 bitmap, and scaleBitmap
 * resizes through a Matrix.
 */
package com.xiaomi.market.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import kotlin.math.ceil
import kotlin.math.sqrt

object BitmapUtils {
    /**
     * 把多个Bitmap缩放成小尺寸，按网格拼接成一个方形Bitmap
     */
    // Warning, this will change bitmapList!
    @JvmStatic
    fun combineBitmaps(size: Int, padding: Int, bitmapList: ArrayList<Bitmap>): Bitmap {
        val bitmapNum = bitmapList.size
        // The grid side is the rounded-up square root of the count, so 5 bitmaps give a 3x3 grid
        // with the last four cells left transparent.
        val col = ceil(sqrt(bitmapNum.toDouble())).toInt()
        // The cell side is what remains after the gaps, using integer division. For example, size
        // 300, padding 6 and col 3 give (300 - 12) / 3 = 96.
        val realSize = (size - padding * (col - 1)) / col
        val targetBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(targetBitmap)
        for (i in 0 until col) {
            for (j in 0 until col) {
                val index = i * col + j
                // This ends the row once the inputs run out. Later rows also start past the count
                // and draw nothing.
                if (index >= bitmapNum) {
                    break
                }
                val bitmap = bitmapList[index]

                val scaledBitmap = scaleBitmap(bitmap, realSize, realSize)

                // Cell (i, j) starts at j*(realSize+padding) across and i*(realSize+padding) down,
                // so j = 2 gives 204 with the numbers above.
                canvas.drawBitmap(
                    scaledBitmap,
                    (j * realSize + j * padding).toFloat(),
                    (i * realSize + i * padding).toFloat(),
                    null
                )
            }
        }
        // The caller's list is emptied after drawing, as the warning above states.
        bitmapList.clear()
        return targetBitmap
    }

    /**
     * Drawable 转 Bitmap
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        try {
            // Adaptive icons are not BitmapDrawables, so they are drawn at their intrinsic size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable is AdaptiveIconDrawable) {
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                return bitmap
            }
            // A null drawable, or any other drawable that is not a BitmapDrawable, fails this cast
            // and ends in the catch, which returns null.
            val bd = drawable as BitmapDrawable
            val src = bd.bitmap
            val bitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            return null
        }
    }

    @JvmStatic
    fun scaleBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // 获得图片的宽高
        val width = bm.width
        val height = bm.height
        // 计算缩放比例
        val scaleWidth = newWidth * 1f / width
        val scaleHeight = newHeight * 1f / height
        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // 得到新的图片
        val newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
        return newBitmap
    }
}
