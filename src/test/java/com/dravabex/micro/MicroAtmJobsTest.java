/*
 * Runs the card screen's jobs end to end against the backend, the payment server and a simulated
 * reader holding the seeded card (PIN 1234, balance 12500). Each test opens the card screen, picks
 * a mode, taps the button, then drives the SDK screen until the reader asks for the PIN and the
 * result comes back to the card screen. Assertions read both what the screen shows and what the
 * servers recorded. The report test repeats the withdrawal and checks the row it produces.
 */
package com.dravabex.micro;

import static com.dravabex.micro.MicroAtmScreens.PAN;
import static com.dravabex.micro.MicroAtmScreens.text;
import static com.dravabex.micro.MicroAtmScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dravabex.R;
import com.dravabex.TestBackend;
import config.AppConfig;
import devices.QposReader;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.MicroAtmEndpoints;
import server.PosEndpoints;

/**
 * The micro-ATM jobs from the card screen the home screen opens after the Fingpay eKYC: a cash
 * withdrawal (initiated at the backend, then run by the SDK screen on the card reader against the
 * payment server), a balance enquiry, and the report of the retailer's micro-ATM transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmJobsTest {
  private QposReader reader;

  /**
   * Each test starts from a freshly seeded server and reader, with the retailer logged in and the
   * eKYC recorded; the reader is kept so its log can be read.
   */
  @Before
  public void setUp() throws Exception {
    reader = MicroAtmScreens.start();
    MicroAtmScreens.ekycDone();
  }

  /**
   * Closes the UART channel and unplugs the reader's node, so the next test's setUp can plug a new
   * reader on the same node.
   */
  @After
  public void tearDown() {
    MicroAtmScreens.stop();
  }

  @Test
  public void cashWithdrawalIsInitiatedRunOnTheCardAndShown() throws Exception {
    CardUPIActivity card = MicroAtmScreens.cardScreen();
    type(card, R.id.input_amount, "500");
    card.findViewById(R.id.btn_add).performClick();
    MicroAtmScreens.runSdk(card, "1234");

    // The backend's record of the initiated withdrawal: the typed 500 is sent with two decimals,
    // and its txnId is what the screen later shows as the transaction id.
    JSONObject initiated = MicroAtmEndpoints.initiated.get(0);
    assertEquals("500.00", initiated.getString("amount"));
    assertEquals(View.VISIBLE, card.findViewById(R.id.data_response).getVisibility());
    assertEquals("Transaction approved", text(card, R.id.MESSAGE));
    assertEquals(Color.parseColor(AppConfig.colorGreen), ((TextView) card.findViewById(R.id.MESSAGE)).getCurrentTextColor());
    // The screen shows amounts with one decimal: 12500 seeded less 500 gives 12000.0, matching the
    // payment server's card balance checked below.
    assertEquals(AppConfig.rupeePrefix + "500.0", text(card, R.id.TRANS_AMOUNT));
    assertEquals(AppConfig.rupeePrefix + "12000.0", text(card, R.id.BALANCE_AMOUNT));
    assertEquals("CASH WITHDRAWAL", text(card, R.id.TYPE));
    // The card number is masked to its first six and last four digits: 4761739001010119 becomes
    // 476173xxxxxx0119.
    assertEquals("476173xxxxxx0119", text(card, R.id.CARD_NAME));
    assertEquals(initiated.getString("txnId"), text(card, R.id.TRANS_ID));
    // A finished job clears the amount field.
    assertEquals("", text(card, R.id.input_amount));
    assertEquals(12000.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);
    // The reader logs amounts in hundredths, so 500 appears as 50000; the whole log is the failure
    // message.
    assertTrue(reader.log.toString(), reader.log.contains("approved online 50000"));
  }

  @Test
  public void balanceEnquiryGoesStraightToTheCardAndShowsTheBalance() {
    CardUPIActivity card = MicroAtmScreens.cardScreen();
    // Switching to balance enquiry hides the amount field, so nothing is typed before the tap.
    card.findViewById(R.id.balcheck).performClick();
    assertEquals(View.GONE, card.findViewById(R.id.edit_amount).getVisibility());
    card.findViewById(R.id.btn_add).performClick();
    MicroAtmScreens.runSdk(card, "1234");

    // An enquiry initiates nothing on the backend, so its transaction id is a DRV one rather than
    // a backend txnId.
    assertTrue(MicroAtmEndpoints.initiated.isEmpty());
    assertEquals("Transaction approved", text(card, R.id.MESSAGE));
    assertEquals(AppConfig.rupeePrefix + "12500.0", text(card, R.id.BALANCE_AMOUNT));
    assertEquals("BALANCE ENQUIRY", text(card, R.id.TYPE));
    assertTrue(text(card, R.id.TRANS_ID), text(card, R.id.TRANS_ID).startsWith("DRV"));
    assertEquals(12500.0, PosEndpoints.STATE.cards.get(PAN).balance, 0.001);
  }

  @Test
  public void reportListsTheRetailersWithdrawalsWithTheirOutcome() throws Exception {
    CardUPIActivity card = MicroAtmScreens.cardScreen();
    type(card, R.id.input_amount, "500");
    card.findViewById(R.id.btn_add).performClick();
    MicroAtmScreens.runSdk(card, "1234");
    String txnId = MicroAtmEndpoints.initiated.get(0).getString("txnId");

    // The report screen loads its list asynchronously, so the test waits for the adapter before
    // laying the list out.
    MicroAtmActivity report = Robolectric.buildActivity(MicroAtmActivity.class).setup().get();
    RecyclerView list = report.findViewById(R.id.matm_transactions);
    TestBackend.waitFor(() -> list.getAdapter() != null);
    // A measure and layout pass makes the RecyclerView create its row views; without it
    // getChildAt(0) returns null.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    assertEquals(1, list.getAdapter().getItemCount());
    View row = list.getChildAt(0);
    assertEquals(AppConfig.rupeePrefix + "500.00", ((TextView) row.findViewById(R.id.cust_id)).getText().toString());
    assertEquals("SUCCESS", ((TextView) row.findViewById(R.id.status)).getText().toString());
    assertEquals("476173xxxxxx0119", ((TextView) row.findViewById(R.id.accountnumber)).getText().toString());
    assertEquals("ICICI", ((TextView) row.findViewById(R.id.bank)).getText().toString());
    // The row's RRN comes from the payment server's transaction, whose billNumber is the backend
    // txnId, tying the two records together.
    assertEquals(PosEndpoints.STATE.transactions.values().iterator().next().getString("retrievalReferenceNumber"),
        ((TextView) row.findViewById(R.id.rrn)).getText().toString());
    assertEquals(txnId, PosEndpoints.STATE.transactions.values().iterator().next().getString("billNumber"));
  }
}
