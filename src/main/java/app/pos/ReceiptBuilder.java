/*
 * Turns a transaction JSON object into a customer-copy receipt and sends it to a PrinterService as
 * two jobs: the acquirer logo bitmap first, then the text lines. printReceipt stores the
 * PosApplication, calls loadFields to fill the public fields from the JSON, then builds PrintLine
 * entries from those fields plus further JSON reads. getJsonValue is the shared reader and yields
 * "NA" for absent values, so most print conditions test against "NA". loadFields needs settings
 * assigned first because it calls settings.isCashbackAllowed(); printReceipt assigns it before the
 * call.
 */
package app.pos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import printer.PrintLine;
import printer.PrinterService;
import printer.PrintResultListener.PrintCallback;

/**
 * Builds and prints the customer copy receipt of a transaction.
 * - Pulls transaction details from a JSONObject and assembles a readable receipt
 * - Prints the acquirer bank logo first, then the receipt lines, through PrinterService
 */

public class ReceiptBuilder {
    /**
     * Static, so it holds the total from the latest loadFields run on any instance, formatted with
     * the rupee sign and two decimals, e.g. 120.0 becomes "₹120.00".
     */
    public static String totalAmountText;
    /**
     * Code string compared against values such as "2" (void) or "10" (cash). loadFields overwrites
     * it, and a missing key gives "NA", which getTransactionLabel prints as "Sale".
     */
    public String transactionType = "1";
    public String transactionMode;
    public String approvalCode;
    public String transactionId;
    public String rrn;
    public String statusMessage;
    public String cardType;
    public String cardHolderName;
    public String tipAmountText;
    public String retrievalRef;
    public Spanned signatureText;
    public String footer;
    public String acquirerName;
    /**
     * Stays empty unless loadFields finds a non-declined status with PIN or signature data, and
     * printReceipt prints it only when non-empty.
     */
    public String signatureNote = "";
    public String enquiryId = "";
    public String cashBackCode = "";
    public String cashBackText;
    public String cardLabel;
    public String statusLabel;
    public String cardValue;
    public String amountText;
    /**
     * Rupee amounts. loadFields derives totalAmount from the others and, for ICICI, may lower
     * baseAmount by tipAmount.
     */
    public double cashBack = 0;
    public double instantDiscount = 0;
    public double totalAmount = 0;
    public double tipAmount = 0;
    public double baseAmount = 0;
    /**
     * Must be non-null before loadFields runs, since both loadFields and printReceipt call
     * isCashbackAllowed on it.
     */
    public PosApplication settings;


    /**
     * Blocks the calling thread for about a second between the two print jobs. Only the second
     * job's callback reports "Success" or "Fail" to transactionListener; the logo job's result is
     * only logged.
     */
    public void printReceipt(final PrinterService printerService, Context context, String typefacePath, TransactionController.TransactionListener transactionListener, JSONObject jsonObject, PosApplication posApplication) {
        settings = posApplication;
        loadFields(jsonObject);
        String businessName = getJsonValue(jsonObject, "businessName");
        String batchNumber = getJsonValue(jsonObject, "batchNumber");
        String billNumber = getJsonValue(jsonObject, "billNumber");
        String merchantId;
        // For HDFC the MID is printed blank. Any other acquirer, including a missing one ("NA"),
        // gets the merchantId value.
        if(getJsonValue(jsonObject, "acquirerName") != null && getJsonValue(jsonObject, "acquirerName").equals("HDFC")){
            merchantId = "";
        }else{
            merchantId = getJsonValue(jsonObject, "merchantId");
        }

        acquirerName = getJsonValue(jsonObject, "acquirerName");

        // Pad the MID to 12 characters
        StringBuffer mid = new StringBuffer();
        // Appends 12 minus the MID length in spaces, e.g. an 8-character MID gets 4 spaces and a
        // missing one ("NA") gets 10. MIDs of 12 or more characters get none.
        if(merchantId.length() < 12){
            AppLog.debug("--" + (12 - merchantId.length()));
            for (int i = 12 - merchantId.length(); i >= 1; i--) {
                mid.append(" ");
            }
        }

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(typefacePath)) {
            bundle.putString("typefacePath", typefacePath);
        }

