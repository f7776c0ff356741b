/*
 * Prints a customer receipt for one transaction on a serial thermal printer. startPrint stores the
 * calling PosApplication, queues a "print" command and picks printWith4G or printWith3G by device
 * model. Each of these powers the hardware through PowerManagerExt, opens a PrinterInstance and
 * hands it to printReceipt. printReceipt first runs parseTransaction, which turns the transaction
 * JSON into the public fields, then writes the receipt from those fields and from values read
 * through getStringOrNA. A missing vendor method, a port that does not open or a nonzero printer
 * status is reported through publishResult with code MD59.
 */
package app.pos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.widget.LinearLayout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import commander.PrinterCommander;
import printer.PrinterConstants;
import printer.PrinterInstance;
import vendor.PowerManagerExt;

public class ReceiptPrinter {
	/**
	 * Static, so it is shared by every instance; it holds the rupee sign and the total to two
	 * decimals, e.g. a total of 110.0 gives "₹110.00".
	 */
	public static String rupeeAmount;
	/**
	 * Stays "" until a recognised status code sets it, and keeps its old text when a later code is
	 * not recognised; a signature line is derived only when it does not end with "Declined".
	 */
	public String statusMessage = "";
	public String signatureStatus;
	public String transactionType = "1";
	public String acquirerName;
	public String rrn;
	public String transactionMode;
	public String approvalCode;
	public String transactionId;
	public String retrievalNumber;
	public String cardTypeText;
	public String cardHolderName;
	public String cashbackText;
	public String tipAmountText;
	public String baseAmountText;
	public String statusText;
	public String cardLabel;
	public String cardNumberText;
	/**
	 * parseTransaction makes this visible whenever tipAmount is positive, so it must be set before
	 * that call in that case.
	 */
	public LinearLayout tipLayout;
	public android.text.Spanned agreementText;
	public String footerText;
	public PrinterInstance thermalPrinter;
	public String deviceLabel, devicePath;
	public int baudRate;

	/**
	 * parseTransaction calls this unconditionally for the instant-discount flag and the signature
	 * lookup, and the error paths use it, so it must be set before any parsing or printing.
	 */
	public PosApplication transactionScreen;

