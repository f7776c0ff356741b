/*
 * Runs a card payment session with a card reader. Commands are written to the output stream as
 * byte frames, and replies parsed from the input stream come back through the ResponseListener
 * callbacks. Every command type except card status is queued when it is sent. Each solicited reply
 * takes the oldest queued type as currentCommand, and that type picks the handler. Card status
 * reports choose between the insert prompt, swipe, PIN entry and completion. Transaction replies
 * are settled by their status words and by the last reply kind into approval, decline, CVM
 * handling or hand-over, with results written into string keys of the map that PosApplication
 * receives. Flags such as sessionDone, awaitingPinResult and swipePending carry the flow from one
 * callback to the next, and connect must run before any reply is handled.
 */
package app.pos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import apdu.ApduCommand;
import protocol.ResponseKind;
import protocol.ResponseParser;
import command.CancelCommand;
import command.ClockCommand;
import protocol.CommandType;
import command.DisplayCommand;
import command.IdleCommand;
import command.OnlinePinCommand;
import command.OnlineResultCommand;
import command.P2peStatusCommand;
import command.PinEntryCommand;
import command.ResetCommand;
import command.ResponseListener;
import command.StopCommand;
import command.UnsolicitedType;

/**
 * Holds the state of one reader session. Every handler reads and updates the flags below, so their
 * values when a callback runs decide which branch is taken.
 */
public class TerminalProtocol implements ResponseListener {

    /**
     * Created only in connect. logAndExtract and the start and continue handlers read status words
     * and fields of the frame just parsed, so it must exist before any reply arrives.
     */
    public ResponseParser responseParser;
    public PosApplication terminal;
    public InputStream input;
    public OutputStream output;
    /**
     * The command type that the latest solicited reply answers. Only onSolicitedResponse sets it,
     * taking the oldest queued entry, and it keeps its old value when the queue is empty.
     */
    public CommandType currentCommand;

    /**
     * Static, so every instance shares it. initTagNames fills it and describeTags uses it to label
     * tags; a tag missing from it prints as null.
     */
    public static Map<String, String> tagNames = new HashMap<>();
    /**
     * Static and shared by all instances. It holds the card status map while a PIN entry is
     * outstanding, and the transaction map while an online PIN request is outstanding. The handler
     * that receives the reply merges this map into its own map, then clears it and sets the field
     * to null.
     */
    public static Map<String, String> savedParams = new HashMap<String, String>();

    /**
     * Set once the session should end: by sendAbort, showFinalMessage, an invalid card reply or a
     * failed write. After that, a card status report only sends another stop, and an ABORT reply
     * closes the streams instead of sending a hard cancel.
     */
    public boolean sessionDone;
    /**
     * Kind of the last transaction reply. Bare command acknowledgements leave it unchanged, so
     * isOnlineRequired and the start and continue handlers see the most recent real outcome.
     */
    public ResponseKind responseType;
    /**
     * True from the moment a PIN entry command is sent until its result reaches handleCardStatus.
     * While it is set, that method merges savedParams instead of reading card status.
     */
    public boolean awaitingPinResult;
    /**
     * True while an online PIN request is outstanding. The next start transaction reply that
     * reaches the final branch merges savedParams into its own map and resets this flag.
     */
    public boolean onlineRequested;
    /**
     * Set when the reader answers with status word 9F28. It lets a swiped chip card skip the
     * insert prompt, and it makes any other ok card status return early.
     */
    public boolean unsupportedChip;
    /**
     * Pending command types. sendMessage adds at the front and onSolicitedResponse removes from
     * the back, so replies are paired with commands in the order the commands were sent.
     */
    public LinkedList<CommandType> commandHistory;
    /**
     * Set by card status 01 when the swipe prompt is shown. The next swipe of a chip card then
     * turns into a fallback transaction.
     */
    public boolean swipePending;

    public final String codeSwipe = "01";
    public final String codeInsert = "03";
    public final String codeOk = "00";
    public final String codeCardRemoved = "0D";
    public final String codeChipPresent = "1B";
    public final String codeNfc = "82";

    public final String codeNoError = "00";

    /**
     * Key of the transaction mode in the map handed to the application. modeOne is set where the
     * chip flow hands over with result one, modeTwo on a swipe completed without PIN, modeThree
     * for fallback and modeFour after a PIN result.
     */
    public final String transactionModeKey = "transactionMode";
    public final String modeOne = "1";
    public final String modeTwo = "2";
    public final String modeThree = "3";
    public final String modeFour = "4";

    /**
     * pinByPass becomes 0 once a PIN entry is sent for a known BIN or a service code ending in 6.
     * retryWithPin sets it to 2 or to a value from its caller, and the value 2 sends the card back
     * through PIN entry.
     */
    public final String pinByPassKey = "pinByPass";

    public final String accountTypeKey = "accountType";

    /**
     * flagOne marks a chip card that was swiped after the swipe prompt. completeTransaction then
     * forces modeThree and resultZero for it.
     */
    public final String isFallbackKey = "isFallback";
    public final String flagOne = "1";
    public final String flagZero = "0";

    /**
     * resultZero is set on card status and fallback paths, resultOne when the chip flow hands the
     * transaction over, resultTwo on approval and resultThree on decline.
     */
    public final String terminalTxnResultKey = "terminalTxnResult";
    public final String resultZero = "0";
    public final String resultOne = "1";
    public final String resultTwo = "2";
    public final String resultThree = "3";

    /**
     * Only stores the client and the streams and creates the queue. connect must still be called
     * to build the parser before replies can be handled.
     */
    public TerminalProtocol(PosApplication client, InputStream input, OutputStream output) {
        this.terminal = client;
        this.input = input;
        this.output = output;
        this.commandHistory = new LinkedList<CommandType>();
    }

