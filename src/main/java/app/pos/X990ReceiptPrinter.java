/*
 * Builds and prints payment receipts and reports through the printer service held in
 * device.deviceService3. The reports are a single-transaction slip, a last-batch report, a
 * settlement notice, a settlement summary and a per-terminal detail report. Each print method
 * creates Bundles of font settings, queues lines with addText, addTextInLine and feedLine, and
 * then makes one startPrint call with the shared printCallback. Before laying out the slip,
 * printTransaction calls parseTransaction, which turns the transaction JSON into instance fields
 * such as amounts, labels, status text and the verification line. The report methods parse
 * JSON-encoded strings nested in their input and turn text rows into sale, void and refund counts
 * and totals. Missing or empty JSON values are normalised to "NA" by getValueOrNa, and most
 * optional lines are printed only when the value is not "NA".
 */
package app.pos;

import com.dravabex.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.vfi.smartpos.deviceservice.aidl.PrinterListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps its fields between calls, because nothing resets them. Values that
 * parseTransaction sets only on some paths (statusLine, statusMessage, cashBackAmount,
 * verificationLine, cashBackText) keep whatever an earlier transaction left in them.
 */
public class X990ReceiptPrinter
{

  public Spanned agreementText;
  public String cardHolder;
  public String statusLine = "";
  public String statusCode;
  public String cardLabel;
  public String cardNumberText;
  public String cardType;
  public String approvalCode;
  public String rrn;
  public String retrievalReferenceNumber;
  public String transactionId;
  public String baseAmountText;
  public String transactionMode;
  public String cashBackText;
  public String tipText;
  /**
   * Static, so every instance sees the value formatted by the most recent parseTransaction call on
   * any instance.
   */
  public static String totalText;
  public String refundAmount;
  public JSONObject transactionData;
  public String statusMessage = "";
  /**
   * Holds the report total for the terminal being printed: the sale amount minus the void amount,
   * plus the refund amount when a non-zero refund row exists. The batch and summary reports
   * overwrite it for each terminal rather than adding to it.
   */
  public Double cardTotal = 0.0;
  public Double balance = 0.0;

  public String acquirerName;
  /**
   * parseTransaction replaces this default with the JSON "transactionType" text, or "NA" when that
   * key is missing.
   */
  public String transactionType = "1";
  public String verificationLine ="";
  public String agreementLine;
  public Context context;
  /**
   * Assigned only in printTerminalReport, from the request's "transactionType".
   * printSettlementHeader reads it to decide whether to print its title, so its value depends on
   * which report ran earlier on this instance.
   */
  public String reportType = "";
  public double cashBackAmount = 0.0;
  public double instantDiscountAmount = 0.0;
  public double totalAmount = 0.0;
  public double tipAmount = 0.0;
  public double baseAmount = 0.0;
  public String enquiryId = "";
  public String cashBackCode = "";
  /**
   * Set by printTransaction. bankLogo reads resources through it, so bankLogo needs
   * printTransaction to have run first on this instance.
   */
  public PosApplication terminal;
  public boolean printed = false;
  /**
   * Fetched once, when the object is constructed, from the application singleton. Every print
   * method reaches the printer service through this reference.
   */
  public PosApplication device = AppContext.getInstance().getPosApplication();

  /**
   * Passed to every startPrint call in the class. Both callbacks only write to the log, so callers
   * of the print methods never learn whether the paper output finished or failed.
   */
  public PrinterListener printCallback = new PrinterListener.Stub()
  {
    @Override
    public void onFinish()
    {
      AppLog.d("Print:onSuccess");
    }

    @Override
    public void onError(int error)
    {
      AppLog.d("Print:onError " + error);
    }
  };


  /**
   * Stores the agreement text in agreementLine, which is the field printTransaction actually
   * prints. Returns content, a newline, the agreement and a fixed version line, with only the
   * first content.length() characters enlarged 1.5 times. For content "AB" the span covers
   * characters 0 to 2. Empty content produces a zero-length span.
   */
  public final Spanned buildAgreement(String content, String agreement)
  {
    agreementLine = agreement;
    Spanned ret = new SpannableString( content + "\n" + agreementLine +"\n V 1.1.1");
    ((SpannableString) ret).setSpan(new RelativeSizeSpan(1.5f), 0, content.length(), 0);
    return ret;
  }

  /**
   * Returns the text stored under key, or "NA" when the object is null, the key is absent, or the
   * value is empty or reads "null" in any letter case. getString turns numbers into text, so
   * {"amount":150} gives "150". The result is never null, so the null checks callers make on it
   * always pass.
   */
  public String getValueOrNa(JSONObject transactionData, String key)
  {
    String value = "NA";
    try
    {
      // The same value is fetched up to three times. A JSONException is logged and leaves the
      // default "NA" in place.
      if (transactionData != null && transactionData.has(key) && transactionData.getString(key) != null && !transactionData.getString(key).equalsIgnoreCase("") && !transactionData.getString(key).equalsIgnoreCase("null"))
      {
        value = transactionData.getString(key);
      }

    } catch (JSONException e)
    {
      AppLog.logException(e);
    }
    return value;
  }

