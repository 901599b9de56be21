/*
 * Helpers that act on a view's siblings through its parent, capture a cropped and scaled
 * screenshot of an activity, and write bitmaps to storage. The file-path save reports percent
 * progress through a callback.
 */
@file:JvmName("ExtKt")

package com.melvalia.cutie.kotlin.ext

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import com.melvalia.cutie.util.stream.IProgressListener
import com.melvalia.cutie.util.stream.ProgressOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 同级Layout切换“已激活”状态
 */
fun View.equalViewSelect(selected: Boolean) {
    // Requires the parent to be a ViewGroup; a null or other parent makes this cast throw. The
    // loop sets this view itself along with its siblings.
    val parent = parent as ViewGroup
    for (i in 0 until parent.childCount) {
        val child = parent.getChildAt(i)
        child.isSelected = selected
    }
}

/**
 * 同级Layout对应的Child“显示/隐藏”
 */
fun View.equalViewShow(show: Boolean) {
    val parent = parent as ViewGroup
    for (i in 0 until parent.childCount) {
        val child = parent.getChildAt(i)
        child.visibility = if (show) View.VISIBLE else View.GONE
    }
}

fun Activity.getBitmap(): Bitmap {
    // 获取指定Activity的截屏

    val view = window.decorView
    view.buildDrawingCache();

    val canvasRect = Rect()

    view.getWindowVisibleDisplayFrame(canvasRect)
    // The top of the visible frame is taken as the status bar height and is cropped off below.
    val statusBarHeight = canvasRect.top;//获取状态栏高度

    val display = windowManager.defaultDisplay;
    val width = display.width;
    val height = display.height;

    view.isDrawingCacheEnabled = true;

    // 去掉状态栏
    val bmp = Bitmap.createBitmap(view.drawingCache, 0, statusBarHeight, width,
            height - statusBarHeight);
    view.destroyDrawingCache();
    // The result is always 240 by 320, whatever the display's aspect ratio; filter false skips
    // smoothing when scaling.
    return Bitmap.createScaledBitmap(bmp, 240, 320, false)//缩小图片
}

// 存储图片到SD卡  
fun Bitmap.saveToSD(dirName: String, fileName: String) {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

        val dir = File(dirName)
        if (!dir.exists()) {
            dir.mkdir()
        }

        // The path is plain string concatenation, so dirName must end with a separator; mkdir
        // above creates only the last folder.
        val file = File(dirName + fileName)
        if (!file.exists()) {
            file.createNewFile()
        }

        // Write errors are only printed. createNewFile above is outside this try, so its
        // IOException reaches the caller. When storage isn't mounted, nothing is written.
        try {
            val fos = FileOutputStream(file)
            this.compress(Bitmap.CompressFormat.PNG, 50, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}

/**
 * quality：截图的质量，默认是60
 * dirName：保存get到的图片的路径
 * callback：保存进度（百分比）回调
 */
fun View.saveFile(quality: Int = 60, dirName: String, bottom: Int = height, callback: (Float) -> Unit) {
    // 根据View生成Bitmap (down to bottom: what lies below is cut off)
    val bm = Bitmap.createBitmap(width, bottom, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bm)
    draw(canvas)

    // 设置保存参数，并执行保存
    val baos = ByteArrayOutputStream()
    bm.compress(Bitmap.CompressFormat.PNG, quality, baos)
    // This first compression goes into memory only to measure the encoded size, which scales the
    // progress reported below.
    val totalLength = baos.size().toFloat()

    // output是保存截图的文件

    val output = ProgressOutputStream(File(dirName), object: IProgressListener {
        override fun onProgressUpdate(progress: Int) {
            // For example, progress 500 against a totalLength of 2000 gives 25.0.
            callback(progress / totalLength * 100)
        }
    })

    // dirName is used as the file path itself. use closes the stream even if compress throws, and
    // the bitmap is recycled only after the stream is closed.
    output.use { bm.compress(Bitmap.CompressFormat.PNG, quality, it) }

    bm.recycle()
}

/**
 * 从ViewGroup中展示所有内容
 */
fun ViewGroup.showAllSubViews() {
    (0 until childCount).asSequence().map { getChildAt(it) }.forEach { it.visibility = View.VISIBLE }
}
