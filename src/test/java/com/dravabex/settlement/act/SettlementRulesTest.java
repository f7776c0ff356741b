/*
 * Robolectric tests for the settlement screen's failure paths and its second wallet. Server
 * refusals appear as dialogs and leave both the server record and the shown list unchanged. A tile
 * selects the second wallet, which keeps its own accounts and unsettled amount. A list request is
 * refused when the session has expired. Between clicks, the tests change the server's records
 * directly (unsettled amount, accounts, tokens) to trigger each refusal.
 */
package com.dravabex.settlement.act;

import static com.dravabex.settlement.act.SettlementScreens.awaitDialog;
import static com.dravabex.settlement.act.SettlementScreens.awaitList;
import static com.dravabex.settlement.act.SettlementScreens.list;
import static com.dravabex.settlement.act.SettlementScreens.message;
import static com.dravabex.settlement.act.SettlementScreens.row;
import static com.dravabex.settlement.act.SettlementScreens.text;
import static com.dravabex.settlement.act.SettlementScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.dravabex.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;
import server.SettlementEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SettlementRulesTest {
  private BackendServer.Account retailer;
  /**
   * These are the server's records for the wallet the screen opens on and for the second wallet,
   * which has no accounts at the start.
   */
  private SettlementEndpoints.Wallet instantPay, eko;

  @Before
  public void setUp() throws Exception {
    BackendServer server = SettlementScreens.start();
    retailer = server.accounts.get("9876543210");
    instantPay = SettlementEndpoints.wallet(retailer, SettlementEndpoints.INSTANTPAY);
    eko = SettlementEndpoints.wallet(retailer, SettlementEndpoints.EKO);
  }

  @Test
  public void refusedChangesShowTheServersReasonAndChangeNothing() {
    SettlementActivity settlement = SettlementScreens.open();
    // The adapter is kept to prove at the end that no refusal reloaded the list.
    ListAdapter shown = list(settlement);

    ((TextView) settlement.findViewById(R.id.input_bank)).setText("HDFC Bank");
    ((TextView) settlement.findViewById(R.id.input_ifsc)).setText("HDFC1234");
    ((TextView) settlement.findViewById(R.id.input_accountno)).setText("50100012345678");
    // The IFSC here has 8 characters, against 11 in the accepted ones, and the server refuses it.
    settlement.findViewById(R.id.btn_add_account).performClick();
    Dialog refused = awaitDialog(settlement, null);
    // A refusal uses the oops title rather than success.
    assertEquals(settlement.getString(R.string.oops), title(refused));
    assertEquals("Invalid IFSC code", message(refused));
    assertEquals(1, instantPay.accounts.size());

    // nothing unsettled
    instantPay.unsettled = 0;
    row(settlement, 0).findViewById(R.id.btn_settle).performClick();
    // Passing the previous dialog makes the helper wait for a new one, since the same message text
    // could otherwise match the old dialog.
    refused = awaitDialog(settlement, refused);
    assertEquals("No unsettled amount to settle", message(refused));
    assertTrue(instantPay.settled.isEmpty());

    // the row's account was removed meanwhile
    instantPay.unsettled = 500;
    // The accounts are cleared only on the server, so the row on screen now points at an account
    // that no longer exists.
    instantPay.accounts.clear();
    row(settlement, 0).findViewById(R.id.btn_settle).performClick();
    refused = awaitDialog(settlement, refused);
    assertEquals("Settlement account not found", message(refused));
    row(settlement, 0).findViewById(R.id.btn_delete).performClick();
    refused = awaitDialog(settlement, refused);
    assertEquals("Settlement account not found", message(refused));
    // Neither refusal touched the 500 set above.
    assertEquals(500, instantPay.unsettled, 0.0);
    assertTrue(instantPay.settled.isEmpty());
    // a refusal does not reload the list
    assertTrue(list(settlement) == shown);
  }

  @Test
  public void ekoWalletIsListedAddedToAndSettledOnItsOwn() {
    SettlementActivity settlement = SettlementScreens.open();
    ListAdapter before = list(settlement);
    // Tapping the second wallet's tile reloads the list with that wallet's 420.00 and no accounts.
    settlement.findViewById(R.id.settlement_eko).performClick();
    // The new adapter becomes the baseline, so the next awaitList waits past it.
    before = awaitList(settlement, before);
    assertEquals("Unsettled amount \u20B9 420.00", text(settlement, R.id.unsettled_amount));
    assertEquals(0, before.getCount());

    ((TextView) settlement.findViewById(R.id.input_bank)).setText("Punjab National Bank");
    ((TextView) settlement.findViewById(R.id.input_ifsc)).setText("PUNB0123400");
    ((TextView) settlement.findViewById(R.id.input_accountno)).setText("0123000100045678");
    settlement.findViewById(R.id.btn_add_account).performClick();
    Dialog done = awaitDialog(settlement, null);
    assertEquals("Settlement account added", message(done));
    // The account is added only to the second wallet; the first keeps its single account.
    assertEquals(1, eko.accounts.size());
    assertEquals(1, instantPay.accounts.size());
    before = awaitList(settlement, before);
    assertEquals("Punjab National Bank\n0123000100045678\nPUNB0123400", text(row(settlement, 0), R.id.settlement_account));
    // Eko has no delete
    assertEquals(View.GONE, row(settlement, 0).findViewById(R.id.btn_delete).getVisibility());

    // Settling moves the second wallet's 420.00 and leaves the first wallet's 1850.00 untouched.
    row(settlement, 0).findViewById(R.id.btn_settle).performClick();
    done = awaitDialog(settlement, done);
    assertEquals("\u20B9 420.00 settled to account 0123000100045678", message(done));
    assertEquals(0, eko.unsettled, 0.0);
    assertEquals(1850.00, instantPay.unsettled, 0.0);
    awaitList(settlement, before);
    assertEquals("Unsettled amount \u20B9 0.00", text(settlement, R.id.unsettled_amount));

    settlement.findViewById(R.id.settlement_instantpay).performClick();
    // Passing the current adapter makes the helper wait for the list reloaded by the tile tap.
    awaitList(settlement, list(settlement));
    assertEquals("Unsettled amount \u20B9 1850.00", text(settlement, R.id.unsettled_amount));
    assertEquals("State Bank of India\n123456789012\nSBIN0000123", text(row(settlement, 0), R.id.settlement_account));
  }

  @Test
  public void aRefusedListShowsTheServersMessageAndNoAccounts() {
    SettlementActivity settlement = SettlementScreens.open();
    ListAdapter before = list(settlement);
    // Clearing the account's tokens makes the server refuse the next request as an expired
    // session.
    retailer.tokens.clear();
    settlement.findViewById(R.id.settlement_eko).performClick();
    awaitList(settlement, before);
    assertEquals(0, list(settlement).getCount());
    // The server's message takes the place of the empty label's account count.
    assertEquals("Session expired, please login again", text(settlement, R.id.settlement_empty));
    // the amount saved by the last listed reply stays
    assertEquals("Unsettled amount \u20B9 1850.00", text(settlement, R.id.unsettled_amount));
  }
}
