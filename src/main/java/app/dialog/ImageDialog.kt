/*
 * Full-screen-style image viewer: the constructor inflates the layout and turns on zoom for the
 * PhotoView, and loadImage fills it through ImageLoader. onStart sizes the window to 80% of the
 * display width and 90% of its height. Tapping the image closes the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import app.base.BaseActivity
import app.log.ImageLoader
import com.bm.library.PhotoView
import com.garterel.uang.tugas.R

/**
 *
 *   功能: 图片查看Dialog
 *
 */
class ImageDialog internal constructor(private val context: Context) :
    Dialog(context, 2131755240) {
    private lateinit var photoView: PhotoView

    init {
        setContentView(2131427388)
        photoView = findViewById(R.id.pv_img)
        // Zoom is turned on right after lookup, before any image is loaded.
        photoView.enable()
        photoView.setOnClickListener { dismiss() }
    }

    fun loadImage(imgUrl: String) {
        ImageLoader.loadImage(context, imgUrl, photoView)
    }

    override fun onStart() {
        super.onStart()
        // The cast requires the dialog's context to be a BaseActivity; any other context throws
        // ClassCastException here.
        val windowManager = (context as BaseActivity).windowManager
        val display = windowManager?.defaultDisplay
        val window = window
        val attribute = window!!.attributes
        if (display != null) {
            attribute.width = (display.width * 0.8).toInt()
        }
        if (display != null) {
            attribute.height = (display.height * 0.9).toInt()
        }
        window.attributes = attribute
    }
}
