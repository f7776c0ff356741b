package com.dravabex.home;


import android.content.Intent;
import android.widget.GridView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import adapter.TabGridAdapter;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.activity.CustomActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import server.BackendServer;

/**
 * Steps the home tests share: a fresh stand-in and senders, the demo retailer's login through the
 * login screen, the home screen it opens with its first replies in, and the home's gestures.
 */
final class HomeScreens {
  private HomeScreens() {}

  static BackendServer start() throws Exception {
    BackendServer server = TestBackend.start();
    requests.BannerRequestSender.instance = null;
    requests.DownlineRequestSender.instance = null;
    requests.LastTenRequestSender.instance = null;
    requests.WalletTransferRequestSender.instance = null;
    requests.LogoutRequestSender.instance = null;
    bank.BankListRequestSender.instance = null;
    return server;
  }

  /** Logs the demo retailer in; the home screen the login opens, once its banners and last ten are in. */
  static CustomActivity loginToHome() {
    Intent next = TestBackend.login();
    CustomActivity home = Robolectric.buildActivity(CustomActivity.class, next).setup().get();
    HomeFragment fragment = fragment(home);
    TestBackend.waitFor(() -> fragment.lastTenRecycler.getAdapter() != null
        && !fragment.topBanner.banners.isEmpty() && !fragment.bottomBanner.banners.isEmpty());
    return home;
  }

  static HomeFragment fragment(CustomActivity home) {
    return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /** The labels of a grid's tiles, in order. */
  static List<String> tiles(GridView grid) {
    List<String> names = new ArrayList<>();
    TabGridAdapter adapter = (TabGridAdapter) grid.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      names.add(adapter.getItem(i).getName().trim());
    }
    return names;
  }

  /** Taps the tile with this id. */
  static void tap(GridView grid, int tileId) {
    TabGridAdapter adapter = (TabGridAdapter) grid.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getItem(i).getId() == tileId) {
        grid.performItemClick(null, i, tileId);
        return;
      }
    }
    throw new AssertionError("no tile " + tileId);
  }

  /** The pull-down gesture's end: the layout hands it to its refresh listener. */
  static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
  }
}
