package com.dravabex.ipaydmr.activity;

import static com.dravabex.ipaydmr.activity.DmtScreens.awaitPopup;
import static com.dravabex.ipaydmr.activity.DmtScreens.awaitScreen;
import static com.dravabex.ipaydmr.activity.DmtScreens.search;
import static com.dravabex.ipaydmr.activity.DmtScreens.text;
import static com.dravabex.ipaydmr.activity.DmtScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.dravabex.R;
import com.dravabex.TestBackend;
import config.AppConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import popup.PopupDialog;
import server.DmtEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DmtJobTest {
  @Before
  public void setUp() throws Exception {
    DmtScreens.start();
    DmtScreens.login();
  }

  @Test
  public void aVerifiedRemitterOpensTheRemitterScreenDirectly() {
    MoneyIPayActivity money = DmtScreens.moneyTransfer(AppConfig.ipayLabel);
    IPayTabsActivity tabs = search(money, "9000000003", IPayTabsActivity.class);

    assertEquals("Remitter: 9000000003", text(tabs, R.id.remitter_mobile));
    assertEquals("Remitter ID: " + DmtEndpoints.remitter("9000000003").id, text(tabs, R.id.remitter_id));
  }
}