    /**
     * Builds a description of the parsed frame. It also copies selected tag values from the raw
     * data field into responseMap, changing the map in place, and later handlers read those values
     * from it.
     */
    public final void logAndExtract(Map<String, String> responseMap) {
        String logArg = "";
        logArg += "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\n";
        String s = "";
        // Unsolicited frames are labelled with their own type. Solicited frames are labelled with
        // the command they answer.
        s += responseParser.isUnsolicited() ? (logArg + "Unsolicited: " + responseParser.getUnsolicitedType()) :
                logArg + "Type: " + this.getCurrentCommand();
        s += "\n";
        String TemplateTag = responseParser.getTemplateTag();
        String dataField = responseParser.getDataField();
        s += "Valid request: " + responseParser.isValid() + "\n";
        s += "NAD: " + responseParser.getNad() + "\n";
        s += "PCB: " + responseParser.getPcb() + "\n";
        s += "LEN: " + responseParser.getLength() + "\n";
        s += "TemplateTag: " + responseParser.getTemplateTag() + "\n";
        s += "dataField: " + responseParser.getDataField() + "\n";
        //TemplateTag E3 is Transaction Approved
        if("E3".equalsIgnoreCase(TemplateTag) && dataField != null){
            String field_to_extract = tagsToExtract[1];
            String TVRstatus = readFixedTagValue(dataField, field_to_extract, 6);
            if (TVRstatus != null)
                responseMap.put(field_to_extract,TVRstatus);

            field_to_extract = tagsToExtract[0];
            String transinfo_status = readFixedTagValue(dataField, field_to_extract, 4);
            if (transinfo_status != null)
                responseMap.put(field_to_extract,transinfo_status);

            field_to_extract = tagsToExtract[2];
            String maskedpan = readTlvValue(dataField, field_to_extract);
            if (maskedpan != null)
                responseMap.put(field_to_extract,maskedpan);

        }
        //TemplateTag E4 is Online Authorisation Required
        if("E4".equalsIgnoreCase(TemplateTag) && dataField != null){
            // Without DFAE05 the method returns here, before the tag list and the trailing fields
            // are added. With it, DFAE04 and DFAE05 are both copied by their length bytes.
            if(dataField.contains("DFAE05") == false)
                return ;

            String field_to_extract = "DFAE04";
            String Datafield = readTlvValue(dataField, field_to_extract);
            if (Datafield != null)
                responseMap.put(field_to_extract,Datafield);

            field_to_extract = "DFAE05";
            Datafield = readTlvValue(dataField, field_to_extract);
            if (Datafield != null)
                responseMap.put(field_to_extract,Datafield);

        }
        // Lists every map entry, including the values just extracted.
        s+= describeTags(responseMap);
        s+= "SW1: " + responseParser.getSw1() + "\n";
        s += "SW2: " + responseParser.getSw2() + "\n";
        s += "LRC: " + responseParser.getLrc() + "\n";
        s += "CHECKED LRC: " + responseParser.getCheckedLrc() + "\n";
    }

    /**
     * Skips the first match of tag and the two characters after it, then returns valueChars
     * characters without reading any length. Example: in 2A9F3403420300FF with tag 9F34 and 6, the
     * tag is at index 2, so start is 2+4+2=8 and the result is 420300. Returns null when the tag
     * is absent or the value would run past the end.
     */
    private static String readFixedTagValue(String dataField, String tag, int valueChars) {
        int ind = dataField.indexOf(tag);
        if (ind < 0)
            return null;
        int start = ind + tag.length() + 2;
        int end = start + valueChars;
        if (end > dataField.length())
            return null;
        return dataField.substring(start, end);
    }

