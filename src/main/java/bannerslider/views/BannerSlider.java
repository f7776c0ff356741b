/*
 * Shows a list of BannerItem objects as full-size swipeable pages of a ViewPager2 and passes taps
 * to a BannerClickListener. The slider owns the banners list; setBanners and removeAllBanners
 * change it and then tell the inner adapter to rebind, and the adapter reads that same list for
 * the page count and for each page's image. clickListener is read at tap time, so it can be set
 * before or after the banners.
 */
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import banners.BannerItem;
import events.BannerClickListener;

/**
 * A banner strip: its banners side by side in a ViewPager2, one page each. A tap on a banner goes to
 * the click listener with the banner's position.
 */
public class BannerSlider extends FrameLayout {
    public final ViewPager2 pager;
    /**
     * setBanners copies the caller's items into this list, so later changes to the caller's list
     * do not reach the pager.
     */
    public final List<BannerItem> banners = new ArrayList<>();
    public BannerClickListener clickListener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        pager.setAdapter(new BannerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBanners(List<BannerItem> items) {
        banners.clear();
        banners.addAll(items);
        // The adapter reads the list directly, so every change has to be followed by this notify
        // call, or the pager can bind positions the list no longer has.
        pager.getAdapter().notifyDataSetChanged();
    }

    public void removeAllBanners() {
        banners.clear();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass wrapping the
            // image view.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ImageView items.
            banners.get(position).show((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The position is looked up at tap time, not taken from the bind, so it
                        // follows items moved since binding; it is RecyclerView.NO_POSITION (-1)
                        // if the item has left the adapter.
                        clickListener.onClick(holder.getBindingAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }
}
