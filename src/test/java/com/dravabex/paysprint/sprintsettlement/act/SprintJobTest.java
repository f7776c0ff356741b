/*
 * Walks the main settlement job: from an empty host list, adding an account on the add screen,
 * uploading its PAN and passbook images, and seeing the host's list reload with the new account.
 * Assertions read the backend's account list for the retailer next to the screens, so each step's
 * effect on the server is checked.
 */
package com.dravabex.paysprint.sprintsettlement.act;

import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.awaitList;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.awaitMessage;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.message;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.pick;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.shown;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.text;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListAdapter;
import com.dravabex.R;
import java.util.List;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;
import server.SprintEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SprintJobTest {
  /**
   * The backend's live account list for the retailer; it grows as the add screen's requests land.
   */
  private List<SprintEndpoints.SettlementAccount> accounts;

  @Before
  public void setUp() throws Exception {
    BackendServer server = SprintScreens.start();
    accounts = SprintEndpoints.accounts(server.accounts.get("9876543210"));
  }

  @Test
  public void addsAnAccountWithItsDocumentsAndTheListShowsIt() {
    SprintSettlementActivity host = SprintScreens.open();
    ListAdapter before = SprintScreens.list(host);
    assertEquals(0, before.getCount());
    // With no accounts the count line reads 0.
    assertEquals("0 settlement account(s)", text(host, R.id.sprint_empty));

    SprintAddSettlementActivity add = SprintScreens.add(host);
    SprintScreens.fill(add, "Asha Kumari", "50100012345678", "HDFC Bank", "HDFC0001234");
    assertEquals("HDFC Bank", text(add, R.id.input_bank));
    SprintScreens.submit(add);
    assertEquals(1, accounts.size());
    SprintEndpoints.SettlementAccount added = accounts.get(0);
    // The holder type is PRIMARY because the status spinner is left at its first entry.
    assertEquals("Asha Kumari 50100012345678 HDFC Bank HDFC0001234 PRIMARY",
        added.name + " " + added.accountNo + " " + added.bank.name + " " + added.ifsc + " " + added.holderType);
    // the document step replaces the add button; PAN card is the first document type
    assertFalse(shown(add, R.id.btn_add));
    assertTrue(shown(add, R.id.btn_upload));
    assertTrue(shown(add, R.id.pan_click));
    assertTrue(shown(add, R.id.bankpassbook_click));
    assertFalse(shown(add, R.id.aadhaar_front_click));

    // Each slot gets its own colour, so the upload can be checked to have put each image under its
    // own key.
    pick(add, R.id.pan_click, Color.RED);
    pick(add, R.id.bankpassbook_click, Color.BLUE);
    SprintScreens.upload(add);
    MessageDialog done = awaitMessage(null);
    assertEquals(add.getString(R.string.success), title(done));
    assertEquals("Documents uploaded for account 50100012345678", message(done));
    assertEquals("PAN", added.docType);
    // Only the two documents the PAN card needs are sent, PAN image before passbook.
    assertArrayEquals(new Object[]{"doc1image", "passbookimage"}, added.documents.keySet().toArray());
    // colour decodes the upload and takes the nearest of red, green and blue, so JPEG loss does
    // not affect the check.
    assertEquals(Color.RED, SprintScreens.colour(added.documents.get("doc1image")));
    assertEquals(Color.BLUE, SprintScreens.colour(added.documents.get("passbookimage")));

    // the add screen's refresh reloads the host's list
    ListAdapter after = awaitList(host, before);
    assertEquals(1, after.getCount());
    // Each row shows bank, account number and IFSC on separate lines.
    assertEquals("HDFC Bank\n50100012345678\nHDFC0001234", after.getItem(0));
    assertEquals("1 settlement account(s)", text(host, R.id.sprint_empty));
  }
}