    /**
     * Reads a one-byte hex length just after the first match of tag, then returns that many bytes
     * at two hex characters each. Example: DFAE0503A1B2C3 has length 03, so it returns the six
     * characters A1B2C3. Returns null if the tag is absent, the length is missing or not hex, or
     * the value runs past the end.
     */
    private static String readTlvValue(String dataField, String tag) {
        int ind = dataField.indexOf(tag);
        if (ind < 0)
            return null;
        int lenStart = ind + tag.length();
        if (lenStart + 2 > dataField.length())
            return null;
        int val;
        try {
            val = Integer.parseInt(dataField.substring(lenStart, lenStart + 2), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        // Integer.parseInt accepts a sign, so a length field such as -1 parses to a negative
        // count; this check rejects it.
        if (val < 0)
            return null;
        int start = lenStart + 2;
        int end = start + val * 2;
        if (end > dataField.length())
            return null;
        return dataField.substring(start, end);
    }

    /**
     * Each entry becomes tag<><>name<><>value on its own line. The order follows the map's
     * iteration, and a null map gives an empty string.
     */
    public final String describeTags(Map<String, String> responseMap) {
        String s = "";
        if (responseMap != null) {
            for (String tagCode : responseMap.keySet()) {
                String tagValue = responseMap.get(tagCode);
                s += tagCode.trim() + "<><>" + (tagNames.get(tagCode.trim())) + "<><>" + tagValue + "\n";
            }
        }
        return s;
    }

    /**
     * The stop command is written first and only then is the session marked done and the streams
     * closed. A reply to the stop that still arrives is handled by the ABORT case, which closes
     * again because sessionDone is set.
     */
    public void sendAbort() {
        StopCommand stopCommand = new StopCommand();
        sendMessage(stopCommand);
        sessionDone = true;
        closeConnection();
    }

    /**
     * Reads DFA101 as a hex digit count, so 04 gives four asterisks. It reduces C5 to 01 or 00,
     * with a missing C5 counting as 00, and reduces DFA205 to 00 or 0D, with any other value
     * counting as 00.
     */
    public final void handlePinLength(Map<String, String> responseMap) {
        String digitLen, mTag, mTag2;

        digitLen = responseMap.get("DFA101");
        mTag = responseMap.containsKey("C5") ? responseMap.get("C5") : "00";
        mTag = mTag.equals("01") ? "01" : "00";
        mTag2 = responseMap.get("DFA205");
        mTag2 = mTag2 != null ? (
                mTag2.equals("00") ? "00" : (
                    mTag2.equals("0D") ? "0D" : "00"
                )
        ) : "00";

        int digitLen_ = Integer.parseInt(digitLen, 16);

        String asterisks = "";
        for (int i = 0; i < digitLen_; i++) {
            asterisks += "*";
        }

        String kbd = mTag2;
        if (kbd != null && mTag2.equals("0D")) {
            kbd = flagOne;
        }else
            kbd = flagZero;

    }


    /**
     * A fallback flag of 1 overrides the caller's mode and result with modeThree and resultZero.
     * The map is then stored in the application before handleTransaction runs.
     */
    public void completeTransaction(Map<String ,String> parameterMap) {
        if (parameterMap.containsKey(isFallbackKey) && parameterMap.get(isFallbackKey).equals(flagOne)) {
            parameterMap.put(transactionModeKey, modeThree);
            parameterMap.put(terminalTxnResultKey, resultZero);
        }
        terminal.putAccountMap(parameterMap);
        terminal.handleTransaction();

    }

    /**
     * Handles real card status reports and also PIN results routed here. A pending PIN entry takes
     * the first branch whatever the map holds.
     */
    public final void handleCardStatus(Map<String, String> responseMap) {

        if (awaitingPinResult) {
            awaitingPinResult = false;
            // The saved card status map is merged into the PIN result so the application gets the
            // track data and the PIN fields together. The merge happens before the shared map is
            // cleared.
            responseMap.putAll(savedParams);
            savedParams.clear();
            savedParams = null;
            responseMap.put(terminalTxnResultKey, resultZero);
            responseMap.put(transactionModeKey, modeFour);
            terminal.putAccountMap(responseMap);
            // The reader session ends before account selection or completion runs.
            sendAbort();
            // DFAE22 must decode to text that contains a separator followed by at least seven
            // characters. The card number runs from index 1 up to the separator, and the service
            // code is the three characters after the four that follow it. Example: for
            // ;4000123412341234=28121010 the separator is at 17, the service code is substring 22
            // to 25, 101, and the BIN is 400012.
            String track2 = terminal.hexToAscii(responseMap.get("DFAE22"));
            String temp_substr = track2.substring(1,track2.indexOf("="));
            String service_code = track2.substring(track2.indexOf('=')+5, track2.indexOf('=')+8);
            AppLog.d("Service code:::::::::::::: " + "Handle card Status" + service_code);
            String cardBIN = track2.substring(1, 7);
            // A card whose tip-BIN lookup asks for account selection, and that has no account type
            // yet, goes to that screen instead of completing.
            boolean isItTipBinCard = (Boolean) terminal.checkTipBins(cardBIN).get("AccSelection");
            if(isItTipBinCard == true && !responseMap.containsKey(accountTypeKey)){
                terminal.startThread("accountSelection");
            }else {
                completeTransaction(responseMap);
            }
        } else {
            // After a final message or an abort, any further card status only stops the reader
            // again.
            if (sessionDone) {
                sendAbort();
                return;
            }
            // Tag 48 must hold at least four hex characters. The first byte selects the case
            // below, and the second byte is checked inside the 00 case.
            String cardStatus = responseMap.get("48");
            String status1 = cardStatus.substring(0, 2);
            String status2 = cardStatus.substring(2, 4);
            ApduCommand apduCommand;
            switch (status1) {
                // Status 00 with a second byte of 05, 07, 0D or 0F reads the track and then
                // chooses between the insert prompt, PIN entry and completion.
                case codeOk:
                    if(status2.equals("05") || status2.equals("07") || status2.equals("0D") || status2.equals("0F")) { //Removed card
                        String track2 = terminal.hexToAscii(responseMap.get("DFAE22"));
                        String temp_substr = track2.substring(1,track2.indexOf("="));
                        String service_code = track2.substring(track2.indexOf('=')+5, track2.indexOf('=')+8);
                        AppLog.d("Service code:::::::::::::: " + "card Removed" + service_code);
                        String cardBIN = track2.substring(1, 7);
                        // A chip service code seen while a swipe is pending becomes a fallback.
                        // The entries set here make the insert prompt below be skipped and make
                        // completeTransaction force mode three.
                        if (swipePending) {
                            if (service_code.startsWith("2") || service_code.startsWith("6")) {
                                swipePending = false;
                                responseMap.put(isFallbackKey, flagOne);
                                responseMap.put(transactionModeKey, modeThree);
                                responseMap.put(terminalTxnResultKey, resultZero);
                            }
                        }
                        // The application receives the map here, before the branches below add
                        // pinByPass or mode entries to it.
                        terminal.setParameterMap(responseMap);
                        // A chip service code, one starting with 2 or 6, asks for the card to be
                        // inserted. This is skipped for a fallback, when the chip was reported
                        // unsupported, or when a PIN bypass choice already exists.
                        if ((service_code.startsWith("2") || service_code.startsWith("6")) && !responseMap.containsKey(isFallbackKey) && !unsupportedChip && !responseMap.containsKey(pinByPassKey)) {
                            terminal.displayCommand("Chip enabled card. Please insert card...");
                            apduCommand = new DisplayCommand(codeSwipe, codeSwipe, "Chip enabled card|Please insert card");
                            sendMessage(apduCommand);

                        } else if ((CardBrands.detectCardBrand(temp_substr)!=3 && service_code.endsWith("0")) || ((Boolean) terminal.checkTipBins(cardBIN).get("pinPrompt")).equals(Boolean.TRUE) && terminal.getAcquirerName().equals("HDFC")) {
                            savedParams = responseMap;
                            awaitingPinResult = true;
                            unsupportedChip = false;
                            terminal.setEmvEnabled(true);
                            apduCommand = new PinEntryCommand(terminal.getAmount(),
                                    selectPinAccount(temp_substr),
                                    terminal.toHexString(track2),
                                    "0356");


                            sendMessage(apduCommand);

                        } else if ((isKnownBin(cardBIN) || service_code.endsWith("6")) && !responseMap.containsKey(pinByPassKey) && CardBrands.detectCardBrand(temp_substr)!=3) {
                            savedParams = responseMap;
                            awaitingPinResult = true;
                            apduCommand = new PinEntryCommand(terminal.getAmount(),
                                    selectPinAccount(temp_substr),
                                    terminal.toHexString(track2),
                                    "0356");
                            sendMessage(apduCommand);
                            responseMap.put(pinByPassKey, flagZero);
                        } else if (!(responseMap.containsKey(pinByPassKey) && responseMap.get(pinByPassKey).equals("2"))){
                            unsupportedChip = false;
                            responseMap.put(transactionModeKey, modeTwo);
                            responseMap.put(terminalTxnResultKey, resultZero);
                            sendAbort();
                            completeTransaction(responseMap);
                        }else {
                            savedParams = responseMap;
                            awaitingPinResult = true;
                            unsupportedChip = false;
                            terminal.setEmvEnabled(true);
                            apduCommand = new PinEntryCommand(terminal.getAmount(),
                                    selectPinAccount(temp_substr),
                                    terminal.toHexString(track2),
                                    "0356");


                            sendMessage(apduCommand);
                        }
                    }else if (unsupportedChip || swipePending ||
                            (responseMap.containsKey(isFallbackKey) && responseMap.get(isFallbackKey).equals(flagOne))
                        ) {
                        return;
                    } else if (isOnlineRequired() && (getCurrentCommand() == CommandType.P2PE_GET_ENCRYPTED_DATA
                            || getCurrentCommand() == CommandType.START_TRANSACTION
                            || getCurrentCommand() == CommandType.CONTINUE_TRANSCTION)){
                        commandHistory.addFirst(getCurrentCommand());
                        sendAbort();
                    }else{
                        terminal.displayCommand("Insert/swipe card");
                        apduCommand = new DisplayCommand(codeSwipe, codeSwipe, "INR " + terminal.getAmount() + "|Insert/swipe card");
                        sendMessage(apduCommand);
                    }
                    break;
                // Status 01 sets swipePending, so the next swiped chip card becomes a fallback.
                case "01":
                    swipePending = true;
                    terminal.displayCommand("Please swipe card");
                    apduCommand = new DisplayCommand(codeSwipe, codeSwipe, "Please swipe card", true);
                    sendMessage(apduCommand);
                    break;
                case "03": // Card inserted
                    // Shows the amount with a processing prompt, then starts the chip transaction
                    // for that amount.
                    apduCommand = new DisplayCommand(codeSwipe, codeSwipe, "INR " + terminal.getAmount() + "|Processing...");
                    sendMessage(apduCommand);
                    apduCommand = new StartTransactionCommand(terminal.getAmount(), "00", "01");
                    sendMessage(apduCommand);

                    break;
                default:
                    break;

            }
            // The EMV flag mirrors whether a PIN entry is now outstanding.
            terminal.setEmvEnabled(awaitingPinResult);
        }
    }

    /**
     * Pairs the reply with the oldest pending command, records the reply kind, extracts tags into
     * the map, then dispatches on the paired command rather than on the reply kind.
     */
    @Override
    public void onSolicitedResponse(ResponseKind responseKind, Map<String, String> responseMap) {
        // With nothing queued, currentCommand keeps its previous value and the reply is handled as
        // that command again.
        if (!commandHistory.isEmpty()) {
            currentCommand = commandHistory.removeLast();
        }
        // a command's bare acknowledgement says nothing of the transaction, whose last kind stays
        if (responseKind != ResponseKind.COMMAND_RESPONSE)
            this.responseType = responseKind;
        // Extraction runs before dispatch so the handlers find 9F34, 9B, DFAE5A or the online PIN
        // tags already in the map.
        logAndExtract(responseMap);
        ApduCommand command;
        switch (getCurrentCommand()) {
            case ABORT:
                // In a finished session the stop's reply closes the streams; otherwise a hard
                // cancel is sent next.
                if (sessionDone) {
                    closeConnection();
                } else {
                    CancelCommand hardCancel = new CancelCommand(true);
                    sendMessage(hardCancel);
                }
                return;
            case BATTERY_STATUS:
                handleBatteryStatus(responseMap);
                return;
            case ONLINE_PIN:
                terminal.displayCommand("Processing...");
                // With no map there is nothing to merge into the saved card data, so the session
                // is stopped and the PIN failure screen is shown.
                if (responseMap == null) {
                    sendAbort();
                    showPinFailure();
                    return;
                }
                // a PIN result is handled like a card status response
            case CARD_STATUS:
                handleCardStatus(responseMap);
                return;
            // These commands need no follow-up once their reply arrives.
            case CONFIGURE_IMAGE:
            case DISPLAY_IMAGE:
            case DISPLAY_TEXT:
            case GET_CONFIGURATION:
            case GET_DATA:
            case GET_NUMERIC_DATA:
            case GET_SECURE_PAN:
            case KEYBOARD_STATUS:
            case PRINT_IMAGE:
            case PRINT_TEXT:
            case PUT_DATA:
            case READ_BINARY:
            case SELECT_FILE:
            case STREAM_BINARY:
            case UPDATE_BINARY:
                return;
            case CONTINUE_TRANSCTION:
                handleContinueTransaction(responseMap);
                return;
            case START_TRANSACTION:
            case P2PE_GET_ENCRYPTED_DATA:
                handleStartTransaction(responseMap);
                return;
            case P2PE_INITIALISE:
                handleP2peInit(responseMap);
                return;
            case P2PE_STATUS:
                handleP2peStatus(responseMap);
                return;
            case RESET_DEVICE:
                // Device reset and clock replies are each answered with a further command carrying
                // 00.
                command = new ResetCommand("00");
                sendMessage(command);
                return;
            case SYSTEM_CLOCK:
                command = new ClockCommand("00");
                sendMessage(command);
                return;
            default:
                System.out.println("****default solicited switch****");
                return;
        }
    }

    @Override
    public void onUnsolicitedResponse(UnsolicitedType unsolicitedType, Map<String, String> responseMap) {
        // Unsolicited reports bypass the command queue and leave currentCommand unchanged, so a
        // pending command's reply is still paired correctly afterwards.
        logAndExtract(responseMap);
        switch (unsolicitedType) {
            case BATTERY_STATUS:
                break;
            case CARD_STATUS:
                handleCardStatus(responseMap);
                break;
            case PIN_ENTRY_STATUS:
                terminal.displayCommand("Enter PIN..");
                handlePinLength(responseMap);
                break;
            case DEVICE_STATUS:
                handleDeviceStatus(responseMap);
                break;
            case KEYBOARD_STATUS:
                handleKeyboardStatus(responseMap);
                break;
            default:
                System.out.println("****default onUnsolicitedResponse switch****");
                break;
        }
    }

    /**
     * True after an online authorisation reply or a P2PE data reply. Acknowledgements do not
     * change responseType, so the result reflects the last transaction reply.
     */
    public final boolean isOnlineRequired() {
        return responseType == ResponseKind.ONLINE_AUTHORISATION_REQUIRED || responseType == ResponseKind.P2PE_DATA;
    }

    /**
     * The application runs the pinFailure screen on its own thread.
     */
    public final void showPinFailure() {
        terminal.startThread("pinFailure");
    }

    /**
     * Re-enters card status handling with a PIN bypass choice. pinByPass first becomes 2; an i of
     * 1 then replaces it with v, while an i of 2 keeps 2 and stores v as the account type.
     * Example: i=2 and v=10 leave pinByPass at 2, which leads to PIN entry when no earlier branch
     * matches.
     */
    public void retryWithPin(Map<String, String> responseMap, int i, String v) {
        logAndExtract(responseMap);
        responseMap.put(pinByPassKey, "2");
        if (i == 1) {
            responseMap.put(pinByPassKey, v);
        }
        if (i == 2) {
            responseMap.put(accountTypeKey, v);
        }
        handleCardStatus(responseMap);
    }


    /**
     * Stores the map first, so the dispatched action works on the updated account data.
     */
    public final void completeWithUpdate(Map<String, String> responseMap, AppContext.TransactionType transactionType) {
        terminal.putAccountMap(responseMap);
        terminal.dispatchAction(transactionType);
    }

    public final void sendMessage(ApduCommand command) {
        try {
            // getBytes runs before the queue update, so a command that fails to serialise is never
            // queued.
            byte[] writeBuffer = command.getBytes();
            // card status responses are not matched against a pending command; the command is
            // queued before it is written, as the reader's reply can come before the write returns
            if (command.getType() != CommandType.CARD_STATUS)
                commandHistory.addFirst(command.getType());
            output.write(writeBuffer);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The reader cannot be reached, so no reply will come; end the session instead of waiting.
            sessionDone = true;
            terminal.displayCommand("Connection lost");
            closeConnection();
        }
    }


    /**
     * Settles an approved chip flow by the first byte of 9F34, checked in this order. 1E, 5E or
     * auth code 3038 lead to the signature-required screen. 1F, 5F and 3F update the TC directly.
     * 01, 41, 02 and 42 stop the reader, then update. 03 to 05 and 43 to 45 update, and anything
     * else shows the signature page.
     */
    public final void handleCvmResult(Map<String, String> responseMap) {
        // tcResult 1 is set even when 9F34 is absent and the method returns early.
        responseMap.put("tcResult", "1");
        String cvmResults = responseMap.get("9F34");
        if(cvmResults == null)
            return;
        // Example: a 9F34 value of 420300 gives a first byte of 42, so the reader is stopped and
        // the TC updated. The second and third bytes are split out as well.
        String _3F_byte0 = cvmResults.substring(0, 2);
        String _3F_byte1 = cvmResults.substring(2, 4);
        String _3F_byte2 = cvmResults.substring(4, 6);
        if ( _3F_byte0.equals("1E") || _3F_byte0.equals("5E") || terminal.getAuthResponseCode().equalsIgnoreCase("3038")) {
            showFinalMessage("Transaction Approved | Please remove card");
            terminal.setCvmResults(cvmResults);
            terminal.putAccountMap(responseMap);
            terminal.startThread("signatureRequired");

        } else if ( _3F_byte0.equals("1F") || _3F_byte0.equals("5F") || _3F_byte0.equals("3F")) {
            completeWithUpdate(responseMap, AppContext.TransactionType.UPDATE_TC);
        } else if ( _3F_byte0.equals("01") || _3F_byte0.equals("41") || _3F_byte0.equals("02")
                || _3F_byte0.equals("42") ) {
            sendAbort();
            completeWithUpdate(responseMap, AppContext.TransactionType.UPDATE_TC);
        } else if ( _3F_byte0.equals("03") || _3F_byte0.equals("43") || _3F_byte0.equals("04") ||
                _3F_byte0.equals("44") || _3F_byte0.equals("05") || _3F_byte0.equals("45") || SaleType.REFUND.getCode().equals("20"))
            {
            completeWithUpdate(responseMap, AppContext.TransactionType.UPDATE_TC);
        } else {
            showSignature(responseMap);
        }
    }

    /**
     * sessionDone is set before the message is sent, so any card status that follows, such as card
     * removal, only stops the reader.
     */
    public void showFinalMessage(String message) {
        sessionDone = true;
        sendMessage(new DisplayCommand("01", "01", message));
    }

    /**
     * A substring search in a pipe-separated list. Every entry is six digits and cardBIN is six
     * characters taken from the track, so a match is always a whole entry; repeated entries do not
     * change the result.
     */
    public final boolean isKnownBin(String cardBIN) {
        String knownBINs = "428414|434676|461732|437501|437502|437503|483580|483581|462851|442411|462244|438459|531831|532676|514834|526419|512968|512652|557554|549752|549753|519617|521074|526419|531831|512968|514834|532676|535938|557633|557664|557665|521075|514837|531820|532700|555942|532711|514260|528756|532673|532728|558963|511878|528095|535930|543765|557582|557677|";
        return knownBINs.contains(cardBIN);
    }

    /**
     * The result is the hex form of two spaces, whatever track data is passed in.
     */
    public final String selectPinAccount(String track2) {
        return terminal.toHexString("  ");
    }

    /**
     * The message code is the name the application is given to start its thread.
     */
    public final void showMessage(String messageCode) {
        terminal.startThread(messageCode);
    }

    /**
     * Order matters: logAndExtract reads index 0 as a four-character fixed value, index 1 as six
     * characters and index 2 by its length byte.
     */
    public String[] tagsToExtract = new String[]{"9B", "9F34", "DFAE5A"};

    /**
     * The reply to P2PE initialisation is followed by an idle command.
     */
    public final void handleP2peInit(Map<String, String> responseMap) {
        IdleCommand idleCommand = new IdleCommand();
        sendMessage(idleCommand);
    }

    /**
     * Answers a P2PE status reply with a further P2PE status command carrying 1F.
     */
    public final void handleP2peStatus(Map<String, String> responseMap) {
        String P2PE_Status = responseMap.get("DFAE01");
        P2peStatusCommand p2peStatusCommand = new P2peStatusCommand("1F");
        sendMessage(p2peStatusCommand);

    }
    /**
     * Handles start transaction and encrypted data replies. Error status words are checked first.
     * Then an online authorisation reply without DFAE02 triggers an online PIN request, and any
     * other reply is settled by the last reply kind.
     */
    public final void handleStartTransaction(Map<String, String> responseMap) {
        ApduCommand command;
        // Clears the stored host response before this reply is settled.
        terminal.setHostResponse("");
        String sw1 = responseParser.getSw1();
        String sw2 = responseParser.getSw2();
        if (sw1.equals("9F") && (sw2.equals("23") || sw2.equals("41"))) {
            sendAbort();
            showPinFailure();
        } else if (sw1.equals("9F") && sw2.equals("30")) {
            showFinalMessage("Transaction Cancelled");
        } else if (sw1.equals("9F") && sw2.equals("25")) {
            showFinalMessage("Invalid Card");
        } else if (sw1.equals("9F") && sw2.equals("28")) {
            // Marks the chip as unsupported so the following swipe skips the insert prompt and no
            // ok card status restarts the flow.
            unsupportedChip = true;
            sendMessage(new DisplayCommand("01", "01", "Unsupported chip...|Please swipe card"));
            terminal.displayCommand("Unsupported chip... Please swipe card");
        } else if (responseType == ResponseKind.ONLINE_AUTHORISATION_REQUIRED && !responseMap.containsKey("DFAE02")) {
            // The map of the reply that asked for online PIN is kept in the shared field until a
            // later reply reaches the final branch.
            savedParams = responseMap;
            onlineRequested = true;
            command = new OnlinePinCommand("5A57");
            sendMessage(command);
        } else {
            if (onlineRequested) {
                // The later reply's map receives the saved fields; savedParams is then cleared and
                // set to null, ready for the next request.
                responseMap.putAll(savedParams);
                onlineRequested = false;
                savedParams.clear();
                savedParams = null;
            }

            // Approval sets result two and shows the final message before CVM handling, so
            // sessionDone is already true when handleCvmResult runs.
            if (responseType == ResponseKind.TRANSACTION_APPROVED) {
                responseMap.put(terminalTxnResultKey, resultTwo);
                showFinalMessage("Transaction Approved |Please Remove Card");
                handleCvmResult(responseMap);
            } else if (responseType == ResponseKind.TRANSACTION_DECLINED) {
                responseMap.put(terminalTxnResultKey, resultThree);
                showFinalMessage("Transaction Declined");
                declineTransaction(responseMap);
            } else {
                // Any other kind, such as P2PE data or an online request that already has DFAE02,
                // is handed over as result one, mode one.
                terminal.displayCommand("Processing...");
                sendMessage(new DisplayCommand("01", "01", "Processing.... | Do not remove card"));
                responseMap.put(terminalTxnResultKey, resultOne);
                responseMap.put(transactionModeKey, modeOne);
                completeTransaction(responseMap);
            }
        }
    }

    /**
     * Status word 9F25 ends the session with an invalid card message. Otherwise, an online request
     * whose map holds 8A sends an online result command built from that map, and any other case is
     * settled by the reply kind and the auth code.
     */
    public void handleContinueTransaction(Map<String, String> responseMap) {
        ApduCommand command;
        String sw1 = responseParser.getSw1();
        String sw2 = responseParser.getSw2();
        if (sw1.equals("9F") && sw2.equals("25")) {
            sessionDone = true;
            sendMessage(new DisplayCommand("01", "01", "Invalid Card", true));
        } else {
            if (isOnlineRequired() && responseMap.containsKey("8A")) {
                command = new OnlineResultCommand(responseMap);
                sendMessage(command);
            } else {
                // An approved response goes to the CVM handling; otherwise the host authorisation
                // code decides the message.
                if (responseType == ResponseKind.TRANSACTION_APPROVED)
                    handleCvmResult(responseMap);
                else if ((!terminal.getDebugMode() || responseType == ResponseKind.TRANSACTION_DECLINED)
                        && responseType != ResponseKind.ONLINE_AUTHORISATION_REQUIRED) {
                    // Auth codes 3030 and 3038 show Declined by card, and update the TC as
                    // declined only when the output text is set and is not 0. Other codes stop the
                    // reader and start the declined screen. In debug mode, a reply that is neither
                    // approved, declined nor online falls through every branch and does nothing.
                    if(terminal.getAuthResponseCode().equals("3030") || terminal.getAuthResponseCode().equals("3038")) {
                        showFinalMessage("Declined by card");

                        if(terminal.getOutputText() != null && !terminal.getOutputText().equals("0"))
                            declineTransaction(responseMap);
                    }else {
                        showFinalMessage("Transaction Declined");
                        sendAbort();
                        showMessage("declined");
                    }
                } else if (responseType == ResponseKind.ONLINE_AUTHORISATION_REQUIRED) {
                    // An online authorisation reply without 8A in its map is handed over as result
                    // one, mode one, after the processing prompt.
                    responseMap.put(terminalTxnResultKey, resultOne);
                    responseMap.put(transactionModeKey, modeOne);
                    sendMessage(new DisplayCommand("01", "01", "Processing.... | Do not remove card"));
                    terminal.displayCommand("Processing...");
                    completeTransaction(responseMap);
                }
            }
        }
    }

    public final void declineTransaction(Map<String ,String> responseMap) {
        // tcResult 0 marks the TC update as a decline, where handleCvmResult sets 1.
        responseMap.put("tcResult", "0");
        completeWithUpdate(responseMap, AppContext.TransactionType.UPDATE_TC);
    }

    //Display signaturePage
    public final void showSignature(Map<String, String> responseMap) {
        // The reader is stopped before the map is stored and the EMV signature page is opened.
        sendAbort();
        AppLog.d("inside showSignature-------------");
        terminal.putAccountMap(responseMap);

        terminal.showSignaturePage("EMV");
    }

    public final void handleBatteryStatus(Map<String ,String> responseMap) {
        // A battery status reply is answered with an idle command.
        IdleCommand idleCommand = new IdleCommand();
        sendMessage(idleCommand);
    }

    public void onIdle() {
    }

    public final void handleKeyboardStatus(Map<String, String> responseMap) {
        String kbdData = responseMap.get("DFA205");
        if (kbdData.equals("00")) {
        } else if (kbdData.equals("0D")) {
        } else if (kbdData.equals("1B")) {
            // escape
        } else if (kbdData.equals("82")) {
        }

    }

    public final void handleDeviceStatus(Map<String, String> responseMap) {
        String deviceStatus = responseMap.get("C3");
        // Only status 01 sends a command: a bare stop that neither sets sessionDone nor closes the
        // streams as sendAbort does.
        if(deviceStatus.equals("01")) {
            StopCommand stopCommand = new StopCommand();
            sendMessage(stopCommand);
        }
        else if(deviceStatus.equals("02")) {
            String dataField = responseMap.get("DFA102");
            if(dataField == null) {
            }
            else if(dataField.equals("02")) {
            }
            else if(dataField.equals("03")) {
            }
        }
        else if(deviceStatus.equals("03") || deviceStatus.equals("0A") || deviceStatus.equals("0B")) {
        }
        else if(deviceStatus.equals("0C")) {
        }
    }

    public void connect() {
        // The tag table is filled before the parser exists, so the first reply's log can label its
        // tags. The parser then calls this object's listener methods.
        initTagNames();
        responseParser = new ResponseParser(input);
        responseParser.setListener(this);
    }

    // A session starts by asking for the card; its card status then drives the transaction
    public void startSession() {
        terminal.displayCommand("Insert/swipe card");
        sendMessage(new DisplayCommand(codeSwipe, codeSwipe, "INR " + terminal.getAmount() + "|Insert/swipe card"));
    }

    /**
     * Repeated calls overwrite the same keys, so connecting again leaves the table unchanged.
     */
    public final void initTagNames() {
        tagNames.put("48", "Card Status");
        tagNames.put("4F", "AID");
        tagNames.put("50", "Application Label");
        tagNames.put("57", "Track 2 Equivalent Data");
        tagNames.put("5A", "Application Primary Account Number (PAN)");
        tagNames.put("5F20", "Cardholder Name");
        tagNames.put("5F2D", "Language Preference");
        tagNames.put("5F24", "Application Expiration Date");
        tagNames.put("5F25", "Application Effective Date");
        tagNames.put("5F28", "Issuer Country Code");
        tagNames.put("5F2A", "Transaction Currency Code");
        tagNames.put("5F30", "Service Code");
        tagNames.put("5F34", "Application Primary Account Number (PAN) Sequence Number");
        tagNames.put("5F36", "Transaction Currency Exponent");
        tagNames.put("61", "Application Template");
        tagNames.put("63", "ICC ATR - Answer To Reset");
        tagNames.put("6F", "FCI Template");
        tagNames.put("70", "Read Record response");
        tagNames.put("71", "Issuer Script Template 1");
        tagNames.put("72", "Issuer Script Template 2");
        tagNames.put("77", "Response Message Template Format 2");
        tagNames.put("80", "Response Message Template Format 1");
        tagNames.put("81", "Amount, Authorised (Binary");
        tagNames.put("82", "Application Interchange Profile");
        tagNames.put("84", "DF Name");
        tagNames.put("86", "Issuer Script Command");
        tagNames.put("87", "Application Priority Indicator");
        tagNames.put("88", "SFI");
        tagNames.put("8A", "Authorisation Response Code");
        tagNames.put("8C", "Card Risk Management Data Object List 1 (CDOL1)");
        tagNames.put("8D", "Card Risk Management Data Object List 2 (CDOL2)");
        tagNames.put("8E", "Cardholder Verification Method (CVM) List");
        tagNames.put("8F", "Certification Authority Public Key Index");
        tagNames.put("90", "Issuer Public Key Certificate");
        tagNames.put("92", "Issuer Public Key Remainder");
        tagNames.put("93", "Signed Static Application Data");
        tagNames.put("94", "Application File Locator (AFL)");
        tagNames.put("95", "Terminal Verification Results");
        tagNames.put("97", "Transaction Certificate Data Object List (TDOL)");
        tagNames.put("98", "Transaction Certificate (TC) Hash Value");
        tagNames.put("9A", "Transaction Date");
        tagNames.put("9B", "Transaction Status Information");
        tagNames.put("9C", "Transaction Type");
        tagNames.put("9C00", "Transaction Information Status sale");
        tagNames.put("9C01", "Transaction Information Status cash");
        tagNames.put("9C09", "Transaction Information Status cashback");
        tagNames.put("9F01", "Acquirer Identifier");
        tagNames.put("9F02", "Amount, Authorised (Numeric)");
        tagNames.put("9F03", "Amount, Other (Numeric)");
        tagNames.put("9F04", "Amount, Other (Binary)");
        tagNames.put("9F05", "Application Discretionary Data");
        tagNames.put("9F06", "Application Identifier (AID) - terminal");
        tagNames.put("9F07", "Application Usage Control");
        tagNames.put("9F08", "ICC Application Version Number");
        tagNames.put("9F09", "Term Application Version Number");
        tagNames.put("9F0B", "Cardholder Name Extended");
        tagNames.put("9F0D", "Issuer Action Code - Default");
        tagNames.put("9F0E", "Issuer Action Code - Denial");
        tagNames.put("9F0F", "Issuer Action Code - Online");
        tagNames.put("9F10", "Issuer Application Data");
        tagNames.put("9F11", "Issuer Code Table Index");
        tagNames.put("9F12", "Application Preferred Name");
        tagNames.put("9F13", "Last Online Application Transaction Counter (ATC) Register");
        tagNames.put("9F14", "Lower Consecutive Offline Limit");
        tagNames.put("9F17", "Personal Identification Number (PIN) Try Counter");
        tagNames.put("9F18", "Identification of the Issuer Script");
        tagNames.put("9F1A", "Terminal Country Code");
        tagNames.put("9F1B", "Terminal Floor Limit");
        tagNames.put("9F1C", "Terminal ID");
        tagNames.put("9F1E", "Interface Device Serial Number");
        tagNames.put("9F1F", "Track 1 Discretionary Data");
        tagNames.put("9F20", "Track 2 Discretionary Data");
        tagNames.put("9F23", "Upper Consecutive Offline Limit");
        tagNames.put("9F26", "Application Cryptogram");
        tagNames.put("9F27", "Cryptogram Information Data");
        tagNames.put("9F2D", "ICC PIN Encipherment Public Key Certificate");
        tagNames.put("9F2E", "ICC PIN Encipherment Public Key Exponent");
        tagNames.put("9F2F", "ICC PIN Encipherment Public Key Remainder");
        tagNames.put("9F32", "Issuer Public Key Exponent");
        tagNames.put("9F33", "Terminal Capabilities");
        tagNames.put("9F34", "Cardholder Verification Method (CVM) Results");
        tagNames.put("9F35", "Terminal Type");
        tagNames.put("9F36", "Application Transaction Counter (ATC)");
        tagNames.put("9F37", "Unpredictable Number");
        tagNames.put("9F38", "Processing Options Data Object List (PDOL)");
        tagNames.put("9F3B", "Application Reference Currency");
        tagNames.put("9F40", "Terminal Capabilities Add'l");
        tagNames.put("9F41", "Transaction Sequence Counter");
        tagNames.put("9F42", "Application Currency Code");
        tagNames.put("9F43", "Application Reference Currency Exponent");
        tagNames.put("9F44", "Application Currency Exponent");
        tagNames.put("9F46", "ICC Public Key Certificate");
        tagNames.put("9F47", "ICC Public Key Exponent");
        tagNames.put("9F48", "ICC Public Key Remainder");
        tagNames.put("9F49", "Dynamic Data Authentication Data Object List (DDOL)");
        tagNames.put("9F4A", "Static Data Authentication Tag List");
        tagNames.put("9F4B", "Signed Dynamic Application Data");
        tagNames.put("9F4C", "ICC Dynamic Number");
        tagNames.put("9F5B", "Issuer Script Results");
        tagNames.put("A5", "FCI Proprietary Template");
        tagNames.put("BF0C", "File Control Information (FCI) Issuer Discretionary Data");
        tagNames.put("C0", "Decision");
        tagNames.put("C2", "Acquirer Index");
        tagNames.put("C3", "Status Code");
        tagNames.put("C4", "Status Text");
        tagNames.put("C5", "PIN Retry Counter");
        tagNames.put("DF0D", "Identifier");
        tagNames.put("DF28", "Cardholder Verification Status");
        tagNames.put("DF7F", "Version");
        tagNames.put("E0", "Command Data");
        tagNames.put("E1", "Response Data");
        tagNames.put("E2", "Decision Required");
        tagNames.put("E3", "Transaction Approved");
        tagNames.put("E4", "Online Authorisation Required");
        tagNames.put("E5", "Transaction Declined");
        tagNames.put("E6", "Terminal Status Changed");
        tagNames.put("ED", "Configuration Information");
        tagNames.put("EF", "Software Information");
        tagNames.put("FF0D", "Terminal Action Code DEFAULT");
        tagNames.put("FF0E", "Terminal Action Code DENIAL");
        tagNames.put("FF0F", "Terminal Action Code ONLINE");
        tagNames.put("DFA101", "PIN Digit Length");
        tagNames.put("DFA201", "PIN Digit Status");
        tagNames.put("DFA202", "PIN Entry Status");
        tagNames.put("DFA203", "Configure TRM Stage");
        tagNames.put("DFA204", "Configure Application Selection");
        tagNames.put("DFA205", "Keyboard Data");
        tagNames.put("DFA206", "Secure Prompt");
        tagNames.put("DFA207", "Number Format");
        tagNames.put("DFA208", "Numeric Data");
        tagNames.put("DFA209", "Battery Data");
        tagNames.put("DFA301", "Stream Offset");
        tagNames.put("DFA302", "Stream Size");
        tagNames.put("DFA303", "Stream timeout");
        tagNames.put("DFA304", "File md5sum");
        tagNames.put("DFAE01", "P2PE Status");
        tagNames.put("DFAE02", "SRED Data");
        tagNames.put("DFAE03", "SRED KSN");
        tagNames.put("DFAE04", "Online PIN Data");
        tagNames.put("DFAE05", "Online PIN KSN");
        tagNames.put("DFAE22", "Masked Track 2");
        tagNames.put("DFAE57", "ICC Masked Track 2");
        tagNames.put("DFAE5A", "Masked PAN");
        tagNames.put("DFDF00", "Transaction Info Status bits");
        tagNames.put("DFDF01", "Revoked certificates list");
        tagNames.put("DFDF02", "Online DOL");
        tagNames.put("DFDF03", "Referral DOL");
        tagNames.put("DFDF04", "ARPC DOL");
        tagNames.put("DFDF05", "Reversal DOL");
        tagNames.put("DFDF06", "AuthResponse DO");
        tagNames.put("DFDF09", "PSE Directory");
        tagNames.put("DFDF10", "Threshold Value for Biased Random Selection");
        tagNames.put("DFDF11", "Target Percentage for Biased Random Selection");
        tagNames.put("DFDF12", "Maximum Target Percentage for Biased Random Selection");
        tagNames.put("DFDF13", "Default CVM");
        tagNames.put("DFDF16", "Issuer script size limit");
        tagNames.put("DFDF17", "Log DOL");
        tagNames.put("E001", "Partial AID Selection Allowed");
    }

    /**
     * Closes the parser first, then the two streams. An IOException from one close skips the
     * closes after it.
     */
    public void closeConnection() {
        try {
            responseParser.close();
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first solicited reply has been paired with a queued command.
     */
    public CommandType getCurrentCommand() {
        return currentCommand;
    }
}
