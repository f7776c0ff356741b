/*
 * Binds MainMenu entries into grid cells that show an icon and a name, and reports the tapped
 * entry's name to a MenuClickListener. Only the display name is passed on, so the listener has to
 * choose the action from the name alone. Icons are looked up by drawable resource name each time a
 * cell is bound.
 */
package com.lordafen.aepssdk.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.data.MainMenu;

import resources.R;

import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public final Context context;
    public final List<MainMenu> menus;
    public final MenuClickListener listener;

    public MenuAdapter(
            Context context,
            List<MainMenu> menus,
            MenuClickListener onMenuItemClickListener
    ) {
        this.context = context;
        this.menus = menus;
        this.listener = onMenuItemClickListener;
    }

    /**
     * Passes the menu's name rather than the MainMenu object, which is all MenuClickListener
     * accepts.
     */
    private void onMenuClicked(MainMenu menu, View v) {
        listener.onMenuItemClick(menu.getName());
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MainMenu menu = menus.get(position);

        // Resolve the menu's drawable by its resource name
        holder.getMenuImage().setImageResource(context.getResources().getIdentifier(
                        menu.getDrawable(),
                        "drawable",
                        context.getPackageName()
                )
        );

        holder.getMenuName().setText(menu.getName());
        // The click listener is replaced on every bind, so a recycled cell reports the menu it
        // currently shows.
        holder.itemView.setOnClickListener(v -> onMenuClicked(menu, v));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_menu_list_item,
                parent,
                false
        );
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView menuImage;
        public TextView menuName;

        public MenuViewHolder(View itemView) {
            super(itemView);

            // The casts require the item layout to provide an ImageView and a TextView under these
            // ids; any other view type would fail here when the holder is created.
            View imageLookup = itemView.findViewById(R.id.menuImage);
            this.menuImage = (ImageView) imageLookup;

            View nameLookup = itemView.findViewById(R.id.menuName);
            this.menuName = (TextView) nameLookup;
        }

        public final ImageView getMenuImage() {
            return this.menuImage;
        }

        public final TextView getMenuName() {
            return this.menuName;
        }
    }

    public interface MenuClickListener {
        void onMenuItemClick(String menu);
    }
}
