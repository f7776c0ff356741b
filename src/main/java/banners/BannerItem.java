package banners;

import android.widget.ImageView;

/**
 * One banner of a BannerSlider: it puts its image into the slider's image view.
 */
public abstract class BannerItem {
    public abstract void show(ImageView view);
}
