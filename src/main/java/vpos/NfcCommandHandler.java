/*
 * Sends NFC card commands to a PosDevice and decodes the replies for a ConfigCallback.
 * processResponse drives each command. It calls buildAndSend, which checks the callback's address
 * and payload, builds a hex command string laid out by the command's two-character prefix, calls
 * callback.prepare, sends the string as a CommandFrame and returns the reply reader.
 * processResponse then checks the reply with callback.checkFrame, sets statusCode through
 * parseStatus, and decodes the reply for that prefix into a Hashtable, string or boolean for the
 * matching callback method. State carries over between commands: a 01 poll stores the card UID and
 * its length, and every later 02 command embeds them, so a poll must come first.
 */
package vpos;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NfcCommandHandler {

    /**
     * Status of the last reply as a hex string, set by parseStatus and again by the per-command
     * decoding; getStatusMessage reads it, and each decoder treats "00" as success.
     */
    public String statusCode = "";


    /**
     * Card type byte from the last successful poll, in hex without zero padding, so a type byte of
     * 4 is stored as "4".
     */
    public String cardType = "";


    /**
     * Set by a poll reply and written into 02 frames as two hex digits when from 1 to 15, else as
     * "0" followed by its decimal value.
     */
    public int cardUidLen = 0;


    /**
     * UID bytes from the last poll reply in hex; buildAndSend puts this value into every 02 frame,
     * so a 02 command names whichever card was polled last.
     */
    public String cardUid = "";


    /**
     * Data bytes from the last successful 03 reply, kept after they are handed to the callback.
     */
    public String cardData = "";

    public ArrayList<String> items = new ArrayList<>();

    /**
     * Supplies the address, payload and raw value for each frame and receives every error and
     * result; all commands sent through this handler share it.
     */
    public ConfigCallback callback;

    public NfcCommandHandler(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * True when a field of len bytes starting at offset ends within the readShort() count, which
     * the decoders use as the reply's byte length. Length bytes are read as signed Java bytes, so
     * a length above 0x7F arrives negative and fails the len >= 0 test. Example: offset 7 and len
     * 4 pass only if readShort() is at least 11.
     */
    private static boolean fitsInFrame(FrameReader frameReader, int offset, int len) {
        return offset >= 0 && len >= 0 && offset + len <= frameReader.readShort();
    }


    /**
     * Turns a decimal string into a 16-byte block in hex: the value, its bitwise complement, the
     * value again, then the address byte, its complement, the address and its complement. Example
     * with "100" and address "05": 00000064, ffffff9b, 00000064, then 05fa05fa. Integer.parseInt
     * throws NumberFormatException for text that is not decimal.
     */
    public String buildValue(String valueStr) {
        String valueO;
        String valueS;
        int value = Integer.parseInt(valueStr);
        String value0 = Integer.toHexString(value);
        int hexlen = value0.length();
        // hexlen is taken before the loop because value0 grows inside it, so the loop adds exactly
        // 8 - hexlen zeros and yields 8 digits. Negative values already give 8 digits and are not
        // padded.
        if (value0.length() < 8) {
            for (int i = 0; i < 8 - hexlen; i++) {
                valueO = "0" + value0;
                value0 = valueO;
            }
        }
        valueO = value0;
        PosLogger.logInfo("valueO:" + valueO);

        // For any non-negative input the complement is negative, so toHexString already gives 8
        // digits; padding is needed only when a negative input has a small complement.
        String values0 = Integer.toHexString(~value);
        hexlen = values0.length();
        if (values0.length() < 8) {
            for (int i = 0; i < 8 - hexlen; i++) {
                valueS = "0" + values0;
                values0 = valueS;
            }
        }
        valueS = values0;
        PosLogger.logInfo("valueS:" + valueS);


        // The address is parsed as hex, and buildAndSend has already rejected addresses longer
        // than two characters. Complementing and masking with 0xff keeps one byte, e.g. 0x05 gives
        // 0xfa.
        int a = Integer.parseInt(callback.getAddressHex(), 16);
        PosLogger.logDebug("a:" + a);
        int adder2 = ~a;
        PosLogger.logInfo("addr2:" + adder2);
        adder2 = adder2 & 0xff;
        String addr2 = Integer.toHexString(adder2);
        PosLogger.logInfo("addr2:" + adder2);
        int hexlen2 = addr2.length();
        // Pads the complement to two digits so each address piece is exactly one byte, e.g.
        // address f5 gives 0x0a, which toHexString writes as "a" and this loop turns into "0a".
        if (addr2.length() < 2) {
            for (int i = 0; i < 2 - hexlen2; i++) {
                String addrs2 = "0" + addr2;
                addr2 = addrs2;
            }
        }

        String parAddr = callback.getAddressHex() + addr2 + callback.getAddressHex() + addr2;
        // Converting to bytes and back splits each 8-digit string into four two-digit pieces,
        // which are then joined in the order value, complement, value.
        String[] valueO2 = HexUtil.toHexArray(HexUtil.hexToBytes(valueO));
        String[] valueS2 = HexUtil.toHexArray(HexUtil.hexToBytes(valueS));
        String parData = "";
        for (int i = 0; i < valueO2.length; i++) {
            parData += valueO2[i];
        }
        for (int i = 0; i < valueS2.length; i++) {
            parData += valueS2[i];
        }
        for (int i = 0; i < valueO2.length; i++) {
            parData += valueO2[i];
        }


        // The four address bytes close the block, so the result is 32 hex digits.
        parData = parData + parAddr;

        return parData;
    }

    // Looks up the message for the stored status code
    public final String getStatusMessage(String statusCode) {
        switch (this.statusCode) {
            case "00":
                return "SUCCESS";
            case "01":
                return "NFC_MIFARE_PARAM_ERROR";
            case "02":
                return "NFC_MIFARE_TIMEOUT_ERROR";
            case "03":
                return "NFC_MIFARE_CRC_ERROR";
            case "04":
                return "NFC_MIFARE_NACK_ERROR";
            case "05":
                return "NFC_MIFARE_POLL_ERROR";
            case "06":
                return "NFC_MIFARE_OPERATION_ERROR";
            case "07":
                return "NFC_MIFARE_ERROR_END";
            case "0E":
                return "NFC_ERR_ERROR";
            case "0F":
                return "NFC_ERR_BLOCK_ADDR";
            case "10":
                return "NFC_ERR_READ_FAIL";
            case "FF":
                return "NFC_ERR_WRITE_FAIL";
            default:
                return null;
        }
    }

    /**
     * Sets statusCode from the reply. For 10 and 11 commands the status is the last byte of the
     * readShort()-byte reply. For every other command it is the byte at offset 1 prefixed with
     * "0", so a zero byte reads "00" and any non-zero byte gives some other string.
     */
    public final void parseStatus(FrameReader frameReader, String commandCode) {

        if (commandCode.startsWith("11") || commandCode.startsWith("10")) {
            // the status is the last byte of the response
            byte[] statusbuf = frameReader.readBytes(0, frameReader.readShort());
            String data = HexUtil.bytesToHex(statusbuf);
            // len counts bytes at two hex characters each; e.g. a 36-byte reply gives statusLen
            // 35, the last byte.
            int len = data.length() / 2;

            int statusLen = len - 1;
            String status = HexUtil.bytesToHex(frameReader.readBytes(statusLen, 1));
            statusCode = status;
        } else {
            // Offset 1 is where the status sits in replies to commands other than 10 and 11,
            // matching index in processResponse.
            int cmdLen = 1;
            statusCode = "0" + Integer.toHexString(frameReader.readByteAt(cmdLen));
        }

        PosLogger.logInfo("statusCode:" + statusCode);

    }

    /**
     * Builds the command as a hex string, sends it in a CommandFrame and returns the reply reader,
     * or returns null after reporting INPUT_INVALID. The string starts with commandCode and,
     * depending on its prefix, adds the address, padded payload, poll UID or value; prefixes
     * without a branch send commandCode alone. type goes into the frame and is also passed to the
     * wait for the reply.
     */
    public final FrameReader buildAndSend(PosDevice dev, String commandCode, int type) {
        String payload = callback.getPayloadHex();
        FrameReader frameReader = null;
        String pa = commandCode;
        // An address longer than two hex digits cannot fit its one byte, so every command is
        // refused before any frame is built.
        if (callback.getAddressHex().length() > 2) {
            callback.onError(ConfigCallback.ErrorCode.INPUT_INVALID);
            return frameReader;
        }

        if (commandCode.startsWith("02")) {
            // 02 payloads take at most 12 hex digits (6 bytes). Shorter non-empty payloads are
            // filled with 'f' up to 12, e.g. "a0a1" gains eight, while an empty payload has md 0
            // and goes out empty. Each pass lower-cases the whole string.
            if (payload.length() > 12) {
                callback.onError(ConfigCallback.ErrorCode.INPUT_INVALID);
                return frameReader;
            }
            String data = payload;
            int md = data.length() % 12;
            if (md != 0) {
                for (int i = 0; i < 12 - md; i++) {
                    data = data.toLowerCase() + "F".toLowerCase();
                    PosLogger.logInfo("da:" + data);
                }
                payload = data;
            }

            String pa2 = "";
            // The UID length written between the address and the UID comes from the last poll;
            // cardUidLen describes its format.
            if (this.cardUidLen < 16 && this.cardUidLen > 0) {
                pa2 = commandCode + callback.getAddressHex() + String.format("%02x", this.cardUidLen) + this.cardUid + payload;
            } else {
                pa2 = commandCode + callback.getAddressHex() + "0" + this.cardUidLen + this.cardUid + payload;
            }

            pa = pa2;
            PosLogger.logInfo("pa2:" + pa);
        } else if (commandCode.startsWith("03")) {
            // 03 carries only the address after the command code.
            String pa3 = commandCode + callback.getAddressHex();
            pa = pa3;
            PosLogger.logInfo("pa3:" + pa);
        } else if (commandCode.startsWith("04")) {

            PosLogger.logInfo("04");
            PosLogger.logInfo("04 data:" + payload);
            String pa4 = "";
            String parData = "";
            // Data that HexUtil.isShortData accepts is read as a decimal number and expanded by
            // buildValue into a 16-byte block; other data is sent as raw block hex.
            if (HexUtil.isShortData(payload)) {
                PosLogger.logInfo("04 data1:" + payload);
                parData = buildValue(payload);
                pa4 = commandCode + callback.getAddressHex() + parData;
            } else {
                PosLogger.logInfo("04 data2:" + payload);
                // Raw data shorter than 32 hex digits (16 bytes) is filled with 'f' up to 32, e.g.
                // 20 digits gain 12. Longer data passes unchanged, and an empty string stays empty
                // because md is 0.
                int md = payload.length() % 32;

                String data = payload;
                if (data.length() < 32) {

                    if (md != 0) {
                        for (int i = 0; i < 32 - md; i++) {

                            data = data.toLowerCase() + "F".toLowerCase();
                            PosLogger.logInfo("da:" + data);
                        }
                    }

                }
                payload = data;
                pa4 = commandCode + callback.getAddressHex() + payload;
            }
            PosLogger.logInfo("parData:" + parData);

            PosLogger.logInfo("pa4:" + pa4);
            pa = pa4;
        } else if (commandCode.startsWith("05")) {
            PosLogger.logInfo("05 data:" + payload);
            // 05 sends the payload exactly as given, with no padding or length check.
            String pa5 = commandCode + callback.getAddressHex() + payload;
            pa = pa5;
        } else if (commandCode.startsWith("07")) {
            String pa7 = commandCode + callback.getAddressHex();

            pa = pa7;
        } else if (commandCode.startsWith("08")) {
            // Unlike the other branches, 08 puts the payload before the address.
            String pa8 = commandCode + callback.getPayloadHex() + callback.getAddressHex();

            pa = pa8;
        } else if (commandCode.startsWith("0B")) {
            // 0B data shorter than 8 hex digits is filled with 'f' up to 8, and an empty payload
            // becomes eight 'f'. Longer data passes unchanged.
            String data = payload;
            if (data.length() < 8) {
                int md = payload.length() % 8;

                for (int i = 0; i < 8 - md; i++) {

                    data = data.toLowerCase() + "F".toLowerCase();
                    PosLogger.logInfo("da:" + data);
                }
                payload = data;

            }

            pa = commandCode + callback.getAddressHex() + payload;
        } else if (commandCode.startsWith("0D")) {
            // 0D accepts at most 8 hex digits and fills shorter data to 8 as 0B does. Its frame
            // carries no address.
            String data = payload;
            if (data.length() > 8) {
                callback.onError(ConfigCallback.ErrorCode.INPUT_INVALID);
                return frameReader;
            }
            if (data.length() < 8) {
                int md = payload.length() % 8;

                for (int i = 0; i < 8 - md; i++) {

                    data = data.toLowerCase() + "F".toLowerCase();
                    PosLogger.logInfo("da:" + data);
                }
                payload = data;
            }
            pa = commandCode + payload;
        } else if (commandCode.startsWith("0F")) {
            // The raw int becomes 8 hex digits, e.g. 255 gives 000000ff, before it goes through
            // HexUtil.reverseHex and is placed ahead of the payload.
            String valueStr = Integer.toHexString(callback.getRawValue());
            int hexlen = valueStr.length();
            if (hexlen < 8) {
                for (int i = 0; i < 8 - hexlen; i++) {
                    String value1 = "0" + valueStr;
                    valueStr = value1;
                }
            } else {
                int diff = valueStr.length() - 8;
                if (diff > 0) {
                    callback.onError(ConfigCallback.ErrorCode.INPUT_INVALID);
                    return frameReader;
                }
            }
            String value = HexUtil.reverseHex(valueStr);
            String pa15 = commandCode + value + callback.getPayloadHex();

            pa = pa15;
        }

        // prepare runs only after every input check has passed, just before sending, so the
        // callback is not prepared for a refused command.
        callback.prepare();

        CommandFrame com = new CommandFrame(0x17, 0x80, type, HexUtil.hexToBytes(pa));
        dev.sendCommand(com);
        // The reply is awaited right after sending; the reader is returned as received, and
        // processResponse passes it to callback.checkFrame.
        frameReader = dev.receiveCommandWaitResult2(type);
        return frameReader;
    }

    /**
     * Runs one command end to end: buildAndSend, callback.checkFrame, parseStatus, then the
     * decoding for the command's prefix and the callback method for that prefix. The third
     * argument is passed to buildAndSend as the frame type. Each decoder treats a non-zero
     * readByte3() as failure and reports null or false. Offsets count from the start of the reply,
     * and the status byte is at offset 1.
     */
    public void processResponse(PosDevice dev, String commandCode, int timeout) {
        FrameReader frameReader = buildAndSend(dev, commandCode, timeout);
        // When checkFrame returns false, this method reports nothing more for the reply.
        if (!callback.checkFrame(frameReader)) {
            return;
        }
        if (frameReader != null) {
            // The whole reply is logged as hex before parseStatus sets statusCode from it.
            byte[] commbuf = frameReader.readBytes(0, frameReader.readShort());

            String cmd = HexUtil.bytesToHex(commbuf);
            PosLogger.logInfo("commandCode:" + cmd);
            parseStatus(frameReader, commandCode);
        }
        String message = null;
        // 11 replies are a run of two-byte pairs, each listed as "xx:yy". A 4-byte reply gives
        // pairs at 0 and 2; after the second pair the index equals 4, so byte 3 becomes statusCode
        // and picks the message. With an odd length the index never lands on len, message stays
        // null and the result is null.
        if (commandCode.startsWith("11")) {
            if (frameReader.readByte3() != 0) {
                callback.onMifareKeyResult(null, null);
            } else {
                byte[] buf = frameReader.readBytes(0, frameReader.readShort());
                String data = HexUtil.bytesToHex(buf);
                int index11 = 0;
                int len = data.length() / 2;


                Hashtable<String, List<String>> resHashTable = new Hashtable<String, List<String>>();
                List<String> list = new ArrayList<>();

                while (index11 + 1 < len) {
                    int statusLen = index11;
                    String status = HexUtil.bytesToHex(frameReader.readBytes(statusLen, 1));

                    int indexLen = index11 + 1;
                    byte[] dataR1 = frameReader.readBytes(indexLen, 1);
                    String dataR11 = HexUtil.bytesToHex(dataR1);
                    index11 = indexLen + 1;

                    list.add(status.concat(":").concat(dataR11));

                    if (index11 == len) {
                        statusCode = dataR11;
                        message = getStatusMessage(dataR11);
                    }
                }

                // On success the callback gets the message, a colon and the whole reply hex, with
                // the pair list under "data". An unknown final code also gives the null result.
                resHashTable.put("data", list);
                if (message == null) {
                    callback.onMifareKeyResult(null, null);
                    return;
                }
                callback.onMifareKeyResult(message.concat(":").concat(data), resHashTable);
                return;
            }
        }


        // Status offset for every single-status reply decoded below.
        int index = 1;
        // 10 replies are 18-byte records: a first byte, a second byte and 16 data bytes, listed as
        // "a:b:data". A 36-byte reply gives records at 0 and 18; the index then equals 36, so byte
        // 19 becomes statusCode. If the length is not a multiple of 18, the trailing bytes are
        // left unread, message stays null and the result is null.
        if (commandCode.startsWith("10")) {

            if (frameReader.readByte3() != 0) {
                callback.onMifareBlockResult(null, null);
            } else {
                byte[] buf = frameReader.readBytes(0, frameReader.readShort());
                String data = HexUtil.bytesToHex(buf);
                int index11 = 0;
                int len = data.length() / 2;


                Hashtable<String, List<String>> resHashTable = new Hashtable<String, List<String>>();
                List<String> list = new ArrayList<>();

                while (index11 + 18 <= len) {
                    int statusLen = index11;
                    String status = HexUtil.bytesToHex(frameReader.readBytes(statusLen, 1));

                    int indexLen = index11 + 1;
                    byte[] dataR1 = frameReader.readBytes(indexLen, 1);
                    String dataR11 = HexUtil.bytesToHex(dataR1);

                    indexLen += 1;
                    byte[] dataR2 = frameReader.readBytes(indexLen, 16);
                    String dataR22 = HexUtil.bytesToHex(dataR2);
                    index11 = indexLen + 16;

                    list.add(status.concat(":").concat(dataR11).concat(":").concat(dataR22));


                    if (index11 == len) {
                        statusCode = dataR11;
                        message = getStatusMessage(dataR11);
                    }
                }
                resHashTable.put("data", list);
                if (message == null) {
                    callback.onMifareBlockResult(null, null);
                    return;
                }
                callback.onMifareBlockResult(message.concat(":").concat(data), resHashTable);
                return;
            }
        }

        // Poll reply layout from offset 1: status, card type, two ATQA bytes, SAK, UID length,
        // UID, ATS length, ATS. With a 4-byte UID, the UID fills offsets 7 to 10, the ATS length
        // sits at 11 and the ATS starts at 12.
        if (commandCode.startsWith("01")) {

            if (frameReader.readByte3() != 0) {
                callback.onPollCard(null);
            } else {
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));
                int index2 = index1 + 1;
                cardType = Integer.toHexString(frameReader.readByteAt(index1));
                int index3 = index2 + 2;
                byte[] bytes1 = frameReader.readBytes(index2, 2);
                String atqa = HexUtil.bytesToHex(bytes1);
                int index4 = index3 + 1;
                byte[] bytes3 = frameReader.readBytes(index3, 1);
                String sak = HexUtil.bytesToHex(bytes3);

                PosLogger.logInfo("status+:" + statusCode + "type:" + cardType + "atqa" + atqa + "sak:" + sak);

                int index112 = index4 + 1;
                int uidLen = frameReader.readByteAt(index4);
                // uidLen + 1 also covers the ATS length byte after the UID, so the read at
                // index1121 stays inside the reply. A rejected length leaves cardUid and
                // cardUidLen from the previous poll.
                if (uidLen < 0 || !fitsInFrame(frameReader, index112, uidLen + 1)) {
                    callback.onPollCard(null);
                    return;
                }
                // The UID fields are set here, before the ATS check, so they hold the new card's
                // UID even if the ATS length then fails and null is reported.
                cardUidLen = uidLen;
                byte[] bytes = frameReader.readBytes(index112, cardUidLen);
                cardUid = HexUtil.bytesToHex(bytes);

                int index1121 = index112 + cardUidLen;
                byte cardAtsLen = frameReader.readByteAt(index1121);
                if (!fitsInFrame(frameReader, index1121 + 1, cardAtsLen)) {
                    callback.onPollCard(null);
                    return;
                }
                String cardAts = "";
                if (cardAtsLen != 00) {
                    byte[] bytes3121 = frameReader.readBytes(index1121 + 1, cardAtsLen);
                    cardAts = HexUtil.bytesToHex(bytes3121);
                }


                PosLogger.logInfo("cardlen:" + cardUidLen + " cad:" + cardUid);
                Hashtable<String, String> resHashTable = new Hashtable<String, String>();
                // status holds text rather than the code. cardAtsLen and cardAts are put in both
                // ATS cases, with cardAts empty when the length is zero.
                resHashTable.put("status", statusCode.equals("00") ? "poll card success!" : "poll card fail!");
                resHashTable.put("cardType", cardType);
                resHashTable.put("ATQA", atqa);
                resHashTable.put("SAK", sak);
                resHashTable.put("cardUidLen", cardUidLen + "");
                resHashTable.put("cardUid", cardUid);

                if (cardAtsLen != 00) {
                    resHashTable.put("cardAtsLen", cardAtsLen + "");
                    resHashTable.put("cardAts", cardAts);
                } else if (cardAtsLen == 00) {
                    resHashTable.put("cardAtsLen", cardAtsLen + "");
                    resHashTable.put("cardAts", cardAts);
                }

                callback.onPollCard(resHashTable);
                return;
            }
        }

        // 0E, 02 and 04 report only whether the status byte at offset 1 is zero.
        if (commandCode.startsWith("0E")) {

            if (frameReader.readByte3() != 0) {
                boolean result = false;
                callback.onResult0E(result);
            } else {
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                boolean result = statusCode.equals("00") ? true : false;

                callback.onResult0E(result);
                return;
            }
        }
        if (commandCode.startsWith("02")) {

            if (frameReader.readByte3() != 0) {
                boolean result = false;
                callback.onResult02(result);
            } else {
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                boolean result = statusCode.equals("00") ? true : false;

                callback.onResult02(result);
                return;
            }
        } else if (commandCode.startsWith("03")) {

            if (frameReader.readByte3() != 0) {

                callback.onReadCard(null);
            } else {
                // 03: after the status, offset 2 holds the address byte, offset 3 the data length,
                // and the data starts at 4. The data is also kept in cardData, and a non-zero
                // status gives null.
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));
                if (statusCode.equals("00")) {

                    byte[] addrTypeBt = frameReader.readBytes(index1, 1);
                    String addrType = HexUtil.bytesToHex(addrTypeBt);

                    int index11 = index1 + 1;
                    byte cardDataLen = frameReader.readByteAt(index11);
                    if (!fitsInFrame(frameReader, index11 + 1, cardDataLen)) {
                        callback.onReadCard(null);
                        return;
                    }

                    byte[] dataBt = frameReader.readBytes(index11 + 1, cardDataLen);

                    cardData = HexUtil.bytesToHex(dataBt);

                    PosLogger.logInfo("cardDa:" + cardData);

                    Hashtable<String, String> resHashTable = new Hashtable<String, String>();
                    resHashTable.put("addr", addrType);
                    resHashTable.put("cardDataLen", cardDataLen + "");
                    resHashTable.put("cardData", cardData);
                    callback.onReadCard(resHashTable);
                    return;
                }
                callback.onReadCard(null);
            }

        } else if (commandCode.startsWith("04")) {
            if (frameReader.readByte3() != 0) {
                boolean result = false;
                callback.onResult04(result);
            } else {
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                boolean result = statusCode.equals("00") ? true : false;

                callback.onResult04(result);
                return;
            }
        } else if (commandCode.startsWith("05")) {
            if (frameReader.readByte3() != 0) {

                callback.onReadBlock(null);
            } else {
                // A successful 05 reply returns only the two bytes after the status, at offsets 2
                // and 3.
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                if (statusCode.equals("00")) {
                    String cmd2 = HexUtil.bytesToHex(frameReader.readBytes(index1, 1));
                    PosLogger.logInfo("05 cmd2:" + cmd2);
                    index1 += 1;
                    String blockAddr = HexUtil.bytesToHex(frameReader.readBytes(index1, 1));
                    PosLogger.logInfo("05 block:" + blockAddr);

                    Hashtable<String, String> resHashTable = new Hashtable<String, String>();
                    resHashTable.put("Cmd", cmd2);
                    resHashTable.put("blockAddr", blockAddr);
                    callback.onReadBlock(resHashTable);
                    return;
                }
                callback.onReadBlock(null);
            }
        } else if (commandCode.startsWith("06")) {
            if (frameReader.readByte3() != 0) {
                callback.onCardVersion(null);
            } else {
                // 06: the version length sits at offset 2 and the version bytes follow it.
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                if (statusCode.equals("00")) {
                    byte len = frameReader.readByteAt(index1);
                    if (!fitsInFrame(frameReader, index1 + 1, len)) {
                        callback.onCardVersion(null);
                        return;
                    }
                    String cardVer = HexUtil.bytesToHex(frameReader.readBytes(index1 + 1, len));

                    Hashtable<String, String> resHashTable = new Hashtable<String, String>();
                    resHashTable.put("versionLen", len + "");
                    resHashTable.put("cardVersion", cardVer);

                    callback.onCardVersion(resHashTable);
                    return;
                }
                callback.onCardVersion(null);
            }
        } else if (commandCode.startsWith("07")) {
            if (frameReader.readByte3() != 0) {

                callback.onWriteBlock(null);
            } else {
                // 07: block address at 2, data length at 3, data from 4.
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                if (statusCode.equals("00")) {
                    String blockAddr = HexUtil.bytesToHex(frameReader.readBytes(index1, 1));
                    index1 += 1;
                    byte len = frameReader.readByteAt(index1);
                    if (!fitsInFrame(frameReader, index1 + 1, len)) {
                        callback.onWriteBlock(null);
                        return;
                    }
                    String data = HexUtil.bytesToHex(frameReader.readBytes(index1 + 1, len));
                    Hashtable<String, String> resHashTable = new Hashtable<String, String>();
                    resHashTable.put("blockAddr", blockAddr);
                    resHashTable.put("dataLen", len + "");
                    resHashTable.put("cardData", data);

                    callback.onWriteBlock(resHashTable);
                    return;
                }
                callback.onWriteBlock(null);
            }
        } else if (commandCode.startsWith("08")) {
            if (frameReader.readByte3() != 0) {
                callback.onReadRange(null);
            } else {
                // 08: start address at 2, end address at 3, length at 4, data from 5.
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                if (statusCode.equals("00")) {
                    String startBlockAddr = HexUtil.bytesToHex(frameReader.readBytes(index1, 1));
                    index1 += 1;
                    String endBlockAddr = HexUtil.bytesToHex(frameReader.readBytes(index1, 1));

                    index1 += 1;
                    byte len = frameReader.readByteAt(index1);
                    if (!fitsInFrame(frameReader, index1 + 1, len)) {
                        callback.onReadRange(null);
                        return;
                    }
                    String data = HexUtil.bytesToHex(frameReader.readBytes(index1 + 1, len));
                    Hashtable<String, String> resHashTable = new Hashtable<String, String>();
                    resHashTable.put("startAddr", startBlockAddr);
                    resHashTable.put("endAddr", endBlockAddr);
                    resHashTable.put("dataLen", len + "");
                    resHashTable.put("cardData", data);

                    callback.onReadRange(resHashTable);
                    return;
                }
                callback.onReadRange(null);
            }
        } else if (commandCode.startsWith("0B")) {
            if (frameReader.readByte3() != 0) {
                callback.onCardNumber(null);
            } else {
                // 0B passes the single byte at offset 2 to the callback as a hex string.
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                if (statusCode.equals("00")) {

                    String data = HexUtil.bytesToHex(frameReader.readBytes(index1, 1));
                    callback.onCardNumber(data);
                    return;
                }
                callback.onCardNumber(null);
            }
        } else if (commandCode.startsWith("0D")) {
            if (frameReader.readByte3() != 0) {
                callback.onWritePack(null);
            } else {
                // 0D: length at 2, data from 3. dataLen is reported in hex, e.g. a length of 16
                // becomes "0x10".
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                if (statusCode.equals("00")) {
                    byte len = frameReader.readByteAt(index1);
                    if (!fitsInFrame(frameReader, index1 + 1, len)) {
                        callback.onWritePack(null);
                        return;
                    }
                    String data = HexUtil.bytesToHex(frameReader.readBytes(index1 + 1, len));

                    Hashtable<String, String> resHashTable = new Hashtable<String, String>();
                    resHashTable.put("dataLen", "0x" + Integer.toHexString(len));
                    resHashTable.put("pack", data);

                    callback.onWritePack(resHashTable);
                    return;
                }
                callback.onWritePack(null);
            }
        } else if (commandCode.startsWith("0F")) {
            if (frameReader.readByte3() != 0) {
                callback.onDataResponse(null);
            } else {
                // 0F: the four bytes at offsets 2 to 5 hold the response length.
                int index1 = index + 1;
                statusCode = "0" + Integer.toHexString(frameReader.readByteAt(index));

                if (statusCode.equals("00")) {
                    byte[] result = frameReader.readBytes(index1, 4);
                    PosLogger.logInfo("result:" + HexUtil.bytesToHex(result) + "==" + result.length);
                    // Each byte is masked to unsigned before shifting, so 0x90 counts as 144
                    // rather than a negative value. Example: bytes 10 00 00 00 give 16.
                    int responseLen = (result[3] & 0xFF) << 24 & 0xFF000000
                            | (result[2] & 0xFF) << 16 & 0x00FF0000 | (result[1] & 0xFF) << 8 & 0x0000FF00
                            | result[0] & 0x000000FF;    // little-endian length
                    PosLogger.logInfo("0f=========responseLen:" + responseLen);

                    byte[] buf = frameReader.readBytes(0, frameReader.readShort());
                    String data = HexUtil.bytesToHex(buf);
                    // substring(12) skips twelve hex characters, the six bytes at offsets 0 to 5
                    // that end with the length field, so only the bytes after that field are
                    // passed on.
                    callback.onDataResponse("len:" + responseLen + "\ndata:" + data.substring(12));
                    return;
                }
                callback.onDataResponse(null);
            }
        }
    }
}
