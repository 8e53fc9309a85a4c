package widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for task type icons in list rows.
 */
class IconImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
