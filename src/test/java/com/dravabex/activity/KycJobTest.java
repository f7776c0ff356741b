package com.dravabex.activity;

import static com.dravabex.activity.KycScreens.awaitDialog;
import static com.dravabex.activity.KycScreens.pick;
import static com.dravabex.activity.KycScreens.text;
import static com.dravabex.activity.KycScreens.type;
import static com.dravabex.activity.RechargeScreens.message;
import static com.dravabex.activity.RechargeScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import com.dravabex.R;
import mv.MessageDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;
import server.KycEndpoints;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class KycJobTest {
  private BackendServer server;
  private BackendServer.Account retailer;

  @Before
  public void setUp() throws Exception {
    server = KycScreens.start();
    retailer = server.accounts.get("9876543210");
  }

  @Test
  public void uploadSendsTheDetailsAndDocumentsForScreening() throws Exception {
    KycEndpoints.setStatus(retailer, "REQUIRED", "Upload your KYC documents");
    KycActivity kyc = KycScreens.open("false");
    assertEquals(kyc.getString(R.string.your_kyc) + " REQUIRED", text(kyc, R.id.kyc_status));
    assertEquals("Asha", text(kyc, R.id.input_firstname));
    type(kyc, R.id.input_aadhaarnumber, "123412341234");
    type(kyc, R.id.input_pan, "ABCPK1234D");
    pick(kyc, R.id.aadhaar_front_click, Color.RED);
    pick(kyc, R.id.aadhaar_back_click, Color.GREEN);
    pick(kyc, R.id.profile_click, Color.BLUE);
    pick(kyc, R.id.pan_click, Color.YELLOW);
    assertEquals(View.GONE, kyc.findViewById(R.id.pan_hide).getVisibility());

    kyc.findViewById(R.id.btn_upload).performClick();
    MessageDialog done = awaitDialog(MessageDialog.class, null);
    assertEquals(kyc.getString(R.string.success), title(done));
    assertEquals("KYC submitted, it will be verified shortly", message(done));
    assertEquals("SCREENING", retailer.profile.getString("kycstatus"));
    assertEquals("123412341234", retailer.profile.getJSONObject("user").getJSONObject("kyc").getJSONObject("Aadhaarverify").getString("Value"));
    assertEquals(4, KycEndpoints.documents(retailer).size());
    byte[] panCopy = KycEndpoints.documents(retailer).get(retailer.profile.getString("pancopypath"));
    assertEquals(0xFFD8, ((panCopy[0] & 0xFF) << 8) | (panCopy[1] & 0xFF)); // a JPEG

    // the details are fetched again: the screen shows the new status and locks the form
    KycScreens.await(() -> text(kyc, R.id.kyc_status).endsWith("SCREENING"));
    assertEquals("SCREENING", new SessionManager(kyc).getKycStatus());
    assertEquals("Your documents are under review", text(kyc, R.id.kyc_reason));
    assertEquals(View.INVISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());
  }
}
