package floatmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A menu floating over the screen in its own container: collapsed it shows the menu view (a bar),
 * expanded the expand view (the full menu) instead. The size is the container's elevation in dp.
 */
public class FloatingMenu {
    public final Activity activity;
    public final ViewGroup container;
    public View menuView, expandView;
    public int size;

    public FloatingMenu(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public FloatingMenu setSize(int size) {
        this.size = size;
        return this;
    }

    public FloatingMenu setMenuView(View menuView) {
        this.menuView = menuView;
        return this;
    }

    public FloatingMenu setExpandView(View expandView) {
        this.expandView = expandView;
        return this;
    }

    public FloatingMenu build() {
        container.setElevation(size * activity.getResources().getDisplayMetrics().density);
        return this;
    }

    public void expand() {
        menuView.setVisibility(View.GONE);
        expandView.setVisibility(View.VISIBLE);
    }

    public void collapse() {
        expandView.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);
    }
}
