package events;

/**
 * A tap on a BannerSlider's banner, with the banner's position.
 */
public interface BannerClickListener {
    void onClick(int position);
}
