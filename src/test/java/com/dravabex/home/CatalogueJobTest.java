/*
 * Robolectric tests that drive the home screen against a local backend and check what each tap
 * leads to. The first test walks every tile in the recharge, bill, utility and booking grids. Each
 * tile must open a non-empty operator list, and the first operator's form is filled and paid. Each
 * payment must report SUCCESS, take exactly the paid amount from the wallet and add a ledger entry
 * for that operator. The second test checks that both banner sliders load their images and that
 * the terms link opens a web page the backend serves as HTML. Each test starts from a fresh
 * backend and cleared request singletons.
 */
package com.dravabex.home;

import static com.dravabex.home.HomeScreens.fragment;
import static com.dravabex.home.HomeScreens.loginToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import bannerslider.views.BannerSlider;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.activity.CustomActivity;
import com.dravabex.activity.DyanmicActivity;
import com.dravabex.activity.OperatorsActivity;
import com.dravabex.activity.PolicyActivity;
import config.AppConfig;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import mv.MessageDialog;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;
import server.RechargeEndpoints;

/**
 * Native graphics mode gives decoded bitmaps real pixels, which the banner test reads with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueJobTest {
  /**
   * Each test gets its own backend from setUp, so accounts and ledgers do not carry over between
   * tests.
   */
  private BackendServer server;
  /**
   * The test edits this account object directly (balance, profile) and reads it back to check
   * debits.
   */
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    // The static instance fields are cleared after start so each request class builds a new
    // instance instead of reusing one cached by an earlier test in the same JVM.
    server = HomeScreens.start();
    sb.OperatorsRequest.instance = null;
    cc.EkoRequestManager.instance = null;
    cc.RequestManager.instance = null;
    retailer = server.accounts.get("9876543210");
  }

  /**
   * Throws ClassCastException if the id names a view that is not a TextView.
   */
  private static void type(View root, int id, String text) {
    ((TextView) root.findViewById(id)).setText(text);
  }

  /**
   * Pays on the biller form: the seeded due bill when the operator fetches bills (view bill first), else the
   * shortest number and the lowest amount (a fixed price stands); extra textboxes and a dropdown filled.
   */
  private void pay(DyanmicActivity form, String category, String code) throws Exception {
    // The loop keeps the last seeded bill whose op equals the operator code, or null if none
    // matches. For example, with bills for operators A, B, A and code A, the second A bill wins.
    JSONObject bill = null;
    JSONArray bills = RechargeEndpoints.bills();
    for (int i = 0; i < bills.length(); i++) {
      bill = bills.getJSONObject(i).getString("op").equals(code) ? bills.getJSONObject(i) : bill;
    }
    View root = form.getWindow().getDecorView();
    // Without a bill, the number is the first minDigits characters of a fixed digit string. For
    // example, minDigits 10 gives "9876543210". Any minDigits above the string's 17 characters
    // would throw.
    type(root, R.id.mnlabel, bill != null ? bill.getString("mn") : "98765432109876543".substring(0, form.minDigits));
    // The contact number and both extra textboxes are filled even if the operator hides them, so
    // any form shape can be submitted.
    type(root, R.id.mnno, "9123456780");
    type(root, R.id.showfield1_textbox, "Asha 1234");
    type(root, R.id.showfield2_textbox, "800001");
    // Only operators with a dropdown show this row. The search opens a picker dialog, its first
    // row is chosen, and the picker is closed before paying.
    if (form.findViewById(R.id.showfield1_1_dropdown).getVisibility() == View.VISIBLE) {
      form.findViewById(R.id.showfield1_dropdown_search).performClick();
      Dialog picker = ShadowDialog.getLatestDialog();
      ((ListView) picker.findViewById(R.id.banklist)).performItemClick(null, 0, 0);
      picker.dismiss();
    }
    TextView amount = form.findViewById(R.id.input_amount);
    // View bill must reveal the bill panel and fill the amount with the seeded bill amount. A form
    // that already shows a fixed price keeps it. An empty amount gets minAmount.
    if (bill != null) {
      form.findViewById(R.id.view_bill).performClick();
      TestBackend.waitFor(() -> form.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
      assertEquals(category, bill.getString("billamount"), amount.getText().toString());
    } else if (amount.getText().length() == 0) {
      amount.setText(String.valueOf(form.minAmount));
    }
    // The balance is snapshotted before submitting, so the later check compares against the exact
    // amount on the form.
    double before = retailer.balance, paid = Double.parseDouble(amount.getText().toString());
    form.findViewById(R.id.recharge).performClick();
    // Recharge only opens a confirmation dialog; the payment is sent when its OK button is
    // clicked.
    ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
    TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    MessageDialog result = (MessageDialog) ShadowDialog.getLatestDialog();
    // The category is the assertion message, so a failure names the tile whose payment went wrong.
    assertEquals(category, "SUCCESS", ((TextView) result.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    result.dismiss();
    assertEquals(category, before - paid, retailer.balance, 0.001);
    List<JSONObject> ledger = RechargeEndpoints.transactions(retailer);
    // The newest ledger entry must belong to the operator just paid, which ties the debit to this
    // payment.
    assertEquals(category, code, ledger.get(ledger.size() - 1).getString("op"));
  }

  @Test
  public void eachRechargeAndBillTileListsItsOperatorsAndAPaymentDebitsTheWallet() throws Exception {
    // The balance of 50000 lets every payment in the loop be covered.
    retailer.profile.put("pinrequired", "false");
    retailer.balance = 50000;
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    int tiles = 0;
    // The aeps grid is not walked; its tiles open other screens, covered in HomeJobTest.
    for (GridView grid : new GridView[] {fragment.rechargeGrid, fragment.billGrid, fragment.utilityGrid, fragment.bookingGrid}) {
      for (int i = 0; i < grid.getAdapter().getCount(); i++, tiles++) {
        grid.performItemClick(null, i, i);
        Intent toOperators = shadowOf(home).getNextStartedActivity();
        // The operator list learns its category from this extra, and the same value is passed to
        // pay for failure messages.
        String category = toOperators.getStringExtra(AppConfig.typeKeyAlt);
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, toOperators).setup().get();
        ListView list = operators.findViewById(R.id.operator_list);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertTrue(category, list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent toForm = shadowOf(operators).getNextStartedActivity();
        if (!category.equals(AppConfig.categoryDth)) { // the DTH screen's payment: RechargeJobTest
          // The operator code comes from the list's first shown operator, matching the row that
          // was clicked.
          pay(Robolectric.buildActivity(DyanmicActivity.class, toForm).setup().get(), category,
              operators.shownOperators.get(0).getProvidercode());
        }
      }
    }
    // The 28 tiles against 27 ledger entries means exactly one tile carries the DTH category, and
    // that the retailer's ledger starts empty.
    assertEquals(28, tiles);
    assertEquals(27, RechargeEndpoints.transactions(retailer).size());
  }

  /**
   * The slider's pager holds a RecyclerView whose first child is the first banner's ImageView.
   * getChildAt returns null until that row exists.
   */
  private static ImageView firstBanner(BannerSlider slider) {
    return (ImageView) ((RecyclerView) slider.pager.getChildAt(0)).getChildAt(0);
  }

  @Test
  public void bannersAndPolicyPagesLoadFromTheServer() throws Exception {
    CustomActivity home = loginToHome();
    HomeFragment fragment = fragment(home);
    // The test waits until both sliders have a first banner whose drawable is a decoded bitmap,
    // not a placeholder.
    TestBackend.waitFor(() -> firstBanner(fragment.topBanner) != null && firstBanner(fragment.bottomBanner) != null
        && firstBanner(fragment.topBanner).getDrawable() instanceof BitmapDrawable
        && firstBanner(fragment.bottomBanner).getDrawable() instanceof BitmapDrawable);
    // Comparing the top-left pixel with a fixed colour per slider shows each slider got its own
    // image from the server.
    assertEquals(0xFFE53935, ((BitmapDrawable) firstBanner(fragment.topBanner).getDrawable()).getBitmap().getPixel(0, 0));
    assertEquals(0xFF43A047, ((BitmapDrawable) firstBanner(fragment.bottomBanner).getDrawable()).getBitmap().getPixel(0, 0));

    fragment.rootView.findViewById(R.id.terms).performClick();
    PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    // PolicyActivity's WebView is the first child of the content frame, and the URL it last loaded
    // is read from its shadow.
    WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
    String url = shadowOf(page).getLastLoadedUrl();
    assertEquals(server.url() + "/terms-conditions", url);
    // A plain HTTP request to the same URL checks the backend actually serves the terms page as
    // UTF-8 HTML.
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    assertEquals(200, connection.getResponseCode());
    assertEquals("text/html; charset=utf-8", connection.getContentType());
    assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms and Conditions</h1>"));
  }
}
