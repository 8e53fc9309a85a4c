// Stand-in for the com.bm.library PhotoView widget: the library is not served here. Written from
// app/dialog/ImageDialog's use: an image view whose enable() turns zoom on. Here that only sets the
// flag; no pinch gestures are handled.
package com.bm.library

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    var isZoomEnabled = false
        private set

    /** Turns zoom on. */
    fun enable() {
        isZoomEnabled = true
    }
}
