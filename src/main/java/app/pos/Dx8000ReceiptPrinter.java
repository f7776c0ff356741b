/*
 * Formats and prints a customer receipt on the device printer from a JSON transaction record.
 * printReceipt gets the printer, stores the caller's objects and then calls parseResponse.
 * parseResponse fills the shared fields the printing code reads: amounts, status message, card
 * label and value, and verification text. Every key is read through getJsonValue, which returns
 * "NA" for anything absent, empty or "null", so most print branches test against "NA".
 * transactionLabel turns the type code into the heading line, and buildAgreement sets the
 * agreement label printed near the foot.
 */
package app.pos;

import android.content.Context;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;

import com.mosambee.lib.dx8000.DeviceServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import printer.Printer;
import printer.PrinterCallback;

public class Dx8000ReceiptPrinter {

	public Context context;
	public PosApplication transaction;

	public String baseAmountText;
	public String cardType, cardHolderName;
	public String transactionId;
	public String approvalCode;
	public String statusText, transactionType = "1", verifiedText = "";
	public String cashbackText;
	public String tipText;
	public String rrn;
	public String statusMessage;
	public String retrievalReferenceNumber;
	public String cardLabel;
	public String cardValue;
	public String transactionMode;
	public String agreementLabel;
	public Spanned agreementText;
	/**
	 * Read once when the instance is created; its isCashbackAllowed flag decides both whether the
	 * instant discount line prints and whether parseResponse recomputes the total from it.
	 */
	public PosApplication settings = AppContext.getInstance().getSettings();
	public double cashBackAmount = 0, instantDiscountAmount = 0,
			totalAmount = 0, tipAmount = 0, baseAmount = 0;
	/**
	 * Static, so it is shared by every instance and holds the total from whichever receipt was
	 * parsed last.
	 */
	public static String rupeeTotal;
	public String enquiryId = "", cashBackCode = "", acquirerName;
	public boolean enabled = false;
	public JSONObject transactionData;
	public Printer printer;

