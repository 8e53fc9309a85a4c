package common.utils.device;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen dimensions from the context's display metrics.
 */
public class ScreenUtils {

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        // The values follow the current orientation, so width and height swap when the screen
        // turns.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
