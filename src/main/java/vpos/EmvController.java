/*
 * Runs an EMV card transaction for a POS terminal in one of two modes. runEmvTransaction and
 * startCardReading either hand the flow to the a_2 object or drive the reader themselves with
 * CommandFrame requests and FrameReader replies. In the first mode a CommandRunner thread reads
 * status codes from a_2 and dispatches each one through a static *Cmd wrapper to an instance
 * method. UI work is coordinated through the volatile tradeState: a stage sets WAITING, triggers a
 * terminal callback, and spins until another thread sets SET or CANCEL. parseEmvResult stores
 * encMode, which parseEmvTlv later branches on, so results must be parsed before their ICC data.
 */
package vpos;

import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import crypto.SessionCipher;

/**
 * Holds state that three parties share for one transaction: the transaction thread, the
 * CommandRunner worker and the UI callbacks that release its waits.
 */
public class EmvController {

    /**
     * EMV交易状态,监听UI操做状态
     */
    public static enum TradeState {
        /**
         * 取消
         */
        CANCEL,
        /**
         * 设置成功，UI操做就在此。
         */
        SET,
        /**
         * 正在读取卡,或者进行某个界面的操做
         */
        WAITING
    }

    /**
     * Callback and device holder that every stage reports to and sends frames through; assigned
     * once in the constructor.
     */
    public ConfigCallback terminal;
    /**
     * Handshake flag between the transaction thread and the UI: wait loops spin while it is
     * WAITING, and each stage sets it back to WAITING after reading it, so the next wait does not
     * see a stale SET or CANCEL. volatile makes a write from the UI thread visible to the spinning
     * thread.
     */
    public volatile TradeState tradeState = TradeState.WAITING;
    /**
     * Milliseconds slept between polls of tradeState. It is static, so a change affects every
     * instance. In runEmvTransaction's app-selection wait, 2051 polls at 30 ms give about 61.5
     * seconds before the wait gives up.
     */
    public static int sleepInterval = 30;
    /**
     * Hex host response. goOnline empties it before asking the terminal for the host result,
     * setOnlineData fills it, and goOnlineData converts it to bytes, so it must hold valid hex.
     */
    public String onlineData = "";
    /**
     * Hex issuer script result. parseEmvResult overwrites it from every parsed result, and
     * handleTransResult and handleOnlineResult reassign it.
     */
    public String issuerScriptResult = "";
    /**
     * Loop condition for CommandRunner. It is set true just before each worker thread starts and
     * false after the a_2 calls return, which lets the thread fall out of its loop.
     */
    public volatile boolean running = true;
    public EmvPinHandler pinRequester;
    /**
     * Encryption mode byte copied from byte 1 of every array parseEmvResult reads. parseEmvTlv and
     * parseExtraData use it, so it always reflects the most recently parsed result.
     */
    public int encMode = 0;
    /**
     * Fields decoded from the PIN key-exchange reply. A new table is built for each round, and the
     * same table is published as EmvPinHandler.pinConfig.
     */
    public Hashtable<String, String> pinFields;
    /**
     * posID value extracted by parseEmvTlv when called with extra data; goOnline resets it to
     * empty before parsing.
     */
    public String posId = "";


    /**
     * Binds the controller to one terminal callback and builds the PIN handler from the same
     * callback; no device traffic happens here.
     */
    public EmvController(ConfigCallback term) {
        terminal = term;
        pinRequester = new EmvPinHandler(term);
    }


    /**
     * Each static *Cmd method forwards a CommandRunner dispatch unchanged to the matching instance
     * method of the given controller, so the worker thread needs only the controller reference.
     */
    public static int saveCardNumberCmd(EmvController controller, byte[] info, int dataLen) {
        return controller.saveCardNumber(info, dataLen);
    }

    public TradeState getTradeState() {
        return tradeState;
    }

    public static int processHostResultCmd(EmvController controller, byte[] info, int dataLen) {
        return controller.processHostResult(info, dataLen);
    }

    public static byte[] goOnlineCmd(EmvController controller, byte[] info, int dataLen) {
        return controller.goOnlineData(info, dataLen);
    }

    public static byte[] processHostResultEchoCmd(EmvController controller, byte[] info, int dataLen) {
        return controller.processHostResultEcho(info, dataLen);
    }

    public static byte[] encryptOnlineDataCmd(EmvController controller, byte[] info, int dataLen) {
        return controller.encryptOnlineData(info, dataLen);
    }

    public static int handleErrorCodeCmd(EmvController controller, int dataLen) {
        return controller.handleErrorCode(dataLen);
    }

    public static int getEmvPinCmd(EmvController controller, int info1, int info2, int info3) {
        return controller.getEmvPin(info1, info2, info3);
    }

    public static int terminateTransactionCmd(EmvController controller, int info1, byte[] info, int dataLen) {
        return controller.terminateTransaction(info1, info, dataLen);
    }

    public static int handleSelectAppResultCmd(EmvController controller, byte[] info1, int info2, int info3) {
        return controller.handleSelectAppResult(info1, info2, info3);
    }

    /**
     * Read by CommandRunner at the top of every loop iteration; this is the volatile running flag
     * of the given controller.
     */
    public static boolean checkRunning(EmvController emvController) {
        return emvController.running;
    }

    public static byte[] iccPowerOnCmd(EmvController controller, byte[] info, int dataLen) {
        return controller.iccPowerOn(info, dataLen);
    }

    public static byte[] iccDataTransmitCmd(EmvController controller, byte[] info, int dataLen) {
        return controller.iccDataTransmit(info, dataLen);
    }


    public final ConfigCallback getTerminal() {
        return terminal;
    }


    /**
     * 等待PIN输入
     */
    public int waitForPinLength() {
        // Starts PIN entry and spins until the UI sets tradeState, then turns the outcome into a
        // signed length. No timeout applies, so a UI that never answers holds this thread.
        PosLogger.logDebug("<<<<<<<<<<<<excute start: get_app_emv_l2_pin");

        tradeState = TradeState.WAITING;
        terminal.startPinEntry();
        while (tradeState == TradeState.WAITING) {
            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String pin = terminal.getPinValue();
        // Result codes: -3 for cancel or a terminal that stopped running, -2 for SET with a null
        // or empty PIN, 0 for the EMPTYPIN marker that stands for an empty PIN, otherwise the
        // character count, so "1234" gives 4.
        int length = -3;
        if (tradeState == TradeState.CANCEL) {
            length = -3;
        } else if (tradeState == TradeState.SET) {
            if (pin == null || "".equals(pin)) {
                length = -2;
            } else {
                if ("EMPTYPIN".equals(pin)) { //如果是空密码,判断语句需要
                    length = 0;
                } else {
                    length = pin.length();
                }
            }
        }
        // Reset right after reading the state, so the next wait starts from WAITING.
        tradeState = TradeState.WAITING;
        // A terminal that stopped running overrides any length with -3. Otherwise the display is
        // moved to PIN_OK and then PROCESSING, in that order.
        if (!terminal.isRunning()) {
            length = -3;
        } else {
            terminal.setDisplayState(ConfigCallback.DisplayState.PIN_OK);
            terminal.setDisplayState(ConfigCallback.DisplayState.PROCESSING);
        }

        return length;
    }

    public void setOnlineData(String onlineData) {
        this.onlineData = onlineData;
    }


    /**
     * 在线数据加密
     */
    public final byte[] encryptOnlineData(byte[] info, int dataLen) {
        // Copies only the first dataLen bytes, so info may be a larger buffer, and a dataLen
        // larger than info throws. A null or empty result from encryptOnlineRequest becomes an
        // empty array rather than null.
        byte[] infoTmp = new byte[dataLen];
        System.arraycopy(info, 0, infoTmp, 0, dataLen);
        String result = encryptOnlineRequest(HexUtil.bytesToHex(infoTmp));
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.hexToBytes(result);
        } else {
            return new byte[]{};
        }
    }


