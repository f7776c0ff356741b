package image;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Shows a picked local image (a file or content Uri) in its slot with Glide, uncached since the
 * same Uri may hold a new picture next time; applyCircle crops it to a circle.
 */
public class ImageUtils {
    public static void loadImage(ImageView view, Uri uri, boolean applyCircle) {
        RequestBuilder<Drawable> request = Glide.with(view).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        if (applyCircle) {
            request = request.apply(RequestOptions.circleCropTransform());
        }
        request.into(view);
    }
}
