/*
 * Reads the "emiInquiry" JSON array from the session response held by the application object,
 * turns each entry into an EmiOption row and shows the rows in a list dialog that cannot be
 * cancelled. Picking a row copies that entry's tenure, rate, EMI amount, cashback, processing fee
 * and a computed total payable into the application object. It then either starts an EMI sale
 * through a handler message or opens the amount dialog, depending on the saved tg name and
 * terminal code. The activity finishes itself right after showing the dialog, so all results
 * travel through the application object.
 */
package app.pos;

import com.dravabex.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmiOptionsActivity  extends AppCompatActivity {

    public PosApplication posApplication;
    public ListView emiListView;
    /**
     * Overwritten on each loop pass, so after the loop it holds the last entry built, not the row
     * the user picks.
     */
    public EmiOption selectedOption;
    /**
     * Holds the response whose JSON carries the emiInquiry array; the item click handler parses
     * that array again from here.
     */
    public ResponseCode sessionData;
    public Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object, its response holder and its context are read in this order
        // because showEmiOptions uses all three.
        posApplication = AppContext.getInstance().getPosApplication();
        sessionData = posApplication.getResponseHolder();
        context=posApplication.getContext();
        // Bad JSON or a non-numeric emiAmount, rateOfInterest or tenure closes the activity.
        try {
            showEmiOptions();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
    }

    public final void showEmiOptions() throws JSONException {
        final ArrayList<EmiOption> options = new ArrayList<EmiOption>();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.emiDialog);
        // Back key and outside touches do not close the dialog; only the cancel button or a row
        // click dismisses it.
        dialog.setCancelable(false);

        // The value under "emiInquiry" must be JSON array text; anything else throws
        // JSONException, which onCreate catches before finishing.
        final JSONArray emiListOption = new JSONArray(posApplication.getJsonString(sessionData.getJson(), "emiInquiry"));
        // Filled only to build the logged text for each entry.
        String[] tempArr = new String[emiListOption.length()];
        // An empty array finishes the activity and returns here, before the dialog is shown.
        if(emiListOption.length()<1){ finish(); return; }


                // getString throws when emiAmount, rateOfInterest or tenure is missing, which ends
                // the loop and reaches the catch in onCreate.
                for (int i = 0; i < emiListOption.length(); i++) {
                    String temp = emiListOption.getJSONObject(i).getString("emiAmount");
                    String rate = emiListOption.getJSONObject(i).getString("rateOfInterest");

                    double amt = Double.parseDouble(temp) ;
                    double rates = Double.parseDouble(rate) ;
                    double emi_amount =  Double.parseDouble(temp) ;
                    int tenure= Integer.parseInt(emiListOption.getJSONObject(i).getString("tenure"));
                    // Example: emiAmount "1250.50" and tenure "6" give 1250.5 * 6 = 7503.0,
                    // formatted below as "7503.00".
                    double total_amount_payable = emi_amount*tenure;

                    // Arguments in order: tenure, rate as received, EMI amount, cashback read
                    // through getJsonString, and the two-decimal total payable.
                    selectedOption = new EmiOption(String.valueOf(tenure), emiListOption.getJSONObject(i).getString("rateOfInterest"), String.valueOf(temp), posApplication.getJsonString(emiListOption.getJSONObject(i),"cashBackAmount") , String.format("%.2f", total_amount_payable));
                    tempArr[i] = "emiProgramShortName :" + posApplication.getJsonString(emiListOption.getJSONObject(i), "emiProgramShortName") + "\nproductFlag :" + posApplication.getJsonString(emiListOption.getJSONObject(i), "productFlag") + "\nemiAmount :" + posApplication.getJsonString(emiListOption.getJSONObject(i), "emiAmount") + "\nrate of interest :" + posApplication.getJsonString(emiListOption.getJSONObject(i), "rateOfInterest") + "\nprocessingFee :" + posApplication.getJsonString(emiListOption.getJSONObject(i), "processingFee") + "\ncashBackAmt :" + posApplication.getJsonString(emiListOption.getJSONObject(i), "cashBackAmount") + "\ntenure :" + posApplication.getJsonString(emiListOption.getJSONObject(i), "tenure");

                    // Entries are appended in array order, so a list position equals the index of
                    // the same entry in emiInquiry.
                    options.add(selectedOption);
                    AppLog.log("Details of Sorted Array details......................................................................"+tempArr[i]);

                }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        TextView Emi_Header = (TextView) dialog.findViewById(R.id.emiHeader);
        TextView Header = (TextView) dialog.findViewById(R.id.header);
        TextView Heading1 = (TextView) dialog.findViewById(R.id.heading1);
        TextView Heading2= (TextView) dialog.findViewById(R.id.heading2);
        TextView Heading3 = (TextView) dialog.findViewById(R.id.heading3);
        TextView Heading4 = (TextView) dialog.findViewById(R.id.heading4);
        emiListView = (ListView) dialog.findViewById(R.id.emiList);

        Button btnCancel = (Button) dialog.findViewById(R.id.cancelButton);
        btnCancel.setBackgroundResource(R.drawable.buttonBackground);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final MonthItemAdapter adapter = new MonthItemAdapter(context, options);
        emiListView.setAdapter(adapter);

        emiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // The dialog is dismissed first, then the chosen entry is copied into the
                // application object.
                dialog.dismiss();
                try {
                    // Parses the same emiInquiry text again; because rows were added in array
                    // order, position selects the same entry the user tapped.
                    final JSONArray emiNiginxList = new JSONArray(posApplication.getJsonString(sessionData.getJson(), "emiInquiry"));
                    String temp = emiNiginxList.getJSONObject(position).getString("emiAmount");
                    String rate = emiNiginxList.getJSONObject(position).getString("rateOfInterest");

                    double amt = Double.parseDouble(temp) ;
                    double rates = Double.parseDouble(rate) ;
                    double emi_amount =  Double.parseDouble(temp) ;
                    String tenureValue= emiNiginxList.getJSONObject(position).getString("tenure");
                    posApplication.setTenure(emiNiginxList.getJSONObject(position).getString("tenure"));
                    posApplication.setRateOfInterest(emiNiginxList.getJSONObject(position).getString("rateOfInterest"));
                    posApplication.setEmiAmount(temp);
                    String currentAmount = posApplication.getJsonString(emiNiginxList.getJSONObject(position), "cashBackAmount");
                    // A cashback of "NA" is stored as "0.00".
                    if("NA".equals(currentAmount)){currentAmount="0.00";}
                    posApplication.setCurrentAmount(currentAmount);
                    String processingFees=posApplication.getJsonString(emiNiginxList.getJSONObject(position),"processingFee");
                    posApplication.setProcessingFee(processingFees);
                    String cashBackPercentage=posApplication.getJsonString(emiNiginxList.getJSONObject(position),"emiCashBackPercentage");
                    posApplication.setCashBackPercentage(cashBackPercentage);
                    String totalAmountWithInterest=posApplication.getJsonString(emiNiginxList.getJSONObject(position),"totalAmountWithInterest");
                    posApplication.setTotalAmount(totalAmountWithInterest);
                    // Recomputes the same total as the list row, EMI amount times tenure, for
                    // example 1250.5 * 6 stored as "7503.00".
                    double total_amount_payable = emi_amount*Integer.parseInt(tenureValue);
                    posApplication.setTotalPayable(String.format("%.2f", total_amount_payable));
                    String saveEmiProgramCode= posApplication.getJsonString(emiNiginxList.getJSONObject(position),"emiProgramCode");
                    String savingemiProductCode= posApplication.getJsonString(emiNiginxList.getJSONObject(position),"emiProductCode");
                    // A program code of "NA" in any letter case falls back to getAuthCode2 as the
                    // card track; any other code is used as is.
                    String emiCardTrackdata= saveEmiProgramCode.toUpperCase().equals("NA")?posApplication.getAuthCode2():saveEmiProgramCode;
                    posApplication.setCardTrack(emiCardTrackdata);



                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Used only for the printed log line.
                String selectedValue = parent.getItemAtPosition(position).toString();
                System.out.println("Saved Data Email Sale............................" + selectedValue);
                JSONObject emiListArray = null;
                try {
                    // emiListOption is the array parsed when the dialog was built, captured from
                    // the enclosing method.
                    emiListArray = emiListOption.getJSONObject(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /*Get The Details of Json Object for Making transaction*/
                String savingProcessingFees=posApplication.getJsonString(emiListArray,"processingFee");
                String disclaimerData = posApplication.getJsonString(emiListArray, "productdisclaimerData");
                String savingEmiProgramCode= posApplication.getAuthCode2();
                String iterateEmiTenure = posApplication.getTerminalLabel();
                String iterateCashBackPercentage= posApplication.getJsonString(emiListArray,"cashBackPercentage");
                String totalAmountWithInterest= posApplication.getJsonString(emiListArray,"amount");
                String originalAmount= posApplication.getAmountInput();
                String cardTrack3= posApplication.getAuthCode3();
                AppLog.d("EMI Transaction Check With Examplepay ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::"+posApplication.getTerminalCode());
                // HDFC terminals with codes 0, 1 or 2 start the EMI sale directly
                if (posApplication.getSavedTgName().equals("HDFC")&& (posApplication.getTerminalCode().equals("0")|| posApplication.getTerminalCode().equals("1")|| posApplication.getTerminalCode().equals("2")))
                {
                    // Every setter here runs before sendHandlerMessage, so the EMI_SALE type,
                    // disabled receipt printing and logged-in flag are already set when the
                    // message is posted.
                    posApplication.setKsn("NA");
                    posApplication.displayCommand("Connecting");
                    posApplication.setTransactionTypeEnum(AppContext.TransactionType.EMI_SALE);
                    posApplication.setSaleType(SaleType.EMI_SALE);
                    posApplication.getTransactionManager().setTransactionType(AppContext.TransactionType.EMI_SALE);
                    posApplication.setPrintReceipt(false);
                    posApplication.setLoggedIn(true);
                    // The message code depends only on isX990().
                    if(posApplication.isX990()){
                        posApplication.sendHandlerMessage(9001);

                    }else {
                        posApplication.sendHandlerMessage(1021);
                    }
                }
                else {
                    // All other tg names or terminal codes go through the amount dialog with the
                    // values gathered above.
                    posApplication.showAmountDialog(savingEmiProgramCode,savingProcessingFees,disclaimerData,iterateEmiTenure,iterateCashBackPercentage,totalAmountWithInterest,originalAmount,cardTrack3);
                }


            }


        });

        // The dialog was built on the application object's context, and its handlers reach state
        // only through captured locals and the application object, so finish() is called right
        // after show().
        dialog.show();


        finish();
    }



}
