/*
 * Checks the settlement screens' refusals: the add form's field and image checks, which send
 * nothing, the server refusing an IFSC or an expired session, a relative's account documented with
 * both Aadhaar sides, the bank search's filter, and the host list when the server refuses it.
 * Clearing the retailer's tokens on the backend ends the session mid-flow, and the request count
 * and the backend account list show that a refused step went no further.
 */
package com.dravabex.paysprint.sprintsettlement.act;

import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.awaitMessage;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.message;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.pick;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.shown;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.text;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.title;
import static com.dravabex.paysprint.sprintsettlement.act.SprintScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import com.dravabex.R;
import config.AppConfig;
import java.util.List;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;
import server.SprintEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SprintRulesTest {
  /**
   * The server and retailer are kept so a test can count requests and clear the retailer's tokens.
   */
  private BackendServer server;
  private BackendServer.Account retailer;
  private List<SprintEndpoints.SettlementAccount> accounts;

  @Before
  public void setUp() throws Exception {
    server = SprintScreens.start();
    retailer = server.accounts.get("9876543210");
    accounts = SprintEndpoints.accounts(retailer);
  }

  @Test
  public void missingFieldsAndImagesAreRefusedBeforeAnyRequest() {
    SprintAddSettlementActivity add = SprintScreens.add(SprintScreens.open());
    // Requests made before the first tap; validation failures must leave this unchanged.
    int requests = server.requestCount;

    // the fields are checked in order: name, number, bank, IFSC
    add.findViewById(R.id.btn_add).performClick();
    assertTrue(shown(add, R.id.errorinputacname));
    assertEquals(add.getString(R.string.ac_name), text(add, R.id.errorinputacname));
    type(add, R.id.input_acname, "Asha Kumari");
    // An error hides as soon as its field gets text, before the next tap.
    assertFalse(shown(add, R.id.errorinputacname));
    add.findViewById(R.id.btn_add).performClick();
    assertEquals(add.getString(R.string.ac_no), text(add, R.id.errorinputacno));
    type(add, R.id.input_acno, "50100012345678");
    add.findViewById(R.id.btn_add).performClick();
    assertEquals(add.getString(R.string.select_banks), text(add, R.id.errorinputbank));
    // The bank is picked through the search with an empty query; its error then hides and the
    // IFSC's shows next.
    SprintScreens.pickBank(add, "", "HDFC Bank");
    add.findViewById(R.id.btn_add).performClick();
    assertFalse(shown(add, R.id.errorinputbank));
    assertEquals(add.getString(R.string.ifsc_code), text(add, R.id.errorinputIfsc));
    // None of the four checks sent a request or created an account.
    assertEquals(requests, server.requestCount);
    assertTrue(accounts.isEmpty());

    // the PAN card's documents: the PAN image, then the passbook
    type(add, R.id.input_ifsc, "HDFC0001234");
    SprintScreens.submit(add);
    // The count is taken again after the successful add, so only the upload taps are measured.
    requests = server.requestCount;
    add.findViewById(R.id.btn_upload).performClick();
    // A toast, not an inline error, names the first missing image; the PAN image is checked before
    // the passbook.
    assertEquals(add.getString(R.string.err_msg_kyc_pancard_img), ShadowToast.getTextOfLatestToast());
    pick(add, R.id.pan_click, Color.RED);
    add.findViewById(R.id.btn_upload).performClick();
    assertEquals(add.getString(R.string.passbook_text), ShadowToast.getTextOfLatestToast());
    assertEquals(requests, server.requestCount);
    assertTrue(accounts.get(0).documents.isEmpty());
  }

  @Test
  public void serverRefusalsShowTheReasonAndReloadNothing() {
    SprintSettlementActivity host = SprintScreens.open();
    ListAdapter shown = SprintScreens.list(host);
    SprintAddSettlementActivity add = SprintScreens.add(host);

    // an IFSC of another bank: the add step stays
    SprintScreens.fill(add, "Asha Kumari", "50100012345678", "HDFC Bank", "SBIN0000123");
    SprintScreens.submit(add);
    // awaitMessage(null) takes the newest message dialog; the title is the oops string and the
    // server's reason is the message.
    MessageDialog refused = awaitMessage(null);
    assertEquals(add.getString(R.string.oops), title(refused));
    assertEquals("Invalid IFSC code for HDFC Bank", message(refused));
    assertTrue(accounts.isEmpty());
    // The add button stays and the upload step never appears, so the form can be submitted again.
    assertTrue(shown(add, R.id.btn_add));
    assertFalse(shown(add, R.id.btn_upload));

    // the session ended before the upload
    type(add, R.id.input_ifsc, "HDFC0001234");
    SprintScreens.submit(add);
    assertTrue(shown(add, R.id.btn_upload));
    pick(add, R.id.pan_click, Color.RED);
    pick(add, R.id.bankpassbook_click, Color.BLUE);
    // Clearing the retailer's tokens on the backend ends the session, so the upload is refused.
    retailer.tokens.clear();
    SprintScreens.upload(add);
    // Passing the first refusal makes the wait look only at message dialogs shown after it.
    refused = awaitMessage(refused);
    assertEquals("Session expired, please login again", message(refused));
    assertTrue(accounts.get(0).documents.isEmpty());
    // only an upload done refreshes the host
    assertTrue(SprintScreens.list(host) == shown);
    assertFalse(host.progressDialog.isShowing());
  }

  @Test
  public void aRelativesAccountWithTheAadhaarCardNeedsBothSides() {
    SprintAddSettlementActivity add = SprintScreens.add(SprintScreens.open());
    // Picking Relative before submitting sends RELATIVE as the holder type.
    SprintScreens.select(add, R.id.status, "Relative");
    SprintScreens.fill(add, "Ravi Kumar", "0123000100045678", "Punjab National Bank", "PUNB0123400");
    SprintScreens.submit(add);
    assertEquals("RELATIVE", accounts.get(0).holderType);

    // The Aadhaar card needs front and back images and replaces the PAN slot.
    SprintScreens.select(add, R.id.doctype, "Aadhaar Card");
    assertTrue(shown(add, R.id.aadhaar_front_click));
    assertTrue(shown(add, R.id.aadhaar_back_click));
    assertFalse(shown(add, R.id.pan_click));
    pick(add, R.id.aadhaar_front_click, Color.RED);
    pick(add, R.id.bankpassbook_click, Color.BLUE);
    add.findViewById(R.id.btn_upload).performClick();
    // The missing back side is named in a toast and nothing is uploaded.
    assertEquals(add.getString(R.string.err_msg_kyc_aadhaar_back_img), ShadowToast.getTextOfLatestToast());
    assertTrue(accounts.get(0).documents.isEmpty());

    pick(add, R.id.aadhaar_back_click, Color.GREEN);
    SprintScreens.upload(add);
    assertEquals(add.getString(R.string.success), title(awaitMessage(null)));
    assertEquals("AADHAAR", accounts.get(0).docType);
    // Three documents in order, front, back, passbook; the colours confirm the front went to
    // doc1image and the back to doc2image.
    assertEquals("[doc1image, doc2image, passbookimage]", accounts.get(0).documents.keySet().toString());
    assertEquals(Color.RED, SprintScreens.colour(accounts.get(0).documents.get("doc1image")));
    assertEquals(Color.GREEN, SprintScreens.colour(accounts.get(0).documents.get("doc2image")));
  }

  @Test
  public void theBankSearchFiltersByNameAndPicksTheFilteredRow() {
    SprintAddSettlementActivity add = SprintScreens.add(SprintScreens.open());
    // The uppercase query OF keeps the two banks whose names contain of, so the filter ignores
    // case, and tapping the matching row of the filtered list picks that bank.
    AlertDialog search = SprintScreens.pickBank(add, "OF", "Bank of Baroda");
    ListAdapter banks = ((ListView) search.findViewById(R.id.banklist)).getAdapter();
    assertEquals(2, banks.getCount());
    assertEquals("State Bank of India", banks.getItem(0));
    assertEquals("Bank of Baroda", add.bankField.getText().toString());
    // The picked bank's id, 105, is kept on the screen and shown in the dialog's IFSC field.
    assertEquals("105", add.bankId);
    assertEquals("105", SprintScreens.text(search, R.id.ifsc_select));
  }

  @Test
  public void aRefusedListShowsTheServersMessage() {
    SprintSettlementActivity host = SprintScreens.open();
    ListAdapter before = SprintScreens.list(host);
    // With the tokens cleared, refreshing the settings store makes the host request its list
    // again, which the server refuses.
    retailer.tokens.clear();
    AppConfig.cachedSettingsStore.refresh("", "", "");
    SprintScreens.awaitList(host, before);
    // The refused list is empty and the server's message takes the place of the count line.
    assertEquals(0, SprintScreens.list(host).getCount());
    assertEquals("Session expired, please login again", text(host, R.id.sprint_empty));
  }
}
