package banners;

import android.widget.ImageView;

/**
 * A banner whose image is a drawable resource of the app.
 */
public class DrawableBannerItem extends BannerItem {
    public final int drawable;

    public DrawableBannerItem(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(drawable);
    }
}