        List<PrintLine> printList = new ArrayList<>();
        List<PrintLine> printList1 = new ArrayList<>();
        // An acquirer of "NA" prints without the " BANK" suffix, while "HDFC" prints "HDFC BANK".
        printList.add(new PrintLine(businessName + "\n" +
                acquirerName + (acquirerName.equalsIgnoreCase("NA") ? "" : " BANK"), 1).setGravity(Gravity.CENTER).setStyle(1));
        printList.add(new PrintLine("DATE: " + getJsonValue(jsonObject, "date") + " TIME: " + getJsonValue(jsonObject, "time"), 1));
        printList.add(new PrintLine("MID: " + merchantId + mid.toString() + "\n" + "TID: " + getJsonValue(jsonObject, "terminalId"), 1));
        printList.add(new PrintLine("BATCH NO: " + batchNumber + " INVOICE: " + getJsonValue(jsonObject, "invoiceNumber"), 1));
        // The description block appears only when a bill number was supplied.
        if(!billNumber.equalsIgnoreCase("NA") && !billNumber.equals("")) {
            printList.add(new PrintLine("DESCRIPTION: " + "\n" + billNumber, 1).setSpacing(30));
        }
        if(!getJsonValue(jsonObject, "enquiryId").equals("NA")) {
            printList.add(new PrintLine("Enquiry Id: " + getJsonValue(jsonObject, "enquiryId"), 1));
        }

        if(!getJsonValue(jsonObject, "cashbackCode").equals("NA")) {
            printList.add(new PrintLine("Cashback Code: " + getJsonValue(jsonObject, "cashbackCode"), 1));
        }

        // loadFields sets statusLabel only for status codes 1, 2, 3, 7, 8 and 9.
        printList.add(new PrintLine(statusLabel, 1).setGravity(Gravity.CENTER).setStyle(1));
        printList.add(new PrintLine(getTransactionLabel(transactionType), 1).setGravity(Gravity.CENTER).setStyle(1));

        // Cash (10), cheque (11), wallet (21), UPI (22) and type 19 skip the whole card, EMV and
        // amount breakdown, but they still get the separator and the total.
        if(!(transactionType.equals("10") || transactionType.equals("11") || transactionType.equals("19") ||
                transactionType.equals("21")|| transactionType.equals("22"))){
            // cardLabel and cardValue are "0" for types 10 and 19. The card-type heading prints
            // only for the default "Card No." label.
            if(!cardLabel.equals("0") && !cardValue.equals("0")) {
                if(cardLabel.equals("Card No.")){
                    printList.add(new PrintLine(cardType, 1).setGravity(Gravity.CENTER).setStyle(1).setSpacing(30));
                }
                printList.add(new PrintLine(cardLabel + " " + getJsonValue(jsonObject, "cardNumber") + "  " + transactionMode, 1));
            }

            printList.add(new PrintLine("APPR CODE: " + approvalCode, 1));

            printList.add(new PrintLine("RRN: " + rrn, 1));
            printList.add(new PrintLine("TXN ID: " + transactionId, 1));

            if(!getJsonValue(jsonObject, "applicationId").equals("NA")) {
                printList.add(new PrintLine("AID: " + getJsonValue(jsonObject, "applicationId"), 1));
            }
            if(!getJsonValue(jsonObject, "tvr").equals("NA")) {
                printList.add(new PrintLine("TVR: " + getJsonValue(jsonObject, "tvr"), 1));
            }
            if(!getJsonValue(jsonObject, "tsi").equals("NA")) {
                printList.add(new PrintLine("TSI: " + getJsonValue(jsonObject, "tsi"), 1));
            }
            if(!getJsonValue(jsonObject, "ac").equals("NA")) {
                printList.add(new PrintLine("AC/TC: " + getJsonValue(jsonObject, "ac"), 1).setSpacing(30));
            }

            // amountText is the rupee sign plus baseAmount, so the base line is skipped when
            // baseAmount formats as 0.00. For ICICI, the value printed here may already have the
            // tip subtracted.
            if (!amountText.equals("\u20B9" + "0.00")) {
                printList.add(new PrintLine("BASE AMOUNT" + "    : " + "Rs." + String.format("%.2f",baseAmount), 1).setGravity(Gravity.CENTER).setStyle(1));
            }
            AppLog.info("Cashback Amount "+String.valueOf(cashBack));
            // String.valueOf(0.0) is "0.0", so this line prints whenever cashBack is not exactly
            // zero. loadFields sets cashBack only for types 2, 13 and 14.
            if(!String.valueOf(cashBack).equals("0.0")){
                printList.add(new PrintLine("CASHBACK AMOUNT" +": "+"Rs."+String.format("%.2f",cashBack), 1).setGravity(Gravity.CENTER));
            }
            AppLog.info("Instant Discount Amount " + getJsonValue(jsonObject, "cashBackAmount"));
            // Same condition that loadFields used to replace totalAmount with baseAmount plus
            // instantDiscount, so this line and that total appear together.
            if(settings.isCashbackAllowed() && !getJsonValue(jsonObject, "cashBackAmount").equals("NA")){
                printList.add(new PrintLine("INSTANT DISCOUNT" + ": "+"Rs."+String.format("%.2f", instantDiscount), 1));
            }
            // loadFields resets tipAmountText to "0.00" and replaces it with a rupee-prefixed
            // value only when tipAmount is above zero.
            if (!tipAmountText.equals("0.00")) {
                printList.add(new PrintLine("TIP AMOUNT" + "     : " + "Rs." + String.format("%.2f",tipAmount), 1));
            }
        }
        printList.add(new PrintLine("----------------------------------------------------", 1).setGravity(Gravity.CENTER).setStyle(1));
        printList.add(new PrintLine("TOTAL AMOUNT" + "   : " + "Rs." + String.format("%.2f",totalAmount) + "\n", 1).setGravity(Gravity.CENTER));

