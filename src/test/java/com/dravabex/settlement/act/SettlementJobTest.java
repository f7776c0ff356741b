/*
 * Robolectric tests that drive SettlementActivity against the test backend through its visible
 * controls. They check both the screen and the server's record of the wallet for four actions:
 * listing accounts with the unsettled amount, adding an account, settling the whole unsettled
 * amount, and deleting an account. After each click, awaitDialog waits for the result dialog and
 * awaitList waits for the reloaded list, comparing against the adapter captured before the click.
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
import java.util.ArrayList;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;
import server.SettlementEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SettlementJobTest {
  /**
   * This is the server's record for the wallet the screen opens on; tests read it directly to see
   * what the server stored.
   */
  private SettlementEndpoints.Wallet wallet;

  @Before
  public void setUp() throws Exception {
    BackendServer server = SettlementScreens.start();
    wallet = SettlementEndpoints.wallet(server.accounts.get("9876543210"), SettlementEndpoints.INSTANTPAY);
  }

  @Test
  public void listsTheAccountsWithTheUnsettledAmount() {
    SettlementActivity settlement = SettlementScreens.open();
    assertEquals("Settlement", settlement.getTitle().toString());
    // The amount is shown with two decimals after the rupee sign.
    assertEquals("Unsettled amount \u20B9 1850.00", text(settlement, R.id.unsettled_amount));
    assertEquals(1, list(settlement).getCount());
    // A row shows the bank, account number and IFSC on separate lines, which is a different order
    // from the input fields.
    assertEquals("State Bank of India\n123456789012\nSBIN0000123", text(row(settlement, 0), R.id.settlement_account));
    assertEquals(View.VISIBLE, row(settlement, 0).findViewById(R.id.btn_delete).getVisibility());
  }

  @Test
  public void addsAnAccount() {
    SettlementActivity settlement = SettlementScreens.open();
    // The adapter is captured before the click so awaitList can wait for a newer one.
    ListAdapter before = list(settlement);
    ((TextView) settlement.findViewById(R.id.input_bank)).setText("HDFC Bank");
    ((TextView) settlement.findViewById(R.id.input_ifsc)).setText("HDFC0001234");
    ((TextView) settlement.findViewById(R.id.input_accountno)).setText("50100012345678");
    settlement.findViewById(R.id.btn_add_account).performClick();

    // Passing null accepts any showing dialog other than the progress dialog.
    Dialog done = awaitDialog(settlement, null);
    assertTrue(done instanceof MessageDialog);
    assertEquals(settlement.getString(R.string.success), title(done));
    assertEquals("Settlement account added", message(done));
    // The test expects the new account to come second in the accounts' iteration order, after the
    // seeded one.
    SettlementEndpoints.BankAccount added = new ArrayList<>(wallet.accounts.values()).get(1);
    assertEquals("50100012345678 HDFC Bank HDFC0001234", added.accountNo + " " + added.bank + " " + added.ifsc);
    awaitList(settlement, before);
    assertEquals(2, list(settlement).getCount());
    assertEquals("HDFC Bank\n50100012345678\nHDFC0001234", text(row(settlement, 1), R.id.settlement_account));
  }

  @Test
  public void settlesTheUnsettledAmountToAnAccount() {
    SettlementActivity settlement = SettlementScreens.open();
    ListAdapter before = list(settlement);
    row(settlement, 0).findViewById(R.id.btn_settle).performClick();

    Dialog done = awaitDialog(settlement, null);
    assertEquals(settlement.getString(R.string.success), title(done));
    assertEquals("\u20B9 1850.00 settled to account 123456789012", message(done));
    // The whole 1850.00 is settled, leaving 0 unsettled and one settlement record.
    assertEquals(0.0, wallet.unsettled, 0.0);
    assertEquals(1, wallet.settled.size());
    assertEquals(1850.00, wallet.settled.get(0).amount, 0.0);
    assertEquals("123456789012", wallet.settled.get(0).account.accountNo);
    awaitList(settlement, before);
    assertEquals("Unsettled amount \u20B9 0.00", text(settlement, R.id.unsettled_amount));
  }

  @Test
  public void deletesAnAccount() {
    SettlementActivity settlement = SettlementScreens.open();
    ListAdapter before = list(settlement);
    row(settlement, 0).findViewById(R.id.btn_delete).performClick();

    Dialog done = awaitDialog(settlement, null);
    assertEquals("Settlement account deleted", message(done));
    assertTrue(wallet.accounts.isEmpty());
    awaitList(settlement, before);
    assertEquals(0, list(settlement).getCount());
    assertEquals(View.VISIBLE, settlement.findViewById(R.id.settlement_empty).getVisibility());
    // The empty label shows the account count, here 0.
    assertEquals("0 settlement account(s)", text(settlement, R.id.settlement_empty));
  }
}
