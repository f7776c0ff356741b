package banners;

import android.widget.ImageView;

import pc.ImageLoader;

/**
 * A banner whose image is loaded from an address.
 */
public class UrlBannerItem extends BannerItem {
    public final String url;

    public UrlBannerItem(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        ImageLoader.load(view, url, null);
    }
}