        if (!signatureNote.equalsIgnoreCase("")) {
            printList.add(new PrintLine(signatureNote, 1).setGravity(Gravity.CENTER));
        }
        printList.add(new PrintLine("-------------------------------", 1).setGravity(Gravity.CENTER));
        // cardHolderName is "" when the JSON lacks it, which gives a blank centred line.
        printList.add(new PrintLine(cardHolderName.trim(), 1).setGravity(Gravity.CENTER).setStyle(1));
        // footer holds the agreement text that buildAgreementText stored during loadFields.
        printList.add(new PrintLine("\n" + footer + "\n", 1).setGravity(Gravity.CENTER));
        printList.add(new PrintLine("*** CUSTOMER COPY ***", 1).setGravity(Gravity.CENTER));
        printList.add(new PrintLine("1.1.1", 1).setGravity(Gravity.CENTER));

        printList.add(new PrintLine("", 1).setGravity(Gravity.CENTER).setSpacing(100));
        try {
            // The logo goes in its own job, printList1, so it prints before the body. It is chosen
            // by acquirerName, and Base64 flag 0 is DEFAULT.
            final byte[] decodedBytes1 = Base64.decode(BankLogoProvider.getBankLogo(acquirerName), 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes1, 0, decodedBytes1.length);
            PrintLine printLine = new PrintLine("", 1);
            printLine.setBitmap(bitmap);
            printLine.setGravity(Gravity.CENTER);
            printList1.add(printLine);
            printerService.print(printList1,new PrintCallback() {
                @Override
                public void onPrintResult(int response)  {
                    AppLog.debug("onPrintResult = " + response);
                }

            }, bundle);
            // The body job is queued a second after the logo job. If the thread is interrupted
            // here, the body is never printed and the listener is told it failed.
            Thread.sleep(1000);
            printerService.print(printList,new PrintCallback() {
                @Override
                public void onPrintResult(int response)  {
                    AppLog.debug("onPrintResult = " + response);
                    transactionListener.showMessage(response == 0 ? "Success" : "Fail");
                }
            }, bundle);
        } catch (RemoteException e) {
            // Reached when either print call throws. If the logo job threw, the body is never
            // queued.
            e.printStackTrace();
            transactionListener.showMessage("Fail");
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that sleep cleared, so code further up the stack can
            // still see it.
            Thread.currentThread().interrupt();
            transactionListener.showMessage("Fail");
        }
    }

    /**
     * As a side effect, stores agreement in footer, which printReceipt prints. The returned span
     * enlarges only the header, e.g. a 7-character header scales characters 0 to 7 by 1.5.
     */
    public final Spanned buildAgreementText(String header, String agreement) {
        footer = agreement;
        String appVersion = "1.1.1";
        SpannableString spannableString = new SpannableString(header + "\n" + footer + "\n V " + appVersion);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, header.length(), 0);
        return spannableString;
    }

    // Returns the value for the key, or "NA" when it is missing, empty or "null"
    public String getJsonValue(JSONObject jObj, String k) {
        // Callers test the result against "NA", so a field whose real value is "NA" reads as
        // missing. A JSONException is logged and also yields "NA".
        String value = "NA";
        try {
            if (jObj != null
                    && jObj.has(k)
                    && jObj.getString(k) != null
                    && !jObj.getString(k).equalsIgnoreCase("")
                    && !jObj.getString(k).equalsIgnoreCase("null")) {
                value = jObj.getString(k);
            }
        } catch (JSONException e1) {
            AppLog.error(e1);
        }
        return value;
    }

    /**
     * Fields such as baseAmount, instantDiscount, cashBack, statusLabel and signatureNote are
     * assigned only in some branches, so reusing an instance keeps earlier values for them. A
     * non-numeric amount throws NumberFormatException out of this method.
     */
    public void loadFields(JSONObject jsonResponse) {
        String status = getJsonValue(jsonResponse, "statusCode");
        acquirerName = getJsonValue(jsonResponse,"acquirerName");
        transactionType = getJsonValue(jsonResponse, "transactionType").toString();
        // Uppercased after the lookup, so a missing mode prints as "NA".
        transactionMode = getJsonValue(jsonResponse, "transactionMode").toUpperCase();
        approvalCode = getJsonValue(jsonResponse, "approvalCode");
        transactionId = getJsonValue(jsonResponse, "transactionId");
        retrievalRef = getJsonValue(jsonResponse, "retrievalReferenceNumber");
        rrn = !retrievalRef.equals("") ? retrievalRef : "NA";
        cardType = getJsonValue(jsonResponse, "cardType");

        if(!getJsonValue(jsonResponse, "cardHolderName").equals("NA") && !getJsonValue(jsonResponse, "cardHolderName").equals("null")){
            cardHolderName = getJsonValue(jsonResponse, "cardHolderName");
        } else{
            cardHolderName = "";
        }

        tipAmountText = "0.00";
        cashBackCode = getJsonValue(jsonResponse,"cashBackCode");
        enquiryId = getJsonValue(jsonResponse, "enquiryId");
        if(!getJsonValue(jsonResponse, "amount").equals("NA") && !getJsonValue(jsonResponse, "amount").equals("")) {
            baseAmount = Double.parseDouble(getJsonValue(jsonResponse, "amount"));
        }

        // Each branch below passes this same agreement text, so signatureText and footer come out
        // the same for every type. The branches differ only in reading cashBack.
        signatureText = buildAgreementText(cardHolderName, "I AGREE TO PAY AS PER THE CARD " + " ISSUER AGREEMENT" );

        if(!getJsonValue(jsonResponse, "cashBackAmount").equals("NA")){
            instantDiscount = Double.parseDouble(getJsonValue(jsonResponse, "cashBackAmount"));
        }

        // Types 13 and 14, and void (2) further down, read cashBack and build cashBackText from
        // it.
        if (transactionType.equalsIgnoreCase("13") || transactionType.equalsIgnoreCase("14") ) {
            String cashBack1 = getJsonValue(jsonResponse, "cashBack");
            signatureText = buildAgreementText(cardHolderName, "I AGREE TO PAY AS PER THE CARD " + " ISSUER AGREEMENT" );
            if (cashBack1 != null && !cashBack1.equalsIgnoreCase("NA")) {
                cashBack = Double.parseDouble(getJsonValue(jsonResponse, "cashBack"));
            }
            cashBackText = "\u20B9" + String.format("%.2f",cashBack);
        }else  if (transactionType.equalsIgnoreCase("10") || transactionType.equalsIgnoreCase("11")) {
            signatureText = buildAgreementText(cardHolderName, "I AGREE TO PAY AS PER THE CARD " + " ISSUER AGREEMENT" );
        }else if(transactionType.equalsIgnoreCase("15") && acquirerName.equals("HDFC")){
            signatureText = buildAgreementText(cardHolderName, "I AGREE TO PAY AS PER THE CARD " + " ISSUER AGREEMENT" );
        } else if (transactionType.equalsIgnoreCase("2")) {
            String cashBack1 = getJsonValue(jsonResponse, "cashBack");
            signatureText = buildAgreementText(cardHolderName, "I AGREE TO PAY AS PER THE CARD " + " ISSUER AGREEMENT" );
            if (cashBack1 != null && !cashBack1.equalsIgnoreCase("NA")) {
                cashBack = Double.parseDouble(getJsonValue(jsonResponse, "cashBack"));
            }
            cashBackText = "\u20B9" + String.format("%.2f",cashBack);
        }
        if (tipAmount > 0.0) {
            tipAmountText = "\u20B9" + String.format("%.2f",tipAmount);
        }
        amountText = "\u20B9" + String.format("%.2f",baseAmount);
        // For ICICI non-void transactions the tip is subtracted from base instead of being added
        // to the total. With amount 100, cashBack 20 and tip 10, ICICI gives total 120 and base
        // 90, while others give total 130 and base 100.
        if (acquirerName.equalsIgnoreCase("ICICI") && !getJsonValue(jsonResponse, "transactionType").equals("2")) {
            double totalAmount1 = baseAmount + cashBack;
            totalAmount = totalAmount1;
            double baseAmount1 = baseAmount;
            baseAmount = baseAmount1 - tipAmount;
        } else {
            totalAmount = baseAmount + cashBack + tipAmount;
        }
        // Replaces the total computed above when instant discounts are enabled and present: base
        // 100 with cashBackAmount 5 gives 105, leaving out cashBack and tip.
        if(settings.isCashbackAllowed() && !getJsonValue(jsonResponse, "cashBackAmount").equals("NA")){
            totalAmount = baseAmount + instantDiscount;
        }
        // This formats totalAmount once the recalculation above is done.
        totalAmountText = "\u20B9" + String.format("%.2f",totalAmount);

        // Codes 1, 3, 8 and 9 decline, and 2 and 7 approve. Any other code, including "NA", leaves
        // statusMessage and statusLabel as they were.
        if (status.equals("1") || status.equals("3") || status.equals("8") || status.equals("9")) {
            statusMessage = "\n Transaction Declined";
            statusLabel = "Transaction Declined";
        } else if (status.equals("2") || status.equals("7")) {
            statusMessage = "\n Transaction Approved";
            statusLabel = "Transaction Approved";
        }
        // Wallet and cheque show their own number label, cash and type 19 get "0" placeholders
        // that printReceipt skips, and all other types fall back to the card number with the entry
        // mode.
        if (transactionType.equalsIgnoreCase("21")) {
            cardLabel = "Customer No.";
            cardValue = getJsonValue(jsonResponse, "cardNumber");
        } else if (transactionType.equalsIgnoreCase("10")) {
            cardLabel = "0";
            cardValue = "0";
        } else if (transactionType.equalsIgnoreCase("11")) {
            cardLabel = "Cheque/Coupon No.";
            cardValue = getJsonValue(jsonResponse, "cardNumber");
        } else if (transactionType.equalsIgnoreCase("19")) {
            cardLabel = "0";
            cardValue = "0";
        }else {
            cardLabel = "Card No.";
            cardValue = transactionMode + "  " + getJsonValue(jsonResponse, "cardNumber");
        }
        try {
            // Signature notes apply only when a status was set and it is not a decline. A null
            // statusMessage, from an unknown code on a fresh instance, skips them.
            if (statusMessage != null && !statusMessage.endsWith("Declined")) {
                // getBoolean throws JSONException for a non-boolean value; it is caught below and
                // leaves signatureNote unchanged.
                if (jsonResponse.has("isPinVerified") && jsonResponse.getBoolean("isPinVerified")) {
                    if(jsonResponse.has("signature") && getJsonValue(jsonResponse,"signature")!= null && !getJsonValue(jsonResponse,"signature").equals("") && !getJsonValue(jsonResponse,"signature").equalsIgnoreCase("NA") ) {
                        signatureNote = "PIN VERIFIED OK\n SIGNATURE CAPTURED";
                    }else{
                        signatureNote = "PIN VERIFIED OK\n SIGNATURE NOT REQUIRED";
                    }
                } else if (transactionType.equalsIgnoreCase("2") || transactionType.equalsIgnoreCase("10") || transactionType.equalsIgnoreCase("11")
                        || transactionType.equalsIgnoreCase("19") || transactionType.equalsIgnoreCase("21") || transactionType.equalsIgnoreCase("22") || transactionType.equalsIgnoreCase("24")) {
                    signatureNote = "";
                } else if (jsonResponse.has("signature") && getJsonValue(jsonResponse,"signature")!= null && !getJsonValue(jsonResponse,"signature").equals("") && !getJsonValue(jsonResponse,"signature").equalsIgnoreCase("NA")) {
                    signatureNote = "SIGNATURE CAPTURED";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown codes, including "NA", fall back to "Sale".
     */
    public String getTransactionLabel(String transactionType) {
        switch (transactionType) {
            case "1": return "Sale";
            case "2": return "Void";
            case "3": return "Settle";
            case "4": return "Refund";
            case "5": return "Reverse";
            case "6": return "Batch";
            case "7": return "Tip";
            case "8": return "PreAuth";
            case "9": return "Sale Complete";
            case "10": return "Cash";
            case "11": return "Cheque";
            case "13": return "PWCB";
            case "14": return "CBWP";
            case "21": return "WALLET";
            case "22": return "UPI";
            case "24": return "BHARAT QR";
            case "28": return "INSTANT DISCOUNT";
            case "29": return "BALANCE ENQUIRY";
            case "36": return "CASH WITHDRAWAL";
            default: return "Sale";
        }
    }

}
