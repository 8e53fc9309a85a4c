package app.log;

import android.content.Context;

/**
 * Unit conversion and screen size from the context's display metrics.
 */
public class DisplayUtils {

    /**
     * Rounds to the nearest pixel, e.g. 32dp at density 2.0 gives 64.
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates, so the 0.5 added first makes it round; negative values round toward
        // zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Width in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
