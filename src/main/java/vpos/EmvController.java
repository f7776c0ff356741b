package vpos;

import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import crypto.SessionCipher;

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

    public ConfigCallback terminal;
    public TradeState tradeState = TradeState.WAITING;
    public static int sleepInterval = 30;
    public String onlineData = "";
    public String issuerScriptResult = "";
    public boolean running = true;
    public EmvPinHandler pinRequester;
    public int encMode = 0;
    public Hashtable<String, String> pinFields;
    public String posId = "";


    public EmvController(ConfigCallback term) {
        terminal = term;
        pinRequester = new EmvPinHandler(term);
    }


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
        TradeLog.logDebug("<<<<<<<<<<<<excute start: get_app_emv_l2_pin");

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
        tradeState = TradeState.WAITING;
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
        byte[] infoTmp = new byte[dataLen];
        System.arraycopy(info, 0, infoTmp, 0, dataLen);
        String result = encryptOnlineRequest(HexUtil.toHex(infoTmp));
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.fromHex(result);
        } else {
            return new byte[]{};
        }
    }


    public boolean handleTransResult(byte[] data) {
        Hashtable<String, String> hashtable = parseEmvResult(data);
        String transResult = hashtable.get("transResult");
        String packType = hashtable.get("packType");
        issuerScriptResult = hashtable.get("issScriptRes");
        String forceAccept = hashtable.get("forceAccept");
        String iccData = hashtable.get("iccData");
        if (iccData != null) {
            if (!"".equals(iccData) && !iccData.toUpperCase().startsWith("DF31")) {//DF31中的内容为issuerScript执行结果
                issuerScriptResult = "";
            }
        }
        if ("01".equals(transResult)) {     /** 交易批准*/
            if ("03".equals(packType) || "04".equals(packType)) {  /** 脱机批准 (TLV) or(小项)  */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.APPROVED);
            } else if ("07".equals(packType)) { /** 交易拒绝 (TLV)  */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.DECLINED);
            } else {
                return false;
            }
        } else if ("02".equals(transResult)) {
            if ("05".equals(packType) || "06".equals(packType)) {   /**  (TLV)   */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.DECLINED);

            } else if ("07".equals(packType)) { /**  交易拒绝 (TLV) */
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.DECLINED);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;

    }

    public final byte[] iccPowerOn(byte[] info, int dataLen) {
        TradeLog.logWarn("[DoEmvApp]__icc_card_power_on");
        String result = resetIcc("");
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.fromHex(result);
        } else {
            return new byte[]{};
        }

    }


    public Hashtable<String, String> parseEmvResult(byte[] data) {
        TradeLog.logInfo("analysisEmvResult len: " + (data == null ? 0 : data.length));
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (data == null || data.length == 0) {
            return result;
        }
        int index = 0;
        encMode = (int) data[index + 1];
        TradeLog.logError("encMode ===" + encMode);
        index = index + 2;
        String transResult = HexUtil.toHex(new byte[]{data[index]});
        index = index + 1;
        String packType = HexUtil.toHex(new byte[]{data[index]});
        index = index + 1;
        byte[] src = new byte[]{data[index]};
        int index_scripts = HexUtil.toInt(src);
        byte[] issueScripts = new byte[index_scripts];
        System.arraycopy(data, index + 1, issueScripts, 0, index_scripts);
        issuerScriptResult = HexUtil.toHex(issueScripts);
        index = index + 1 + index_scripts;
        int accept_len = data[index];
        byte[] temp = new byte[accept_len];
        System.arraycopy(data, index + 1, temp, 0, accept_len);
        String forceAccept = HexUtil.toHex(temp);
        index = index + 1 + accept_len;
        byte[] iccdataLen = new byte[2];
        iccdataLen[0] = data[index];
        iccdataLen[1] = data[index + 1];
        int iccdatalen = HexUtil.toInt(iccdataLen);
        byte[] iccdata = new byte[iccdatalen];
        System.arraycopy(data, index + 2, iccdata, 0, iccdatalen);
        String iccDataFirst = HexUtil.toHex(iccdata);
        index = index + 2 + iccdatalen;
        String iccDataLast = "";
        /**如果没有batch 上送 获取剩余数据*/
        if (!terminal.hasBatch()) {
            TradeLog.logWarn("+++++++++++no batch");
            if (index < data.length) {
                TradeLog.logInfo("index ======" + index + "===" + data.length);
                String string_iccDataLastLen = HexUtil.toHex(HexUtil.intToBytes(iccdatalen));
                if (string_iccDataLastLen.length() == 2) {
                    string_iccDataLastLen = "00" + string_iccDataLastLen;
                }
                iccDataFirst = string_iccDataLastLen + iccDataFirst;
                int dataLen = data.length - index;
                byte[] remain = new byte[dataLen];
                System.arraycopy(data, index, remain, 0, dataLen);
                iccDataLast = HexUtil.toHex(remain);
                index += iccdatalen;
            }
        }

        String iccData = iccDataFirst + iccDataLast;
        if (index < data.length) {
            index = index + 1;
            byte[] tagCArr = new byte[1];
            tagCArr[0] = data[index - 1];
            int tagCLen = HexUtil.toInt(tagCArr);
            if (tagCLen <= data.length - index) {
                byte[] tagC = new byte[tagCLen];
                System.arraycopy(data, index, tagC, 0, tagCLen);
                result.put("tagC", HexUtil.toHex(tagC));
                TradeLog.logWarn("=======icc90");
            }
        }

        result.put("transResult", transResult);
        result.put("packType", packType);
        result.put("issScriptRes", issuerScriptResult);
        result.put("forceAccept", forceAccept);
        result.put("iccData", iccData);
        return result;
    }


    public byte[] iccPowerOff(byte[] data, int lenth) {
        TradeLog.logWarn("[DoEmvApp] __icc_card_power_off");
        String result = powerOffCommand("");
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.fromHex(result);
        } else {
            return new byte[]{};
        }
    }



    /**
     *   获取A01发送给PBOC 的指令
     */
    public String sendDeviceCommand(byte[] info) {
        byte[] b = com.dspread.xpos.a_2.a().i(info);
        return HexUtil.toHex(b);
    }

    public final byte[] iccDataTransmit(byte[] data, int dataLen) {
        TradeLog.logWarn("[DoEmvApp] __icc_data_transmit len: " + (data == null ? 0 : data.length));
        String result = transmitIccCommand(HexUtil.toHex(data));
        if (result != null && !"".equals(result) && result.length() != 0) {
            return HexUtil.fromHex(result);
        } else {
            return new byte[]{};
        }
    }


    public final int saveCardNumber(byte[] info, int dataLen) {
        byte[] _cardno = new byte[dataLen];
        System.arraycopy(info, 0, _cardno, 0, dataLen);
        String cardNo = new String(_cardno);
        terminal.setCardNumber(cardNo);
        return 0;
    }

    public final int processHostResult(byte[] data, int dataLen) {
        byte[] datas = new byte[dataLen];
        System.arraycopy(data, 0, datas, 0, dataLen);
        handleTransResult(datas);
        return 0;
    }


    public final byte[] goOnlineData(byte[] onlineData, int onlineDataLen) {
        byte[] onlineDataTemp = new byte[onlineDataLen];
        System.arraycopy(onlineData, 0, onlineDataTemp, 0, onlineDataLen);
        handleOnlineResult(onlineDataTemp);
        return HexUtil.fromHex(getOnlineData());

    }

    public final int handleErrorCode(int dataLen) {
        ConfigCallback terminal = getTerminal();
        ConfigCallback.TransResult transResult;
        switch (dataLen) {
            case 40:
                /**交易取消*/
                terminal.setDisplayState(ConfigCallback.DisplayState.TRANSACTION_TERMINATED);
                transResult = ConfigCallback.TransResult.CANCEL;
                terminal.setTransResult(transResult);
                break;
            case 49:
                /** 不是IC 卡*/
                terminal.showResult(ConfigCallback.ResultType.NOT_ICC, null);
                break;
            case 51:
                /** 交易终止 */
                terminal.setDisplayState(ConfigCallback.DisplayState.TRANSACTION_TERMINATED);
                transResult = ConfigCallback.TransResult.TERMINATED;
                terminal.setTransResult(transResult);
                break;
            case 68:
                /**不可用EMV 应用*/
                transResult = ConfigCallback.TransResult.CARD_BLOCKED_OR_NO_EMV_APPS;
                terminal.setTransResult(transResult);
                break;
            case 69:
                /**切换应用错误*/
                transResult = ConfigCallback.TransResult.SELECT_APP_FAIL;
                terminal.setTransResult(transResult);
                break;
            case 70:
                /**密钥错误*/
                transResult = ConfigCallback.TransResult.CAPK_FAIL;
                terminal.setTransResult(transResult);
                break;
            default:
                break;
        }
        if (dataLen == 70) {
            transResult = ConfigCallback.TransResult.CAPK_FAIL;
            terminal.setTransResult(transResult);
        }
        return dataLen;
    }

    /**
     * intact echo
     */
    public final byte[] processHostResultEcho(byte[] data, int dataLen) {
        byte[] datas = new byte[dataLen];
        System.arraycopy(data, 0, datas, 0, dataLen);
        handleTransResult(datas);
        return datas;
    }


    /**
     * 解析EMV内容
     */
    public Hashtable<String, String> parseIccData(String tlvString) {
        return parseEmvTlv(false, tlvString);
    }


    public String transmitIccCommand(String req) {
        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x70, 5, HexUtil.fromHex(req));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(5);
            if (!terminal.checkResponse(r)) {
                return "";
            }
            TradeLog.logWarn("icc_transmit read len: " + r.length());
            byte resLen = r.byteAt(0);
            int len = HexUtil.toInt(new byte[]{resLen});
            if (len == 0) {
                return "";
            }
            resLen = r.byteAt(1);
            int sw = HexUtil.toInt(new byte[]{resLen});
            resLen = r.byteAt(2);

            int dataLen = HexUtil.toInt(new byte[]{resLen});

            if (len == 17 || len == 18) {
                dataLen = 255 + dataLen;
            }
            return HexUtil.toHex(r.read(3, dataLen));
        } else {
            int[] out = terminal.nativeDevice.channel.transmit(HexUtil.toIntArray(HexUtil.fromHex(req)));
            if (out != null && out.length != 0) {
                return HexUtil.toHex(HexUtil.toByteArray(out));
            } else {
                return "";
            }
        }

    }

    public String powerOffCommand(String cardReset) {
        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x80, 10, HexUtil.fromHex(cardReset));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(10);
            if (!terminal.checkResponse(r)) {
                return "";
            }
            return "1122";
        } else {
            terminal.nativeDevice.powerOff();
            return "1122";
        }

    }

    public String resetIcc(String cardReset) {

        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x60, 10, HexUtil.fromHex(cardReset));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(10);
            if (!terminal.checkResponse(r)) {
                return "";
            }
            byte resLen = r.byteAt(0);
            if (resLen == 0) {
                return "";
            }
            String data = HexUtil.toHex(r.read(1, 10));
            resLen = r.byteAt(11);
            int len = r.byteAt(12);
            String iccInfo = HexUtil.toHex(r.read(13, len));
            return iccInfo;
        } else {

            int[] out = terminal.nativeDevice.channel.reset();
            if (out.length == 0) {
                TradeLog.logWarn("reset fail ");
                out = terminal.nativeDevice.channel.reset();
            }
            if (out.length != 0) {
                return HexUtil.toHex(HexUtil.toByteArray(out));
            } else {
                return "";
            }
        }
    }

    public String encryptOnlineRequest(String onlineData) {
        if (!terminal.isNativeMode() || !terminal.nativeDevice.channel.isReady()) {
            CommandFrame cmd = new CommandFrame(0x16, 0x33, 10, HexUtil.fromHex(onlineData));
            terminal.device.sendCommand(cmd);
            FrameReader r = terminal.device.receiveCommandWaitResult2(10);
            if (!terminal.checkResponse(r)) {
                return "";
            }
            if (r.length() == 0) {
                return "";
            }
            byte[] info = r.read(0, r.length());
            return HexUtil.toHex(info);
        } else {
            TradeLog.logWarn("emv_online_data_encrypt len: " + (onlineData == null ? 0 : onlineData.length()));
            byte[] out = com.dspread.xpos.a_2.a().j(HexUtil.fromHex(onlineData));
            return HexUtil.toHex(out);
        }
    }


    public int readPinStatus(String parameters) {
        int result = -3;
        CommandFrame cmd = new CommandFrame(0x10, 0x72, 30, HexUtil.fromHex(parameters));
        terminal.device.sendCommand(cmd);
        FrameReader r = terminal.device.receiveCommandWaitResult2(30);
        if (!terminal.checkResponse(r)) {
            return -3;
        }
        byte[] info = r.read(0, 1);
        int res = HexUtil.toInt(info);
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

        com.dspread.xpos.a_2 channel = com.dspread.xpos.a_2.a();
        ConfigCallback tm = getTerminal();
        byte[] buf = new byte[16];
        if (tm.getConnectType() == 1) {
            byte[] parameters = new byte[]{(byte) supportBypass, (byte) isFirstTime, (byte) max_pin_len};
            String para = HexUtil.toHex(parameters);

            return readPinStatus(para);
        } else if (tm.getConnectType() == 2 || (terminal.isNativeMode() && terminal.nativeDevice.channel.isReady())) {
            int ii = 0;
            for (ii = 0; ii < 16; ++ii) {
                buf[ii] = 0;
            }
            int pinLen = waitForPinLength();
            if (pinLen < 0) {
                if (pinLen == -3) {
                    buf[0] = (byte) 0xee;
                    buf[1] = (byte) 0xee;
                    channel.h(buf, 2);
                }
                return pinLen;
            }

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
        ConfigCallback tm = getTerminal();
        tm.setDisplayState(ConfigCallback.DisplayState.TRANSACTION_TERMINATED);
        byte[] temp = new byte[desInfoLen];
        System.arraycopy(desInfo, 0, temp, 0, desInfoLen);
        tm.setErrorMessage(HexUtil.toHex(temp));
        tm.setTransResult(ConfigCallback.TransResult.TERMINATED);
        return desInfoLen;
    }


    public final FrameReader selectAppRequest(PosDevice device, int index) {
        byte[] parameters = new byte[]{(byte) index};
        CommandFrame cmd = new CommandFrame(0x16, 0x31, 60, parameters);
        device.sendCommand(cmd);
        return device.receiveCommandWaitResult2(60);
    }

    public final FrameReader sendOnlineRequest(PosDevice device, String onlineData) {
        CommandFrame cmd = new CommandFrame(0x16, 0x40, 30, HexUtil.fromHex(onlineData));
        device.sendCommand(cmd);
        return device.receiveCommandWaitResult2(30);
    }

    public final FrameReader setEmvPin(PosDevice device, String num, String data) {
        CommandFrame cmd;
        byte[] parameters_send = new byte[512];
        byte[] parameters_receive = null;
        int offset = 0;
        byte[] numbyte = HexUtil.fromHex(num);
        parameters_send[offset++] = numbyte[0];
        int pinlen = 0;
        int datalen = 0;
        if (TextUtils.isEmpty(data)) {
            parameters_send[offset++] = 0x00;
            parameters_receive = new byte[2];
            System.arraycopy(parameters_send, 0, parameters_receive, 0, 2);
            cmd = new CommandFrame(0x16, 0x32, 60, parameters_receive);

        } else {
            if (data.contains("//")) {
                String[] pins = data.split("//");

                for (int i = 0; i < pins.length - 1; i++) {
                    byte[] bytesP_temp;
                    if (i != 0 && i != pins.length - 2)
                        bytesP_temp = pins[i].getBytes();
                    else
                        bytesP_temp = HexUtil.fromHex(pins[i]);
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
        int offset = 0;
        TradeLog.logInfo("EMVStart>> tradeAmount: " + amount + "cashbackAmount: " + cashbackamount);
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
        parameters[offset++] = HexUtil.fromHex(trade_timeout)[0];
        byte[] tagLen = HexUtil.fromHex(timeout + (amount.length() <= 8 ? "FF" : "06"));
        System.arraycopy(tagLen, 0, parameters, offset, tagLen.length);
        offset += tagLen.length;

        String str;
        if (amount.length() <= 8) str = "FFFFFFFF";
        else str = "FFFFFFFFFFFF";

        TradeLog.logInfo("tradeamount:" + amount);
        if (!"".equals(amount)) {
            int lenTrade = amount.length();
            str = str.substring(0, str.length() - lenTrade) + amount;
        }
        TradeLog.logInfo("EMVStart>> str: " + str);
        //Amount
        byte[] strArray = HexUtil.fromHex(str);
        TradeLog.logInfo("EMVStart>> timearr: " + strArray);
        System.arraycopy(strArray, 0, parameters, offset, strArray.length);
        offset += strArray.length;
        String str1 = (amount.length() > 8 ? "" : "0000");
        TradeLog.logInfo("EMVStart>> tradeAmount: " + amount);
        countryCode = countryCode.length() == 3 ? ("0" + countryCode) : countryCode;
        TradeLog.logInfo("EMVStart>> currencyCode: " + countryCode);

        strArray = HexUtil.fromHex(str1 + countryCode);

        System.arraycopy(strArray, 0, parameters, offset, strArray.length);
        offset = offset + strArray.length;
        parameters[offset++] = (byte) (amount.length() + 1);
        TradeLog.logInfo("EMVStart>> tradeAmount: " + amount);
        byte[] tradeAmountArray = amount.getBytes();
        System.arraycopy(tradeAmountArray, 0, parameters, offset, amount.length());
        offset = offset + amount.length();
        parameters[offset++] = 0x00;
        TradeLog.logInfo("paras: " + HexUtil.toHex(parameters));
        if (!"".equals(cashbackamount) && cashbackamount.length() > 0) {
            parameters[offset++] = (byte) (cashbackamount.length());
            TradeLog.logInfo("EMVStart>> cashbackAmount: " + cashbackamount);
            byte[] cashbackAMountArray = cashbackamount.getBytes();

            System.arraycopy(cashbackAMountArray, 0, parameters, offset, cashbackamount.length());
            offset = offset + cashbackamount.length();
        } else {
            parameters[offset++] = 1;
            parameters[offset++] = 0x30;  //"0"
        }
        TradeLog.logInfo("paras: " + HexUtil.toHex(parameters));
        byte[] tempOnlineTime = HexUtil.intToBytes(terminal.getOnlineTimeout() / 10);
        TradeLog.logInfo("EMVStart>> getOnlineTime: " + (terminal.getOnlineTimeout()));
        System.arraycopy(tempOnlineTime, 0, parameters, offset, 1);
        TradeLog.logInfo("paras: " + HexUtil.toHex(parameters));

        FrameReader receive = null;
        if (!terminal.userCancel) { // 用户取消时不发送命令
            CommandFrame cmd = new CommandFrame(0x16, 0x30, 60, parameters);
            device.sendCommand(cmd);
            return device.receiveCommandWaitResult2(60);
        } else {
            TradeLog.logError("user cancel");
            terminal.setError(ConfigCallback.ErrorCode.DEVICE_RESET);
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
        if (!terminal.isRunning()) {
            terminal.setError(ConfigCallback.ErrorCode.TIMEOUT);
            return;
        }

        try {
            String pos_receipts = "0008";
            if (terminal.isNativeMode() || terminal.getConnectType() == 1 || terminal.getConnectType() == 2) {
                if (!terminal.isNativeMode()) {
                    pos_receipts = requestEmvInfo(device, "00");
                    if (pos_receipts == null || "".equals(pos_receipts)) {
                        terminal.setError(ConfigCallback.ErrorCode.TIMEOUT);
                        return;
                    }
                }
                int ret = 0;
                com.dspread.xpos.a_2 q = com.dspread.xpos.a_2.a();
                TradeLog.logWarn("a01 jni init ok");
                byte pos_receipts_b[] = HexUtil.fromHex(pos_receipts);
                q.c(pos_receipts_b, 2);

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
                if (startMode == ConfigCallback.StartMode.START || startMode != ConfigCallback.StartMode.START_WITH_FORCE_ONLINE) {
                    q.l(0);
                } else {
                    q.l(1);
                }

                byte trade_timeout_b = HexUtil.fromHex(trade_timeout)[0];
                byte[] timeout_b = HexUtil.fromHex(timeout + "FF");
                q.e(timeout_b, timeout_b.length);

                String str = "FFFFFFFF";
                int lenTrade = amount != null && !"".equals(amount) ? amount.length() : 0;
                str = str.substring(0, str.length() - lenTrade) + amount;

                byte[] strArray = HexUtil.fromHex(str);
                q.f(strArray, strArray.length);

                countryCode = countryCode.length() == 3 ? ("0" + countryCode) : countryCode;
                byte[] x = HexUtil.fromHex(countryCode);
                q.g(x, 2);

                TradeLog.logWarn("a01kernel inti start： " + terminal);
                running = true;
                q.o(0);
                new Thread(new CommandRunner()).start();
                q.aZ();
                TradeLog.logWarn("java_startEmvApp start>>>>>>>>>");
                q.m(trade_timeout_b);
                TradeLog.logWarn("java_startEmvApp end");
                q.aY();
                running = false;
                TradeLog.logWarn("java_a01kernel_release end");
                if (terminal.isNativeMode()) {
                    terminal.nativeDevice.powerOff();
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FrameReader uc;
        issuerScriptResult = "";
        uc = startEmvTransaction(device, terminal.getStartMode(), trade_timeout, timeout, amount, countryCode, cashbackamount);
        if (!terminal.checkResponse(uc)) {
            return;
        }

        TradeLog.logDebug("emv uc result len==" + uc.length());
        TradeLog.logDebug("uc.result()" + uc.result());
        //　选择AID 列表
        while (uc.result() == 2) {
            TradeLog.logDebug("select emv app");
            TradeLog.logDebug("1630:" + HexUtil.toHex(uc.read(0, uc.length())));
            List<String> emvAppList = new ArrayList<String>();
            TradeLog.logDebug("alllen = " + uc.length());
            int nameLen = 0;
            byte appCount = uc.byteAt(0);
            TradeLog.logDebug("appCount = " + appCount);
            int offset = 0;
            offset += 1;
            for (int i = 0; i < appCount; i++) {
                offset += 2;
                nameLen = uc.byteAt(offset++);//第一字节为应用名字长度
                String appName = new String(uc.read(offset, nameLen));//获取字节 转成应用名字
                offset += nameLen;
                emvAppList.add(i, appName);//添加应用名字
            }
            setTradeState(TradeState.WAITING);
            terminal.showAppList(emvAppList);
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

            if (!terminal.isRunning()) {
                if (t > 2050) {
                    terminal.setError(ConfigCallback.ErrorCode.APP_SELECT_TIMEOUT);
                }

                return;
            }

            TradeLog.logDebug("select emv app getEmvTradeState()= " + getTradeState());
            setTradeState(TradeState.WAITING);
            if (!terminal.isRunning()) {
                return;
            }
            uc = selectAppRequest(device, terminal.getAidIndex());
            if (!terminal.checkResponse(uc)) {
                return;
            }
        }
        TradeLog.logDebug("doemvapp: log");


        if (uc.command() == 67) {
            String cardNo = new String(uc.read(0, uc.length()));
            terminal.setCardNumber(cardNo);

            int isCardNo = 0;
            while (isCardNo < 3000) {

                if (terminal.getKeepRunStatus() == 1) {
                    TradeLog.logDebug("getKeepRunStu:" + terminal.getKeepRunStatus() + "继续运行");
                    uc = terminal.keepRunResult(device, 1);
                    terminal.setKeepRunStatus(0);
                    break;
                } else if (terminal.getKeepRunStatus() == 0) {
                    TradeLog.logDebug("getKeepRunStu:" + "等待");
                    isCardNo++;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    terminal.keepRunResult(device, 0);
                    TradeLog.logDebug("getKeepRunStu:" + terminal.getKeepRunStatus() + "退出");
                    terminal.setKeepRunStatus(0);
                    return;
                }
            }
            if (isCardNo >= 3000) {
                TradeLog.logDebug("getKeepRunStu:" + terminal.getKeepRunStatus() + "超时退出");
                terminal.keepRunResult(device, 0);
                terminal.setKeepRunStatus(0);
                return;
            } else {
                TradeLog.logInfo("====cardNo len====" + uc.length());
                if (!terminal.checkResponse(uc)) {
                    return;
                }
            }

        }


        boolean forceOnline = false;
        // 设置EMV PIN
        while (uc.result() == 10) {
            terminal.setOfflinePinRequested(false);
            TradeLog.logDebug("<<<<<<<<<<<<excute start: doEmvApp");
            setTradeState(TradeState.WAITING);
            terminal.startPinEntry();

            while (getTradeState() == TradeState.WAITING) {
                try {
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            TradeLog.logDebug("set emv pin getEmvTradeState()= " + getTradeState());
            String num = "00";
            if (getTradeState() == TradeState.CANCEL) {
                num = "00";
            } else if (getTradeState() == TradeState.SET) {
                num = "01";
            }
            setTradeState(TradeState.WAITING);
            String data = terminal.getPinValue();
            terminal.clearPinInput();
            if (data != null && !"".equals(data)) {
                if (data.equals("EMPTYPIN")) {
                    num = "FF";
                    data = "";
                }
            }
            uc = setEmvPin(device, num, data);

            TradeLog.logDebug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>set emv pin end");
            if (!terminal.checkResponse(uc)) {
                TradeLog.logDebug(">>>>>>>>>set emv pin failed");
                return;
            }

            forceOnline = true;
        }


        while (uc.result() == 49 || uc.result() == 50) {
            terminal.setOfflinePinRequested(true);

            TradeLog.logInfo("uc = " + HexUtil.toHex(uc.read(0, uc.length())));
            int off = 0;

            // public key length
            int plen = HexUtil.toInt(uc.read(off, 2));
            off += 2;
            String publicKey = HexUtil.toHex(uc.read(off, plen));
            off += plen;
            byte ckIndex = 0;
            off += 1;
            if (uc.byteAt(off - 1) == 0)
                ckIndex = 0;
            else
                ckIndex = uc.byteAt(off++);


            TradeLog.logInfo("publick =" + publicKey);
            // public key exponent length
            int elen = HexUtil.toInt(uc.read(off, 2));
            off += 2;
            String rsaE = HexUtil.toHex(uc.read(off, elen));
            off += 2;
            TradeLog.logInfo("rsaE =" + rsaE);
            boolean isOnlinePin = false;
            if (uc.result() == 49) {
                isOnlinePin = true;
                terminal.setOnlineFlag(true);
            } else {
                isOnlinePin = false;
                terminal.setOnlineFlag(false);
            }
            setTradeState(TradeState.WAITING);
            String randomR1 = SessionCipher.randomKey();
            String randomR2 = randomR1 + "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
            TradeLog.logInfo("caKey: " + publicKey + "rsaE: " + rsaE);
            RSAPublicKey rsaPublicKey = HexUtil.buildRsaPublicKey(publicKey, rsaE);
            String encryptResult = null;
            try {
                TradeLog.logInfo("strart encrypted");
                encryptResult = HexUtil.rsaEncrypt(rsaPublicKey, randomR2);
                TradeLog.logInfo("encryptResult: " + encryptResult);

            } catch (Exception e) {
                TradeLog.logInfo("e: " + e);
                e.printStackTrace();
            }
            TradeLog.logInfo("encryptResult " + encryptResult);
            FrameReader ret = null;

            ret = pinRequester.changePin(device, encryptResult);
            if (ret != null && ret.result() == 0) {
                byte[] b = ret.read(0, ret.length());
                String string = HexUtil.toHex(b);
                TradeLog.logInfo("resut11  == " + string);
                try {
                    string = SessionCipher.decrypt(randomR1, string);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                pinFields = new Hashtable<String, String>();
                TradeLog.logError("randomDataLen start");
                int dataLen = Integer.valueOf(string.substring(0, 2), 16) * 2;
                TradeLog.logError("randomDataLen " + dataLen);
                String data = string.substring(2, 2 + dataLen);
                int aesKeyLen = Integer.valueOf(string.substring(2 + dataLen, 2 + dataLen + 2), 16) * 2;
                String aesKey = string.substring(2 + dataLen + 2, 2 + dataLen + 2 + aesKeyLen);
                int panLen = Integer.valueOf(string.substring(2 + dataLen + 2 + aesKeyLen, 2 + dataLen + 2 + aesKeyLen + 2), 16) * 2;
                String encPAN = string.substring(2 + dataLen + 2 + aesKeyLen + 2, 2 + dataLen + 2 + aesKeyLen + 2 + panLen);
                String psamno = "";
                if ((2 + dataLen + 2 + aesKeyLen + 2 + panLen) < string.length()) {
                    int psamLen = Integer.valueOf(string.substring(2 + dataLen + 2 + aesKeyLen + 2 + panLen, 2 + dataLen + 2 + aesKeyLen + 2 + panLen + 2), 16) * 2;
                    psamno = string.substring(2 + dataLen + 2 + aesKeyLen + 2 + panLen + 2, 2 + dataLen + 2 + aesKeyLen + 2 + panLen + 2 + psamLen);
                    terminal.setPsamNo(psamno);
                }
                TradeLog.logInfo("data len =" + data.length());
                pinFields.put("RandomData", data);
                pinFields.put("AESKey", aesKey);
                pinFields.put("PAN", HexUtil.decodePan(encPAN));
                pinFields.put("isOnlinePin", isOnlinePin + "");
                pinFields.put("ResetTimes", "");
                pinFields.put("pinTryLimit", ckIndex + "");
                terminal.setPinTryLimit(ckIndex);
                pinRequester.setPinSetActive(false);
                EmvPinHandler.pinConfig = pinFields;
                terminal.setPinResult(pinFields);
                terminal.startPinEntry();
                TradeLog.logDebug("set emv pin getEmvTradeState()= " + getTradeState());
            }
            while (!EmvPinHandler.pinSetActive) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            uc = EmvPinHandler.pinResponse;

            if (!terminal.checkResponse(uc))
                return;
        }

        while (true) {
            if (uc.result() == 51 || uc.result() == 52) {
                terminal.clearPinPrompt();

                TradeLog.logInfo("uc.resu =" + uc.result());
                int index = 0;
                byte accountr = 0;

                if (uc.byteAt(index) != 0) {
                    accountr = uc.byteAt(index + 1);
                    index++;

                }
                index += 1;

                int nameiii = uc.byteAt(index);

                List<String> appList = new ArrayList<String>();
                int offset = 0;

                TradeLog.logError("len = " + nameiii);
                offset = index + 1;
                for (int i = offset; i < offset + nameiii; i++) {
                    appList.add(HexUtil.toHex(uc.read(i, 1)));
                }
                PosCommands.tradePinReady = false;
                PosCommands.tradePinMode = true;


                terminal.showPinSync(appList, accountr);
                while (!PosCommands.tradePinReady) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                uc = PosCommands.tradePinResponse;
                if (!terminal.checkResponse(uc))
                    return;
                TradeLog.logInfo("GetPosInfo.ispinMapSync finish");


            } else {
                break;
            }

        }


        setTradeState(PinModeState.pinMode);
        if (forceOnline) {
            terminal.setDisplayState(ConfigCallback.DisplayState.PIN_OK);
            terminal.setDisplayState(ConfigCallback.DisplayState.PROCESSING);
        }
        while (uc.command() == 65) {
            TradeLog.logDebug("input pining===");
            uc = terminal.requestPin(device);
            if (!terminal.checkResponse(uc)) {
                return;
            }
        }


        if (uc.result() == 48) {
            terminal.setTransResult(ConfigCallback.TransResult.TRADE_LOG_FULL);
            return;
        }

        TradeLog.logDebug("kaishi goOnline__" + HexUtil.toHex(new byte[]{uc.result()}));
        TradeLog.logDebug("---------" + uc.length());
        handleOnlineResult(uc.read(0, uc.length()));
    }

    /**
     * set EMV trade state
     */
    public void setTradeState(TradeState st) {
        tradeState = st;
    }

    public void startCardReading(PosDevice device, String readType, String type, String timeout) {
        terminal.resetCardReader();
        FrameReader r;
        String typeParam = type + "FF";
        int len = typeParam.length() / 2;
        String lenStr = HexUtil.toHex(HexUtil.intToBytes(len));
        byte[] parameters = timeout.getBytes();
        byte checkBit = terminal.getReaderOption().code;
        byte[] c = HexUtil.fromHex(readType + "05" + lenStr + typeParam + HexUtil.toHex(parameters) + HexUtil.toHex(new byte[]{checkBit}));
        CommandFrame cmd = new CommandFrame(0x16, 0xb0, 30, c);
        device.sendCommand(cmd);
        r = device.receiveCommandWaitResult2(30);
        if (!terminal.checkResponse(r)) {
            return;
        }

        if (r.command() == 73 || terminal.isNativeMode()) {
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

            byte[] timeout1 = HexUtil.fromHex(typeParam);
            q.e(timeout1, timeout1.length);
            running = true;
            new Thread(new CommandRunner()).start();
            q.aZ();

            byte[] out = q.g(0x05, HexUtil.fromHex(readType)[0]);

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
                terminal.setApprovedData(HexUtil.toHex(out));
                return;
            }

        }


        if (r.length() == 0) {
            terminal.setDisplayState(ConfigCallback.DisplayState.PLEASE_WAIT);

            cmd = new CommandFrame(0x22, 0x00, 0, 30);
            device.sendCommand(cmd);
            r = device.receiveCommandWaitResult2(30);
            if (!terminal.checkResponse(r)) {
                return;
            }
        }


        if (r.command() == 65) {

            cmd = new CommandFrame(0x22, 0x00, 0, 30);
            device.sendCommand(cmd);
            r = device.receiveCommandWaitResult2(30);
            if (!terminal.checkResponse(r)) {
                return;
            }
        }


        while (r.result() == 2) {
            TradeLog.logDebug("select emv app");
            List<String> emvAppList = new ArrayList<String>();
            TradeLog.logDebug("alllen = " + r.length());
            int nameiii = 0;
            byte appCount = r.byteAt(0);
            TradeLog.logDebug("appCount = " + appCount);
            int offset = 0;
            offset += 1;
            for (int i = 0; i < appCount; i++) {

                offset += 2;
                nameiii = r.byteAt(offset++);//第一字节为应用名字长度
                String appName = new String(r.read(offset, nameiii));//获取字节 转成应用名字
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

            TradeLog.logDebug("select emv app getEmvTradeState()= " + getTradeState());
            setTradeState(TradeState.WAITING);
            if (!terminal.isRunning()) {
                return;
            }
            r = selectAppRequest(device, terminal.getAidIndex());
            if (!terminal.checkResponse(r)) {
                return;
            }
        }


        if (r.command() == 65) {
            cmd = new CommandFrame(0x22, 0x00, 0, 30);
            device.sendCommand(cmd);
            r = device.receiveCommandWaitResult2(30);
            if (!terminal.checkResponse(r)) {
                return;
            }
        }


        String tlv = "";
        if (readType.equals("01")) {         //刷卡设置好解析
            String cardNoStr = new String(r.read(0, r.length()));
            TradeLog.logDebug("cardNoStr len: " + cardNoStr.length());
            terminal.setCardNumber(cardNoStr);
            return;
        } else if (readType.equals("02")) {
            TradeLog.logDebug("ss len: " + r.length());

            int index = 0;
            int len2 = 0;
            String serviceCode = "";
            if (r.length() > 0) {
                len2 = r.byteAt(index);
                serviceCode = new String(r.read(++index, len2));
                index += len2;
            }

            String trackblock = "";
            if (index < r.length()) {
                byte[] src = new byte[]{r.byteAt(index)};
                int trackDataLen = HexUtil.toInt(src) + 1;
                trackblock = HexUtil.toHex(r.read(index, trackDataLen));
                index += trackDataLen;
            }

            String pinblock = "";
            if (index < r.length()) {
                len2 = HexUtil.toInt(new byte[]{r.byteAt(index)});
                pinblock = HexUtil.toHex(r.read(++index, len2));
            }

            Hashtable<String, String> cardDataMap = new Hashtable<String, String>();
            cardDataMap.put("serviceCode", serviceCode);
            cardDataMap.put("trackblock", trackblock);
            cardDataMap.put("pinblock", pinblock);
            terminal.setCardData(cardDataMap);
            return;
        } else {
            tlv = HexUtil.toHex(r.read(0, r.length()));
            TradeLog.logInfo("05 result len = " + tlv.length());
        }

        terminal.setApprovedData(tlv);
    }




    public final boolean goOnline(String iccData, PosDevice device) {
        setTradeState(TradeState.WAITING);
        String onlineData;
        posId = "";
        parseEmvTlv(true, iccData);
        TradeLog.logWarn("go_online  anlysData iccData: end");
        if (terminal.isCardRemovePending()) {
            FrameReader r;
            TradeLog.logWarn("111111111");
            TradeLog.logInfo("plen" + HexUtil.fromHex("8A025A33").length);


            if (terminal.isNativeMode() || terminal.getConnectType() == 1 || terminal.getConnectType() == 2) {
                terminal.setOnlineResult(iccData);
                return true;
            } else {
                r = sendOnlineRequest(device, "8A025A33");
                if (!terminal.checkResponse(r)) {
                    return true;
                }
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setOnlineResult(iccData);
                return true;
            }
        } else {

            TradeLog.logWarn("go_online  anlysData iccData: end 222");
            setOnlineData("");
            terminal.setOnlineResult(iccData);

            TradeLog.logWarn("onRequestOnlineProcess");


            int i = 0;
            while (getTradeState() == TradeState.WAITING) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i++ >= terminal.getOnlineTimeout() * 1000) {
                    terminal.setError(ConfigCallback.ErrorCode.ICC_ONLINE_TIMEOUT);
                    return true;
                }
            }


            TradeLog.logDebug("go online getEmvTradeState() = " + getTradeState());
            setTradeState(TradeState.WAITING);

            onlineData = getOnlineData();
            if (onlineData != null && !"".equals(onlineData)) {
                onlineData = onlineData.toUpperCase();
            }

            TradeLog.logDebug("onlinedata len: " + (onlineData == null ? 0 : onlineData.length()));
            TradeLog.logDebug("plen" + HexUtil.fromHex(onlineData).length);
            if (terminal.isNativeMode() || terminal.getConnectType() == 1 || terminal.getConnectType() == 2) {
                return true;
            }


            FrameReader r = sendOnlineRequest(device, onlineData);
            if (!terminal.checkResponse(r)) {
                return true;
            }
            return handleTransResult(r.read(0, r.length()));

        }
    }

    public final int handleSelectAppResult(byte[] data, int offset, int dataLen) {
        TradeLog.logWarn("__get_select_emv_app_result: ");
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
        CommandFrame cmd = new CommandFrame(0x16, 0x30, 10, HexUtil.fromHex(para));
        device.sendCommand(cmd);
        FrameReader r = device.receiveCommandWaitResult2(10);
        if (!terminal.checkResponse(r)) {
            return "";
        }
        return HexUtil.toHex(r.read(0, r.length()));
    }


    /**
     * 解析获取到的EMV 卡数据
     */
    public final Hashtable<String, String> parseEmvTlv(boolean withExtraData, String tlvString) {

        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        TradeLog.logDebug("Hashtable-anlysData:" + encMode);
        TradeLog.logDebug("Hashtable-anlysData len:" + (tlvString == null ? 0 : tlvString.length()));
        int index = 0;

        int encmode = encMode;
        if (encmode == 0 || encmode == 0x10 || encmode == 0x26 || encmode == 0x30) {
            hashtable.put("tlv", tlvString);
            return hashtable;
        } else if (encmode == 0x20) {
            return HexUtil.parseEncMode20(tlvString);
        } else if (encmode == 0x11) {
            return HexUtil.parseEncMode11(tlvString);
        } else if (encmode == 0x17) {
            return HexUtil.parseEncMode17(tlvString);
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

        byte[] data = HexUtil.fromHex(tlvString);
        int maxLength = data.length;
        TradeLog.logDebug("uclength===" + maxLength);
        int iccdatalen = HexUtil.toInt(new byte[]{data[index], data[index + 1]});
        TradeLog.logInfo("iccdatalen==" + iccdatalen);
        byte[] temp = new byte[iccdatalen];
        System.arraycopy(data, index + 2, temp, 0, iccdatalen);
        iccdata = HexUtil.toHex(temp);
        index = index + 2 + iccdatalen;
        if (index >= maxLength) {
            hashtable.put("iccdata", iccdata);
            return hashtable;
        }

        // 跳过两个字节
        int track1Len = data[index + 2];
        byte[] ttemp = new byte[track1Len];
        System.arraycopy(data, index + 3, ttemp, 0, track1Len);
        track1enc = HexUtil.toHex(ttemp);
        index = index + 3 + track1Len;

        int track2Len = data[index];
        ttemp = new byte[track2Len];
        System.arraycopy(data, index + 1, ttemp, 0, track2Len);
        track2enc = HexUtil.toHex(ttemp);
        index = index + 1 + track2Len;

        int track3Len = data[index];
        ttemp = new byte[track3Len];
        System.arraycopy(data, index + 1, ttemp, 0, track3Len);
        track3enc = HexUtil.toHex(ttemp);
        index = index + 1 + track3Len;

        int formatIdLen = data[index];
        ttemp = new byte[formatIdLen];
        System.arraycopy(data, index + 1, ttemp, 0, formatIdLen);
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
        pinblock = HexUtil.toHex(ttemp);
        index = index + 1 + pinblockLen;

        int ksnlen = data[index];
        ttemp = new byte[ksnlen];
        System.arraycopy(data, index + 1, ttemp, 0, ksnlen);
        tracksksn = HexUtil.toHex(ttemp);
        index = index + 1 + ksnlen;

        //pinKNS
        int pinKNSLen = data[index];
        ttemp = new byte[pinKNSLen];
        System.arraycopy(data, index + 1, ttemp, 0, pinKNSLen);
        pinKsn = HexUtil.toHex(ttemp);
        index = index + 1 + pinKNSLen;

        if (index < maxLength) {
            int trackRandomNumerLen = data[index];
            ttemp = new byte[trackRandomNumerLen];
            System.arraycopy(data, index + 1, ttemp, 0, trackRandomNumerLen);
            track1RandomNumer = HexUtil.toHex(ttemp);
            index = index + 1 + trackRandomNumerLen;
        }

        if (index < maxLength) {
            int pinRandomNumerLen = data[index];
            ttemp = new byte[pinRandomNumerLen];
            System.arraycopy(data, index + 1, ttemp, 0, pinRandomNumerLen);
            pinRandomNumer = HexUtil.toHex(ttemp);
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
            track1length = "" + data[index];
            track2length = "" + data[index + 1];
            track3length = "" + data[index + 2];
            index += 3;
        }

        if (index < maxLength) {
            int encryptPanLen = data[index];
            ttemp = new byte[encryptPanLen];
            System.arraycopy(data, index + 1, ttemp, 0, encryptPanLen);
            encryptPan = HexUtil.toHex(ttemp);
            index = index + 1 + encryptPanLen;
        }

        //newPinBlock
        int newPinBlockLen = 0;
        if (index < maxLength) {
            if (data[index++] == (byte) 0xc9) {
                newPinBlockLen = data[index++];
                ttemp = new byte[newPinBlockLen];
                System.arraycopy(data, index, ttemp, 0, newPinBlockLen);
                newPinBlock = HexUtil.toHex(ttemp);

                index += newPinBlockLen;
            } else {
                index -= 1;
            }
        }

        //cardSquNo
        if (index < maxLength) {
            int cardSquNoLen = data[index++];
            if (cardSquNoLen == 1) {
                if (index < maxLength) {
                    ttemp = new byte[cardSquNoLen];
                    System.arraycopy(data, index, ttemp, 0, cardSquNoLen);
                    cardSquNo = HexUtil.toHex(ttemp);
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
                    cardSquNo = HexUtil.toHex(ttemp);
                    index += squNoLen;
                }
            }
        }

        //icc卡有效期
        int iccCardAppexpiryDateLen = 0;
        if (index < maxLength) {
            iccCardAppexpiryDateLen = data[index++];
            ttemp = new byte[iccCardAppexpiryDateLen];
            System.arraycopy(data, index, ttemp, 0, iccCardAppexpiryDateLen);
            iccCardAppexpiryDate = HexUtil.toHex(ttemp);

            index += iccCardAppexpiryDateLen;
        }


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


        expireDate = iccCardAppexpiryDate;
        if (expireDate != null && !"".equals(expireDate) && expireDate.length() >= 12)
            expireDate = expireDate.substring(6, 12);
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
        TradeLog.logDebug("jinru goOnline__");
        if (resultdata != null && resultdata.length == 0) {
            ConfigCallback terminal = getTerminal();
            terminal.resetDevice(terminal.device);
            HexUtil.parseExtraData(encMode, new byte[]{});
            terminal.setTransResult(ConfigCallback.TransResult.DEVICE_ERROR);
            return;
        }
        Hashtable<String, String> hashtable = parseEmvResult(resultdata);

        TradeLog.logWarn("goOnline__ hashtable keys: " + hashtable.keySet());
        String transResult = hashtable.get("transResult");
        String packType = hashtable.get("packType");
        issuerScriptResult = hashtable.get("issScriptRes");
        String forceAccept = hashtable.get("forceAccept");
        String iccData = hashtable.get("iccData");
        if ("03".equals(transResult)) {//在线请求
            terminal.setDisplayState(ConfigCallback.DisplayState.PROCESSING);
            boolean goOnline = goOnline(iccData, terminal.device);
            if (!goOnline) {
                terminal.resetDevice(terminal.device);
                terminal.setError(ConfigCallback.ErrorCode.UNKNOWN);
            }
        } else if ("02".equals(transResult)) {
            if ("06".equals(packType) || "05".equals(packType)) {
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.DECLINED);
            } else if ("07".equals(packType)) {  /** 交易拒绝 (TLV)*/
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.DECLINED);
            } else {
                terminal.resetDevice(terminal.device);
                terminal.setError(ConfigCallback.ErrorCode.UNKNOWN);
            }
        } else if ("01".equals(transResult)) {
            if ("07".equals(packType)) {  /**  交易拒绝 (TLV)*/
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setDeclinedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.DECLINED);
            } else if ("03".equals(packType) || "04".equals(packType)) { /**脱机批准 (TLV)or（小项）*/
                terminal.setDisplayState(ConfigCallback.DisplayState.REMOVE_CARD);
                terminal.setApprovedData(iccData);
                terminal.setTransResult(ConfigCallback.TransResult.APPROVED);
            } else {
                terminal.resetDevice(terminal.device);
                terminal.setError(ConfigCallback.ErrorCode.UNKNOWN);
            }
        } else {
            terminal.resetDevice(terminal.device);
            terminal.setError(ConfigCallback.ErrorCode.UNKNOWN);
        }
    }

    public String getOnlineData() {
        return onlineData;
    }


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
                            TradeLog.logWarn("[doEmvApp] power on len: " + res.length);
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
                            TradeLog.logWarn("[doEmvApp] icc_transmit len: " + res.length);
                            q.i(res, res.length);
                            q.o(13);
                            break;
                        case 4:
                            q.o(0);
                            byte[] data = q.bc();

                            int ret = EmvController.getEmvPinCmd(EmvController.this, data[0], data[1], data[2]);
                            TradeLog.logWarn("[doEmvApp] get_emv_pin: " + ret);
                            if (ret < 0)
                                q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 5:
                            q.o(0);
                            ret = EmvController.handleSelectAppResultCmd(EmvController.this, q.bc(), q.bb(), 30);
                            TradeLog.logWarn("[doEmvApp] __get_select_emv_app_result: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 6:
                            q.o(0);
                            ret = EmvController.saveCardNumberCmd(EmvController.this, q.bc(), q.bb());
                            TradeLog.logWarn("[doEmvApp] __get_select_emv_app_result: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 7:
                            q.o(0);
                            ret = EmvController.processHostResultCmd(EmvController.this, q.bc(), q.bb());
                            TradeLog.logWarn("[doEmvApp] __save_emv_water: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 8:
                            q.o(0);
                            byte[] buf = EmvController.goOnlineCmd(EmvController.this, q.bc(), q.bb());
                            TradeLog.logWarn("[doEmvApp] __go_online len: " + buf.length);
                            q.i(buf, buf.length);
                            q.o(13);
                            break;
                        case 9:
                            q.o(0);
                            byte[] buf1 = EmvController.processHostResultEchoCmd(EmvController.this, q.bc(), q.bb());
                            TradeLog.logWarn("[doEmvApp] __go_online_result len: " + buf1.length);
                            q.i(buf1, buf1.length);
                            q.o(13);
                            break;
                        case 10:
                            q.o(0);
                            byte[] bbit = q.bc();
                            int len = bbit.length - 1;
                            byte[] argList = new byte[len];
                            int error = bbit[0];
                            System.arraycopy(bbit, 1, argList, 0, len);
                            int res1 = EmvController.terminateTransactionCmd(EmvController.this, error, argList, len);
                            TradeLog.logWarn("[doEmvApp] __emv_icc_exception: " + res1);
                            q.i(new byte[]{}, res1);
                            q.o(13);
                            break;
                        case 11:
                            q.o(0);
                            int exceptionType = q.bc()[0];
                            ret = EmvController.handleErrorCodeCmd(EmvController.this, exceptionType);
                            TradeLog.logWarn("[doEmvApp] __host_make_nodata_packet: " + ret);
                            q.i(new byte[]{}, ret);
                            q.o(13);
                            break;
                        case 12:
                            q.o(0);

                            res = EmvController.encryptOnlineDataCmd(EmvController.this, q.bc(), q.bb());
                            TradeLog.logWarn("[doEmvApp] __emv_online_data_encrypt len: " + res.length);
                            q.i(res, res.length);
                            q.o(13);
                            break;
                        case 13:

                            break;
                        default:
                            break;
                    }
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                    }
                }
                TradeLog.logWarn("[doEmvApp] thread exit()");


            } catch (Exception e) {
                e.printStackTrace();
                TradeLog.logDebug("Vpos: receivePacket Exception");
            }
        }
    }


}