    /**
     * Turns a raw result into terminal callbacks and reports whether the transResult/packType pair
     * was recognised. 01 with 03 or 04 reports APPROVED. 02 with 05 or 06 passes the ICC data to
     * setApprovedData and reports DECLINED. 07 under either code passes it to setDeclinedData and
     * reports DECLINED. Any other pair returns false and reports nothing.
     */
    public boolean handleTransResult(byte[] data) {
        Hashtable<String, String> hashtable = parseEmvResult(data);
        String transResult = hashtable.get("transResult");
        String packType = hashtable.get("packType");
        // parseEmvResult put the field value into this key, so this assignment reads back the same
        // string.
        issuerScriptResult = hashtable.get("issScriptRes");
        String forceAccept = hashtable.get("forceAccept");
        String iccData = hashtable.get("iccData");
        // Per the DF31 comment, script results only travel in ICC data that starts with DF31.
        // Non-empty ICC data with any other prefix clears issuerScriptResult; null or empty ICC
        // data leaves it unchanged.
        if (iccData != null) {
            if (!"".equals(iccData) && !iccData.toUpperCase().startsWith("DF31")) {//DF31中的内容为issuerScript执行结果
                issuerScriptResult = "";
            }
        }
        if ("01".equals(transResult)) {     /** 交易批准*/
            if ("03".equals(packType) || "04".equals(packType)) {  /** 脱机批准 (TLV) or(小项)  */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.APPROVED);
            } else if ("07".equals(packType)) { /** 交易拒绝 (TLV)  */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.DECLINED);
            } else {
                return false;
            }
        } else if ("02".equals(transResult)) {
            if ("05".equals(packType) || "06".equals(packType)) {   /**  (TLV)   */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.DECLINED);

            } else if ("07".equals(packType)) { /**  交易拒绝 (TLV) */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.DECLINED);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;

    }

    /**
     * Ignores both arguments and resets the card with an empty parameter string. The hex reply
     * becomes bytes, and a failed reset gives an empty array.
     */
    public final byte[] iccPowerOn(byte[] info, int dataLen) {
        PosLogger.logWarn("[DoEmvApp]__icc_card_power_on");
        String result = resetIcc("");
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.hexToBytes(result);
        } else {
            return new byte[]{};
        }

    }


    /**
     * Splits one result array into a table. An empty or null array returns an empty table, so
     * callers' get calls then yield null.
     */
    public Hashtable<String, String> parseEmvResult(byte[] data) {
        PosLogger.logInfo("analysisEmvResult len: " + (data == null ? 0 : data.length));
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (data == null || data.length == 0) {
            return result;
        }
        // Fixed header: byte 0 is skipped, byte 1 is encMode, byte 2 is transResult and byte 3 is
        // packType. Then come a 1-byte length with the issuer script bytes, a 1-byte length with
        // the force-accept bytes, and a 2-byte length with the ICC data. For example, with 3
        // script bytes and 2 force-accept bytes, the ICC length starts at index 4+1+3+1+2 = 11.
        int index = 0;
        // A non-empty array shorter than this header throws ArrayIndexOutOfBoundsException,
        // because these offsets are read without bounds checks.
        encMode = (int) data[index + 1];
        PosLogger.logError("encMode ===" + encMode);
        index = index + 2;
        String transResult = HexUtil.bytesToHex(new byte[]{data[index]});
        index = index + 1;
        String packType = HexUtil.bytesToHex(new byte[]{data[index]});
        index = index + 1;
        byte[] src = new byte[]{data[index]};
        int index_scripts = HexUtil.bytesToInt(src);
        byte[] issueScripts = new byte[index_scripts];
        System.arraycopy(data, index + 1, issueScripts, 0, index_scripts);
        issuerScriptResult = HexUtil.bytesToHex(issueScripts);
        index = index + 1 + index_scripts;
        int accept_len = data[index];
        byte[] temp = new byte[accept_len];
        System.arraycopy(data, index + 1, temp, 0, accept_len);
        String forceAccept = HexUtil.bytesToHex(temp);
        index = index + 1 + accept_len;
        byte[] iccdataLen = new byte[2];
        iccdataLen[0] = data[index];
        iccdataLen[1] = data[index + 1];
        int iccdatalen = HexUtil.bytesToInt(iccdataLen);
        byte[] iccdata = new byte[iccdatalen];
        System.arraycopy(data, index + 2, iccdata, 0, iccdatalen);
        String iccDataFirst = HexUtil.bytesToHex(iccdata);
        index = index + 2 + iccdatalen;
        // When the terminal reports no batch and bytes remain after the ICC block, all remaining
        // bytes are kept as iccDataLast. The ICC block is also re-prefixed with its own length as
        // four hex digits, padding a two-digit result with 00, so iccData then starts with the
        // 2-byte length that parseEmvTlv reads first.
        String iccDataLast = "";
        /**如果没有batch 上送 获取剩余数据*/
        if (!terminal.hasBatch()) {
            PosLogger.logWarn("+++++++++++no batch");
            if (index < data.length) {
                PosLogger.logInfo("index ======" + index + "===" + data.length);
                String string_iccDataLastLen = HexUtil.bytesToHex(HexUtil.intToBytes(iccdatalen));
                if (string_iccDataLastLen.length() == 2) {
                    string_iccDataLastLen = "00" + string_iccDataLastLen;
                }
                iccDataFirst = string_iccDataLastLen + iccDataFirst;
                int dataLen = data.length - index;
                byte[] remain = new byte[dataLen];
                System.arraycopy(data, index, remain, 0, dataLen);
                iccDataLast = HexUtil.bytesToHex(remain);
                // index advances by the ICC length here, not by the number of bytes copied into
                // iccDataLast; this position is what the tagC check below tests.
                index += iccdatalen;
            }
        }

        String iccData = iccDataFirst + iccDataLast;
        // Optional trailing block: a 1-byte length followed by that many bytes. It is stored as
        // tagC only when the length fits in the bytes that remain; otherwise the key is absent.
        if (index < data.length) {
            index = index + 1;
            byte[] tagCArr = new byte[1];
            tagCArr[0] = data[index - 1];
            int tagCLen = HexUtil.bytesToInt(tagCArr);
            if (tagCLen <= data.length - index) {
                byte[] tagC = new byte[tagCLen];
                System.arraycopy(data, index, tagC, 0, tagCLen);
                result.put("tagC", HexUtil.bytesToHex(tagC));
                PosLogger.logWarn("=======icc90");
            }
        }

        // For non-empty input these five keys are always written, alongside the optional tagC.
        result.put("transResult", transResult);
        result.put("packType", packType);
        result.put("issScriptRes", issuerScriptResult);
        result.put("forceAccept", forceAccept);
        result.put("iccData", iccData);
        return result;
    }


    /**
     * Ignores both arguments. powerOffCommand returns a fixed non-empty marker whenever the
     * power-off goes through, so the result is that marker's bytes, or an empty array after a
     * failed frame check.
     */
    public byte[] iccPowerOff(byte[] data, int lenth) {
        PosLogger.logWarn("[DoEmvApp] __icc_card_power_off");
        String result = powerOffCommand("");
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.hexToBytes(result);
        } else {
            return new byte[]{};
        }
    }



    /**
     *   获取A01发送给PBOC 的指令
     */
    public String sendDeviceCommand(byte[] info) {
        // Passes the raw bytes to the a_2 object's i method and hex-encodes the array it returns.
        byte[] b = com.dspread.xpos.a_2.a().i(info);
        return HexUtil.bytesToHex(b);
    }

    /**
     * Unlike the other handlers, this one ignores dataLen and sends the whole array to
     * transmitIccCommand.
     */
    public final byte[] iccDataTransmit(byte[] data, int dataLen) {
        PosLogger.logWarn("[DoEmvApp] __icc_data_transmit len: " + (data == null ? 0 : data.length));
        String result = transmitIccCommand(HexUtil.bytesToHex(data));
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.hexToBytes(result);
        } else {
            return new byte[]{};
        }
    }


    /**
     * Decodes the first dataLen bytes with the platform default charset into the card number and
     * always returns 0.
     */
    public final int saveCardNumber(byte[] info, int dataLen) {
        byte[] _cardno = new byte[dataLen];
        System.arraycopy(info, 0, _cardno, 0, dataLen);
        String cardNo = new String(_cardno);
        terminal.setCardNumber(cardNo);
        return 0;
    }

    /**
     * Returns 0 whatever handleTransResult decides, so an unrecognised result pair is not reported
     * through the return value.
     */
    public final int processHostResult(byte[] data, int dataLen) {
        byte[] datas = new byte[dataLen];
        System.arraycopy(data, 0, datas, 0, dataLen);
        handleTransResult(datas);
        return 0;
    }


    /**
     * Runs the whole online stage through handleOnlineResult, which may block in goOnline until
     * the UI sets tradeState. It then returns onlineData as bytes; if goOnline did not refill it,
     * this is whatever the field held before, which goOnline set to empty on the waiting path.
     */
    public final byte[] goOnlineData(byte[] onlineData, int onlineDataLen) {
        byte[] onlineDataTemp = new byte[onlineDataLen];
        System.arraycopy(onlineData, 0, onlineDataTemp, 0, onlineDataLen);
        handleOnlineResult(onlineDataTemp);
        return HexUtil.hexToBytes(getOnlineData());

    }

    /**
     * The parameter carries an exception code and is returned unchanged. 40 reports CANCEL, 49
     * reports a non-IC card through onDoTradeResult, 51 reports TERMINATED, 68 no usable EMV
     * application, 69 an application switch failure and 70 a key failure. Any other code triggers
     * no callback. 40 and 51 also switch the display to TRANSACTION_TERMINATED.
     */
    public final int handleErrorCode(int dataLen) {
        ConfigCallback terminal = getTerminal();
        ConfigCallback.EmvResult transResult;
        switch (dataLen) {
            case 40:
                /**交易取消*/
                terminal.setDisplayState(ConfigCallback.DisplayState.TRANSACTION_TERMINATED);
                transResult = ConfigCallback.EmvResult.CANCEL;
                terminal.setTransResult(transResult);
                break;
            case 49:
                /** 不是IC 卡*/
                terminal.onDoTradeResult(ConfigCallback.ResultType.NOT_ICC, null);
                break;
            case 51:
                /** 交易终止 */
                terminal.setDisplayState(ConfigCallback.DisplayState.TRANSACTION_TERMINATED);
                transResult = ConfigCallback.EmvResult.TERMINATED;
                terminal.setTransResult(transResult);
                break;
            case 68:
                /**不可用EMV 应用*/
                transResult = ConfigCallback.EmvResult.CARD_BLOCKED_OR_NO_EMV_APPS;
                terminal.setTransResult(transResult);
                break;
            case 69:
                /**切换应用错误*/
                transResult = ConfigCallback.EmvResult.SELECT_APP_FAIL;
                terminal.setTransResult(transResult);
                break;
            case 70:
                /**密钥错误*/
                transResult = ConfigCallback.EmvResult.CAPK_FAIL;
                terminal.setTransResult(transResult);
                break;
            default:
                break;
        }
        return dataLen;
    }

    /**
     * intact echo
     */
    public final byte[] processHostResultEcho(byte[] data, int dataLen) {
        // Same handling as processHostResult, but the copied bytes are returned, so the caller
        // receives its own input back.
        byte[] datas = new byte[dataLen];
        System.arraycopy(data, 0, datas, 0, dataLen);
        handleTransResult(datas);
        return datas;
    }


    /**
     * 解析EMV内容
     */
    public Hashtable<String, String> parseIccData(String tlvString) {
        // Parses without extra data, so posId is not refreshed. On the full-layout path the table
        // still carries posId's current value under posID.
        return parseEmvTlv(false, tlvString);
    }


    /**
     * Chooses between two transports. When not in native mode, or when the native channel is not
     * ready, the command goes to the device as a CommandFrame and the reply frame is unpacked.
     * Otherwise the native channel exchanges int arrays directly. Both paths return an empty
     * string on failure.
     */
    public String transmitIccCommand(String req) {
        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x70, 5, HexUtil.hexToBytes(req));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(5);
            if (!terminal.checkFrame(r)) {
                return "";
            }
            PosLogger.logWarn("icc_transmit read len: " + r.readShort());
            byte resLen = r.readByteAt(0);
            int len = HexUtil.bytesToInt(new byte[]{resLen});
            // Reply layout: byte 0 is a length marker, where 0 means no card response; byte 1 is
            // read into sw; byte 2 is the data length; the data starts at byte 3.
            if (len == 0) {
                return "";
            }
            resLen = r.readByteAt(1);
            int sw = HexUtil.bytesToInt(new byte[]{resLen});
            resLen = r.readByteAt(2);

            int dataLen = HexUtil.bytesToInt(new byte[]{resLen});

            // For markers 17 and 18 the data length continues past 255, so a length byte of 4
            // means 255 + 4 = 259 bytes are read.
            if (len == 17 || len == 18) {
                dataLen = 255 + dataLen;
            }
            return HexUtil.bytesToHex(r.readBytes(3, dataLen));
        } else {
            int[] out = terminal.nativeDevice.channel.transmit(HexUtil.toIntArray(HexUtil.hexToBytes(req)));
            if (out != null && out.length != 0) {
                return HexUtil.bytesToHex(HexUtil.toByteArray(out));
            } else {
                return "";
            }
        }

    }

    /**
     * The frame and native paths return the same fixed marker; an empty string results only from a
     * failed frame check.
     */
    public String powerOffCommand(String cardReset) {
        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x80, 10, HexUtil.hexToBytes(cardReset));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(10);
            if (!terminal.checkFrame(r)) {
                return "";
            }
            return "1122";
        } else {
            terminal.nativeDevice.powerOff();
            return "1122";
        }

    }

    /**
     * Resets the card through the frame or the native channel and returns the reply as hex; an
     * empty string means no response.
     */
    public String resetIcc(String cardReset) {

        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x60, 10, HexUtil.hexToBytes(cardReset));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(10);
            if (!terminal.checkFrame(r)) {
                return "";
            }
            // A zero first byte means the device has no card response. Otherwise the returned hex
            // is the block at offset 13, whose length is read from byte 12.
            byte resLen = r.readByteAt(0);
            if (resLen == 0) {
                return "";
            }
            String data = HexUtil.bytesToHex(r.readBytes(1, 10));
            resLen = r.readByteAt(11);
            int len = r.readByteAt(12);
            String iccInfo = HexUtil.bytesToHex(r.readBytes(13, len));
            return iccInfo;
        } else {

            // When the first native reset returns an empty array it is tried once more; a second
            // empty result gives an empty string.
            int[] out = terminal.nativeDevice.channel.reset();
            if (out.length == 0) {
                PosLogger.logWarn("reset fail ");
                out = terminal.nativeDevice.channel.reset();
            }
            if (out.length != 0) {
                return HexUtil.bytesToHex(HexUtil.toByteArray(out));
            } else {
                return "";
            }
        }
    }

    /**
     * On the frame path the reply payload comes back as hex, or an empty string when the frame
     * fails or the payload is empty. On the native path the bytes go to the a_2 object's j method
     * and its output is hex-encoded.
     */
    public String encryptOnlineRequest(String onlineData) {
        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x33, 10, HexUtil.hexToBytes(onlineData));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(10);
            if (!terminal.checkFrame(r)) {
                return "";
            }
            if (r.readShort() == 0) {
                return "";
            }
            byte[] info = r.readBytes(0, r.readShort());
            return HexUtil.bytesToHex(info);
        } else {
            PosLogger.logWarn("emv_online_data_encrypt len: " + (onlineData == null ? 0 : onlineData.length()));
            byte[] out = com.dspread.xpos.a_2.a().j(HexUtil.hexToBytes(onlineData));
            return HexUtil.bytesToHex(out);
        }
    }


    /**
     * Sends the PIN parameters and reads one status byte from the reply. 0xFE gives -2. 0xFF and
     * 0xEE are forwarded to the a_2 object's h method as a two-byte pair and leave the result at
     * -3. Any other value is returned as it stands. A failed frame also gives -3.
     */
    public int readPinStatus(String parameters) {
        int result = -3;
        CommandFrame cmd = new CommandFrame(0x10, 0x72, 30, HexUtil.hexToBytes(parameters));
        terminal.device.sendCommand(cmd);
        FrameReader r = terminal.device.receiveCommandWaitResult2(30);
        if (!terminal.checkFrame(r)) {
            return -3;
        }
        byte[] info = r.readBytes(0, 1);
        int res = HexUtil.bytesToInt(info);
        if (res == 0xff || res == 0xee) {
            com.dspread.xpos.a_2.a().h(new byte[]{(byte) res, (byte) res}, 2);
        } else if (res == 0xfe) {
            result = -2;
        } else {
            result = res;
        }
        return result;
    }


    /**
     * 获取用户输入的pin 长度
     */
    public final int getEmvPin(int supportBypass, int isFirstTime, int max_pin_len) {

        // Chooses one of three paths by connection. Connect type 1 asks the device through
        // readPinStatus. Type 2, or a ready native channel, collects the PIN on the terminal. Any
        // other setup returns 6 without prompting.
        com.dspread.xpos.a_2 channel = com.dspread.xpos.a_2.a();
        ConfigCallback tm = getTerminal();
        byte[] buf = new byte[16];
        if (tm.getConnectType() == 1) {
            byte[] parameters = new byte[]{(byte) supportBypass, (byte) isFirstTime, (byte) max_pin_len};
            String para = HexUtil.bytesToHex(parameters);

            return readPinStatus(para);
        } else if (tm.getConnectType() == 2 || (terminal.isNativeMode() && terminal.nativeDevice.channel.isReady())) {
            int ii = 0;
            for (ii = 0; ii < 16; ++ii) {
                buf[ii] = 0;
            }
            // A cancelled or stopped entry (-3) sends the pair 0xEE 0xEE through h, while -2 sends
            // nothing; both negative codes are returned to the caller.
            int pinLen = waitForPinLength();
            if (pinLen < 0) {
                if (pinLen == -3) {
                    buf[0] = (byte) 0xee;
                    buf[1] = (byte) 0xee;
                    channel.h(buf, 2);
                }
                return pinLen;
            }

            // buf holds the length in byte 0 followed by the PIN characters, so "1234" gives 04 31
            // 32 33 34, passed with length 5. Only PINs of up to 15 characters fit in the 16-byte
            // buffer.
            byte[] data = tm.getPinValue().getBytes();
            buf[0] = (byte) pinLen;
            System.arraycopy(data, 0, buf, 1, pinLen);
            channel.h(buf, pinLen + 1);

            channel.i(data, pinLen);//将实际密码返回给平台
            return pinLen;
        } else {
            return 6;
        }
    }


    /**
     * Terminate the transaction
     */
    public final int terminateTransaction(int result, byte[] desInfo, int desInfoLen) {
        // Switches the display to TRANSACTION_TERMINATED, stores the first desInfoLen bytes as a
        // hex error message, reports TERMINATED, and returns desInfoLen.
        ConfigCallback tm = getTerminal();
        tm.setDisplayState(ConfigCallback.DisplayState.TRANSACTION_TERMINATED);
        byte[] temp = new byte[desInfoLen];
        System.arraycopy(desInfo, 0, temp, 0, desInfoLen);
        tm.setErrorMessage(HexUtil.bytesToHex(temp));
        tm.setTransResult(ConfigCallback.EmvResult.TERMINATED);
        return desInfoLen;
    }


    /**
     * Sends the chosen application index as one byte and returns the device's next reply, which
     * the callers' selection loops test again.
     */
    public final FrameReader selectAppRequest(PosDevice device, int index) {
        byte[] parameters = new byte[]{(byte) index};
        CommandFrame cmd = new CommandFrame(0x16, 0x31, 60, parameters);
        device.sendCommand(cmd);
        return device.receiveCommandWaitResult2(60);
    }

    /**
     * Sends the hex online response to the device; the reply payload is what goOnline passes to
     * handleTransResult.
     */
    public final FrameReader sendOnlineRequest(PosDevice device, String onlineData) {
        CommandFrame cmd = new CommandFrame(0x16, 0x40, 30, HexUtil.hexToBytes(onlineData));
        device.sendCommand(cmd);
        return device.receiveCommandWaitResult2(30);
    }

    /**
     * Builds the reply in a 512-byte scratch array and sends only the used prefix. Byte 0 is the
     * first byte of num. It is followed by one of three forms: a single 00 when data is empty, the
     * length-prefixed pieces of a //-separated string, or the length-prefixed PIN bytes.
     */
    public final FrameReader setEmvPin(PosDevice device, String num, String data) {
        CommandFrame cmd;
        byte[] parameters_send = new byte[512];
        byte[] parameters_receive = null;
        int offset = 0;
        byte[] numbyte = HexUtil.hexToBytes(num);
        parameters_send[offset++] = numbyte[0];
        int pinlen = 0;
        int datalen = 0;
        // TextUtils.isEmpty treats null and empty alike, so both send just num and 00 as command
        // 0x32.
        if (TextUtils.isEmpty(data)) {
            parameters_send[offset++] = 0x00;
            parameters_receive = new byte[2];
            System.arraycopy(parameters_send, 0, parameters_receive, 0, 2);
            cmd = new CommandFrame(0x16, 0x32, 60, parameters_receive);

        } else {
            // In the // form, every piece except the last gets a one-byte length prefix. The first
            // and second-to-last pieces are hex-decoded, while the ones between are sent as raw
            // characters. The last piece is parsed as a decimal byte. For example,
            // "AB//123//CD//5" gives num, 01 AB, 03 followed by the bytes of "123", 01 CD, then
            // 05, sent as command 0x33.
            if (data.contains("//")) {
                String[] pins = data.split("//");

                for (int i = 0; i < pins.length - 1; i++) {
                    byte[] bytesP_temp;
                    if (i != 0 && i != pins.length - 2)
                        bytesP_temp = pins[i].getBytes();
                    else
                        bytesP_temp = HexUtil.hexToBytes(pins[i]);
                    parameters_send[offset++] = (byte) bytesP_temp.length;
                    pinlen = offset;
                    offset = offset + bytesP_temp.length;
                    System.arraycopy(bytesP_temp, 0, parameters_send, pinlen, bytesP_temp.length);
                }

                parameters_send[offset++] = Byte.parseByte(pins[pins.length - 1]);
                parameters_receive = new byte[offset];
                System.arraycopy(parameters_send, 0, parameters_receive, 0, offset);
                cmd = new CommandFrame(0x16, 0x33, 60, parameters_receive);

            } else {


                // Without separators the PIN text is sent as characters with a one-byte length
                // prefix, as command 0x32.
                byte[] bytesData = data.getBytes();
                parameters_send[offset++] = (byte) bytesData.length;
                datalen = offset;
                offset = offset + bytesData.length;
                System.arraycopy(bytesData, 0, parameters_send, datalen, bytesData.length);
                parameters_receive = new byte[offset];
                System.arraycopy(parameters_send, 0, parameters_receive, 0, offset);
                cmd = new CommandFrame(0x16, 0x32, 60, parameters_receive);
            }
        }

        device.sendCommand(cmd);

        return device.receiveCommandWaitResult2(60);
    }


    /**
     * do emv card
     */
    public final FrameReader startEmvTransaction(PosDevice device, ConfigCallback.StartMode startMode, String trade_timeout, String timeout, String amount, String countryCode, String cashbackamount) {
        // Packs the start request in this order: a mode byte (0 to 3 for the four start modes),
        // the trade timeout byte, and the timeout bytes plus a marker byte (FF for amounts of at
        // most 8 digits, 06 otherwise). Then come the amount field, 0000 plus the currency code
        // (0000 only for short amounts), the length-prefixed ASCII amount with a trailing zero,
        // the length-prefixed cashback, and the online timeout divided by 10 in one byte.
        int offset = 0;
        PosLogger.logInfo("EMVStart>> tradeAmount: " + amount + "cashbackAmount: " + cashbackamount);
        // Sized as 23 bytes plus the lengths of the two amount strings.
        byte[] parameters = new byte[19 + 1 + amount.length() + cashbackamount.length() + 2 + 1];

        if (startMode == ConfigCallback.StartMode.START) {
            parameters[offset++] = 0x00;
        } else if (startMode == ConfigCallback.StartMode.START_WITH_FORCE_ONLINE) {
            parameters[offset++] = 0x01;
        } else if (startMode == ConfigCallback.StartMode.START_WITH_FORCE_PIN) {
            parameters[offset++] = 0x02;
        } else if (startMode == ConfigCallback.StartMode.START_WITH_FORCE_ONLINE_FORCE_PIN) {
            parameters[offset++] = 0x03;
        }
        // Only the first byte of the hex trade timeout is used.
        parameters[offset++] = HexUtil.hexToBytes(trade_timeout)[0];
        byte[] tagLen = HexUtil.hexToBytes(timeout + (amount.length() <= 8 ? "FF" : "06"));
        System.arraycopy(tagLen, 0, parameters, offset, tagLen.length);
        offset += tagLen.length;

        String str;
        // The amount is right-aligned in 8 hex digits (4 bytes), or in 12 digits for longer
        // amounts, padded with F. For example, "100" becomes FFFFF100.
        if (amount.length() <= 8) str = "FFFFFFFF";
        else str = "FFFFFFFFFFFF";

        PosLogger.logInfo("tradeamount:" + amount);
        if (!"".equals(amount)) {
            int lenTrade = amount.length();
            str = str.substring(0, str.length() - lenTrade) + amount;
        }
        PosLogger.logInfo("EMVStart>> str: " + str);
        //Amount
        byte[] strArray = HexUtil.hexToBytes(str);
        PosLogger.logInfo("EMVStart>> timearr: " + strArray);
        System.arraycopy(strArray, 0, parameters, offset, strArray.length);
        offset += strArray.length;
        String str1 = (amount.length() > 8 ? "" : "0000");
        PosLogger.logInfo("EMVStart>> tradeAmount: " + amount);
        // A three-digit currency code is left-padded with 0 to fill two bytes, so 156 becomes
        // 0156.
        countryCode = countryCode.length() == 3 ? ("0" + countryCode) : countryCode;
        PosLogger.logInfo("EMVStart>> currencyCode: " + countryCode);

        strArray = HexUtil.hexToBytes(str1 + countryCode);

        System.arraycopy(strArray, 0, parameters, offset, strArray.length);
        offset = offset + strArray.length;
        // The length byte counts the 0x00 written after the amount characters.
        parameters[offset++] = (byte) (amount.length() + 1);
        PosLogger.logInfo("EMVStart>> tradeAmount: " + amount);
        byte[] tradeAmountArray = amount.getBytes();
        System.arraycopy(tradeAmountArray, 0, parameters, offset, amount.length());
        offset = offset + amount.length();
        parameters[offset++] = 0x00;
        PosLogger.logInfo("paras: " + HexUtil.bytesToHex(parameters));
        // An empty cashback is sent as length 1 with the single character '0'.
        if (!"".equals(cashbackamount) && cashbackamount.length() > 0) {
            parameters[offset++] = (byte) (cashbackamount.length());
            PosLogger.logInfo("EMVStart>> cashbackAmount: " + cashbackamount);
            byte[] cashbackAMountArray = cashbackamount.getBytes();

            System.arraycopy(cashbackAMountArray, 0, parameters, offset, cashbackamount.length());
            offset = offset + cashbackamount.length();
        } else {
            parameters[offset++] = 1;
            parameters[offset++] = 0x30;  //"0"
        }
        PosLogger.logInfo("paras: " + HexUtil.bytesToHex(parameters));
        // Only the first byte of HexUtil.intToBytes' output is copied; an online timeout of 60
        // gives 6 before the conversion.
        byte[] tempOnlineTime = HexUtil.intToBytes(terminal.getOnlineTimeout() / 10);
        PosLogger.logInfo("EMVStart>> getOnlineTime: " + (terminal.getOnlineTimeout()));
        System.arraycopy(tempOnlineTime, 0, parameters, offset, 1);
        PosLogger.logInfo("paras: " + HexUtil.bytesToHex(parameters));

        FrameReader receive = null;
        // When the user has cancelled, nothing is sent. DEVICE_RESET is reported, the cancel, PIN
        // and selecting flags are cleared, and null is returned, which runEmvTransaction passes to
        // checkFrame.
        if (!terminal.userCancel) { // 用户取消时不发送命令
            CommandFrame cmd = new CommandFrame(0x16, 0x30, 60, parameters);
            device.sendCommand(cmd);
            return device.receiveCommandWaitResult2(60);
        } else {
            PosLogger.logError("user cancel");
            terminal.onError(ConfigCallback.ErrorCode.DEVICE_RESET);
            terminal.userCancel = false;
            terminal.setCancelState(false);
            terminal.setPinActive(false);
            terminal.setSelecting(false);
        }
        return receive;
    }

    /**
     * start an EMV transaction
     */
    public void runEmvTransaction(String amount, String trade_timeout, String timeout, String countryCode, PosDevice device, String cashbackamount) {
        // A terminal that has already stopped gets a TIMEOUT error before any device work.
        if (!terminal.isRunning()) {
            terminal.onError(ConfigCallback.ErrorCode.TIMEOUT);
            return;
        }

        try {
            // pos_receipts keeps this default in native mode; otherwise it is fetched with
            // requestEmvInfo, and an empty reply reports TIMEOUT.
            String pos_receipts = "0008";
            // Native mode and connect types 1 and 2 run the whole flow through the a_2 object and
            // return inside this try; only other connections fall through to the frame-driven flow
            // below.
            if (terminal.isNativeMode() || terminal.getConnectType() == 1 || terminal.getConnectType() == 2) {
                if (!terminal.isNativeMode()) {
                    pos_receipts = requestEmvInfo(device, "00");
                    if (pos_receipts == null || "".equals(pos_receipts)) {
                        terminal.onError(ConfigCallback.ErrorCode.TIMEOUT);
                        return;
                    }
                }
                int ret = 0;
                com.dspread.xpos.a_2 q = com.dspread.xpos.a_2.a();
                PosLogger.logWarn("a01 jni init ok");
                byte pos_receipts_b[] = HexUtil.hexToBytes(pos_receipts);
                // The calls on q run in a fixed order: c, aV, aW, aX, the parameter setters, o(0),
                // the worker start, aZ, m, then aY. startCardReading repeats the same order.
                q.c(pos_receipts_b, 2);

                // A negative result from aV or aW returns without any terminal callback.
                ret = q.aV();
                if (ret < 0) {
                    return;
                }
                ret = q.aW();
                if (ret < 0) {
                    return;
                }
                q.aX();
                ConfigCallback.StartMode startMode = terminal.getStartMode();
                // The two force-online start modes pass 1 to l; every other mode passes 0.
                if (startMode != ConfigCallback.StartMode.START_WITH_FORCE_ONLINE && startMode != ConfigCallback.StartMode.START_WITH_FORCE_ONLINE_FORCE_PIN) {
                    q.l(0);
                } else {
                    q.l(1);
                }

                // Unlike startEmvTransaction, this path always appends FF and uses only the
                // 8-digit amount field.
                byte trade_timeout_b = HexUtil.hexToBytes(trade_timeout)[0];
                byte[] timeout_b = HexUtil.hexToBytes(timeout + "FF");
                q.e(timeout_b, timeout_b.length);

                // An empty amount leaves FFFFFFFF, while "2500" becomes FFFF2500; amounts longer
                // than 8 digits make substring throw.
                String str = "FFFFFFFF";
                int lenTrade = amount != null && !"".equals(amount) ? amount.length() : 0;
                str = str.substring(0, str.length() - lenTrade) + amount;

                byte[] strArray = HexUtil.hexToBytes(str);
                q.f(strArray, strArray.length);

                countryCode = countryCode.length() == 3 ? ("0" + countryCode) : countryCode;
                byte[] x = HexUtil.hexToBytes(countryCode);
                q.g(x, 2);

                PosLogger.logWarn("a01kernel inti start： " + terminal);
                // running must be true before the worker starts, or its first check would end it
                // at once. It is cleared after aY returns, so CommandRunner stops at its next
                // check.
                running = true;
                q.o(0);
                new Thread(new CommandRunner()).start();
                q.aZ();
                PosLogger.logWarn("java_startEmvApp start>>>>>>>>>");
                q.m(trade_timeout_b);
                PosLogger.logWarn("java_startEmvApp end");
                q.aY();
                running = false;
                PosLogger.logWarn("java_a01kernel_release end");
                // In native mode the card is powered off once the a_2 calls have finished.
                if (terminal.isNativeMode()) {
                    terminal.nativeDevice.powerOff();
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            terminal.onError(ConfigCallback.ErrorCode.UNKNOWN);
            return;
        }
        FrameReader uc;
        // Frame-driven flow: the reply's readByte3 value selects the next stage. 2 is app
        // selection, 10 is PIN setting, 49 or 50 is the PIN key exchange, 51 or 52 is the PIN
        // list, 48 means the trade log is full, and anything else goes to online handling. A
        // failed checkFrame at any step returns without further callbacks from this method.
        issuerScriptResult = "";
        uc = startEmvTransaction(device, terminal.getStartMode(), trade_timeout, timeout, amount, countryCode, cashbackamount);
        if (!terminal.checkFrame(uc)) {
            return;
        }

        PosLogger.logDebug("emv uc result len==" + uc.readShort());
        PosLogger.logDebug("uc.result()" + uc.readByte3());
        //　选择AID 列表
        while (uc.readByte3() == 2) {
            // The app list has appCount entries, each being two skipped bytes, a name-length byte
            // and the name. The UI's choice from getAidIndex is sent back, and this repeats while
            // the device replies with 2 again.
            PosLogger.logDebug("select emv app");
            PosLogger.logDebug("1630:" + HexUtil.bytesToHex(uc.readBytes(0, uc.readShort())));
            List<String> emvAppList = new ArrayList<String>();
            PosLogger.logDebug("alllen = " + uc.readShort());
            int nameLen = 0;
            byte appCount = uc.readByteAt(0);
            PosLogger.logDebug("appCount = " + appCount);
            int offset = 0;
            offset += 1;
            for (int i = 0; i < appCount; i++) {
                offset += 2;
                nameLen = uc.readByteAt(offset++);//第一字节为应用名字长度
                String appName = new String(uc.readBytes(offset, nameLen));//获取字节 转成应用名字
                offset += nameLen;
                emvAppList.add(i, appName);//添加应用名字
            }
            setTradeState(TradeState.WAITING);
            terminal.showAppList(emvAppList);
            // t counts polls, so the wait gives up after 2051 polls, about 61.5 s at the default
            // 30 ms, and clears the selecting flag.
            int t = 0;
            while (getTradeState() == TradeState.WAITING) {
                if (t > 2050) {
                    terminal.setSelecting(false);
                    break;
                }
                try {
                    Thread.sleep(sleepInterval);
                    t++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // APP_SELECT_TIMEOUT is reported only when the terminal has also stopped running; a
            // still-running terminal after a timeout goes on to send whatever index getAidIndex
            // holds.
            if (!terminal.isRunning()) {
                if (t > 2050) {
                    terminal.onError(ConfigCallback.ErrorCode.APP_SELECT_TIMEOUT);
                }

                return;
            }

            PosLogger.logDebug("select emv app getEmvTradeState()= " + getTradeState());
            // Cleared again so that the SET or CANCEL just consumed cannot release a later wait.
            setTradeState(TradeState.WAITING);
            if (!terminal.isRunning()) {
                return;
            }
            uc = selectAppRequest(device, terminal.getAidIndex());
            if (!terminal.checkFrame(uc)) {
                return;
            }
        }
        PosLogger.logDebug("doemvapp: log");


        // A readByte4 value of 67 means the payload is the card number as text, and the flow then
        // waits for the terminal to decide whether to keep running.
        if (uc.readByte4() == 67) {
            String cardNo = new String(uc.readBytes(0, uc.readShort()));
            terminal.setCardNumber(cardNo);

            int isCardNo = 0;
            // Up to 3000 one-millisecond sleeps, roughly three seconds or more. Status 1 continues
            // through keepRunResult(device, 1) and takes its reply, 0 keeps polling, and any other
            // value aborts through keepRunResult(device, 0).
            while (isCardNo < 3000) {

                if (terminal.getKeepRunStatus() == 1) {
                    PosLogger.logDebug("getKeepRunStu:" + terminal.getKeepRunStatus() + "继续运行");
                    uc = terminal.keepRunResult(device, 1);
                    terminal.setKeepRunStatus(0);
                    break;
                } else if (terminal.getKeepRunStatus() == 0) {
                    PosLogger.logDebug("getKeepRunStu:" + "等待");
                    isCardNo++;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    terminal.keepRunResult(device, 0);
                    PosLogger.logDebug("getKeepRunStu:" + terminal.getKeepRunStatus() + "退出");
                    terminal.setKeepRunStatus(0);
                    return;
                }
            }
            // Both the timeout and the abort send keepRunResult(device, 0) and reset the status to
            // 0, so the next card number starts from a waiting state.
            if (isCardNo >= 3000) {
                PosLogger.logDebug("getKeepRunStu:" + terminal.getKeepRunStatus() + "超时退出");
                terminal.keepRunResult(device, 0);
                terminal.setKeepRunStatus(0);
                return;
            } else {
                PosLogger.logInfo("====cardNo len====" + uc.readShort());
                if (!terminal.checkFrame(uc)) {
                    return;
                }
            }

        }


        // Set once any PIN reply has been sent in the loop below; later it moves the display to
        // PIN_OK and then PROCESSING.
        boolean forceOnline = false;
        // 设置EMV PIN
        while (uc.readByte3() == 10) {
            // Offline-PIN is flagged false here; the key-exchange loop below sets it true.
            terminal.setOfflinePinRequested(false);
            PosLogger.logDebug("<<<<<<<<<<<<excute start: doEmvApp");
            setTradeState(TradeState.WAITING);
            terminal.startPinEntry();

            while (getTradeState() == TradeState.WAITING) {
                try {
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            PosLogger.logDebug("set emv pin getEmvTradeState()= " + getTradeState());
            // num is 00 for cancel, 01 for a set PIN, and FF for the EMPTYPIN marker; FF also
            // sends no PIN bytes.
            String num = "00";
            if (getTradeState() == TradeState.CANCEL) {
                num = "00";
            } else if (getTradeState() == TradeState.SET) {
                num = "01";
            }
            setTradeState(TradeState.WAITING);
            // The PIN is read before clearPinInput, so clearing the terminal's input does not lose
            // the value being sent.
            String data = terminal.getPinValue();
            terminal.clearPinInput();
            if (data != null && !"".equals(data)) {
                if (data.equals("EMPTYPIN")) {
                    num = "FF";
                    data = "";
                }
            }
            uc = setEmvPin(device, num, data);

            PosLogger.logDebug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>set emv pin end");
            if (!terminal.checkFrame(uc)) {
                PosLogger.logDebug(">>>>>>>>>set emv pin failed");
                return;
            }

            forceOnline = true;
        }


        // Reply layout: a 2-byte public key length and the key, a flag byte followed by a
        // try-limit byte when the flag is non-zero, then a 2-byte exponent length and the
        // exponent. readByte3 49 marks an online PIN and 50 an offline one.
        while (uc.readByte3() == 49 || uc.readByte3() == 50) {
            terminal.setOfflinePinRequested(true);

            PosLogger.logInfo("uc = " + HexUtil.bytesToHex(uc.readBytes(0, uc.readShort())));
            int off = 0;

            // public key length
            int plen = HexUtil.bytesToInt(uc.readBytes(off, 2));
            off += 2;
            String publicKey = HexUtil.bytesToHex(uc.readBytes(off, plen));
            off += plen;
            // ckIndex stays 0 when the flag byte is 0; the value later becomes pinTryLimit.
            byte ckIndex = 0;
            off += 1;
            if (uc.readByteAt(off - 1) == 0)
                ckIndex = 0;
            else
                ckIndex = uc.readByteAt(off++);


            PosLogger.logInfo("publick =" + publicKey);
            // public key exponent length
            int elen = HexUtil.bytesToInt(uc.readBytes(off, 2));
            off += 2;
            String rsaE = HexUtil.bytesToHex(uc.readBytes(off, elen));
            off += 2;
            PosLogger.logInfo("rsaE =" + rsaE);
            boolean isOnlinePin = false;
            if (uc.readByte3() == 49) {
                isOnlinePin = true;
                terminal.setOnlineFlag(true);
            } else {
                isOnlinePin = false;
                terminal.setOnlineFlag(false);
            }
            setTradeState(TradeState.WAITING);
            // A random session key is followed by a fixed run of zero hex digits, RSA-encrypted
            // with the card key, and sent through changePin. The reply is decrypted with the same
            // session key, so randomR1 must stay unchanged until then.
            String randomR1 = SessionCipher.randomKey();
            String randomR2 = randomR1 + "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
            PosLogger.logInfo("caKey: " + publicKey + "rsaE: " + rsaE);
            RSAPublicKey rsaPublicKey = HexUtil.buildPublicKey(publicKey, rsaE);
            String encryptResult = null;
            try {
                PosLogger.logInfo("strart encrypted");
                encryptResult = HexUtil.encryptRsa(rsaPublicKey, randomR2);
                PosLogger.logInfo("encryptResult: " + encryptResult);

            } catch (Exception e) {
                // An encryption failure reports UNKNOWN and ends the transaction before anything
                // is sent.
                PosLogger.logInfo("e: " + e);
                e.printStackTrace();
                terminal.onError(ConfigCallback.ErrorCode.UNKNOWN);
                return;
            }
            PosLogger.logInfo("encryptResult " + encryptResult);
            FrameReader ret = null;

            ret = pinRequester.changePin(device, encryptResult);
            // Only a non-null reply with readByte3 0 is decoded; otherwise the flow still waits
            // below for pinResponse.
            if (ret != null && ret.readByte3() == 0) {
                byte[] b = ret.readBytes(0, ret.readShort());
                String string = HexUtil.bytesToHex(b);
                PosLogger.logInfo("resut11  == " + string);
                try {
                    string = SessionCipher.decrypt(randomR1, string);
                } catch (Exception e) {

                    e.printStackTrace();
                    terminal.onError(ConfigCallback.ErrorCode.UNKNOWN);
                    return;
                }
                pinFields = new Hashtable<String, String>();
                PosLogger.logError("randomDataLen start");
                // The decrypted hex holds length-prefixed fields: random data, the AES key, the
                // encrypted PAN, and optionally a PSAM number. Each prefix is one byte counting
                // bytes and is doubled to count hex digits, so a prefix of 08 means 16 hex digits
                // follow.
                int dataLen = Integer.valueOf(string.substring(0, 2), 16) * 2;
                PosLogger.logError("randomDataLen " + dataLen);
                String data = string.substring(2, 2 + dataLen);
                int aesKeyLen = Integer.valueOf(string.substring(2 + dataLen, 2 + dataLen + 2), 16) * 2;
                String aesKey = string.substring(2 + dataLen + 2, 2 + dataLen + 2 + aesKeyLen);
                int panLen = Integer.valueOf(string.substring(2 + dataLen + 2 + aesKeyLen, 2 + dataLen + 2 + aesKeyLen + 2), 16) * 2;
                String encPAN = string.substring(2 + dataLen + 2 + aesKeyLen + 2, 2 + dataLen + 2 + aesKeyLen + 2 + panLen);
                String psamno = "";
                // The PSAM field is read only when hex digits remain after the PAN; otherwise
                // psamno stays empty and setPsamNo is not called.
                if ((2 + dataLen + 2 + aesKeyLen + 2 + panLen) < string.length()) {
                    int psamLen = Integer.valueOf(string.substring(2 + dataLen + 2 + aesKeyLen + 2 + panLen, 2 + dataLen + 2 + aesKeyLen + 2 + panLen + 2), 16) * 2;
                    psamno = string.substring(2 + dataLen + 2 + aesKeyLen + 2 + panLen + 2, 2 + dataLen + 2 + aesKeyLen + 2 + panLen + 2 + psamLen);
                    terminal.setPsamNo(psamno);
                }
                PosLogger.logInfo("data len =" + data.length());
                pinFields.put("RandomData", data);
                pinFields.put("AESKey", aesKey);
                pinFields.put("PAN", HexUtil.decodeAscii(encPAN));
                pinFields.put("isOnlinePin", isOnlinePin + "");
                pinFields.put("ResetTimes", "");
                pinFields.put("pinTryLimit", ckIndex + "");
                terminal.setPinTryLimit(ckIndex);
                // The static pinSetActive flag is cleared before the fields are published, so the
                // wait below ends only after another party sets it again and leaves its reply in
                // pinResponse.
                pinRequester.setPinSetActive(false);
                EmvPinHandler.pinConfig = pinFields;
                terminal.onPinData(pinFields);
                terminal.startPinEntry();
                PosLogger.logDebug("set emv pin getEmvTradeState()= " + getTradeState());
            }
            // Polls every 100 ms with no limit.
            while (!EmvPinHandler.pinSetActive) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            uc = EmvPinHandler.pinResponse;

            if (!terminal.checkFrame(uc))
                return;
        }

        // Repeats while the device answers 51 or 52; any other readByte3 value leaves the loop.
        while (true) {
            if (uc.readByte3() == 51 || uc.readByte3() == 52) {
                terminal.clearPinPrompt();

                PosLogger.logInfo("uc.resu =" + uc.readByte3());
                int index = 0;
                byte accountr = 0;

                // A non-zero first byte means byte 1 is an account value and the count byte moves
                // one place right. For example, 01 05 03 AA BB CC gives account 5 and the list AA,
                // BB, CC, while 00 02 11 22 gives account 0 and the list 11, 22.
                if (uc.readByteAt(index) != 0) {
                    accountr = uc.readByteAt(index + 1);
                    index++;

                }
                index += 1;

                int nameiii = uc.readByteAt(index);

                List<String> appList = new ArrayList<String>();
                int offset = 0;

                PosLogger.logError("len = " + nameiii);
                offset = index + 1;
                for (int i = offset; i < offset + nameiii; i++) {
                    appList.add(HexUtil.bytesToHex(uc.readBytes(i, 1)));
                }
                // The static PosCommands flags coordinate with whoever handles onPinList:
                // tradePinReady is cleared before the callback, then this thread waits for it to
                // turn true and takes tradePinResponse.
                PosCommands.tradePinReady = false;
                PosCommands.tradePinMode = true;


                terminal.onPinList(appList, accountr);
                while (!PosCommands.tradePinReady) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                uc = PosCommands.tradePinResponse;
                if (!terminal.checkFrame(uc))
                    return;
                PosLogger.logInfo("GetPosInfo.ispinMapSync finish");


            } else {
                break;
            }

        }


        // tradeState is set to PinModeState.pinMode before the final stages.
        setTradeState(PinModeState.pinMode);
        if (forceOnline) {
            terminal.setDisplayState(ConfigCallback.DisplayState.PIN_OK);
            terminal.setDisplayState(ConfigCallback.DisplayState.PROCESSING);
        }
        // While readByte4 is 65, each round calls terminal.requestPin and checks the new frame.
        while (uc.readByte4() == 65) {
            PosLogger.logDebug("input pining===");
            uc = terminal.requestPin(device);
            if (!terminal.checkFrame(uc)) {
                return;
            }
        }


        // readByte3 48 ends the flow with TRADE_LOG_FULL and sends nothing further.
        if (uc.readByte3() == 48) {
            terminal.setTransResult(ConfigCallback.EmvResult.TRADE_LOG_FULL);
            return;
        }

        PosLogger.logDebug("kaishi goOnline__" + HexUtil.bytesToHex(new byte[]{uc.readByte3()}));
        PosLogger.logDebug("---------" + uc.readShort());
        // The last payload goes to handleOnlineResult, which may run goOnline and block until the
        // host result arrives.
        handleOnlineResult(uc.readBytes(0, uc.readShort()));
    }

    /**
     * set EMV trade state
     */
    public void setTradeState(TradeState st) {
        // UI code calls this with SET or CANCEL to release the wait loops above, and the loops
        // call it with WAITING to re-arm them.
        tradeState = st;
    }

    public void startCardReading(PosDevice device, String readType, String type, String timeout) {
        // The request is readType, 05, a length byte, type plus FF, the timeout as ASCII
        // characters, then the reader option code.
        terminal.resetCardReader();
        FrameReader r;
        String typeParam = type + "FF";
        // Counts bytes of the hex typeParam, so type 0102 gives 0102FF and a length of 3.
        int len = typeParam.length() / 2;
        String lenStr = HexUtil.bytesToHex(HexUtil.intToBytes(len));
        byte[] parameters = timeout.getBytes();
        byte checkBit = terminal.getReaderOption().code;
        byte[] c = HexUtil.hexToBytes(readType + "05" + lenStr + typeParam + HexUtil.bytesToHex(parameters) + HexUtil.bytesToHex(new byte[]{checkBit}));
        CommandFrame cmd = new CommandFrame(0x16, 0xb0, 30, c);
        device.sendCommand(cmd);
        r = device.receiveCommandWaitResult2(30);
        if (!terminal.checkFrame(r)) {
            return;
        }

        // readByte4 73 or native mode runs the read through the a_2 object, with a CommandRunner
        // worker started the same way as in runEmvTransaction, then powers off the card.
        if (r.readByte4() == 73 || terminal.isNativeMode()) {
            terminal.setDisplayState(ConfigCallback.DisplayState.PLEASE_WAIT);

            com.dspread.xpos.a_2 q = com.dspread.xpos.a_2.a();
            int ret = 0;
            ret = q.aV();
            if (ret < 0) {

                return;
            }
            ret = q.aW();
            if (ret < 0) {

                return;
            }
            q.aX();

            byte[] timeout1 = HexUtil.hexToBytes(typeParam);
            q.e(timeout1, timeout1.length);
            running = true;
            new Thread(new CommandRunner()).start();
            q.aZ();

            // readType 01 stores the output as card-number text, 02 stores nothing, and any other
            // type stores it as hex approved data.
            byte[] out = q.g(0x05, HexUtil.hexToBytes(readType)[0]);

            powerOffCommand("");

            q.aY();
            running = false;
            if (readType.equals("01")) {
                String cardNoStr = new String(out);
                terminal.setCardNumber(cardNoStr);
                return;
            } else if (readType.equals("02")) {
                return;
            } else {
                terminal.setApprovedData(HexUtil.bytesToHex(out));
                return;
            }

        }


        // An empty reply triggers a follow-up 0x22 command to fetch the next frame, as does
        // readByte4 65 below.
        if (r.readShort() == 0) {
            terminal.setDisplayState(ConfigCallback.DisplayState.PLEASE_WAIT);

            cmd = new CommandFrame(0x22, 0x00, 0, 30);
            device.sendCommand(cmd);
            r = device.receiveCommandWaitResult2(30);
            if (!terminal.checkFrame(r)) {
                return;
            }
        }


        if (r.readByte4() == 65) {

            cmd = new CommandFrame(0x22, 0x00, 0, 30);
            device.sendCommand(cmd);
            r = device.receiveCommandWaitResult2(30);
            if (!terminal.checkFrame(r)) {
                return;
            }
        }


        // Same app-list parsing as in runEmvTransaction, but this wait has no poll limit.
        while (r.readByte3() == 2) {
            PosLogger.logDebug("select emv app");
            List<String> emvAppList = new ArrayList<String>();
            PosLogger.logDebug("alllen = " + r.readShort());
            int nameiii = 0;
            byte appCount = r.readByteAt(0);
            PosLogger.logDebug("appCount = " + appCount);
            int offset = 0;
            offset += 1;
            for (int i = 0; i < appCount; i++) {

                offset += 2;
                nameiii = r.readByteAt(offset++);//第一字节为应用名字长度
                String appName = new String(r.readBytes(offset, nameiii));//获取字节 转成应用名字
                offset += nameiii;
                emvAppList.add(i, appName);
            }
            setTradeState(TradeState.WAITING);
            terminal.showAppList(emvAppList);
            while (getTradeState() == TradeState.WAITING) {
                try {
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            PosLogger.logDebug("select emv app getEmvTradeState()= " + getTradeState());
            setTradeState(TradeState.WAITING);
            if (!terminal.isRunning()) {
                return;
            }
            r = selectAppRequest(device, terminal.getAidIndex());
            if (!terminal.checkFrame(r)) {
                return;
            }
        }


        if (r.readByte4() == 65) {
            cmd = new CommandFrame(0x22, 0x00, 0, 30);
            device.sendCommand(cmd);
            r = device.receiveCommandWaitResult2(30);
            if (!terminal.checkFrame(r)) {
                return;
            }
        }


        String tlv = "";
        // readType 01 returns the whole payload as card-number text.
        if (readType.equals("01")) {         //刷卡设置好解析
            String cardNoStr = new String(r.readBytes(0, r.readShort()));
            PosLogger.logDebug("cardNoStr len: " + cardNoStr.length());
            terminal.setCardNumber(cardNoStr);
            return;
        } else if (readType.equals("02")) {
            // readType 02 holds a service code with a 1-byte length, then a track block whose copy
            // includes its own length byte, then a length-prefixed PIN block. Any part missing at
            // the end of the reply stays empty.
            PosLogger.logDebug("ss len: " + r.readShort());

            int index = 0;
            int len2 = 0;
            String serviceCode = "";
            if (r.readShort() > 0) {
                len2 = r.readByteAt(index);
                serviceCode = new String(r.readBytes(++index, len2));
                index += len2;
            }

            String trackblock = "";
            if (index < r.readShort()) {
                byte[] src = new byte[]{r.readByteAt(index)};
                // A track length byte of 0x10 copies 17 bytes, starting at the length byte itself.
                int trackDataLen = HexUtil.bytesToInt(src) + 1;
                trackblock = HexUtil.bytesToHex(r.readBytes(index, trackDataLen));
                index += trackDataLen;
            }

            String pinblock = "";
            if (index < r.readShort()) {
                len2 = HexUtil.bytesToInt(new byte[]{r.readByteAt(index)});
                pinblock = HexUtil.bytesToHex(r.readBytes(++index, len2));
            }

            Hashtable<String, String> cardDataMap = new Hashtable<String, String>();
            cardDataMap.put("serviceCode", serviceCode);
            cardDataMap.put("trackblock", trackblock);
            cardDataMap.put("pinblock", pinblock);
            terminal.setCardData(cardDataMap);
            return;
        } else {
            tlv = HexUtil.bytesToHex(r.readBytes(0, r.readShort()));
            PosLogger.logInfo("05 result len = " + tlv.length());
        }

        terminal.setApprovedData(tlv);
    }




    /**
     * Parses iccData with extra data first so that posId is refreshed, then either finishes a
     * pending card removal or hands the data to the terminal and waits for the host answer.
     */
    public final boolean goOnline(String iccData, PosDevice device) {
        setTradeState(TradeState.WAITING);
        String onlineData;
        posId = "";
        parseEmvTlv(true, iccData);
        PosLogger.logWarn("go_online  anlysData iccData: end");
        // While a card removal is pending, the data is reported right away. Non-native connections
        // of other types also send a fixed online response first and then ask for the card to be
        // removed.
        if (terminal.isCardRemovePending()) {
            FrameReader r;
            PosLogger.logWarn("111111111");
            PosLogger.logInfo("plen" + HexUtil.hexToBytes("8A025A33").length);


            if (terminal.isNativeMode() || terminal.getConnectType() == 1 || terminal.getConnectType() == 2) {
                terminal.setOnlineResult(iccData);
                return true;
            } else {
                r = sendOnlineRequest(device, "8A025A33");
                if (!terminal.checkFrame(r)) {
                    return true;
                }
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setOnlineResult(iccData);
                return true;
            }
        } else {

            PosLogger.logWarn("go_online  anlysData iccData: end 222");
            // onlineData is emptied before setOnlineResult, so a value set by the UI during the
            // wait below is not overwritten.
            setOnlineData("");
            terminal.setOnlineResult(iccData);

            PosLogger.logWarn("onRequestOnlineProcess");


            // Counts 1 ms sleeps up to getOnlineTimeout() * 1000, so a value of 60 allows about
            // 60000 polls, roughly a minute.
            int i = 0;
            while (getTradeState() == TradeState.WAITING) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A timeout reports ICC_ONLINE_TIMEOUT and returns true, so handleOnlineResult
                // does not add an UNKNOWN error.
                if (i++ >= terminal.getOnlineTimeout() * 1000) {
                    terminal.onError(ConfigCallback.ErrorCode.ICC_ONLINE_TIMEOUT);
                    return true;
                }
            }


            PosLogger.logDebug("go online getEmvTradeState() = " + getTradeState());
            setTradeState(TradeState.WAITING);

            onlineData = getOnlineData();
            if (onlineData != null && !"".equals(onlineData)) {
                onlineData = onlineData.toUpperCase();
            }

            PosLogger.logDebug("onlinedata len: " + (onlineData == null ? 0 : onlineData.length()));
            PosLogger.logDebug("plen" + HexUtil.hexToBytes(onlineData).length);
            // For native mode and connect types 1 and 2, returning here leaves onlineData for
            // goOnlineData to hand back. Other connections send it to the device.
            if (terminal.isNativeMode() || terminal.getConnectType() == 1 || terminal.getConnectType() == 2) {
                return true;
            }


            FrameReader r = sendOnlineRequest(device, onlineData);
            if (!terminal.checkFrame(r)) {
                return true;
            }
            // The device reply decides the result; false makes handleOnlineResult reset the device
            // and report UNKNOWN.
            return handleTransResult(r.readBytes(0, r.readShort()));

        }
    }

    /**
     * Parses the app list with the same layout as the frame path: a count, then per entry two
     * skipped bytes, a name length and the name. It blocks until the UI answers, then passes
     * getAidIndex to n on the a_2 object unless the terminal has stopped, and returns 0 either
     * way.
     */
    public final int handleSelectAppResult(byte[] data, int offset, int dataLen) {
        PosLogger.logWarn("__get_select_emv_app_result: ");
        int nlen;
        byte[] name;
        int dataTemp = 0;
        List<String> appList = new ArrayList<String>();
        byte appCount = data[0];
        dataTemp += 1;
        for (int i = 0; i < appCount; i++) {
            dataTemp += 2;

            nlen = data[dataTemp++];
            name = new byte[nlen];
            System.arraycopy(data, dataTemp, name, 0, nlen);
            String appName = new String(name);
            dataTemp += nlen;
            appList.add(i, appName);
        }

        ConfigCallback terminal = getTerminal();
        setTradeState(TradeState.WAITING);
        terminal.showAppList(appList);
        while (getTradeState() == TradeState.WAITING) {
            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        setTradeState(TradeState.WAITING);
        if (!terminal.isRunning()) {
            return 0;
        }
        com.dspread.xpos.a_2 channel = com.dspread.xpos.a_2.a();
        channel.n(terminal.getAidIndex());
        return 0;
    }

    /**
     * Get EMV card data
     */
    public final String requestEmvInfo(PosDevice device, String para) {
        // Sends para as command 0x30, the same code startEmvTransaction uses, and returns the
        // payload as hex, or an empty string after a failed frame.
        CommandFrame cmd = new CommandFrame(0x16, 0x30, 10, HexUtil.hexToBytes(para));
        device.sendCommand(cmd);
        FrameReader r = device.receiveCommandWaitResult2(10);
        if (!terminal.checkFrame(r)) {
            return "";
        }
        return HexUtil.bytesToHex(r.readBytes(0, r.readShort()));
    }


    /**
     * 解析获取到的EMV 卡数据
     */
    public final Hashtable<String, String> parseEmvTlv(boolean withExtraData, String tlvString) {

        // encMode, set by the last parseEmvResult, selects the format.
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        PosLogger.logDebug("Hashtable-anlysData:" + encMode);
        PosLogger.logDebug("Hashtable-anlysData len:" + (tlvString == null ? 0 : tlvString.length()));
        int index = 0;

        int encmode = encMode;
        // Modes 0, 0x10, 0x26 and 0x30 return the input unparsed under "tlv"; 0x20, 0x11 and 0x17
        // go to HexUtil.parseEncMode; every other mode parses the fixed layout below.
        if (encmode == 0 || encmode == 0x10 || encmode == 0x26 || encmode == 0x30) {
            hashtable.put("tlv", tlvString);
            return hashtable;
        } else if (encmode == 0x20) {
            return HexUtil.parseEncMode(tlvString);
        } else if (encmode == 0x11) {
            return HexUtil.parseEncMode(tlvString);
        } else if (encmode == 0x17) {
            return HexUtil.parseEncMode(tlvString);
        }

        String iccdata = "";
        String tracksksn = "";
        String track1enc = "";
        String track2enc = "";
        String track3enc = "";
        String formatId = "";
        String maskedPAN = "";
        String expireDate = "";
        String serviceCode = "";
        String track1length = "";
        String track2length = "";
        String track3length = "";
        String pinblock = "";
        String track1RandomNumer = "";
        String pinRandomNumer = "";
        String psamNo = "";
        String encryptPan = "";
        String cardHoldName = "";
        String cardSquNo = "";
        String pinKsn = "";
        String newPinBlock = "";
        String iccCardAppexpiryDate = "";

        // Fixed layout: a 2-byte ICC length and the ICC data, which is all that is returned when
        // nothing follows. Next come two skipped bytes and length-prefixed track 1, track 2, track
        // 3, format ID, masked PAN, expiry, service code, cardholder name, PIN block, track KSN
        // and PIN KSN, all required. After those, optional fields are read only while bytes
        // remain.
        byte[] data = HexUtil.hexToBytes(tlvString);
        int maxLength = data.length;
        PosLogger.logDebug("uclength===" + maxLength);
        int iccdatalen = HexUtil.bytesToInt(new byte[]{data[index], data[index + 1]});
        PosLogger.logInfo("iccdatalen==" + iccdatalen);
        byte[] temp = new byte[iccdatalen];
        System.arraycopy(data, index + 2, temp, 0, iccdatalen);
        iccdata = HexUtil.bytesToHex(temp);
        index = index + 2 + iccdatalen;
        if (index >= maxLength) {
            hashtable.put("iccdata", iccdata);
            return hashtable;
        }

        // 跳过两个字节
        int track1Len = data[index + 2];
        // The two skipped bytes put track 1's length at index + 2 and its data at index + 3.
        byte[] ttemp = new byte[track1Len];
        System.arraycopy(data, index + 3, ttemp, 0, track1Len);
        track1enc = HexUtil.bytesToHex(ttemp);
        index = index + 3 + track1Len;

        int track2Len = data[index];
        ttemp = new byte[track2Len];
        System.arraycopy(data, index + 1, ttemp, 0, track2Len);
        track2enc = HexUtil.bytesToHex(ttemp);
        index = index + 1 + track2Len;

        int track3Len = data[index];
        ttemp = new byte[track3Len];
        System.arraycopy(data, index + 1, ttemp, 0, track3Len);
        track3enc = HexUtil.bytesToHex(ttemp);
        index = index + 1 + track3Len;

        int formatIdLen = data[index];
        ttemp = new byte[formatIdLen];
        System.arraycopy(data, index + 1, ttemp, 0, formatIdLen);
        // Format ID, masked PAN, service code, cardholder name and PSAM number are decoded as text
        // with the default charset; the track and key fields stay hex.
        formatId = new String(ttemp);
        index = index + 1 + formatIdLen;

        int maskePANlen = data[index];
        ttemp = new byte[maskePANlen];
        System.arraycopy(data, index + 1, ttemp, 0, maskePANlen);
        maskedPAN = new String(ttemp);
        index = index + 1 + maskePANlen;

        int expireDateLen = data[index];
        ttemp = new byte[expireDateLen];

        System.arraycopy(data, index + 1, ttemp, 0, expireDateLen);
        new String(ttemp);
        index = index + 1 + expireDateLen;

        int serviceCodeLen = data[index];
        ttemp = new byte[serviceCodeLen];
        System.arraycopy(data, index + 1, ttemp, 0, serviceCodeLen);
        serviceCode = new String(ttemp);
        index = index + 1 + serviceCodeLen;

        //V8 持卡人姓名长度
        int cardHoldLen = data[index];
        ttemp = new byte[cardHoldLen];
        System.arraycopy(data, index + 1, ttemp, 0, cardHoldLen);
        cardHoldName = new String(ttemp);
        index = index + 1 + cardHoldLen;

        int pinblockLen = data[index];
        ttemp = new byte[pinblockLen];
        System.arraycopy(data, index + 1, ttemp, 0, pinblockLen);
        pinblock = HexUtil.bytesToHex(ttemp);
        index = index + 1 + pinblockLen;

        int ksnlen = data[index];
        ttemp = new byte[ksnlen];
        System.arraycopy(data, index + 1, ttemp, 0, ksnlen);
        tracksksn = HexUtil.bytesToHex(ttemp);
        index = index + 1 + ksnlen;

        //pinKNS
        int pinKNSLen = data[index];
        ttemp = new byte[pinKNSLen];
        System.arraycopy(data, index + 1, ttemp, 0, pinKNSLen);
        pinKsn = HexUtil.bytesToHex(ttemp);
        index = index + 1 + pinKNSLen;

        // From here on each field is guarded by index < maxLength, so a shorter record leaves the
        // later keys as empty strings.
        if (index < maxLength) {
            int trackRandomNumerLen = data[index];
            ttemp = new byte[trackRandomNumerLen];
            System.arraycopy(data, index + 1, ttemp, 0, trackRandomNumerLen);
            track1RandomNumer = HexUtil.bytesToHex(ttemp);
            index = index + 1 + trackRandomNumerLen;
        }

        if (index < maxLength) {
            int pinRandomNumerLen = data[index];
            ttemp = new byte[pinRandomNumerLen];
            System.arraycopy(data, index + 1, ttemp, 0, pinRandomNumerLen);
            pinRandomNumer = HexUtil.bytesToHex(ttemp);
            index = index + 1 + pinRandomNumerLen;
        }

        //psamNo
        if (index < maxLength) {
            int psamNoLen = data[index];
            ttemp = new byte[psamNoLen];
            System.arraycopy(data, index + 1, ttemp, 0, psamNoLen);
            psamNo = new String(ttemp);
            index = index + 1 + psamNoLen;
        }

        if (index < maxLength) {
            // The three track lengths are single bytes turned into decimal strings, so 0x25 gives
            // "37".
            track1length = "" + data[index];
            track2length = "" + data[index + 1];
            track3length = "" + data[index + 2];
            index += 3;
        }

        if (index < maxLength) {
            int encryptPanLen = data[index];
            ttemp = new byte[encryptPanLen];
            System.arraycopy(data, index + 1, ttemp, 0, encryptPanLen);
            encryptPan = HexUtil.bytesToHex(ttemp);
            index = index + 1 + encryptPanLen;
        }

        //newPinBlock
        int newPinBlockLen = 0;
        if (index < maxLength) {
            // The new PIN block is tagged: the byte 0xC9 introduces a length and a block, and any
            // other byte is stepped back over so the next field reads it.
            if (data[index++] == (byte) 0xc9) {
                newPinBlockLen = data[index++];
                ttemp = new byte[newPinBlockLen];
                System.arraycopy(data, index, ttemp, 0, newPinBlockLen);
                newPinBlock = HexUtil.bytesToHex(ttemp);

                index += newPinBlockLen;
            } else {
                index -= 1;
            }
        }

        //cardSquNo
        if (index < maxLength) {
            int cardSquNoLen = data[index++];
            // A length of 1 reads one byte as hex, and FF means no sequence number. Any other
            // length skips that many bytes, then reads one more length-prefixed field as the
            // sequence number.
            if (cardSquNoLen == 1) {
                if (index < maxLength) {
                    ttemp = new byte[cardSquNoLen];
                    System.arraycopy(data, index, ttemp, 0, cardSquNoLen);
                    cardSquNo = HexUtil.bytesToHex(ttemp);
                    if ("FF".equals(cardSquNo)) {
                        cardSquNo = "";
                    }
                    index += cardSquNoLen;
                }
            } else {
                index += cardSquNoLen;
                if (index < maxLength) {
                    int squNoLen = data[index++];
                    ttemp = new byte[squNoLen];
                    System.arraycopy(data, index, ttemp, 0, squNoLen);
                    cardSquNo = HexUtil.bytesToHex(ttemp);
                    index += squNoLen;
                }
            }
        }

        //icc卡有效期
        int iccCardAppexpiryDateLen = 0;
        // The ICC application expiry field is length-prefixed and stored as hex.
        if (index < maxLength) {
            iccCardAppexpiryDateLen = data[index++];
            ttemp = new byte[iccCardAppexpiryDateLen];
            System.arraycopy(data, index, ttemp, 0, iccCardAppexpiryDateLen);
            iccCardAppexpiryDate = HexUtil.bytesToHex(ttemp);

            index += iccCardAppexpiryDateLen;
        }


        // Only with withExtraData is posId refreshed, from the posID entry HexUtil.parseExtraData
        // builds out of the leftover bytes; no leftover bytes set it to empty.
        if (withExtraData) {
            if (index < maxLength) {
                byte[] extra = new byte[maxLength - index];
                System.arraycopy(data, index, extra, 0, maxLength - index);
                posId = (String) HexUtil.parseExtraData(encMode, extra).get("posID");
            } else {
                posId = "";
            }
        }
        hashtable.put("posID", posId);


        // expiryDate comes from the ICC application expiry field. When that has at least 12 hex
        // digits, digits 6 to 11 (the fourth to sixth bytes) are used; shorter values are reported
        // whole.
        expireDate = iccCardAppexpiryDate;
        if (expireDate != null && !"".equals(expireDate) && expireDate.length() >= 12)
            expireDate = expireDate.substring(6, 12);
        // encTracks joins tracks 2 and 3 only; track 1 is reported separately.
        String encTracks = track2enc + track3enc;
        hashtable.put("formatID", formatId);
        hashtable.put("maskedPAN", maskedPAN);
        hashtable.put("expiryDate", expireDate);
        hashtable.put("cardholderName", cardHoldName);
        hashtable.put("serviceCode", serviceCode);
        hashtable.put("track1Length", track1length.trim());
        hashtable.put("track2Length", track2length.trim());
        hashtable.put("track3Length", track3length.trim());
        hashtable.put("encTracks", encTracks.trim());
        hashtable.put("encTrack1", track1enc);
        hashtable.put("encTrack2", track2enc);
        hashtable.put("encTrack3", track3enc);
        hashtable.put("pinBlock", pinblock);
        hashtable.put("trackRandomNumber", track1RandomNumer);
        hashtable.put("pinRandomNumber", pinRandomNumer);
        hashtable.put("psamNo", psamNo);
        hashtable.put("encPAN", encryptPan);
        hashtable.put("iccdata", iccdata);
        hashtable.put("cardSquNo", cardSquNo);
        hashtable.put("iccCardAppexpiryDate", iccCardAppexpiryDate);
        hashtable.put("trackksn", tracksksn);
        hashtable.put("pinKsn", pinKsn);
        hashtable.put("newPinBlock", newPinBlock);

        return hashtable;


    }


    /**
     * 流程完毕，返回结果
     */
    public void handleOnlineResult(byte[] resultdata) {
        // Handles the end-of-flow result and may trigger the online stage.
        PosLogger.logDebug("jinru goOnline__");
        // An empty array means the device gave nothing: the device is reset, parseExtraData is
        // called with no bytes, and DEVICE_ERROR is reported. A null array skips this branch, and
        // parseEmvResult's empty table ends in the UNKNOWN branch.
        if (resultdata != null && resultdata.length == 0) {
            ConfigCallback terminal = getTerminal();
            terminal.resetDevice(terminal.device);
            HexUtil.parseExtraData(encMode, new byte[]{});
            terminal.setTransResult(ConfigCallback.EmvResult.DEVICE_ERROR);
            return;
        }
        Hashtable<String, String> hashtable = parseEmvResult(resultdata);

        PosLogger.logWarn("goOnline__ hashtable keys: " + hashtable.keySet());
        String transResult = hashtable.get("transResult");
        String packType = hashtable.get("packType");
        issuerScriptResult = hashtable.get("issScriptRes");
        String forceAccept = hashtable.get("forceAccept");
        String iccData = hashtable.get("iccData");
        // transResult 03 asks for the online stage, and a false result from goOnline resets the
        // device and reports UNKNOWN. The other codes map like handleTransResult, except that an
        // unrecognised pair resets the device and reports UNKNOWN instead of returning false.
        if ("03".equals(transResult)) {//在线请求
            terminal.setDisplayState(ConfigCallback.DisplayState.PROCESSING);
            boolean goOnline = goOnline(iccData, terminal.device);
            if (!goOnline) {
                terminal.resetDevice(terminal.device);
                terminal.onError(ConfigCallback.ErrorCode.UNKNOWN);
            }
        } else if ("02".equals(transResult)) {
            if ("06".equals(packType) || "05".equals(packType)) {
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.DECLINED);
            } else if ("07".equals(packType)) {  /** 交易拒绝 (TLV)*/
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.DECLINED);
            } else {
                terminal.resetDevice(terminal.device);
                terminal.onError(ConfigCallback.ErrorCode.UNKNOWN);
            }
        } else if ("01".equals(transResult)) {
            if ("07".equals(packType)) {  /**  交易拒绝 (TLV)*/
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.DECLINED);
            } else if ("03".equals(packType) || "04".equals(packType)) { /**脱机批准 (TLV)or（小项）*/
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.EmvResult.APPROVED);
            } else {
                terminal.resetDevice(terminal.device);
                terminal.onError(ConfigCallback.ErrorCode.UNKNOWN);
            }
        } else {
            terminal.resetDevice(terminal.device);
            terminal.onError(ConfigCallback.ErrorCode.UNKNOWN);
        }
    }

    /**
     * Read by goOnline after the UI releases the wait, and by goOnlineData to build its reply.
     */
    public String getOnlineData() {
        return onlineData;
    }


    /**
     * Worker started once per a_2 run. It reads a status from q.ba() about every millisecond while
     * running is true. Each status from 1 to 12 follows the same pattern: o(0), dispatch to the
     * matching handler with q.bc() and q.bb() as input, hand the result to q.i, then o(13). Status
     * 0, 13 and unknown values only sleep.
     */
    public class CommandRunner implements Runnable {
        @Override
        public void run() {
            try {

                com.dspread.xpos.a_2 q = com.dspread.xpos.a_2.a();
                while (EmvController.checkRunning(EmvController.this)) {
                    int status = q.ba();
                    switch (status) {
                        case 0:
                            break;
                        case 1:
                            q.o(0);
                            //[DoEmvApp]__icc_card_power_on
                            byte[] res = EmvController.iccPowerOnCmd(EmvController.this, q.bc(), q.bb());
                            PosLogger.logWarn("[doEmvApp] power on len: " + res.length);
                            q.i(res, res.length);
                            q.o(13);
                            break;
                        case 2:
                            q.o(0);
                            res = EmvController.this.iccPowerOff(q.bc(), q.bb());
                            q.i(res, res.length);
                            q.o(13);
                            break;
                        case 3:
                            q.o(0);
                            //属于icc指令
                            res = EmvController.iccDataTransmitCmd(EmvController.this, q.bc(), q.bb());
                            PosLogger.logWarn("[doEmvApp] icc_transmit len: " + res.length);
                            q.i(res, res.length);
                            q.o(13);
                            break;
                        case 4:
                            q.o(0);
                            byte[] data = q.bc();

                            // getEmvPin results are passed back only when negative, as an empty
                            // array carrying the code; a PIN length was already handed over inside
                            // getEmvPin.
                            int ret = EmvController.getEmvPinCmd(EmvController.this, data[0], data[1], data[2]);
                            PosLogger.logWarn("[doEmvApp] get_emv_pin: " + ret);
                            if (ret < 0)
                                q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 5:
                            q.o(0);
                            // handleSelectAppResult blocks here until the UI chooses, so no other
                            // status is read meanwhile.
                            ret = EmvController.handleSelectAppResultCmd(EmvController.this, q.bc(), q.bb(), 30);
                            PosLogger.logWarn("[doEmvApp] __get_select_emv_app_result: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 6:
                            q.o(0);
                            ret = EmvController.saveCardNumberCmd(EmvController.this, q.bc(), q.bb());
                            PosLogger.logWarn("[doEmvApp] __get_select_emv_app_result: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 7:
                            q.o(0);
                            ret = EmvController.processHostResultCmd(EmvController.this, q.bc(), q.bb());
                            PosLogger.logWarn("[doEmvApp] __save_emv_water: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 8:
                            q.o(0);
                            // goOnlineCmd can block for the whole online wait; its bytes are the
                            // host response handed back through q.i.
                            byte[] buf = EmvController.goOnlineCmd(EmvController.this, q.bc(), q.bb());
                            PosLogger.logWarn("[doEmvApp] __go_online len: " + buf.length);
                            q.i(buf, buf.length);
                            q.o(13);
                            break;
                        case 9:
                            q.o(0);
                            byte[] buf1 = EmvController.processHostResultEchoCmd(EmvController.this, q.bc(), q.bb());
                            PosLogger.logWarn("[doEmvApp] __go_online_result len: " + buf1.length);
                            q.i(buf1, buf1.length);
                            q.o(13);
                            break;
                        case 10:
                            q.o(0);
                            // The first byte is the error code and the rest is the message, so
                            // bc() must hold at least one byte.
                            byte[] bbit = q.bc();
                            int len = bbit.length - 1;
                            byte[] argList = new byte[len];
                            int error = bbit[0];
                            System.arraycopy(bbit, 1, argList, 0, len);
                            int res1 = EmvController.terminateTransactionCmd(EmvController.this, error, argList, len);
                            PosLogger.logWarn("[doEmvApp] __emv_icc_exception: " + res1);
                            q.i(new byte[]{}, res1);
                            q.o(13);
                            break;
                        case 11:
                            q.o(0);
                            // The exception code is the first byte of bc(), taken as a signed byte
                            // before handleErrorCode maps it.
                            int exceptionType = q.bc()[0];
                            ret = EmvController.handleErrorCodeCmd(EmvController.this, exceptionType);
                            PosLogger.logWarn("[doEmvApp] __host_make_nodata_packet: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 12:
                            q.o(0);

                            res = EmvController.encryptOnlineDataCmd(EmvController.this, q.bc(), q.bb());
                            PosLogger.logWarn("[doEmvApp] __emv_online_data_encrypt len: " + res.length);
                            q.i(res, res.length);
                            q.o(13);
                            break;
                        case 13:

                            break;
                        default:
                            break;
                    }
                    // The one-millisecond pause between status reads keeps the loop from spinning
                    // without a break.
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                    }
                }
                PosLogger.logWarn("[doEmvApp] thread exit()");


            } catch (Exception e) {
                // Any exception ends the worker thread, which then stops handling statuses for the
                // rest of the run.
                e.printStackTrace();
                PosLogger.logDebug("Vpos: receivePacket Exception");
            }
        }
    }


}