	public void printReceipt(PosApplication transaction, Context context,
			JSONObject jsonTransaction) {
		// The fields are still parsed and computed when no printer is returned, but nothing is
		// printed.
		printer = DeviceServiceManager.getInstance().getPrinter();

		this.transaction = transaction;
		this.context = context;
		transactionData = jsonTransaction;
		parseResponse(jsonTransaction);
		String merchantName = getJsonValue(jsonTransaction, "businessName");
		String batchNumber = getJsonValue(jsonTransaction, "batchNumber");
		String invoiceNumber = getJsonValue(jsonTransaction, "billNumber");
		String merchantId = "";
		// When the acquirer name matches the value tested here, MID prints blank; otherwise it
		// prints the merchantId value, or "NA" when that key is missing.
		if (getJsonValue(jsonTransaction, "acquirerName") != null&& getJsonValue(jsonTransaction, "acquirerName").equals("HDFC")) {
			merchantId = "";
		} else {
			merchantId = getJsonValue(jsonTransaction, "merchantId");
		}
		acquirerName = getJsonValue(jsonTransaction, "acquirerName");
		// Pad the merchant id to 12 characters so the TID column lines up
		int j = 12 - merchantId.length();
		StringBuffer spacesToPrint = new StringBuffer();
		// For example, an id of "NA" (length 2) gets 10 spaces. An id of 12 or more characters
		// gets none; j is then zero or negative and is only logged.
		if (merchantId.length() < 12) {
			AppLog.debug("--" + j);
			int k = 12 - merchantId.length();
			for (int i = k; i >= 1; i--) {
				spacesToPrint.append(" ");
			}
		}
		if (printer != null) {

			// The logo is expected as Base64 text and is decoded into raw image bytes before
			// printing.
			byte[] img = Base64.decode(BankLogoProvider.getBankLogo(acquirerName), Base64.DEFAULT);
			printer.printImage(1, 1, img);
			printer.printText(1, merchantName + "\n");
			printer.setTextFormat(2048, 18432);
			printer.printText(0,
					"DATE: " + getJsonValue(jsonTransaction, "date")
							+ " TIME: " + getJsonValue(jsonTransaction, "time"));
			printer.printText(0, "MID: "+merchantId+spacesToPrint.toString()+" TID: "+getJsonValue(jsonTransaction, "terminalId"));
			// INVOICE reads the "invoiceNumber" key, while the local invoiceNumber holds
			// "billNumber" and is printed below as DESCRIPTION.
			printer.printText(0, "BATCH NO: " + batchNumber + " INVOICE: "+ getJsonValue(jsonTransaction, "invoiceNumber"));

			// Skipped when the bill number is "NA", which also covers a missing, empty or "null"
			// value, since getJsonValue maps those to "NA".
			if (!invoiceNumber.equalsIgnoreCase("NA")&& !invoiceNumber.equals("")) {
				printer.printText(0, "DESCRIPTION: "+invoiceNumber);
			}
			if (!getJsonValue(jsonTransaction, "enquiryId").equals("NA")) {
				printer.printText(0, "Enquiry Id: "+getJsonValue(jsonTransaction, "enquiryId"));
			}
			if (!getJsonValue(jsonTransaction, "cashbackCode").equals("NA")) {
				printer.printText(0, "Cashback Code: "+getJsonValue(jsonTransaction, "cashbackCode"));
			}
			// statusMessage is set only for the status codes listed in parseResponse; for any
			// other code it keeps whatever value the field already had.
			printer.printText(1, statusMessage);
			printer.printText(1, transactionLabel(transactionType));
			// For these types (Cash and Cheque in transactionLabel, plus 19, 21 and 22) the card,
			// approval, chip-data and amount breakdown block is skipped, so only the total prints.
			if (!transactionType.equals("10")&& !transactionType.equals("11")
					&& !transactionType.equals("19")
					&& !transactionType.equals("21")
					&& !transactionType.equals("22")) {
				// parseResponse sets cardLabel to "0" for types 10 and 19, which suppresses the
				// card number line.
				if (!cardLabel.equals("0")&& !cardValue.equals("0")) {
					// The card type heading prints only on the default card path, since only that
					// path uses the label "Card No.".
					if (cardLabel.equals("Card No.")) {
						printer.printText(1, cardType);
					}
					printer.printText(0, cardLabel + " "+ getJsonValue(jsonTransaction, "cardNumber")+ "  "+transactionMode);
					AppLog.debug("transMode::" + transactionMode);
				}
				printer.printText(0, "APPR CODE: " + approvalCode);
				printer.printText(0, "RRN: " + rrn);
				printer.printText(0, "TXN ID: " + transactionId);
				// AID, TVR, TSI and AC/TC each print only when the key carries a real value.
				if (!getJsonValue(jsonTransaction, "applicationId").equals("NA")) {
					printer.printText(0, "AID: "+ getJsonValue(jsonTransaction, "applicationId"));
				}
				if (!getJsonValue(jsonTransaction, "tvr").equals("NA")) {
					printer.printText(0, "TVR: " + getJsonValue(jsonTransaction, "tvr"));
				}
				if (!getJsonValue(jsonTransaction, "tsi").equals("NA")) {
					printer.printText(0, "TSI: " + getJsonValue(jsonTransaction, "tsi"));
				}
				if (!getJsonValue(jsonTransaction, "ac").equals("NA")) {
					printer.printText(0, "AC/TC: " + getJsonValue(jsonTransaction, "ac"));
				}
				// baseAmountText is built before the acquirer-specific tip subtraction, so the
				// printed base can differ from it. For example, amount 110 with tip 10 on that
				// acquirer keeps the text ₹110.00, but the line prints 100.00.
				if (!baseAmountText.equals("\u20B9" + "0.00")) {
					printer.printText(0, "BASE AMOUNT    :  Rs." + String.format("%.2f", baseAmount));
				}
				// String.valueOf gives "0.0" for a zero double, so this line is skipped only when
				// the cashback amount is exactly zero.
				if (!String.valueOf(cashBackAmount).equals("0.0")) {
					printer.printText(0,"CASHBACK AMOUNT    : :  Rs." + String.format("%.2f", cashBackAmount));
				}
				AppLog.info("Instant Discount Amount "+ getJsonValue(jsonTransaction, "cashBackAmount"));
				// This is the same test parseResponse uses before replacing the total with base
				// plus instant discount.
				if ((settings.isCashbackAllowed())&& !getJsonValue(jsonTransaction, "cashBackAmount").equals("NA")) {
					printer.printText(0, "INSTANT DISCOUNT :  Rs." + String.format("%.2f", instantDiscountAmount));
				}

				// tipText stays "0.00" unless tipAmount is positive, when it becomes
				// rupee-prefixed text, so only positive tips print.
				if (!tipText.equals("0.00")) {
					printer.printText(0, "TIP AMOUNT    :  Rs." + String.format("%.2f", tipAmount));
				}
			}
			printer.printText(1, "--------------------");
			printer.printText(0, "TOTAL AMOUNT    :  Rs." + String.format("%.2f", totalAmount));
			AppLog.debug("VERIFIED:::: " + verifiedText);

			// verifiedText is assigned only on some parse paths. An instance reused for another
			// receipt therefore keeps the earlier text when no branch assigns it.
			if (!verifiedText.equalsIgnoreCase("")) {
				printer.printText(1, verifiedText);
			}
			printer.printText(1, "--------------------\n");
			// cardHolderName is "" when the name is absent, so a blank line is printed in its
			// place.
			printer.printText(1, cardHolderName.trim() + "\n");
			printer.printText(1, agreementLabel + "\n");
			printer.printText(1, "*** CUSTOMER COPY ***\n");
			printer.printText(1, "1.1.1\n");
			printer.printText(1, "Powered by ExamplePay");
			printer.feedLines(3);
			printer.setLineSpacing(5);
			// startPrint sends the queued image and text; the anonymous callback implements only
			// asBinder.
			printer.startPrint(new PrinterCallback() {
				@Override
				public IBinder asBinder() {
					return null;
				}
			});
		}
	}