  /**
   * If the print service is missing, nothing is printed or reported. If the parsed status reads
   * declined, the outcome is published through publishResult and no slip is printed. Otherwise the
   * whole slip is queued and printed. Only RemoteException from the first queued calls propagates
   * to the caller.
   */
  public void printTransaction(final PosApplication terminal, Context context, JSONObject transactionData) throws RemoteException
  {
    this.terminal = terminal;
    this.context = context;

    this.transactionData = transactionData;
    // This must run before the layout, because the layout below reads transactionType, cardLabel,
    // statusLine, verificationLine and the amount fields that parseTransaction fills.
    parseTransaction(transactionData);
    String vfCode = getValueOrNa(transactionData, "businessName");
    String milesCode = getValueOrNa(transactionData, "batchNumber");
    // This local variable hides the field of the same name. It holds the bill number, which is
    // printed further down as either Reference ID or DESCRIPTION.
    String reportType = getValueOrNa(transactionData, "billNumber");

    String midText;
    // For one acquirer name, compared literally, the merchant id is blanked. Every other acquirer
    // uses "merchantId", or "NA" when it is missing.
    if (getValueOrNa(transactionData, "acquirerName")!= null && getValueOrNa(transactionData, "acquirerName").equals("HDFC"))
    {
      midText = "";
    }
    else
    {
      midText = getValueOrNa(transactionData, "merchantId");
    }

    acquirerName = getValueOrNa(transactionData, "acquirerName");

    // Builds padding that would bring the merchant id up to 12 characters. An 8-character id gets
    // 4 spaces, and an id of 12 or more characters gets none.
    StringBuffer spaceForMid = new StringBuffer();
    int maxMidLength = 12;
    int enteredMidLength = midText.length();
    if (enteredMidLength < maxMidLength)
    {
      AppLog.d("--" + (maxMidLength - enteredMidLength));
      for (int i = 0; i < (maxMidLength - enteredMidLength); i++)
      {
        spaceForMid.append(" ");
      }
    }

    AppLog.d("JSON:::PRINT::: "+ transactionData);
    AppLog.d("JSON:::TYPE::: "+ terminal.getCurrentTxnType());

    // Each Bundle is a text style handed to the service. A later putInt with the same key
    // overwrites the earlier one, so this style ends up with "align" 0 even though 2 was set
    // first.
    Bundle fontPrinterHeaderSmall = new Bundle();
    fontPrinterHeaderSmall.putInt("font", 1);
    AppLog.d("----------buttonPrint --------device type----" + PosApplication.getBuildModel());
    fontPrinterHeaderSmall.putInt("font", 1);
    fontPrinterHeaderSmall.putInt("align", 2);
    fontPrinterHeaderSmall.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderSmall.putInt("align", 0);

    Bundle fontPrinterLiteLeft = new Bundle();
    fontPrinterLiteLeft.putInt("font", 1);
    fontPrinterLiteLeft.putInt("align", 2);
    fontPrinterLiteLeft.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterLiteLeft.putInt("align", 1);


    Bundle fontPrinterHeaderMedium = new Bundle();
    fontPrinterHeaderMedium.putInt("font", 1);
    fontPrinterHeaderMedium.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderMedium.putInt("align", 1);

    Bundle fontPrinterHeaderLarge = new Bundle();
    fontPrinterHeaderLarge.putInt("font", 1);
    fontPrinterHeaderLarge.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderLarge.putInt("align", 1);

    Bundle fontPrinterHeaderSmallLeft = new Bundle();
    fontPrinterHeaderSmallLeft.putInt("font", 1);
    fontPrinterHeaderSmallLeft.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderSmallLeft.putInt("align", 0);

    Bundle fontPrinterHeaderLargeCenter = new Bundle();
    fontPrinterHeaderLargeCenter.putInt("font", 1);
    fontPrinterHeaderLargeCenter.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderLargeCenter.putInt("align", 1);

    Bundle fontPrinterModeCenter = new Bundle();
    fontPrinterModeCenter.putInt("font", 1);
    fontPrinterModeCenter.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterModeCenter.putInt("align", 1);

    Bundle fontPrinterLeft = new Bundle();
    fontPrinterLeft.putInt("font", 1);
    fontPrinterLeft.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterLeft.putInt("align", 1);

    // Unlike most of the styles here, this one uses "font" 0. Most of the label and value rows of
    // the slip are printed with it.
    Bundle fontPrinterLiteLeftUnderline = new Bundle();
    fontPrinterLiteLeftUnderline.putInt("font", 0);
    fontPrinterLiteLeftUnderline.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterLiteLeftUnderline.putInt("align", 1);

    Bundle fontPrinterLiteCenter = new Bundle();
    fontPrinterLiteCenter.putInt("font", 1);
    fontPrinterLiteCenter.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterLiteCenter.putInt("align", 1);

    // Uses "font" 2. It is used only for the acquirer-name header, the DUPLICATE marker and their
    // spacer line.
    Bundle fontPrinterLiteCenterHeader = new Bundle();
    fontPrinterLiteCenterHeader.putInt("font", 2);
    fontPrinterLiteCenterHeader.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterLiteCenterHeader.putInt("align", 1);

      Bundle returnParams = null;


    if (device.deviceService3 != null)
    {
      // statusLine contains "Declined" when parseTransaction saw status code 1, 3, 8 or 9, or when
      // an earlier call left that text in the field. In that case the result is published with a
      // fixed message and code plus statusLine, and the slip is skipped.
      if (statusLine.contains("Declined"))
      {
          device.publishResult("Transaction not present", false, "MD58", statusLine,"NA","NA",null);
      }
      else
      {


        returnParams = new Bundle();
        // bankLogo loads its image through this.terminal, which is why terminal is assigned at the
        // top of this method before this point.
        returnParams = bitmapParams(bankLogo(acquirerName));
        device.deviceService3.feedLine(1);

        fontPrinterHeaderSmall.putInt("font", 1);
        fontPrinterHeaderSmall.putInt("align", 1);
        device.deviceService3.addText(fontPrinterHeaderLargeCenter, vfCode);
        // Across this file, addTextInLine receives a left, a middle and a right string. Here only
        // the middle slot is used, and it stays blank when the acquirer name is "NA".
        device.deviceService3.addTextInLine(fontPrinterLiteCenterHeader, "", (acquirerName.equalsIgnoreCase("NA")) ? "" : acquirerName, "", 0);
        // When terminal.isUiReady() returns true, a blank spacer and a DUPLICATE line are added
        // under the header.
        if (terminal.isUiReady())
        {
          device.deviceService3.addText(fontPrinterLiteCenterHeader, "    ");
          device.deviceService3.addTextInLine(fontPrinterLiteCenterHeader, "", "DUPLICATE", "", 0);
        }

        device.deviceService3.feedLine(1);
        device.deviceService3.addText(fontPrinterLiteCenterHeader,  "   ");
        fontPrinterHeaderSmall.putInt("font", 0);
        fontPrinterHeaderSmall.putInt("align", 0);
        // Date and time share one line: the date string goes in the left slot and the time string
        // in the right slot. Each shows "NA" when its key is missing.
        device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "DATE:"+getValueOrNa(transactionData, "date"), "", "TIME:"+getValueOrNa(transactionData, "time"), 0);
        device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "TID:", "", getValueOrNa(transactionData, "terminalId"), 0);
        device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "BATCH NO:", "", milesCode, 0);
        device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "INVOICE:", "", getValueOrNa(transactionData, "invoiceNumber"), 0);

        AppLog.d("TXN::TYPE:::BILL_NO::: "+ transactionType);
        // For types "22" and "24" the slip shows a Txn ID, read through device.getJsonString, and
        // the bill number as Reference ID. For every other type the bill number is printed as
        // DESCRIPTION, and only when it is present.
        if (transactionType.equals("22") || transactionType.equals("24"))
        {
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "Txn ID:", "", (device.getJsonString(transactionData, "transactionId")+"\n"), 0);
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "Reference ID:", "", (reportType+"\n"), 0);
        }
        else
        {
          if (!(reportType.equalsIgnoreCase("NA") || reportType.equals("")))
          {
            device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "DESCRIPTION:", "", reportType+"\n", 0);
          }
        }
        device.deviceService3.addText(fontPrinterLiteLeftUnderline, "         ");
        // The enquiry id and cashback code lines appear only when their keys hold real values.
        // Note that the keys here ("enquiryId", "cashbackCode") are read straight from the JSON,
        // not from the fields parseTransaction set.
        if(!getValueOrNa(transactionData, "enquiryId").equals("NA"))
        {
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "Enquiry Id:", "", getValueOrNa(transactionData, "enquiryId"), 0);
        }

        if (!getValueOrNa(transactionData, "cashbackCode").equals("NA"))
        {
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "Cashback Code:", "", getValueOrNa(transactionData, "cashbackCode"), 0);
        }
        fontPrinterHeaderSmall.putInt("bold", 0);
        fontPrinterHeaderSmall.putInt("align", 1);
        // transactionTypeName maps the code to a heading. Any unmapped code, including "NA",
        // prints as "Sale". statusMessage stays empty unless the status code was one of the
        // approved or declined codes.
        device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", transactionTypeName(this.transactionType), "", 0);
        device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", statusMessage, "", 0);
        device.deviceService3.addText(fontPrinterLiteLeftUnderline, "             ");

        // The card and amount-breakdown block is skipped for types 10, 11, 19, 21 and 22, so those
        // receipts go straight to the total. Type 24 still prints the card block.
        if (!(this.transactionType.equals("10") || this.transactionType.equals("11") || this.transactionType.equals("19") || this.transactionType.equals("21") || this.transactionType.equals("22") ))
        {
          // cardLabel is "0" only for types 10 and 19, and both are already excluded above. So in
          // practice this test depends on cardNumberText. APPL NAME is added only when the label
          // is "CARD NO", which covers every type except 10, 11, 19 and 21.
          if (!(cardLabel.equals("0") || cardNumberText.equals("0")))
          {
            if (cardLabel.equals("CARD NO"))
            {
              fontPrinterHeaderSmall.putInt("bold", 0);
              fontPrinterHeaderSmall.putInt("align", 1);
              device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "APPL NAME:", "", cardType, 0);
            }
            fontPrinterHeaderSmall.putInt("bold", 0);
            fontPrinterHeaderSmall.putInt("align", 0);
          }

          fontPrinterHeaderSmall.putInt("bold", 0);
          fontPrinterHeaderSmall.putInt("align", 0);
          // Each of the AID, TVR, TSI and AC/TC lines is printed only when its JSON key holds a
          // value other than "NA".
          if (!getValueOrNa(transactionData, "applicationId").equals("NA"))
          {
            device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "AID:", "", getValueOrNa(transactionData, "applicationId"), 0);
          }
          if (!getValueOrNa(transactionData, "tvr").equals("NA"))
          {
            device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "TVR:", "", getValueOrNa(transactionData, "tvr"), 0);
          }
          if (!getValueOrNa(transactionData, "tsi").equals("NA"))
          {
            device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "TSI:", "", getValueOrNa(transactionData, "tsi"), 0);
          }
          if (!getValueOrNa(transactionData, "ac").equals("NA"))
          {
            device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "AC/TC:", "", getValueOrNa(transactionData, "ac"), 0);
          }

          // The card number printed here comes straight from the JSON. cardNumberText, which adds
          // the transaction mode in front, is used only for the test above.
          device.deviceService3.addText(fontPrinterHeaderSmallLeft, cardLabel + ":" + getValueOrNa(transactionData, "cardNumber"));
          device.deviceService3.addTextInLine(fontPrinterModeCenter, "", transactionMode, "", 0);
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "CARD TYPE:", "", cardType, 0);
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "EXP DATE:", "", getValueOrNa(transactionData, "expiryDate"), 0);
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "APPR CODE:", "", approvalCode, 0);
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "TXN ID:", "", transactionId, 0);
          device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "RRN:", "", rrn, 0);
          device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "", "", "-------------", 0);
          // baseAmountText is formatted in parseTransaction before tipAmount is subtracted from
          // baseAmount. This test therefore looks at the base amount before that adjustment, while
          // the printed figure is the amount after it.
          if (!baseAmountText.equals("\u20B9" + "0.00"))
          {
            fontPrinterHeaderSmall.putInt("fontSize", 0);
            fontPrinterHeaderSmall.putInt("bold", 0);
            fontPrinterHeaderSmall.putInt("align", 0);
            device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "BASE AMOUNT:", "", "\u20B9" + String.format("%.2f", baseAmount), 0);
          }

          // String.valueOf(0.0) is "0.0", so the line is dropped only when the cash back is
          // exactly zero. Any other value, including a negative one, is printed.
          if (!String.valueOf(cashBackAmount).equals("0.0"))
          {
            device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "CASHBACK AMOUNT:", "", "\u20B9" + String.format("%.2f", cashBackAmount), 0);
          }

          AppLog.info("Instant Discount Amount "+getValueOrNa(transactionData, "cashBackAmount"));
          // The instant discount line depends on the device setting and on the "cashBackAmount"
          // JSON key. That key feeds instantDiscountAmount, while the separate "cashBack" key
          // feeds cashBackAmount.
          if (device.isInstantCashbackAllowed() && !getValueOrNa(transactionData, "cashBackAmount").equals("NA"))
          {
            device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "INSTANT DISCOUNT:", "", "\u20B9" + String.format("%.2f", instantDiscountAmount), 0);
          }

          // parseTransaction sets tipText to "0.00", and changes it to a rupee-prefixed figure
          // only when tipAmount is above zero. So this line appears only for a positive tip.
          if (!tipText.equals("0.00"))
          {
            fontPrinterHeaderSmall.putInt("fontSize", 0);
            fontPrinterHeaderSmall.putInt("bold", 0);
            fontPrinterHeaderSmall.putInt("align", 0);
            device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "TIP AMOUNT:", "", "\u20B9" + String.format("%.2f", tipAmount), 0);
          }
        }

        fontPrinterHeaderSmall.putInt("font", 0);
        fontPrinterHeaderSmall.putInt("align", 1);
        device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "", "", "-------------", 0);
        fontPrinterHeaderSmall.putInt("fontSize", 0);
        fontPrinterHeaderSmall.putInt("bold", 0);
        fontPrinterHeaderSmall.putInt("align", 0);

        // totalAmount was worked out in parseTransaction, either from base, cash back and tip, or
        // from base and instant discount.
        device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "TOTAL AMOUNT:", "", "\u20B9" + String.format("%.2f", totalAmount)+"\n", 0);

        device.deviceService3.addText(fontPrinterLiteLeftUnderline, "\n");
        fontPrinterHeaderSmall.putInt("bold", 0);
        fontPrinterHeaderSmall.putInt("align", 1);
        AppLog.d("VERIFIED:::: "+verificationLine);

        // verificationLine can hold two lines joined by a newline, for example the PIN result and
        // the signature status. It is skipped when empty.
        if (!verificationLine.equalsIgnoreCase(""))
        {
            device.deviceService3.addText(fontPrinterLeft, verificationLine);
            device.deviceService3.addText(fontPrinterLiteLeftUnderline, "   ");
        }

        fontPrinterHeaderSmall.putInt("bold", 0);
        fontPrinterHeaderSmall.putInt("align", 1);
        // cardHolder is empty when the name is missing, which leaves a blank centred line.
        device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "", cardHolder.trim(), "", 0);
        device.deviceService3.addText(fontPrinterLiteLeftUnderline, "");
        fontPrinterHeaderSmall.putInt("font", 0);
        fontPrinterHeaderSmall.putInt("align", 1);
        // agreementLine is set by buildAgreement during parseTransaction, and every branch there
        // passes the same agreement sentence.
        device.deviceService3.addTextInLine(fontPrinterLeft, "", agreementLine, "", 0);
        device.deviceService3.addText(fontPrinterLiteLeftUnderline, "");
        AppLog.d("");
        // A terminal status code of 1 labels this copy for the customer. Any other value labels it
        // for the merchant.
        device.deviceService3.addTextInLine(fontPrinterLeft, "", (terminal.getStatusCode() == 1) ? "*** CUSTOMER COPY ***\n" :"** MERCHANT COPY **\n", "", 0);
        device.deviceService3.addTextInLine(fontPrinterLiteLeftUnderline, "", "1.1.1\n", "", 0);
        fontPrinterHeaderSmall.putInt("bold", 0);
        fontPrinterHeaderSmall.putInt("align", 1);
        device.deviceService3.addText(fontPrinterLiteLeft, "\nVerifone-Powered by Paylane");
        device.deviceService3.feedLine(5);


        try
        {
          // Sends everything queued above. A RemoteException at this point is only printed as a
          // stack trace and is not passed on to the caller.
          device.deviceService3.startPrint(printCallback);
        } catch (RemoteException e)
        {
          e.printStackTrace();
        }
      }
    }

  }

  public void printLastBatchReport(PosApplication terminal, Context context, JSONObject transactionData) throws RemoteException
  {

    Bundle fontPrinterHeaderSmall = new Bundle();
    fontPrinterHeaderSmall.putInt("font", 1);
    fontPrinterHeaderSmall.putInt("align", 2);
    fontPrinterHeaderSmall.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderSmall.putInt("align", 0);

    Bundle fontPrinterHeaderMediumLeft = new Bundle();
    fontPrinterHeaderMediumLeft.putInt("font", 0);
    fontPrinterHeaderMediumLeft.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderMediumLeft.putInt("align", 0);
    Bundle fontPrinterHeaderLarge = new Bundle();
    fontPrinterHeaderLarge.putInt("font", 1);
    fontPrinterHeaderLarge.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderLarge.putInt("align", 1);
    Bundle fontPrinterHeaderMedium = new Bundle();
    fontPrinterHeaderMedium.putInt("font", 0);
    fontPrinterHeaderMedium.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderMedium.putInt("align", 1);

    JSONObject batchJson = null;
    try
    {
      // The map is created once, outside the loop, so rows from an earlier terminal stay in it
      // when a later report lacks them.
      Map<String, String> values = new HashMap<String, String>();

      // The summary is stored as a string inside the request, so it has to be parsed into its own
      // JSONObject here.
      batchJson = new JSONObject(transactionData.getString("settlementSummary"));
      AppLog.d("JSON:::length "+batchJson.length());

      AppLog.d("LAST BATCH REPORT::: "+transactionData.getString("settlementSummary"));

      for (int i = 0; i < batchJson.length(); i++)
      {
        AppLog.d("key = " + batchJson.names().getString(i) + " value = " + batchJson.get(batchJson.names().getString(i)));
        String key = batchJson.names().getString(i);
        AppLog.d("JSON:::XXX1 " + key + " :: " + key);
        String value = String.valueOf(batchJson.get(batchJson.names().getString(i)));
        AppLog.d("JSON:::XXX2 " + key + " :: " + value);
        Calendar c = Calendar.getInstance();
        Date strDate = c.getTime();
        AppLog.d("DATE_TIME IS ::: " + strDate);
        Calendar cal = Calendar.getInstance();
        // The Date/Time printed in each header is the device's clock at print time, in the
        // "yyyy/MM/dd HH:mm:ss" pattern. It is not a time taken from the report.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = sdf.format(cal.getTime());
        if (!value.contains("No Transaction Found"))
        {
          device.deviceService3.addText(fontPrinterHeaderSmall, "Date/Time:\t\t\t\t\t\t" + date);
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "TID:", "", key + "", 0);
          device.deviceService3.addText(fontPrinterHeaderMedium, " ");

          device.deviceService3.addText(fontPrinterHeaderLarge, "LAST BATCH REPORT");
          device.deviceService3.addText(fontPrinterHeaderMedium, " ");

          // Splits on either LF or CRLF, so reports with either line ending give the same lines.
          String[] lines = value.split("\\r?\\n");
          AppLog.d("LINES::::TOT::: " + lines.toString());
          AppLog.d("LENGHT::: " + lines.length);
          int loop = 0;
          for (loop = 0; loop < lines.length; loop++)
          {
            // A line with no colon yields a one-element array, so line[0] always exists but
            // line[1] may not. A line with several colons keeps only the text between the first
            // and second one, so "Time:10:15" gives the value "10".
            String line[] = lines[loop].split(":");

            try
            {
              String first = line[0];
              boolean test1 = first.contains("Time");

            } catch (Exception ex)
            {
            }
            if (loop == 0)
            {

            } else if (loop == 9)
            {
              String timext[] = lines[loop].split(" ");
            }
            else if (loop > 9)
            {
              // lines after the header block hold "<name> ... <count> ... <amount>" rows
              if (!line[0].equals("-----------------------"))
              {
                // Rows here are expected to contain a colon, because line[1] is read for the log
                // line just below.
                AppLog.d("MERCHANT:::: "+line[0]);


                AppLog.d("LENGHT:::LOOP:::: "+loop);
                AppLog.d("DEBIT COOUNT:::: " + line[0] + " :: " + line[1]);
                // Splitting on a single space turns each extra space into an empty token, and
                // those still count toward the positions below. The map key is the row's name
                // (the tokens before the count, so "Void Sale" stays whole) plus " count" or
                // " amount"; the count is the fourth token from the end and the amount the last.
                // With five tokens that means bb[1] and bb[4].
                String bb[] = lines[loop].split(" ");
                String name = String.join(" ", Arrays.copyOfRange(bb, 0, bb.length - 4)).trim();
                AppLog.d("COUNT COOUNT:::: " + bb[bb.length-3] + " :: " + bb[bb.length-1]);
                // Worked example: the row "Void Sale 2  : 40.00" splits into Void, Sale, 2, an
                // empty token, ":" and 40.00, which is six tokens. That stores "Void Sale count"
                // as "2" and "Void Sale amount" as "40.00". A row with fewer than four tokens
                // cannot be split this way.
                values.put(name + " count", bb[bb.length-4]);
                values.put(name + " amount", bb[bb.length-1]);
                AppLog.d("MAP::::VALUE1 " +  name + " count" + ":: " + bb[bb.length-4]);
                AppLog.d("MAP::::VALUE2 " +  name +  " amount" + ":: " + bb[bb.length-1]);
              }
              else
              {
                AppLog.d("DEBIT COOUNT:::: "+line[0]);
                device.deviceService3.addText(fontPrinterHeaderLarge, "------------------------------------");
              }

            }
            else
            {
              if (!line[0].equals("-----------------------"))
              {
                if (line.length>1 && loop != 1)
                {
                  AppLog.d("DEBIT COOUNT::::XX " + line[0] + " :: " + line[1]);
                  device.deviceService3.addTextInLine(fontPrinterHeaderMedium, ""+line[0], "", line[1], 0);
                }
                else
                {
                  if (line[0].contains("BATCH BALANCED"))
                  {
                    String ddd[] = lines[loop].split(" ");
                    device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", ddd[0], "", 0);
                    device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", ddd[2], "", 0);
                    device.deviceService3.addText(fontPrinterHeaderMedium, " ");
                  }
                }
              }
              else
              {
                AppLog.d("DEBIT COOUNT:::: "+line[0]);
                device.deviceService3.addText(fontPrinterHeaderLarge, "------------------------------------");
              }
            }
          }


          values.get("Refund amount").trim();
          // The report is expected to include Refund, Void Refund, Sale and Void Sale rows,
          // because these map lookups are dereferenced directly. A refund row is printed unless
          // its amount is exactly "0.00".
          String refundAmount = values.get("Void Refund amount").trim();
          Boolean isRefund = false;
          if (!"0.00".equals(refundAmount))
          {
            isRefund = true;
          }

          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", "COUNT", "TOTAL", 0);
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "SALE", "" + values.get("Sale count").replaceAll(":", ""), "₹" + values.get("Sale amount").trim(), 0);
          String sale = values.get("Sale count").trim().replaceAll(":", "");
          // substring(1) drops the first character of the void amount. Worked example: Sale amount
          // "250.00", Void Sale amount "-40.00" and Void Refund amount "10.00" give cardTotal 250
          // - 40 + 10 = 220.00.
          String voidSales = values.get("Void Sale amount").trim().trim().substring(1);
          cardTotal = Double.parseDouble(values.get("Sale amount")) - Double.parseDouble(voidSales);
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "VOID", "" + values.get("Void Sale count").replaceAll(":", ""), "₹" + values.get("Void Sale amount").trim(), 0);
          String voidCount = values.get("Void Sale count").trim().replaceAll(":", "");

          String totalSalesCount;
          try
          {
            AppLog.d("VALUES::::COUNTS:::TOT " + sale + " ::: " + voidCount);
            // The count column shows the sale count plus the void count, for example "5" and "1"
            // give "6". If either one is not an integer, the count is left blank.
            totalSalesCount = String.valueOf(Integer.parseInt(sale) + Integer.parseInt(voidCount));
          }catch(Exception e)
          {
              e.printStackTrace();
              totalSalesCount = "";
          }

          if (isRefund)
          {
            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "REFUND", "" + values.get("Void Refund count").replaceAll(":", ""), "₹" + values.get("Void Refund amount").trim(), 0);
            cardTotal = cardTotal + Double.parseDouble(refundAmount);
          }

          device.deviceService3.addText(fontPrinterHeaderMedium, "--------------------------------------");

          // The grand total block below repeats the same sale, void and refund figures and the
          // same cardTotal, so both blocks always agree.
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "CARD TOTAL", "" +totalSalesCount, "₹" + String.format("%.2f", cardTotal)+" ", 0);
          device.deviceService3.addText(fontPrinterHeaderMedium, " ");
          device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "GRAND TOTAL", "", "", 0);
          device.deviceService3.addText(fontPrinterHeaderMedium, " ");
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", "COUNT", "TOTAL", 0);
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "SALE", "" + values.get("Sale count").replaceAll(":", ""), "₹" + values.get("Sale amount").trim(), 0);
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "VOID", "" + values.get("Void Sale count").replaceAll(":", ""), "₹" + values.get("Void Sale amount").trim(), 0);

          if (isRefund)
          {
            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "REFUND", "" + values.get("Void Refund count").replaceAll(":", ""), "₹" + values.get("Void Refund amount").trim(), 0);
          }

          device.deviceService3.addText(fontPrinterHeaderMedium, "--------------------------------------");
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "TOTAL", "" +totalSalesCount, "₹" + String.format("%.2f", cardTotal)+" ", 0);
          device.deviceService3.feedLine(4);

        } else
        {
          AppLog.d("DATE:::" + date);
          device.deviceService3.addText(fontPrinterHeaderSmall, "Date/Time:\t\t\t\t\t\t" + date);
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "TID:", "", key + "", 0);
          device.deviceService3.addText(fontPrinterHeaderLarge, "\nLAST BATCH REPORT\n");
          device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", value + "", "", 0);
        }
      }
      // The footer and the single startPrint come after the loop, so every terminal entry goes out
      // in one print job.
      fontPrinterHeaderSmall.putInt("font", 0);
      fontPrinterHeaderSmall.putInt("align", 1);
      device.deviceService3.addText(fontPrinterHeaderSmall, "\nVerifone-Powered by Paylane");
      device.deviceService3.feedLine(5);
      try
      {
        device.deviceService3.startPrint(printCallback);
      } catch (RemoteException e)
      {
        e.printStackTrace();
      }

    } catch (RemoteException e)
    {
      // A RemoteException while lines are being queued skips the footer and the startPrint call,
      // so nothing is sent.
      e.printStackTrace();
    } catch (JSONException e)
    {
      e.printStackTrace();
      // fall back to printing the raw value of the first summary entry
      try
      {
        // batchJson is null only when the summary string itself could not be parsed, and in that
        // case nothing has been queued yet. If the JSONException happened partway through the
        // loop, the lines already queued remain, and the first entry's raw text is added after
        // them.
        if (batchJson == null)
        {
          return;
        }
        String firstKey = batchJson.keys().next();
        AppLog.d("JSON:::XXX12 " + firstKey + " :: " + firstKey);
        String value = batchJson.optString(firstKey);
        AppLog.d("JSON:::XXX21 " + firstKey + " :: " + value);
        device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", value, "", 0);
        device.deviceService3.addText(fontPrinterHeaderMedium, "\n");
        fontPrinterHeaderSmall.putInt("font", 0);
        fontPrinterHeaderSmall.putInt("align", 1);
        device.deviceService3.addText(fontPrinterHeaderSmall, "\nVerifone-Powered by Paylane");
        device.deviceService3.feedLine(5);
        try
        {
          device.deviceService3.startPrint(printCallback);
        } catch (RemoteException ex)
        {
          ex.printStackTrace();
        }
      } catch (RemoteException ex)
      {
        ex.printStackTrace();
      }
    }


  }

  /**
   * Reads the image's size into a Bundle. Worked example: a 200-dot-wide logo gets offset (384 -
   * 200) / 2 = 92. An image wider than 384 dots gets a negative offset, for example 400 gives -8.
   */
  public Bundle bitmapParams(Bitmap mBitmap)
  {
    int imgWidth = 0, imgHeight = 0;
    imgHeight = mBitmap.getHeight();
    imgWidth = mBitmap.getWidth();
    Bundle mPrinterParams = new Bundle();
    mPrinterParams.putInt("width", imgWidth);
    mPrinterParams.putInt("height", imgHeight);
    // centre the image on the 384-dot paper width
    mPrinterParams.putInt("offset", (384 - imgWidth) / 2);
    return mPrinterParams;

  }
  /**
   * Always prints the fixed text "Batch not present" followed by the footer. The "SETTLEMENT"
   * title comes first unless the reportType field, which printTerminalReport sets, equals
   * "SETTLEMENT_DETAIL_REPORT".
   */
  public void printSettlementHeader(PosApplication terminal, Context context, JSONObject transactionData)
  {

    Bundle fontPrinterHeaderSmall = new Bundle();
    fontPrinterHeaderSmall.putInt("font", 1);
    fontPrinterHeaderSmall.putInt("align", 2);
    fontPrinterHeaderSmall.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderSmall.putInt("align", 0);

    Bundle fontPrinterHeaderMediumLeft = new Bundle();
    fontPrinterHeaderMediumLeft.putInt("font", 0);
    fontPrinterHeaderMediumLeft.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderMediumLeft.putInt("align", 0);
    Bundle fontPrinterHeaderLarge = new Bundle();
    fontPrinterHeaderLarge.putInt("font", 1);
    fontPrinterHeaderLarge.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderLarge.putInt("align", 1);
    Bundle fontPrinterHeaderMedium = new Bundle();
    fontPrinterHeaderMedium.putInt("font", 0);
    fontPrinterHeaderMedium.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderMedium.putInt("align", 1);

    String value = "";
    try
    {
      value = "Batch not present";
      if (!reportType.equals("SETTLEMENT_DETAIL_REPORT"))
      {
        device.deviceService3.addText(fontPrinterHeaderLarge, "SETTLEMENT");
        device.deviceService3.addText(fontPrinterHeaderSmall, "\n");
      }
      try
      {
        // A failure on this one line is swallowed silently, so the footer and startPrint still
        // run.
        device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "",  value, "", 0);
      } catch (Exception e)
      {
      }
      fontPrinterHeaderSmall.putInt("font", 0);
      fontPrinterHeaderSmall.putInt("align", 1);
      device.deviceService3.addText(fontPrinterHeaderSmall, "\nVerifone-Powered by Paylane");
      device.deviceService3.feedLine(5);
       try
       {
           device.deviceService3.startPrint(printCallback);
       } catch (RemoteException e)
       {
           e.printStackTrace();
       }

    }
    catch (RemoteException e)
    {
        e.printStackTrace();
    }

  }

    /**
     * "settlementSummary" is a JSON-encoded object that maps each key, printed as TID, to a text
     * report made of "label:value" lines. For every entry that has transactions, the method prints
     * SALE, VOID and REFUND rows under both CARD TOTALS and GRAND TOTALS. Entries with no
     * transactions print their text as it is. All output ends in one startPrint.
     */
    public void printSettlementSummary(PosApplication terminal, Context context, JSONObject transactionData) throws RemoteException
    {

        String refundAmount = "0.00";

        Bundle fontPrinterHeaderSmall = new Bundle();
        fontPrinterHeaderSmall.putInt("font", 1);
        fontPrinterHeaderSmall.putInt("align", 2);
        fontPrinterHeaderSmall.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
        fontPrinterHeaderSmall.putInt("align", 0);

        Bundle fontPrinterHeaderMediumLeft = new Bundle();
        fontPrinterHeaderMediumLeft.putInt("font", 0);
        fontPrinterHeaderMediumLeft.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
        fontPrinterHeaderMediumLeft.putInt("align", 0);
        Bundle fontPrinterHeaderLarge = new Bundle();
        fontPrinterHeaderLarge.putInt("font", 1);
        fontPrinterHeaderLarge.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
        fontPrinterHeaderLarge.putInt("align", 1);
        Bundle fontPrinterHeaderMedium = new Bundle();
        fontPrinterHeaderMedium.putInt("font", 0);
        fontPrinterHeaderMedium.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
        fontPrinterHeaderMedium.putInt("align", 1);

        JSONObject batchJson = null;
        try
        {
            try
            {
                // A missing "transactionState" throws a JSONException, which only the outermost
                // catch handles. In that case nothing is printed and startPrint is never called.
                String transactionState = transactionData.getString("transactionState");
                AppLog.d("TRANSACTION_STATE::: "+transactionState);

                // With state "1" a report title goes out before the loop, and a title is also
                // printed again for each terminal that has transactions.
                if (transactionState.equals("1"))
                {
                    device.deviceService3.addText(fontPrinterHeaderLarge, "\nSUMMARY REPORT\n");
                }

                batchJson = new JSONObject(transactionData.getString("settlementSummary"));
                // The iterator is advanced once per index, so each key is visited exactly once and
                // the loop count matches the number of keys.
                Iterator<String> iterator = batchJson.keys();
                for (int i = 0; i < batchJson.length(); i++)
                {
                    String key =  iterator.next();
                    AppLog.d("JSON:::XXX1 "+key+" :: "+key);
                    String value = batchJson.optString(key);
                    AppLog.d("JSON:::XXX2 "+key+" :: "+value);
                    Calendar c = Calendar.getInstance();
                    Date strDate = c.getTime();
                    AppLog.d("DATE_TIME IS ::: "+ strDate);
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String date = sdf.format(cal.getTime());
                    if (!value.contains("No Transaction Found"))
                    {
                        device.deviceService3.addText(fontPrinterHeaderLarge, "\nSUMMARY REPORT\n");
                        device.deviceService3.addText(fontPrinterHeaderSmall, "Date/Time:\t\t\t\t\t\t" + date);
                        device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "TID:", "", key + "", 0);

                        String[] lines = value.split("\\r?\\n");
                        // Unlike the last batch report, this map is created fresh for each
                        // terminal, so values never leak from one TID to the next.
                        Map<String, String> values = new HashMap<String, String>();
                        int loop = 0;


                        for (loop = 0; loop < lines.length; loop++)
                        {
                            String line[] = lines[loop].split(":");

                            if (line.length>1 && loop != 0)
                            {
                                values.put(line[0], line[1]);
                                AppLog.d("DEBIT COOUNT:::: " + line[0] + " :: " + line[1]);
                            }
                            else
                            {
                                if (line[0].contains("BATCH BALANCED"))
                                {
                                    String ddd[] = lines[loop].split("  ");
                                }
                            }
                        }

                        for (Map.Entry<String, String> entry : values.entrySet())
                        {
                            AppLog.d("MAP:::VALUES::: " + entry.getKey() + ": " + entry.getValue());
                        }

                        // a failure while printing the totals only skips this terminal
                        try
                        {
                            Boolean isRefund = false;
                            try
                            {
                                // A missing "Void Refund Amount " row makes trim() throw. The
                                // throw is caught just below, and no refund row is printed. The
                                // refund row also stays off when the amount reads "0.00" or
                                // "null".
                                refundAmount = values.get("Void Refund Amount ").trim();
                                if (!"0.00".equals(refundAmount)	 && !"null".equals(refundAmount))
                                {
                                    isRefund = true;
                                }
                            } catch (Exception e)
                            {
                                isRefund = false;
                            }

                            device.deviceService3.addText(fontPrinterHeaderMedium, "\n");
                            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", "COUNT", "TOTAL", 0);
                            // String concatenation turns a missing count or amount into the text
                            // "null" on the receipt instead of failing.
                            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "SALE", ""+values.get("Debit Count "), "₹"+values.get("Debit Amount "), 0);
                            // If the "Debit Count " row is missing, this throws. The catch around
                            // the totals then skips the remaining totals for this terminal.
                            String normalCount = values.get("Debit Count ").trim();
                            String voidSales = "0.00";
                            // These defaults apply when the report has no "Void Amount " row. The
                            // void count is added to the debit count further down.
                            String voidNormalCount = "0.00";

                            if (values.containsKey("Void Amount "))
                            {
                                // Drops the first character of the void amount, as the last batch
                                // report does, before subtracting it.
                                voidSales = values.get("Void Amount ").trim().trim().substring(1);
                            }

                            // Worked example: debit "500.00", void "-50.00" and refund "20.00"
                            // give 500 - 50 = 450, then 470 once the refund is added below.
                            cardTotal = Double.parseDouble(values.get("Debit Amount ")) - Double.parseDouble(voidSales);
                            if (values.containsKey("Void Amount "))
                            {
                                device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "VOID", "" + values.get("Void Count "), "₹" + values.get("Void Amount "), 0);
                                voidNormalCount =values.get("Void Count ").trim();
                            }


                            String totalNormalCount=normalCount;


                            try
                            {
                                // The count shows the debit count plus the void count, for example
                                // "5" and "1" give "6". If either one does not parse as an
                                // integer, the count printed is "0".
                                int tot  = Integer.parseInt(normalCount)+ Integer.parseInt(voidNormalCount);
                                totalNormalCount= ""+ tot;
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                totalNormalCount = "0";
                            }


                            if (isRefund)
                            {
                                device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "REFUND", "" + values.get("Void Refund Count "), "₹" + values.get("Void Refund Amount "), 0);
                                cardTotal = cardTotal + Double.parseDouble(refundAmount);
                            }
                            device.deviceService3.addText(fontPrinterHeaderMedium, "-----------------------------------------------");
                            // The amounts in this report put a space after the rupee sign, unlike
                            // the last batch report.
                            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "CARD TOTALS", "" + totalNormalCount, "₹ "+String.format("%.2f", cardTotal)+" ", 0);
                            device.deviceService3.addText(fontPrinterHeaderMedium, "\n");
                            device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "GRAND TOTALS", "", "", 0);
                            device.deviceService3.addText(fontPrinterHeaderMedium, "       ");
                            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", "COUNT", "TOTAL", 0);
                            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "SALE", "" + values.get("Debit Count "), "₹ " + values.get("Debit Amount "), 0);

                            if (values.containsKey("Void Amount "))
                            {
                                device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "VOID", "" + values.get("Void Count "), "₹ " + values.get("Void Amount "), 0);
                            }

                            if (isRefund)
                            {
                                device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "REFUND", "" + values.get("Void Refund Count "), "₹" + values.get("Void Refund Amount "), 0);
                            }
                            device.deviceService3.addText(fontPrinterHeaderMedium, "-----------------------------------------------");
                            device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "TOTALS", "" + totalNormalCount, "₹ "+String.format("%.2f", cardTotal)+" ", 0);
                            device.deviceService3.feedLine(5);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        AppLog.d("DATE:::" + date);
                        device.deviceService3.addText(fontPrinterHeaderSmall, "Date/Time:\t\t\t\t\t\t" + date);
                        device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "TID:", "", key + "", 0);
                        device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "", value + "", "", 0);
                    }
                }
            } catch (RemoteException e)
            {
                e.printStackTrace();
                // fall back to printing the raw value of the first summary entry
                String firstKey= batchJson.keys().next();
                AppLog.d("JSON:::XXX12 " + firstKey + " :: " + firstKey);
                String value = batchJson.optString(firstKey);
                AppLog.d("JSON:::XXX21 " + firstKey + " :: " + value);
                device.deviceService3.addTextInLine(fontPrinterHeaderMedium, "",  value, "", 0);

                device.deviceService3.addText(fontPrinterHeaderMedium, "\n");
            }
            // This is reached after the loop completes, or after the RemoteException fallback has
            // printed the first entry's raw text. It adds one footer and sends the whole job.
            fontPrinterHeaderSmall.putInt("font", 0);
            fontPrinterHeaderSmall.putInt("align", 1);
            device.deviceService3.addText(fontPrinterHeaderSmall, "\nVerifone-Powered by Paylane");
            device.deviceService3.feedLine(5);
            try
            {
                device.deviceService3.startPrint(printCallback);
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }

        } catch (Exception e)
        {
            // Any other exception, such as a JSON, number-format or null-pointer failure from
            // outside the per-terminal totals block, ends up here and is only logged. startPrint
            // is not called on this path.
            e.printStackTrace();
            AppLog.d("INSIDE:::EXCEPTION::: " + e.getMessage());
        }
    }

  /**
   * Fills the instance fields that printTransaction reads from the transaction JSON, and the order
   * of the steps matters. baseAmountText is formatted before the tip adjustment. The total is
   * computed after cash back is read and can then be replaced by the instant-discount sum. The
   * verification line depends on statusLine, which is set earlier in this method.
   */
  public void parseTransaction(JSONObject transactionData)
  {

    statusCode = getValueOrNa(transactionData,"statusCode");

    acquirerName = getValueOrNa(transactionData,"acquirerName");

    transactionType = getValueOrNa(transactionData, "transactionType").toString();
    // The mode is upper-cased for printing, and "NA" stays "NA" when it is missing.
    transactionMode = getValueOrNa(transactionData,"transactionMode").toUpperCase();

    approvalCode = getValueOrNa(transactionData, "approvalCode");
    transactionId = getValueOrNa(transactionData,"transactionId");
    retrievalReferenceNumber = getValueOrNa(transactionData,"retrievalReferenceNumber");
    rrn = retrievalReferenceNumber;
    if (rrn.equals(""))
    {
      rrn = "NA";
    }

    cardType =  getValueOrNa(transactionData,"cardType");

    // A missing name becomes an empty string, so the receipt prints a blank line rather than "NA".
    cardHolder = (getValueOrNa(transactionData,"cardHolderName").equals("NA") || getValueOrNa(transactionData,"cardHolderName").equals("null")) ? "" :  getValueOrNa(transactionData,"cardHolderName");
    tipText = "0.00";
    cashBackCode = getValueOrNa(transactionData,"cashBackCode");
    enquiryId = getValueOrNa(transactionData,"enquiryId");
    // baseAmount is replaced only when "amount" is present, and a value that is not numeric makes
    // parseDouble throw. Otherwise it keeps whatever an earlier call left.
    if (!getValueOrNa(transactionData,"amount").equals("NA") && !getValueOrNa(transactionData,"amount").equals("")) {
      baseAmount = Double.parseDouble(getValueOrNa(transactionData, "amount"));
    }

    agreementText = buildAgreement(cardHolder, "I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");

    totalText = "\u20B9" + String.format("%.2f", totalAmount);

    // The "cashBackAmount" key feeds instantDiscountAmount, not cashBackAmount. A non-numeric
    // value makes parseDouble throw.
    if (!getValueOrNa(transactionData,"cashBackAmount").equals("NA"))
    {
      instantDiscountAmount = Double.parseDouble(getValueOrNa(transactionData, "cashBackAmount"));
    }



    // Only types 13, 14 and 2 read the "cashBack" key into cashBackAmount and format cashBackText.
    // Types 10 and 11, and type 15 with one specific acquirer name, only rebuild the same
    // agreement text.
    if (transactionType.equalsIgnoreCase("13") || transactionType.equalsIgnoreCase("14"))
    {
      String cashBack = getValueOrNa(transactionData,"cashBack");
      agreementText = buildAgreement(cardHolder, "I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");

      if (cashBack!=null && !cashBack.equalsIgnoreCase("NA"))
      {
        cashBackAmount = Double.parseDouble(getValueOrNa(transactionData, "cashBack"));
      }

      cashBackText = "\u20B9" + String.format("%.2f", cashBackAmount);
    }
    else if (transactionType.equalsIgnoreCase("10") || transactionType.equalsIgnoreCase("11"))
    {
      agreementText = buildAgreement(cardHolder, "I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
    }
    else if (transactionType.equalsIgnoreCase("15") && acquirerName.equals("HDFC"))
    {
      agreementText = buildAgreement(cardHolder, "I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
    }
    else
    {
      if (transactionType.equalsIgnoreCase("2"))
      {
        String cashBack = getValueOrNa(transactionData,"cashBack");
        agreementText = buildAgreement(cardHolder, "I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");

        if (cashBack !=null && !cashBack.equalsIgnoreCase("NA"))
        {
          cashBackAmount = Double.parseDouble(getValueOrNa(transactionData, "cashBack"));
        }

        cashBackText = "\u20B9" + String.format("%.2f", cashBackAmount);
      }
    }



    // tipAmount is not assigned anywhere in this class after its initial 0.0, so tipText stays
    // "0.00" unless some other code sets the field.
    if (tipAmount>0.0)
    {
      tipText = "\u20B9" + String.format("%.2f", tipAmount);
    }

    baseAmountText = "\u20B9" + String.format("%.2f", baseAmount);

    // For one acquirer name, when the type is not "2", the total is base plus cash back and the
    // tip is then taken off the displayed base. Worked example: base 100, cash back 20 and tip 10
    // give total 120 with base shown as 90. Every other case gives 130 with base 100.
    if (acquirerName.equalsIgnoreCase("ICICI") && !getValueOrNa(transactionData,"transactionType").equals("2"))
    {
      totalAmount = baseAmount + cashBackAmount;
      baseAmount = baseAmount - tipAmount;
    }
    else
    {
      totalAmount = baseAmount + cashBackAmount + tipAmount;
    }


    // When instant cash back is allowed and the key is present, this replaces the total above.
    // Worked example: base 100 and discount 5 give a total of 105, and any cash back is left out.
    if (device.isInstantCashbackAllowed() &&  !getValueOrNa(transactionData,"cashBackAmount").equals("NA"))
    {
      totalAmount = baseAmount + instantDiscountAmount;
    }

    // statusLine and statusMessage are assigned only for these six codes. For any other code they
    // keep their previous value, which is empty on a fresh instance.
    if (statusCode.equals("1") || statusCode.equals("3")|| statusCode.equals("8") || statusCode.equals("9"))
    {
      statusLine = "\n Transaction Declined";
      statusMessage = "Transaction Declined";
    }
    else if (statusCode.equals("2") || statusCode.equals("7"))
    {
      statusLine = "\n Transaction Approved";
      statusMessage = "Transaction Approved";
    }

    // The label chosen here controls the card section: types 10 and 19 get "0", while types 21 and
    // 11 get their own labels. Every other type uses "CARD NO" with the mode in front of the
    // number, so mode "X" and number "1234" give "X  1234".
    if (transactionType.equalsIgnoreCase("21"))
    {
      cardLabel = "Customer No.";
      cardNumberText = getValueOrNa(transactionData,"cardNumber");
    }
    else if (transactionType.equalsIgnoreCase("10"))
    {
      cardLabel = "0";
      cardNumberText = "0";
    }
    else if (transactionType.equalsIgnoreCase("11"))
    {
      cardLabel = "Cheque/Coupon No.";
      cardNumberText = getValueOrNa(transactionData,"cardNumber");
    }
    else if (transactionType.equalsIgnoreCase("19"))
    {
      cardLabel = "0";
      cardNumberText = "0";
    }
    else
    {
      cardLabel = "CARD NO";
      cardNumberText = transactionMode+ "  "+getValueOrNa(transactionData,"cardNumber");
    }

      try
      {
          // Runs only when the status is not declined. A verified PIN gives "PIN VERIFIED OK" plus
          // the signature status. Otherwise, types 2, 10, 11, 19, 21, 22 and 24 clear the line,
          // and any other type with a signature gets "SIGNATURE CAPTURED". Every remaining case
          // keeps the previous value.
          if (!statusLine.endsWith("Declined"))
              {
                  if (transactionData.has("isPinVerified") && transactionData.getBoolean("isPinVerified"))
                  {
                      if (transactionData.has("signature") && getValueOrNa(transactionData, "signature") != null && !getValueOrNa(transactionData, "signature").equals("") && !getValueOrNa(transactionData, "signature").equalsIgnoreCase("NA"))
                      {
                          verificationLine = "PIN VERIFIED OK" + "\n" + "SIGNATURE CAPTURED";
                      }
                      else
                      {
                          verificationLine = "PIN VERIFIED OK" + "\n" + "SIGNATURE NOT REQUIRED";
                      }
                  }
                  else if (transactionType.equalsIgnoreCase("2") || transactionType.equalsIgnoreCase("10")
                          || transactionType.equalsIgnoreCase("11") || transactionType.equalsIgnoreCase("19")
                          ||  transactionType.equalsIgnoreCase("21") || transactionType.equalsIgnoreCase("22")
                          || transactionType.equalsIgnoreCase("24"))
                  {
                      verificationLine = "";
                  } else if (transactionData.has("signature") && getValueOrNa(transactionData, "signature") != null && !getValueOrNa(transactionData, "signature").equals("") && !getValueOrNa(transactionData, "signature").equalsIgnoreCase("NA"))
                  {
                      verificationLine = "SIGNATURE CAPTURED";
                  }
              }
      } catch (JSONException e)
      {
          // If "isPinVerified" holds something getBoolean cannot convert, the JSONException lands
          // here and verificationLine is left unchanged.
          e.printStackTrace();
      }
  }

    /**
     * Maps a type code string to the heading printed on receipts and detail reports. Any code
     * without a case, such as "1", "15", "21" or "NA", falls through to "Sale". A null argument
     * would throw, because Java's string switch dereferences its value.
     */
    public String transactionTypeName(String transactionType){
            switch(transactionType){
              case "2":
                return "Void";
              case "3":
                return "Settle";
              case "4":
                return "Refund";
              case "5":
                return "Reverse";
              case "6":
                return "Batch";
              case "7":
                return "Tip";
              case "8":
                return "PreAuth";
              case "9":
                return "Sale Complete";
              case "10":
                return "Cash";
              case "11":
                return "Cheque";
              case "13":
                return "PWCB";
              case "14":
                return "CBWP";
              case "22":
                return "UPI";
              case "24":
                return "BHARAT QR";
              case "28":
                return "INSTANT DISCOUNT";
            }
        return "Sale";
    }


  /**
   * Matches the acquirer name exactly and case-sensitively against the listed names, and two of
   * the names share one image. Any other value, including "NA", gets the default logo. Resources
   * are reached through the terminal field, so printTransaction must have set it first.
   */
  public Bitmap bankLogo(String bank)
  {

    int id;
    switch( bank)
    {
      case "AXIS":
        id = R.drawable.logoAxis;
        break;
      case "RBL":
        id = R.drawable.logoRbl;
        break;
      case "ICICI":
        id = R.drawable.logoIcici;
        break;
      case "CUB":
        id = R.drawable.logoCub;
        break;
      case "PNB":
        id = R.drawable.logoPnb;
        break;
      case "BOB":
        id = R.drawable.logoBob;
        break;
      case "IDBI":
        id = R.drawable.logoIdbi;
        break;
      case "BOI":
        id = R.drawable.logoBoi;
        break;
      case "AMEX":
        id = R.drawable.logoAmex;
        break;
      case "YES":
        id = R.drawable.logoYes;
        break;
      case "KOTAK":
        id = R.drawable.logoKotak;
        break;
      case "UNITED":
        id = R.drawable.logoUnited;
        break;
      case "JNK":
        id = R.drawable.logoJnk;
        break;
      case "GP":
        id = R.drawable.logoGp;
        break;
      case "GPSRILANKA":
        id = R.drawable.logoGp;
        break;
      default:
        id = R.drawable.logoDefault;
    }

    // decodeResource returns the decoded Bitmap, which bitmapParams then reads for its width and
    // height.
    return BitmapFactory.decodeResource(terminal.getContext().getResources(), id);
  }

  /**
   * "terminalList" and "terminalSummary" are JSON-encoded arrays that are paired by index. Summary
   * entry i is an object keyed by the i-th terminal id, so the list needs at least as many ids as
   * the summary has entries. Each terminal prints its detail rows and totals, or "Batch not
   * present" when its result is "99". A single startPrint sends the whole job.
   */
  public void printTerminalReport(JSONObject transactionData) throws RemoteException
  {
    Bundle fontPrinterHeaderSmall = new Bundle();
    fontPrinterHeaderSmall.putInt("font", 1);
    fontPrinterHeaderSmall.putInt("align", 2);
    fontPrinterHeaderSmall.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderSmall.putInt("align", 0);

    Bundle fontPrinterHeaderMediumLeft = new Bundle();
    fontPrinterHeaderMediumLeft.putInt("font", 0);
    fontPrinterHeaderMediumLeft.putString("fontStyle", "/system/fonts/DroidSansMono.ttf");
    fontPrinterHeaderMediumLeft.putInt("align", 1);

    Bundle fontPrinterHeaderLarge = new Bundle();
    fontPrinterHeaderLarge.putInt("font", 1);
    fontPrinterHeaderLarge.putString("fontStyle", "/system/fonts/DroidSans-Bold.ttf");
    fontPrinterHeaderLarge.putInt("align", 1);

    try
    {

      JSONArray terminalIdsJson = new JSONArray(transactionData.getString("terminalList"));
      JSONArray batchJson = new JSONArray(transactionData.getString("terminalSummary"));

      for (int i = 0; i < batchJson.length(); i++)
      {
        JSONObject batchJsonDetails = new JSONObject(String.valueOf(batchJson.get(i)));
        JSONObject detailJson = batchJsonDetails.getJSONObject(String.valueOf(terminalIdsJson.get(i)));
        String result = detailJson.getString("result");

        try
        {
          // Stores the request type in the reportType field on every iteration, and ignores a
          // missing key. printSettlementHeader later reads this field.
          reportType = transactionData.getString("transactionType");
        } catch (Exception e) {}

        // The report title goes out once, before the first terminal, whatever that terminal's
        // result is.
        if (i ==0)
        {
          device.deviceService3.addText(fontPrinterHeaderLarge, "\nDETAIL REPORT\n");
        }
        if (!result.equals("99"))
        {
          AppLog.d("TERMINAL_SUMM_LENGTH::: "+batchJson.length());

          device.deviceService3.addText(fontPrinterHeaderLarge, ""+getValueOrNa(detailJson, "merchant"));
          device.deviceService3.addText(fontPrinterHeaderMediumLeft, "        ");
          device.deviceService3.addText(fontPrinterHeaderSmall, "Date/Time:\t\t\t\t\t\t" + getValueOrNa(detailJson, "dateTime"));
          device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Terminal Id:", "", getValueOrNa(detailJson, "terminalId"), 0);

          if (!getValueOrNa(detailJson, "batchNumber").equals("NA"))
          {
            // The batch number must be an integer string, and it is zero-padded to six digits, so
            // "42" prints as "000042".
            String batchNumberMod = String.format("%06d",  Integer.parseInt(getValueOrNa(detailJson, "batchNumber")));

            device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Batch Number:", "", batchNumberMod, 0);
          }

          device.deviceService3.addText(fontPrinterHeaderMediumLeft, "\n");
          device.deviceService3.addText(fontPrinterHeaderLarge, "DETAIL REPORT");
          device.deviceService3.addText(fontPrinterHeaderMediumLeft, "\n");


          JSONArray summaryJson = new JSONArray(detailJson.getString("settlementReport"));
          JSONArray detailsValues = new JSONArray();

          // "settlementReport" holds one positional array per transaction: card number, invoice,
          // approval code, type code, amount in hundredths, then a card brand code that CardBrands
          // turns into a name. Positions past 5 are ignored. A shorter row prints fewer lines and
          // no separator.
          for(int a=0;a<summaryJson.length();a++)
          {
            detailsValues = (JSONArray) summaryJson.getJSONArray(a);
            for (int j = 0; j < detailsValues.length(); j++)
            {
              if (j==0)
              {
                device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Card No:", "", String.valueOf(detailsValues.getString(j)), 0);
              }
              else if (j ==1)
              {
                device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Invoice:", "", String.valueOf(detailsValues.getString(j)), 0);
              }
              else if (j ==2)
              {
                device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Appr Code:", "", ""+String.valueOf(detailsValues.getString(j)), 0);
              }
              else if (j==3)
              {
                device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Txn Type:", "", transactionTypeName(String.valueOf(detailsValues.getString(j))), 0);
              }
              else if (j==4)
              {
                // The amount is divided by 100, so "12345" prints as "₹123.45". A value that is
                // not numeric throws NumberFormatException.
                device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Amount:", "", "\u20B9" + String.format("%.2f", Double.valueOf(Double.valueOf(detailsValues.getString(j)) / 100.00)), 0);
              }
              else  if (j==5)
              {
                device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "Card Type:", "", CardBrands.getBrandNameFromString(String.valueOf(detailsValues.getString(j))), 0);
                device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "", "","----------------------", 0);
              }
            }
          }
          device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "No of Txn:", "", getValueOrNa(detailJson, "NumberOfTransaction"), 0);

          // TotalAmount is also in hundredths and must be numeric, because the "NA" fallback
          // cannot be parsed as a double.
          device.deviceService3.addTextInLine(fontPrinterHeaderLarge, "Total Amount:", "", "\u20B9" + String.format("%.2f", Double.valueOf(Double.valueOf(getValueOrNa(detailJson, "TotalAmount")) / 100.00)), 0);

          device.deviceService3.addText(fontPrinterHeaderLarge, "     ");

          // Unlike the other reports, this one adds a footer after each terminal that has
          // transactions, rather than once at the end.
          fontPrinterHeaderSmall.putInt("font", 0);
          fontPrinterHeaderSmall.putInt("align", 1);
          device.deviceService3.addText(fontPrinterHeaderSmall, "\nVerifone-Powered by Paylane");
          device.deviceService3.feedLine(5);
        }
        else
        {
          device.deviceService3.addText(fontPrinterHeaderSmall, "Date/Time:\t\t\t\t\t\t" + getValueOrNa(detailJson, "dateTime"));
          device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "TID:", "", getValueOrNa(detailJson, "terminalId"), 0);
          // Failures while queuing the "Batch not present" line or its feed are swallowed, so the
          // remaining terminals still print.
          try
          {
            device.deviceService3.addTextInLine(fontPrinterHeaderMediumLeft, "", "Batch not present", "", 0);
            device.deviceService3.feedLine(5);
          } catch (Exception e)
          {
          }
        }

      }
      try
      {
        // Reached only after every terminal has been queued. A JSONException in any entry skips
        // this call, so none of the queued lines are sent.
        device.deviceService3.startPrint(printCallback);
      } catch (RemoteException e)
      {
        e.printStackTrace();
      }
    } catch (RemoteException e)
    {
      e.printStackTrace();
    } catch (JSONException e)
    {

      e.printStackTrace();
    }
  }
}
