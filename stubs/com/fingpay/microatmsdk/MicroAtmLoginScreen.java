/*
 * Stand-in for the Fingpay micro-ATM SDK screen (vendor SDK, not published). It runs the cash
 * withdrawal (TYPE 2) or balance enquiry (TYPE 4) the caller asks for through the app's own card POS
 * part (app.pos.PosTransactionController) on the terminal's built-in card reader, and hands the result
 * back in the extras the caller reads; leaving the screen cancels.
 */
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.pos.AppStatus;
import app.pos.CurrencyType;
import app.pos.PosTransactionController;
import app.pos.TransactionResult;
import app.pos.TransactionStatusListener;

public class MicroAtmLoginScreen extends Activity implements TransactionStatusListener, AppStatus {
    public TextView status;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        FrameLayout pad = new FrameLayout(this);
        root.addView(status);
        root.addView(pad);
        setContentView(root);

        Intent in = getIntent();
        type = in.getIntExtra("TYPE", 2);
        String amountText = in.getStringExtra("AMOUNT");
        double amount = amountText == null || amountText.trim().isEmpty() ? 0 : Double.parseDouble(amountText);

        PosTransactionController pos = PosTransactionController.getInstance(this);
        pos.initialize(in.getStringExtra("MERCHANT_USERID"), in.getStringExtra("SUPER_MERCHANTID"), this);
        PosTransactionController.app.transactionListener = this;
        pos.bindActivity(this);
        pos.initializeSignatureView2(new WeakReference<FrameLayout>(pad), "#000000", "#FFFFFF");
        // the merchant's password goes as the merchant reference, with which the POS part signs in
        pos.configure(type == 4 ? "BALANCE ENQUIRY" : "CASH WITHDRAWAL", in.getStringExtra("REMARKS"), "", true,
                in.getStringExtra("MOBILE_NUMBER"), in.getStringExtra("MERCHANT_PASSWORD"), "serial",
                new SimpleDateFormat("dd-MM-yyyy").format(new Date()), String.format("%.2f", amount));
        status.setText("Processing...");
        pos.processTransaction(in.getStringExtra("TXN_ID"), "", amount, amount, "", CurrencyType.INR);
    }

    @Override
    public void onCommand(String command) {
        status.setText(command);
    }

    @Override
    public void onResult(TransactionResult result) {
        JSONObject payload;
        try {
            payload = new JSONObject(result.getPayload());
        } catch (Exception e) {
            payload = new JSONObject();
        }
        Intent data = new Intent();
        data.putExtra("TRANS_STATUS", result.isSuccess());
        data.putExtra("MESSAGE", result.getMessage());
        data.putExtra("TRANS_AMOUNT", payload.optDouble("amount", 0));
        data.putExtra("BALANCE_AMOUNT", payload.optDouble("balanceAmount", 0));
        data.putExtra("RRN", payload.optString("retrievalReferenceNumber"));
        data.putExtra("TRANS_TYPE", payload.optString("transactionType"));
        data.putExtra("TYPE", type);
        data.putExtra("CARD_NAME", payload.optString("cardNumber"));
        data.putExtra("BANK_NAME", payload.optString("acquirerName"));
        data.putExtra("CARD_TYPE", payload.optString("cardType"));
        data.putExtra("TERMINAL_ID", payload.optString("terminalId"));
        data.putExtra("FP_TRANS_ID", payload.optString("transactionId"));
        data.putExtra("TRANS_ID", payload.optString("orderId"));
        status.setText(result.getMessage());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
