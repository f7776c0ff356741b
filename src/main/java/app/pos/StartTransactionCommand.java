/*
 * Builds the APDU that starts a transaction, with CLA DE, INS D1 and P1 and P2 set to 00. The data
 * field is a sequence of EMV-style tags: amount 9F02, date 9A, time 9F21, optionally DFA203,
 * transaction type 9C and DFA204. The whole sequence is wrapped in an E0 template with its own
 * length prefix.
 */
package app.pos;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import apdu.ApduCommand;
import protocol.CommandType;

public class StartTransactionCommand extends ApduCommand {
    public StartTransactionCommand(String amount, String transactionType, String cashBackEnabled) {
        this.cla = "DE";
        this.ins = "D1";
        this.p1 = "00";
        this.p2 = "00";
        // The decimal point is removed and the digits are left-padded to 12 characters by
        // ApduCommand.padLeft. For example, "12.50" becomes "1250" before padding.
        String amountString = amount.replace(".", "");
        amountString = ApduCommand.padLeft(amountString, 12);
        java.util.Date now = Calendar.getInstance().getTime();
        // Date and time are both formatted from the same instant, so they always agree.
        String date = new SimpleDateFormat("yyMMdd").format(now);
        String time = new SimpleDateFormat("HHmmss").format(now);

        String data = "9F02" + ApduCommand.lengthPrefix(amountString) + amountString;
        data += "9A" + ApduCommand.lengthPrefix(date) + date;
        data += "9F21" + ApduCommand.lengthPrefix(time) + time;


        // Any type other than "00" or "20" adds DFA203 with value 01 and is then sent as "00". For
        // example, "09" produces DFA203 01 followed by 9C 00.
        if (!transactionType.equals("00") && !transactionType.equals("20")) {
            data += "DFA203" + ApduCommand.lengthPrefix("01") + "01";
            transactionType = "00";
        }

        data += "9C" + ApduCommand.lengthPrefix(transactionType) + transactionType;
        data += "DFA204" + ApduCommand.lengthPrefix("01") + "01";

        // The outer length is computed over the complete inner data, so every inner tag must be
        // appended before this line.
        data = "E0" + ApduCommand.lengthPrefix(data) + data;

        this.data =data;
    }

    @Override
    public CommandType transactionType() {
        return CommandType.START_TRANSACTION;
    }

    @Override
    public String toString() {
        return "Start Transaction";
    }
}