	/**
	 * Stores agree in agreementLabel, which printReceipt prints. It returns the name, the label
	 * and a version line, with the name shown at 1.5 times size. The span covers indices 0 to
	 * name.length(), so an empty name gets an empty span.
	 */
	public final Spanned buildAgreement(String name, String agree) {
		agreementLabel = agree;
		SpannableString spannableString = new SpannableString(name + "\n"
				+ agreementLabel + "\n" +" V 1.1.1");
		spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, name.length(), 0);
		return spannableString;
	}

	/**
	 * Returns "NA" for a null object, a missing key, an empty value or a literal "null" in any
	 * case, so it never returns null or "". A JSONException is logged and also yields "NA".
	 */
	public String getJsonValue(JSONObject jsonFromQpos, String key) {
		String value = "NA";
		if (jsonFromQpos != null) {
			try {
				if (jsonFromQpos.has(key)) {
					if (jsonFromQpos.getString(key) != null
							&& !jsonFromQpos.getString(key).equalsIgnoreCase("")
							&& !jsonFromQpos.getString(key).equalsIgnoreCase(
							"null")) {
						value = jsonFromQpos.getString(key);
					}
				}
			} catch (JSONException e) {
				AppLog.error(e);
			}

		}
		return value;
	}

	/**
	 * Order matters: the amounts are parsed before the totals are derived, and the tip before the
	 * acquirer-specific base adjustment. A non-numeric amount, tip or cashback makes
	 * Double.parseDouble throw NumberFormatException, which is not caught here and aborts the
	 * parse.
	 */
	public void parseResponse(JSONObject jsonObjFromQpos) {
		String statusCode = getJsonValue(jsonObjFromQpos, "statusCode");
		acquirerName = getJsonValue(jsonObjFromQpos, "acquirerName");
		transactionType = getJsonValue(jsonObjFromQpos, "transactionType").toString();
		transactionMode = getJsonValue(jsonObjFromQpos, "transactionMode").toUpperCase();
		approvalCode = getJsonValue(jsonObjFromQpos, "approvalCode");
		transactionId = getJsonValue(jsonObjFromQpos, "transactionId");
		retrievalReferenceNumber = getJsonValue(jsonObjFromQpos, "retrievalReferenceNumber");
		if (!retrievalReferenceNumber.equals("")) {
			rrn = retrievalReferenceNumber;
		} else {
			rrn = "NA";
		}
		cardType = getJsonValue(jsonObjFromQpos, "cardType");
		if (getJsonValue(jsonObjFromQpos, "cardHolderName").equals("NA")|| getJsonValue(jsonObjFromQpos, "cardHolderName").equals("null")) {
			cardHolderName = "";
		} else {
			cardHolderName = getJsonValue(jsonObjFromQpos,"cardHolderName");
		}
		tipText = "0.00";
		if (!getJsonValue(jsonObjFromQpos, "tipAmount").equals("NA")){
			tipAmount = Double.parseDouble(getJsonValue(jsonObjFromQpos,"tipAmount"));
		}
		cashBackCode = getJsonValue(jsonObjFromQpos, "cashBackCode");
		enquiryId = getJsonValue(jsonObjFromQpos, "enquiryId");
		// Only a value other than "NA" is parsed; otherwise baseAmount keeps its previous value,
		// which is 0 on a new instance.
		if (!getJsonValue(jsonObjFromQpos, "amount").equals("NA")
				&& !getJsonValue(jsonObjFromQpos, "amount").equals("")) {
			baseAmount = Double.parseDouble(getJsonValue(jsonObjFromQpos,
					"amount"));
		}
		agreementText = buildAgreement(cardHolderName,"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
		if (!getJsonValue(jsonObjFromQpos, "cashBackAmount").equals("NA")) {
			instantDiscountAmount = Double.parseDouble(getJsonValue(
					jsonObjFromQpos, "cashBackAmount"));
		}
		String cashbackFlatOrIns;
		// Only types 13, 14 and 2 read the "cashBack" key into cashBackAmount; other types leave
		// the field as it was.
		if (transactionType.equalsIgnoreCase("13")|| transactionType.equalsIgnoreCase("14")) {
			cashbackFlatOrIns = getJsonValue(jsonObjFromQpos, "cashBack");
			agreementText = buildAgreement(cardHolderName,"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
			if (cashbackFlatOrIns != null&& !cashbackFlatOrIns.equalsIgnoreCase("NA")) {

				cashBackAmount = Double.parseDouble(getJsonValue(jsonObjFromQpos,"cashBack"));
			}
			cashbackText = "\u20B9"+ String.format("%.2f", cashBackAmount);

		} else if (transactionType.equalsIgnoreCase("10")
				|| transactionType.equalsIgnoreCase("11")) {
			agreementText = buildAgreement(cardHolderName,"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
		} else if (transactionType.equalsIgnoreCase("15") && acquirerName.equals("HDFC")) {
			agreementText = buildAgreement(cardHolderName,"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
		} else if (transactionType.equalsIgnoreCase("2")) {
			cashbackFlatOrIns = getJsonValue(jsonObjFromQpos, "cashBack");
			agreementText = buildAgreement(cardHolderName,"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
			if (cashbackFlatOrIns != null&& !cashbackFlatOrIns.equalsIgnoreCase("NA")) {

				cashBackAmount = Double.parseDouble(getJsonValue(jsonObjFromQpos,"cashBack"));
			}
			cashbackText = "\u20B9"+ String.format("%.2f", cashBackAmount);
		}
		if (tipAmount > 0) {
			tipText = "\u20B9" + String.format("%.2f", tipAmount);
		}
		baseAmountText = "\u20B9"+ String.format("%.2f", baseAmount);
		// For this acquirer the amount is treated as already including the tip, except for type 2.
		// With amount 110, tip 10 and no cashback, the total is 110 and the base becomes 100. Any
		// other acquirer gets a total of 120.
		if (acquirerName.equalsIgnoreCase("ICICI")&& !getJsonValue(jsonObjFromQpos, "transactionType").equals("2")) {
			totalAmount = baseAmount + cashBackAmount;
			baseAmount = baseAmount - tipAmount;
		} else {
			totalAmount = baseAmount + cashBackAmount + tipAmount;
		}
		// This overwrites the total with base plus instant discount, dropping tip and cashback. It
		// also uses the base after any tip subtraction above.
		if ((settings.isCashbackAllowed())&& !getJsonValue(jsonObjFromQpos, "cashBackAmount").equals("NA")) {
			totalAmount = baseAmount + instantDiscountAmount;
		}
		rupeeTotal = "\u20B9" + String.format("%.2f", totalAmount);
		// Status codes outside both lists leave statusText and statusMessage unchanged.
		if (statusCode.equals("1") || statusCode.equals("3")|| statusCode.equals("8") || statusCode.equals("9")) {
			statusText = "\n Transaction Declined";
			statusMessage = "Transaction Declined";
		} else if (statusCode.equals("2") || statusCode.equals("7")) {
			statusText = "\n Transaction Approved";
			statusMessage = "Transaction Approved";
		}
		if (transactionType.equalsIgnoreCase("21")) {
			cardLabel = "Customer No.";
			cardValue = getJsonValue(jsonObjFromQpos, "cardNumber");
		} else if (transactionType.equalsIgnoreCase("10")) {
			cardLabel = "0";
			cardValue = "0";
		} else if (transactionType.equalsIgnoreCase("11")) {
			cardLabel = "Cheque/Coupon No.";
			cardValue = getJsonValue(jsonObjFromQpos, "cardNumber");
		} else if (transactionType.equalsIgnoreCase("19")) {
			cardLabel = "0";
			cardValue = "0";
		} else {
			cardLabel = "Card No.";
			cardValue = transactionMode+ "  "+ getJsonValue(jsonObjFromQpos, "cardNumber");
		}

		try {

			// Declined transactions get no verification line. A null statusText, from an unlisted
			// status code on a new instance, also skips this block.
			if (statusText != null && !statusText.endsWith("Declined")) {
				// getBoolean throws JSONException when the value is not a boolean; the catch below
				// then leaves verifiedText unchanged.
				if (jsonObjFromQpos.has("isPinVerified")&& jsonObjFromQpos.getBoolean("isPinVerified")) {
					if (!jsonObjFromQpos.has("signature")
							|| (getJsonValue(jsonObjFromQpos, "signature") == null)
							|| getJsonValue(jsonObjFromQpos, "signature").equals("")
							|| getJsonValue(jsonObjFromQpos, "signature").equalsIgnoreCase("NA")) {

						verifiedText = "PIN VERIFIED OK\n SIGNATURE NOT REQUIRED";
					} else {
						verifiedText = "PIN VERIFIED OK\n SIGNATURE CAPTURED";
					}
				} else if (transactionType.equalsIgnoreCase("2")
						|| transactionType.equalsIgnoreCase("10")
						|| transactionType.equalsIgnoreCase("11")
						|| transactionType.equalsIgnoreCase("19")
						|| transactionType.equalsIgnoreCase("21")
						|| transactionType.equalsIgnoreCase("22")
						|| transactionType.equalsIgnoreCase("24")) {
					// These types print no PIN or signature line, even when a signature is
					// present.
					verifiedText = "";
				} else if (jsonObjFromQpos.has("signature")
						&& (getJsonValue(jsonObjFromQpos, "signature") != null)
						&& !getJsonValue(jsonObjFromQpos, "signature").equals("")
						&& !getJsonValue(jsonObjFromQpos, "signature").equalsIgnoreCase("NA")) {
					verifiedText = "SIGNATURE CAPTURED";

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any code not listed, including "NA" from a missing key, falls through to "Sale".
	 */
	public String transactionLabel(String jsonTransType) {
		switch (jsonTransType) {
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
			case "8":
				return "PreAuth";
			case "9":
				return "Sale Complete";
			case "28":
				return "INSTANT DISCOUNT";
			case "13":
				return "PWCB";
			case "14":
				return "CBWP";
			case "24":
				return "BHARAT QR";
			case "10":
				return "Cash";
			case "11":
				return "Cheque";
			case "7":
				return "Tip";
			case "27":
				return "SALE TIP";
			default:
				return "Sale";

		}
	}
}
