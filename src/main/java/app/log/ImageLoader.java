package app.log;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images into views through Glide.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with ties the load to the context's lifecycle, so it stops with it.
        Glide.with(context).load(url).into(imageView);
    }
}