	public Handler statusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			AppLog.debug("@@@@@@@@@@@@" + msg.what);
		}
	};

	public double cashbackAmount = 0.00;
	public double instantDiscountAmount = 0.00;
	public double totalAmount = 0.00;
	public double tipAmount = 0.00;
	public double baseAmount = 0.00;
	public String enquiryId = "";
	public String cashBackCode = "";

	public boolean printing = false;

	/**
	 * Opens the serial printer at 115200 baud after initThreeG, and prints only if openConnection2
	 * reports success. initThreeG catches its own NoSuchMethodError, so a failed power-up still
	 * goes on to the open attempt here.
	 */
	public void printWith3G(Context context, JSONObject transactionJson) {
		try {
			initThreeG(context);
			deviceLabel = "Serial device";
			devicePath = "/dev/ttyMT0";
			baudRate = Integer.parseInt("115200");
			thermalPrinter = PrinterInstance.getInstance(new File(devicePath), baudRate, 0, 8, statusHandler);

			AppLog.debug("myPrinter.getCurrentStatus()-" + thermalPrinter.getStatus());
			boolean isOpen = thermalPrinter.openConnection2();
			AppLog.debug("-----------" + isOpen);
			if (isOpen && thermalPrinter != null) {
				printReceipt(context, thermalPrinter, transactionJson);
			} else {
				transactionScreen.publishResult("Printer", false, "MD59",
						transactionScreen.lookupMessage("MD59"), "",
						"", null);
			}
		} catch (NoSuchMethodError error) {
			AppLog.info("3G Error " + error);
			transactionScreen.publishResult("Printer", false, "MD59",
					transactionScreen.lookupMessage("MD59"), "", "", null);
		}
	}

	/**
	 * Writes the receipt in a fixed order: logo, merchant header, date and terminal data, status,
	 * type name, card and amount block, total, signature line, card holder, agreement footer, copy
	 * label and version.
	 */
	public final void printReceipt(Context context, PrinterInstance printer,
			JSONObject jobj) {

		// Must run first, because statusText, cardLabel, the amounts and footerText used below are
		// all set there.
		parseTransaction(jobj);
		String businessName = getStringOrNA(jobj, "businessName");
		String batchNumber = getStringOrNA(jobj, "batchNumber");
		String description = getStringOrNA(jobj, "billNumber");
		String mid;
		// The merchant id is left blank for the one acquirer named here; every other acquirer
		// prints merchantId, or "NA" when it is absent.
		if (getStringOrNA(jobj, "acquirerName") != null
				&& getStringOrNA(jobj, "acquirerName").equals("HDFC")) {
			mid = "";
		} else {
			mid = getStringOrNA(jobj, "merchantId");
		}
		acquirerName = getStringOrNA(jobj, "acquirerName");

		StringBuffer midSpace = new StringBuffer();

		// Pad the merchant id to 12 characters
		if (mid.length() < 12) {
			AppLog.debug("--" + (12 - mid.length()));
			// Appends 12 minus the id length in spaces: a 5-character id gets 7, the blank id
			// above gets 12, and an id of 12 or more characters gets none.
			for (int i = (12 - mid.length()); i >= 1; i--) {
				midSpace.append(" ");
			}
		}

		printer.reset();

		AppLog.info("Printer Status : " + printer.getStatus());
		// Any status other than 0 after reset skips the whole receipt and reports MD59 instead.
		if (printer.getStatus() == 0) {

			byte[] decodedByte = Base64.decode(
					BankLogoProvider.getBankLogo(acquirerName), Base64.DEFAULT);
			Bitmap logo = BitmapFactory.decodeByteArray(decodedByte, 0,
					decodedByte.length);
			printer.printBitmap(logo, PrinterConstants.Alignment.START, 0, false);

			printer.printText("\n");

			printer.sendControl(13, 1);

			printer.setTextStyle(0, 0, 0, 0, 0);
			// " BANK" is added unless acquirerName is "NA", so a missing acquirer prints just "NA"
			// under the business name.
			printer.printText(businessName + "\n" + acquirerName
					+ (acquirerName.equalsIgnoreCase("NA") ? "" : " BANK")
					+ "\n");
			printer.sendControl(13, 0);
			printer.setTextStyle(0, 0, 0, 0, 0);
			printer.printText("DATE: " + getStringOrNA(jobj, "date") + " TIME: "
					+ getStringOrNA(jobj, "time") + "\n");
			printer.printText("MID: " + mid + midSpace.toString() + "\n" + "TID: "
					+ getStringOrNA(jobj, "terminalId") + "\n");
			printer.printText("BATCH NO: " + batchNumber + " INVOICE: "
					+ getStringOrNA(jobj, "invoiceNumber") + "\n");
			// The description line appears only when billNumber holds text; enquiryId,
			// cashbackCode and the AID, TVR, TSI and AC lines follow the same present-or-skip
			// rule.
			if (!description.equalsIgnoreCase("NA") && !description.equals(""))
				printer.printText("DESCRIPTION: " + "\n" + description + "\n");
			if (!getStringOrNA(jobj, "enquiryId").equals("NA"))
				printer.printText("Enquiry Id: " + getStringOrNA(jobj, "enquiryId")
						+ "\n");
			if (!getStringOrNA(jobj, "cashbackCode").equals("NA"))
				printer.printText("Cashback Code: "
						+ getStringOrNA(jobj, "cashbackCode") + "\n");
			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 1, 0);
			printer.printText(statusText + "\n");

			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 1, 0);
			printer.printText(getTransactionTypeName(transactionType) + "\n");
			printer.sendControl(13, 1);

			// Types 10, 11, 19, 21 and 22 skip this block, so their receipts show no card line,
			// approval data or itemised amounts, only status, type name and total.
			if (!(transactionType.equals("10")
					|| transactionType.equals("11")
					|| transactionType.equals("19")
					|| transactionType.equals("21")
					|| transactionType.equals("22"))) {
				if (!(cardLabel.equals("0") || cardNumberText.equals("0"))) {
					// Only the default card branch of parseTransaction sets "Card No.", so cheque
					// and customer-number receipts omit the card type line.
					if (cardLabel.equals("Card No.")) {
						printer.sendControl(13, 1);
						printer.setTextStyle(0, 0, 0, 1, 0);
						printer.printText(cardTypeText + "\n");
					}
					printer.sendControl(13, 0);
					printer.setTextStyle(0, 0, 0, 0, 0);
					// Prints the raw cardNumber from the JSON followed by transactionMode, not
					// cardNumberText, which already carries the mode as a prefix.
					printer.printText(cardLabel + " "
							+ getStringOrNA(jobj, "cardNumber") + "  "
							+ transactionMode + "\n");
				}
				printer.sendControl(13, 0);
				printer.setTextStyle(0, 0, 0, 0, 0);
				printer.printText("APPR CODE: " + approvalCode + "\n");
				printer.printText("RRN: " + rrn + "\n");
				printer.printText("TXN ID: " + transactionId + "\n");

				if (!getStringOrNA(jobj, "applicationId").equals("NA"))
					printer.printText("AID: "
							+ getStringOrNA(jobj, "applicationId") + "\n");

				if (!getStringOrNA(jobj, "tvr").equals("NA"))
					printer.printText("TVR: " + getStringOrNA(jobj, "tvr") + "\n");

				if (!getStringOrNA(jobj, "tsi").equals("NA"))
					printer.printText("TSI: " + getStringOrNA(jobj, "tsi") + "\n");

				if (!getStringOrNA(jobj, "ac").equals("NA"))
					printer.printText("AC/TC: " + getStringOrNA(jobj, "ac") + "\n");

				// baseAmountText was built before any tip subtraction, while the printed figure is
				// baseAmount after it: base 100 and tip 10 under the subtracting acquirer pass
				// this check on "₹100.00" and print "Rs.90.00".
				if (!baseAmountText.equals("\u20b9" + "0.00")) {
					printer.sendControl(13, 0);
					printer.setTextStyle(0, 0, 0, 1, 0);
					printer.printText("BASE AMOUNT    : Rs."
							+ String.format("%.2f", baseAmount) + "\n");
				}
				AppLog.info("Cashback Amount " + String.valueOf(cashbackAmount));
				// String.valueOf(0.0) is "0.0", so a zero cashback is skipped, while 12.5 prints
				// as "12.50".
				if (!String.valueOf(cashbackAmount).equals("0.0")) {
					printer.sendControl(13, 0);
					printer.setTextStyle(0, 0, 0, 1, 0);
					printer.printText("CASHBACK AMOUNT: Rs."
							+ String.format("%.2f", cashbackAmount) + "\n");
				}
				AppLog.info("Instant Discount Amount "
						+ getStringOrNA(jobj, "cashBackAmount"));
				// Needs both the PosApplication flag and a cashBackAmount key, the same condition
				// under which parseTransaction puts the discount into the total.
				if (transactionScreen.isInstantDiscountEnabled()) {
					if (!getStringOrNA(jobj, "cashBackAmount").equals("NA")) {
						printer.sendControl(13, 0);
						printer.setTextStyle(0, 0, 0, 1, 0);
						printer.printText("INSTANT DISCOUNT: Rs."
								+ String.format("%.2f", instantDiscountAmount) + "\n");
					}
				}
				// tipAmountText stays "0.00" unless tipAmount is positive, when it becomes "₹..."
				// and this line prints.
				if (!tipAmountText.equals("0.00")) {
					printer.sendControl(13, 0);
					printer.setTextStyle(0, 0, 0, 1, 0);
					printer.printText("TIP AMOUNT     : Rs."
							+ String.format("%.2f", tipAmount) + "\n");
				}
			}

			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 1, 0);
			printer.printText("----------------\n");
			printer.sendControl(13, 0);
			printer.setTextStyle(0, 0, 0, 1, 0);
			printer.printText("TOTAL AMOUNT   : Rs."
					+ String.format("%.2f", totalAmount));
			printer.sendControl(1, 1);

			// Empty for declined transactions, for the no-signature types and when neither PIN nor
			// signature applies, so the line is then omitted.
			if (!signatureStatus.equalsIgnoreCase("")) {
				printer.sendControl(13, 1);
				printer.setTextStyle(0, 0, 0, 0, 0);
				printer.printText(signatureStatus + "\n");
			}

			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 1, 0);
			printer.printText("----------------\n");

			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 1, 0);
			printer.printText(cardHolderName.trim() + "\n");

			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 0, 0);
			printer.printText(footerText + "\n");

			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 0, 0);
			printer.printText("*** CUSTOMER COPY ***\n");
			printer.sendControl(13, 1);
			printer.setTextStyle(0, 0, 0, 1, 0);
			// The same version text is built into the on-screen agreement by buildAgreementText;
			// change both together.
			printer.printText("1.1.1");
			printer.setTextStyle(0, 0, 0, 0, 0);
			printer.sendControl(13, 1);
			printer.sendControl(1, 3);
		} else {
			transactionScreen.publishResult("Printer", false, "MD59",
					transactionScreen.lookupMessage("MD59"), "", "", null);
		}
	}

	public void startPrint(PosApplication transScreen, Context context,
			PrinterInstance thermalPrinter, JSONObject transactionJson) {
		// Must be set before either print path, because their error branches and parseTransaction
		// call into it.
		this.transactionScreen = transScreen;
		AppLog.debug("----------buttonPrint--------");
		// Posted to the main looper, so when startPrint itself runs on the main thread this
		// "print" command is sent only after the whole print path below has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				PrinterCommander.getInstance().sendCommand("print");

			}
		});
		String deviceModel = PosApplication.getBuildModel();
		AppLog.info("Model " + deviceModel);
		// Four model prefixes select the 4G path; the three listed 3G prefixes and any unmatched
		// model all take printWith3G.
		if (deviceModel.startsWith("SPPF-4") || deviceModel.startsWith("SPPL 4") || deviceModel.startsWith("MT6737N") || deviceModel.startsWith("SPPF 4")) {
			AppLog.info("4G Print Start::::::" + deviceModel);
			printWith4G(context, transactionJson);
		} else if (deviceModel.startsWith("SPPF-3") || deviceModel.startsWith("SPPL 3")
				|| deviceModel.startsWith("Mosambee")) {
			AppLog.info("3G Print Start::::::" + deviceModel);
			printWith3G(context, transactionJson);
		} else {
			AppLog.info("Default Print Start::::::" + deviceModel);
			printWith3G(context, transactionJson);
		}
	}

	/**
	 * Besides returning the text, stores the agreement in footerText, which printReceipt prints
	 * later. The card holder part is drawn 1.5 times larger: a 6-character name spans 0 to 6, and
	 * an empty name gives an empty span.
	 */
	public final Spanned buildAgreementText(String cardHolder, String agreement) {
		this.footerText = agreement;
		SpannableString agreementSpannable = new SpannableString(cardHolder
				+ "\n" + footerText + "\n " + "V "
				+ "1.1.1");
		agreementSpannable.setSpan(new RelativeSizeSpan(1.5F), 0,
				cardHolder.length(), 0);
		return agreementSpannable;
	}

	/**
	 * Returns "NA" when the object is null, the key is missing, the value is empty or "null" in
	 * any letter case, or reading throws JSONException; callers compare against "NA" to decide
	 * whether to print a line.
	 */
	public String getStringOrNA(JSONObject jObj, String key) {

		String value = "NA";

		try {
			if (jObj != null) {

				if (jObj.has(key)) {

					if (jObj.getString(key) != null
							&& !jObj.getString(key).equalsIgnoreCase("")
							&& !jObj.getString(key).equalsIgnoreCase("null")) {
						value = jObj.getString(key);
					}
				}
			}
		} catch (JSONException jex) {
			AppLog.error(jex);
		}
		return value;
	}

	/**
	 * Same flow as printWith3G, but with initFourG's single power call, a different device path,
	 * and PrinterCommander opened on that same path and baud rate.
	 */
	public void printWith4G(Context context, JSONObject transactionJson) {
		try {
			initFourG(context);
			thermalPrinter = PrinterInstance.getInstance(new File("dev/ttyMT2"),
					115200, 0, 8, statusHandler);
			PrinterCommander.getInstance().open("dev/ttyMT2", 115200);
			boolean isOpen = thermalPrinter.openConnection2();
			AppLog.info("-----------" + isOpen);
			if (isOpen && thermalPrinter != null) {
				printReceipt(context, thermalPrinter, transactionJson);
			} else {
				transactionScreen.publishResult("Printer", false, "MD59",
						transactionScreen.lookupMessage("MD59"), "",
						"", null);
			}
		} catch (NoSuchMethodError error) {
			AppLog.info("4G Error " + error);
			transactionScreen.publishResult("Printer", false, "MD59",
					transactionScreen.lookupMessage("MD59"), "", "", null);
		}
	}

	// Sends "00" first and the follow-up command 20 ms later
	public Handler printHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 888 sends "00" and, 20 ms later, "print" through 1000; 999 sends "00" and then the
			// fixed byte string of 1001; other codes are ignored.
			switch (msg.what) {
			case 1000:
				PrinterCommander.getInstance().sendCommand("print");
				break;

			case 999:
				PrinterCommander.getInstance().sendCommand("00");
				sendEmptyMessageDelayed(1001, 20L);
				break;

			case 888:
				PrinterCommander.getInstance().sendCommand("00");
				sendEmptyMessageDelayed(1000, 20L);
				break;

			case 1001:
				PrinterCommander.getInstance().sendCommand(
						"07 C6 04 00 FF 8A 08 FD 9E");
				break;
			}
		}
	};

	/**
	 * Derives the display state in order: identifiers, amounts, agreement text, total, status
	 * text, card label and signature text. Later steps read earlier results; the signature step,
	 * for one, reads statusMessage.
	 */
	public void parseTransaction(JSONObject jSONObject) {
		String status = getStringOrNA(jSONObject, "statusCode");
		acquirerName = getStringOrNA(jSONObject, "acquirerName");
		transactionType = getStringOrNA(jSONObject, "transactionType")
				.toString();
		transactionMode = getStringOrNA(jSONObject, "transactionMode")
				.toUpperCase();
		approvalCode = getStringOrNA(jSONObject, "approvalCode");
		transactionId = getStringOrNA(jSONObject, "transactionId");

		retrievalNumber = getStringOrNA(jSONObject,
				"retrievalReferenceNumber");
		rrn = !(retrievalNumber.equals("")) ? retrievalNumber : "NA";

		cardTypeText = getStringOrNA(jSONObject, "cardType");
		// getStringOrNA already maps "null" to "NA", so an absent or null holder name becomes "".
		cardHolderName = !(getStringOrNA(jSONObject, "cardHolderName")
				.equals("NA") || getStringOrNA(jSONObject, "cardHolderName")
				.equals("null")) ? getStringOrNA(jSONObject, "cardHolderName")
				: "";
		// Reset on each call; printReceipt prints the tip only when this differs from "0.00".
		tipAmountText = "0.00";
		cashBackCode = getStringOrNA(jSONObject, "cashBackCode");
		enquiryId = getStringOrNA(jSONObject, "enquiryId");

		// A non-numeric amount makes parseDouble throw NumberFormatException out of this method; a
		// missing amount leaves baseAmount as it was.
		if (!getStringOrNA(jSONObject, "amount").equals("NA")
				&& !getStringOrNA(jSONObject, "amount").equals("")) {
			baseAmount = Double.parseDouble(getStringOrNA(jSONObject, "amount"));
		}
		agreementText = buildAgreementText(cardHolderName,
				"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
		if (!getStringOrNA(jSONObject, "cashBackAmount").equals("NA")) {
			instantDiscountAmount = Double.parseDouble(getStringOrNA(jSONObject,
					"cashBackAmount"));
		}
		// Types 13 and 14, and type 2 below, take cashback from the "cashBack" key; cashbackText
		// is rebuilt even without that key, from whatever cashbackAmount already holds.
		if (transactionType.equalsIgnoreCase("13")
				|| transactionType
						.equalsIgnoreCase("14")) {
			String cashBack = getStringOrNA(jSONObject, "cashBack");
			agreementText = buildAgreementText(cardHolderName,
					"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
			if (cashBack != null && !cashBack.equalsIgnoreCase("NA")) {
				cashbackAmount = Double.parseDouble(getStringOrNA(jSONObject,
						"cashBack"));
			}
			cashbackText = "\u20b9"
					+ String.format("%.2f", cashbackAmount);

		} else {
			if (transactionType.equalsIgnoreCase("10")
					|| transactionType
							.equalsIgnoreCase("11")) {
				agreementText = buildAgreementText(cardHolderName,
						"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
			} else if (transactionType
					.equalsIgnoreCase("15")
					&& acquirerName.equals("HDFC")) {
				agreementText = buildAgreementText(cardHolderName,
						"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
			} else if (transactionType
					.equalsIgnoreCase("2")) {
				String cashBack = getStringOrNA(jSONObject, "cashBack");
				agreementText = buildAgreementText(cardHolderName,
						"I AGREE TO PAY AS PER THE CARD  ISSUER AGREEMENT");
				if (cashBack != null && !cashBack.equalsIgnoreCase("NA")) {
					cashbackAmount = Double.parseDouble(getStringOrNA(jSONObject,
							"cashBack"));
				}
				cashbackText = "\u20b9"
						+ String.format("%.2f", cashbackAmount);
			}
		}
		// tipAmount is not read from the JSON here, so this branch depends on a value set on the
		// field beforehand.
		if (tipAmount > 0) {
			tipLayout.setVisibility(LinearLayout.VISIBLE);
			tipAmountText = "\u20b9"
					+ String.format("%.2f", tipAmount);
		}
		baseAmountText = "\u20b9"
				+ String.format("%.2f", baseAmount);
		// For the named acquirer, except on type 2, the tip is taken out of base rather than
		// added: base 100, tip 10 and cashback 0 give total 100 and base 90; otherwise the same
		// inputs give total 110 and base 100.
		if (acquirerName.equalsIgnoreCase("ICICI")
				&& !getStringOrNA(jSONObject, "transactionType").equals("2")) {
			totalAmount = baseAmount + cashbackAmount;
			baseAmount = baseAmount - tipAmount;
		} else {
			totalAmount = baseAmount + cashbackAmount + tipAmount;
		}
		// With the flag on and a cashBackAmount key, the total is replaced by base plus the
		// discount, e.g. 100 and 5 give 105, dropping the cashback and tip sums above.
		if (transactionScreen.isInstantDiscountEnabled()) {
			if (!getStringOrNA(jSONObject, "cashBackAmount").equals("NA")) {
				totalAmount = baseAmount + instantDiscountAmount;
			}
		}
		rupeeAmount = "\u20b9"
				+ String.format("%.2f", totalAmount);
		// Codes 1, 3, 8 and 9 decline and codes 2 and 7 approve; any other code leaves both status
		// fields unchanged, so on a first use statusText can still be null.
		if (status.equals("1") || status.equals("3") || status.equals("8")
				|| status.equals("9")) {
			statusMessage = "\n Transaction Declined";
			statusText = "Transaction Declined";
		} else if (status.equals("2") || status.equals("7")) {
			statusMessage = "\n Transaction Approved";
			statusText = "Transaction Approved";
		}
		// Type 11 shows a cheque or coupon number and type 21 a customer number; types 10 and 19
		// suppress the card line with "0", and every other type shows the mode followed by the
		// card number.
		if (transactionType
				.equalsIgnoreCase("11")) {
			cardLabel = "Cheque/Coupon No.";
			cardNumberText = getStringOrNA(jSONObject, "cardNumber");
		} else if (transactionType
				.equalsIgnoreCase("19")) {
			cardLabel = "0";
			cardNumberText = "0";
		} else if (transactionType
				.equalsIgnoreCase("10")) {
			cardLabel = "0";
			cardNumberText = "0";
		} else if (transactionType
				.equalsIgnoreCase("21")) {
			cardLabel = "Customer No.";
			cardNumberText = getStringOrNA(jSONObject, "cardNumber");
		} else {
			cardLabel = "Card No.";
			cardNumberText = transactionMode + "  "
					+ getStringOrNA(jSONObject, "cardNumber");
		}
		signatureStatus = "";
		try {
			// A declined transaction leaves signatureStatus empty.
			if (!statusMessage.endsWith("Declined")) {
				// getBoolean throws JSONException when isPinVerified is not a boolean; the catch
				// below then leaves signatureStatus as "".
				if (jSONObject.has("isPinVerified")
						&& jSONObject.getBoolean("isPinVerified")) {
					if (jSONObject.has("signature")
							&& transactionScreen.getJsonString(jSONObject,
									"signature") != null
							&& !transactionScreen.getJsonString(jSONObject,
									"signature").equals("")
							&& !transactionScreen.getJsonString(jSONObject,
									"signature").equalsIgnoreCase("NA")) {
						signatureStatus = "PIN VERIFIED OK"
								+ "\n SIGNATURE CAPTURED";
					} else {
						signatureStatus = "PIN VERIFIED OK"
								+ "\n SIGNATURE NOT REQUIRED";
					}
				} else if (transactionType
						.equalsIgnoreCase("2")
						|| transactionType
								.equalsIgnoreCase("10")
						|| transactionType
								.equalsIgnoreCase("11")
						|| transactionType
								.equalsIgnoreCase("19")
						|| transactionType
								.equalsIgnoreCase("21")
						|| transactionType
								.equalsIgnoreCase("22")
						|| transactionType
								.equalsIgnoreCase("24")) {
					signatureStatus = "";
				} else if (jSONObject.has("signature")
						&& transactionScreen.getJsonString(jSONObject,
								"signature") != null
						&& !transactionScreen.getJsonString(jSONObject,
								"signature").equals("")
						&& !transactionScreen.getJsonString(jSONObject,
								"signature").equalsIgnoreCase("NA")) {
					signatureStatus = "SIGNATURE CAPTURED";

				}
			}
		} catch (JSONException je) {
			AppLog.error(je);
		}
	}

	/**
	 * Maps numeric type codes to receipt labels: "13" gives "PWCB", and any unknown code,
	 * including "1" and "NA", gives "Sale". A null type would throw NullPointerException in the
	 * switch.
	 */
	public String getTransactionTypeName(String type) {

		String name = "Sale";

		switch (type) {
		case "8":
			name = "PreAuth";
			break;
		case "4":
			name = "Refund";
			break;
		case "5":
			name = "Reverse";
			break;
		case "9":
			name = "Sale Complete";
			break;
		case "13":
			name = "PWCB";
			break;
		case "14":
			name = "CBWP";
			break;
		case "6":
			name = "Batch";
			break;
		case "7":
			name = "Tip";
			break;
		case "2":
			name = "Void";
			break;
		case "10":
			name = "Cash";
			break;
		case "24":
			name = "BHARAT QR";
			break;
		case "11":
			name = "Cheque";
			break;
		case "3":
			name = "Settle";
			break;
		case "28":
			name = "INSTANT DISCOUNT";
			break;
		default:
			name = "Sale";
			break;
		}
		return name;

	}

	/**
	 * switchUartPath and devicePowerOnoffs are the vendor's PowerManager extension (PowerManagerExt). On devices
	 * without them the NoSuchMethodError is caught and MD59 is reported.
	 */
	public final void initThreeG(Context context) {
		// Switches the UART path before the two power calls; initFourG makes only the first power
		// call and skips the switch.
		try {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManagerExt.switchUartPath(powerManager, 0, 3276);
			PowerManagerExt.devicePowerOnoffs(powerManager, 1, 11189230);
			PowerManagerExt.devicePowerOnoffs(powerManager, 1, 11189247);
		} catch (NoSuchMethodError error) {
			AppLog.info("Init 3G Error " + error);
			transactionScreen.publishResult("Printer", false, "MD59",
					transactionScreen.lookupMessage("MD59"), "", "", null);
		}
	}

	/**
	 * A NoSuchMethodError here reports MD59 but returns normally, so printWith4G still goes on to
	 * open the port.
	 */
	public final void initFourG(Context context) {
		try {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManagerExt.devicePowerOnoffs(powerManager, 1, 11189230);
		} catch (NoSuchMethodError error) {
			AppLog.debug("Init 4G Error " + error);
			transactionScreen.publishResult("Printer", false, "MD59",
					transactionScreen.lookupMessage("MD59"), "", "", null);
		}
	}
}
