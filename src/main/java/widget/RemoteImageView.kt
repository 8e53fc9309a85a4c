package widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for images loaded from a URL, such as task icons and step examples.
 */
class RemoteImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
