/*
 * Checks the micro-ATM screens' rules and failure paths with the same setup as the jobs tests:
 * amount checks before any request, the server refusing an amount, leaving the SDK screen, a
 * declined withdrawal and how switching modes clears it, and the report's row colours, time
 * format, search, sharing and empty state. Request counts and the backend's initiated list show
 * where a step stopped before reaching the server.
 */
package com.dravabex.micro;

import static com.dravabex.micro.MicroAtmScreens.PAN;
import static com.dravabex.micro.MicroAtmScreens.text;
import static com.dravabex.micro.MicroAtmScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import config.AppConfig;
import devices.QposReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import popup.PopupDialog;
import server.MicroAtmEndpoints;
import server.PosEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MicroAtmRulesTest {
  /**
   * Kept so a test can read the reader's log of online decisions.
   */
  private QposReader reader;

  @Before
  public void setUp() throws Exception {
    reader = MicroAtmScreens.start();
    MicroAtmScreens.ekycDone();
  }

  @After
  public void tearDown() {
    MicroAtmScreens.stop();
  }

  @Test
  public void withdrawalNeedsAnAmountTheServerTakesBeforeTheSdkScreenOpens() {
    CardUPIActivity card = MicroAtmScreens.cardScreen();
    // The request count before the tap; it must be unchanged after, showing an empty amount is
    // refused by the screen alone.
    int requests = MicroAtmScreens.server.requestCount;
    card.findViewById(R.id.btn_add).performClick();
    assertEquals(View.VISIBLE, card.findViewById(R.id.errorinputAmount).getVisibility());
    assertEquals(card.getString(R.string.err_msg_rbl_amt), text(card, R.id.errorinputAmount));
    assertEquals(requests, MicroAtmScreens.server.requestCount);

    // "0" passes the screen's check; the server refuses it and its message is shown
    type(card, R.id.input_amount, "0");
    card.findViewById(R.id.btn_add).performClick();
    // The server's message, leading space included, comes back as a toast; waiting covers the
    // asynchronous request.
    TestBackend.waitFor(() -> " Invalid amount".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(View.GONE, card.findViewById(R.id.errorinputAmount).getVisibility());
    // No SDK screen with request code 105 was started and nothing was initiated, so a refused
    // amount stops the job before the card is read, and the field is still cleared.
    assertNull(MicroAtmScreens.sdkRequest(card));
    assertTrue(MicroAtmEndpoints.initiated.isEmpty());
    assertEquals("", text(card, R.id.input_amount));
  }

  @Test
  public void leavingTheSdkScreenShowsCancelledAndNoResult() {
    CardUPIActivity card = MicroAtmScreens.cardScreen();
    card.findViewById(R.id.balcheck).performClick();
    card.findViewById(R.id.btn_add).performClick();
    ShadowActivity.IntentForResult started = MicroAtmScreens.sdkRequest(card);
    // the SDK screen's answer when it is left: cancelled, no extras
    shadowOf(card).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

    // The cancelled result is shown in a popup titled with the oops string, and the result panel
    // stays hidden.
    PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
    assertTrue(popup.isShowing());
    assertEquals(card.getString(R.string.oops), ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
    assertEquals("Cancelled", ((TextView) popup.findViewById(R.id.popup_message)).getText().toString());
    assertEquals(View.GONE, card.findViewById(R.id.data_response).getVisibility());
  }

  @Test
  public void declinedWithdrawalIsShownInRedAndSwitchingModeClearsIt() {
    CardUPIActivity card = MicroAtmScreens.cardScreen();
    type(card, R.id.input_amount, "20000");
    card.findViewById(R.id.btn_add).performClick();
    // 20000 exceeds the seeded balance of 12500, so the payment server declines it.
    MicroAtmScreens.runSdk(card, "1234");

    // Only the message's ending is fixed, and it is drawn in the configured red.
    assertTrue(text(card, R.id.MESSAGE), text(card, R.id.MESSAGE).endsWith("Transaction declined"));
    assertEquals(Color.parseColor(AppConfig.colorRed), ((TextView) card.findViewById(R.id.MESSAGE)).getCurrentTextColor());
    // The balance is untouched and the reader logged the decline in hundredths: 20000 becomes
    // 2000000.
    assertEquals(12500.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);
    assertTrue(reader.log.contains("declined online 2000000"));

    // Switching to balance enquiry hides the result panel and empties the message; switching back
    // to cash withdrawal shows the amount field again.
    card.findViewById(R.id.balcheck).performClick();
    assertEquals(View.GONE, card.findViewById(R.id.data_response).getVisibility());
    assertEquals("", text(card, R.id.MESSAGE));
    card.findViewById(R.id.cashwith).performClick();
    assertEquals(View.VISIBLE, card.findViewById(R.id.edit_amount).getVisibility());
  }

  @Test
  public void reportRowsShowTheirOutcomeAndAreSearchedAndShared() throws Exception {
    CardUPIActivity card = MicroAtmScreens.cardScreen();
    type(card, R.id.input_amount, "20000");
    card.findViewById(R.id.btn_add).performClick();
    MicroAtmScreens.runSdk(card, "1234");
    // a second card transaction in the same run takes its own amount and PIN
    type(card, R.id.input_amount, "500");
    card.findViewById(R.id.btn_add).performClick();
    MicroAtmScreens.runSdk(card, "1234");
    // Only the approved 500 was taken: 12500 less 500 gives 12000, and the declined 20000 left the
    // balance alone.
    assertEquals(12000.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);

    MicroAtmActivity report = Robolectric.buildActivity(MicroAtmActivity.class).setup().get();
    RecyclerView list = report.findViewById(R.id.matm_transactions);
    TestBackend.waitFor(() -> list.getAdapter() != null);
    layout(list);
    // newest first
    assertEquals(2, list.getAdapter().getItemCount());
    // Row 0 is the later approved 500 and row 1 the earlier declined 20000, their statuses green
    // and red.
    TextView success = list.getChildAt(0).findViewById(R.id.status), failed = list.getChildAt(1).findViewById(R.id.status);
    assertEquals("SUCCESS", success.getText().toString());
    assertEquals(Color.parseColor("#8BC34A"), success.getCurrentTextColor());
    assertEquals("FAILED", failed.getText().toString());
    assertEquals(Color.parseColor("#F44336"), failed.getCurrentTextColor());
    // the time as dd-MM-yyyy hh:mm AM/PM
    String time = ((TextView) list.getChildAt(0).findViewById(R.id.refid)).getText().toString();
    assertTrue(time, time.matches("\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2} [AP]M"));

    // FAIL keeps only the failed 20000 row; the list is laid out again after each search so its
    // children match the filtered data, and clearing the search brings back both rows.
    type(report, R.id.input_search, "FAIL");
    layout(list);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals(AppConfig.rupeePrefix + "20000.00", ((TextView) list.getChildAt(0).findViewById(R.id.cust_id)).getText().toString());
    type(report, R.id.input_search, "");
    layout(list);
    assertEquals(2, list.getAdapter().getItemCount());

    // Sharing the newest row starts a chooser; the text sits in the intent the chooser wraps under
    // EXTRA_INTENT, bank and card number first, then status and amount.
    list.getChildAt(0).findViewById(R.id.share).performClick();
    Intent chooser = shadowOf(report).getNextStartedActivity();
    String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(shared, shared.startsWith("Bank Name : ICICI\nCard Number : 476173xxxxxx0119\n"));
    assertTrue(shared, shared.contains("Status : SUCCESS\nAmount : " + AppConfig.rupeePrefix + "500.00\n"));
  }

  @Test
  public void reportWithoutTransactionsSaysSo() {
    // With no transactions on the server, the empty message appears once loading ends, and the
    // adapter is still set, with no items.
    MicroAtmActivity report = Robolectric.buildActivity(MicroAtmActivity.class).setup().get();
    TextView empty = report.findViewById(R.id.matm_empty);
    TestBackend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals("transaction record not found!", empty.getText().toString());
    assertEquals(0, ((RecyclerView) report.findViewById(R.id.matm_transactions)).getAdapter().getItemCount());
  }

  /**
   * Measures and lays out the list on a 1080 by 1920 area so the RecyclerView binds the rows
   * getChildAt returns.
   */
  private static void layout(RecyclerView list) {
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
  }
}
