/*
 * Feeds a list of home tab entries to a grid AdapterView. The count and the items come straight
 * from the list, and each item's id is the entry's own id. getView fills a row's icon and label
 * for a position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravabex.R;
import com.dravabex.model.HomeTabBean;

import java.util.List;

/**
 * The tiles of one home screen grid: each shows its icon over its label. The last argument is the
 * caller's tag for the grid.
 */
public class TabGridAdapter extends BaseAdapter {
    public final Context context;
    public final List<HomeTabBean> tabs;
    public final String tag;

    public TabGridAdapter(Context context, List<HomeTabBean> tabs, String tag) {
        this.context = context;
        this.tabs = tabs;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the entry rather than its position, so an entry keeps its id when the list is
        // reordered.
        return tabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so it must come from home_tab_item for both
        // lookups below to find their views.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.home_tab_item, parent, false);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(tabs.get(position).getIcon());
        ((TextView) view.findViewById(R.id.tab_name)).setText(tabs.get(position).getName());
        return view;
    }
}
