/*
 * Runs a FeliCa power-on, APDU exchange or power-off on the device and reports the outcome to the
 * terminal callback. buildFelicaRequest encodes the operation as a leading byte, sends it and
 * waits for the reply. runFelicaCommand then checks the frame and maps the result code to a
 * FelicaResult. It dispatches on the status byte to the callback for power-on, APDU or power-off.
 */
package vpos;

import android.text.TextUtils;

public class FelicaHandler {

    public ConfigCallback terminal;

    public FelicaHandler(ConfigCallback terminal) {
        this.terminal = terminal;
    }

    public void runFelicaCommand(PosDevice device, ConfigCallback.FelicaOperation operation, String commandData, int timeoutMs) {
        FrameReader response = buildFelicaRequest(device, operation, commandData, timeoutMs);
        if (!terminal.checkFrame(response)) {
            return;
        }
        // Byte 0 is compared with the same values 1, 2 and 3 that buildFelicaRequest sends for
        // power on, APDU and power off; any other value reaches no callback. Byte 1 is the result
        // code.
        byte status = response.readByteAt(0);
        String resultCode = HexUtil.bytesToHex(response.readBytes(1, 1));

        // Codes outside "00" to "06" keep the SUCCESS default; these codes contain only digits, so
        // the letter case of the hex text does not matter.
        ConfigCallback.FelicaResult result = ConfigCallback.FelicaResult.NFC_FELICA_SUCCESS;
        switch (resultCode) {
            case "00":
                result = ConfigCallback.FelicaResult.NFC_FELICA_SUCCESS;
                break;
            case "01":
                result = ConfigCallback.FelicaResult.NFC_FELICA_PARAM_ERROR;
                break;
            case "02":
                result = ConfigCallback.FelicaResult.NFC_FELICA_POLL_ERROR;
                break;
            case "03":
                result = ConfigCallback.FelicaResult.NFC_FELICA_OPERATION_ERROR;
                break;
            case "04":
                result = ConfigCallback.FelicaResult.NFC_FELICA_RAW_TRANS_ERROR;
                break;
            case "05":
                result = ConfigCallback.FelicaResult.NFC_FELICA_ERROR_END;
                break;
            case "06":
                result = ConfigCallback.FelicaResult.NFC_FELICA_TIMEOUT;
                break;
            default:
                break;
        }

        if (status == 0x01) {
            PosLogger.logInfo("Felica powerOn");
            terminal.onFelicaPowerOn(result);
        } else if (status == 0x02) {
            PosLogger.logInfo("Felica sendapdu");
            // A failed APDU reports null length and null data. On success, bytes 2-3 give the data
            // length, passed on as a decimal string, and the data follows from byte 4.
            if (!resultCode.equals("00")) {
                terminal.onFelicaApduResult(result, null, null);
                return;
            }
            int length = HexUtil.bytesToInt(response.readBytes(2, 2));
            String dataHex = HexUtil.bytesToHex(response.readBytes(4, length));
            terminal.onFelicaApduResult(result, "" + length, dataHex);
        } else if (status == 0x03) {
            PosLogger.logInfo("Felica powerOff");
            terminal.onFelicaPowerOff(result);
        }
    }

    public final FrameReader buildFelicaRequest(PosDevice device, ConfigCallback.FelicaOperation operation, String commandData, int timeoutMs) {
        // Any operation other than the three handled below leaves the request empty.
        byte[] requestData = new byte[0];
        if (operation == ConfigCallback.FelicaOperation.POWER_ON) {
            requestData = new byte[]{1};
        } else if (operation == ConfigCallback.FelicaOperation.POWER_OFF) {
            requestData = new byte[]{3};
        } else if (operation == ConfigCallback.FelicaOperation.SEND_APDU) {
            // Empty command data is only logged; the request is still built from whatever
            // hexToBytes returns.
            if (TextUtils.isEmpty(commandData)) {
                PosLogger.logError("blueconfig===" + commandData);
            }
            byte[] dataBytes = HexUtil.hexToBytes(commandData);
            int dataLength = dataBytes.length;
            PosLogger.logDebug("felicaParas lenth ==" + dataLength);
            byte[] lengthBytes = HexUtil.lengthToBytes(dataLength);
            // APDU request: byte 2, two length bytes from lengthToBytes, then the data, so 4 data
            // bytes make a 7-byte request.
            byte[] paddedLength = new byte[dataLength + 3];
            paddedLength[0] = 2;
            paddedLength[1] = lengthBytes[0];
            paddedLength[2] = lengthBytes[1];
            System.arraycopy(dataBytes, 0, paddedLength, 3, dataLength);
            requestData = paddedLength;
        }
        CommandFrame frame = new CommandFrame(23, 208, timeoutMs, requestData);
        device.sendCommand(frame);
        // The wait is never shorter than 10; a timeout of 5, for example, waits 10.
        return device.receiveCommandWaitResult2(Math.max(10, timeoutMs));
    }
}
