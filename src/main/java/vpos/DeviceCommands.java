/*
 * Runs a blocking request and reply protocol with a POS device. Each method builds a CommandFrame
 * from a command ID, a function ID, a length value and an optional payload, and sends it through
 * PosDevice. It then waits on receiveCommandWaitResult2, lets callback.checkFrame end the call
 * when a reply is rejected, reads the status byte with readByte3, and passes parsed fields to a
 * ConfigCallback method. Some exchanges take several steps. The chunked senders number each block
 * and stop at the first rejected reply. performOnlinePin loops on reply statuses and polls static
 * flags in EmvPinHandler and PosCommands, which other code sets. The EMV configuration methods
 * store their replies in the emvList and emvData fields, and the handle methods then report those
 * fields.
 */
package vpos;

import crypto.SessionCipher;
import b9.TlvItem;
import b9.TlvParser;
import java.nio.charset.Charset;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Sends device commands, waits for the device response and reports the parsed results to the callback.
 */
public class DeviceCommands {

    /**
     * Every method here reports through this object, and a false result from its checkFrame ends
     * the method before any status parsing.
     */
    public ConfigCallback callback;
    /**
     * Built in the constructor with the same callback, and used only by performOnlinePin to send
     * the RSA-encrypted random value and to reset its PIN state.
     */
    public EmvPinHandler pinHelper; // Auxiliary class used during the online PIN exchange

    // Variables to store temporary data retrieved from the device
    public String emvData = "";
    /**
     * Set only when an AttainList command runs through sendEmvCommand or executeEmvCommand, after
     * the count fix-up those methods apply, and null until then; emvData above holds the hex
     * payload of the last getEmv or getCustomEmv reply.
     */
    public String emvList;

    /**
     * Constructor for DeviceCommands.
     *
     * @param callback The callback instance that receives the execution results.
     */
    public DeviceCommands(ConfigCallback callback) {
        this.callback = callback;
        // The helper gets the same callback, so PIN exchange replies reach the same listener as
        // every other result.
        this.pinHelper = new EmvPinHandler(callback);
    }

    /**
     * Reads the transport key with a fixed four-byte payload. The reply holds a two-byte key
     * length at offsets 1 and 2 and the key from offset 3, then a one-byte check value length and
     * the check value.
     */
    public void readTransportKey(PosDevice ps, int length) {
        // Creates a command frame. CID: 0x10, FID: 0xFF
        // "00000010" serves as the payload data for the request
        ps.sendCommand(new CommandFrame(0x10, 0xff, length, HexUtil.hexToBytes("00000010")));

        // Waits for the device response
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        // A rejected frame returns without calling onTransportKey, so the outcome is left to
        // checkFrame.
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Prepares a table to hold the parsing results
        Hashtable<String, String> mTable = new Hashtable<>();
        // Extracts the status code from the frame payload
        if (uc.readByte3() == 0) {
            // Reads the length of the Key (2 bytes) and Key Data
            int keyLength = HexUtil.bytesToInt(uc.readBytes(1, 2));
            // For example, a key length of 16 puts the key at offsets 3 to 18, the check value
            // length at offset 19 and the check value from offset 20.
            String key = HexUtil.bytesToHex(uc.readBytes(3, keyLength));

            // Reads the length of the Check Value (1 byte) and Check Value Data
            int checkValueLength = uc.readByteAt(3 + keyLength);
            // substring(0, 6) keeps the first three check value bytes as six hex characters, so
            // the reply must carry at least three check value bytes.
            String checkValue = HexUtil.bytesToHex(uc.readBytes(3 + keyLength + 1, checkValueLength)).substring(0, 6);

            // Populates the results table
            mTable.put("transportKey", key);
            // When the status is not zero, onTransportKey still runs, but with an empty table.
            mTable.put("checkValue", checkValue);
        }
        // Reports the retrieved Transport Key
        callback.onTransportKey(mTable);
    }

    /**
     * Logic processing method for setting Encryption Enabled status.
     */
    public void setEncryptionEnabled(PosDevice ps, String data, int length) {
        //Creates a command frame. CID: 0x10, FID: 0xe2 (226)
        ps.sendCommand(new CommandFrame(0x10, 0xe2, length, HexUtil.hexToBytes(data)));
        // Waits for the device response
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        // The same length value goes into the frame and into the receive call, as in most methods
        // here.
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Extracts the status code from the frame payload
        if (uc.readByte3() == 0) {
            // Status 0 reports true and status 8 reports false; any other status ends the method
            // with no callback.
            callback.onEncryptionEnabled(true);
        } else if (uc.readByte3() == 8) {
            // The status byte is read again for each comparison instead of being kept in a local.
            callback.onEncryptionEnabled(false);
        }
    }

    /**
     * Sends a fixed leading block, then the update packet to the device.
     *
     * @return True if the update packet was answered, False if an error occurs.
     */
    public boolean sendUpdatePacket(PosDevice ps, String data, int length) {
        // A fixed block that goes out before the packet. sendBlocksUntilOk accepts it only if its
        // byte length is a multiple of 128.
        final String crc = "FFFFFFFF0000002E000B0127FC0703300403020A02001E0127FC1A004F1700000000000000000000000000000000000000000000006EFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        // When the block is refused, UPDATE_FAIL is reported here. sendBlocksUntilOk may already
        // have called onError or checkFrame for the same failure.
        if (!sendBlocksUntilOk(ps, HexUtil.hexToBytes(crc))) {
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
            return false;
        }
        // Creates the data packet command (CID: 0x40, FID: 0x11)
        ps.sendCommand(new CommandFrame(0x40, 0x11, length, HexUtil.hexToBytes(data)));

        // Waits for the device response
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        // A rejected reply to the data packet returns false without an update result.
        if (!callback.checkFrame(uc)) {
            return false;
        }
        // Checks the status code for specific verification or length errors
        PosLogger.logDebug("=======uc.result()=" + uc.readByte3());

        // Maps status 0 to success, 1 to fail, 3 to a packet verification error and 4 to a length
        // error. Any other status reports nothing.
        if (uc.readByte3() == 0) {
            // Update Successful
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_SUCCESS);
        } else if (uc.readByte3() == 1) {
            // Update Failed (General Error)
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
        } else if (uc.readByte3() == 3) {
            // Packet Verification Failed
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR);
        } else if (uc.readByte3() == 4) {
            // Packet Length Mismatch
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR);
        }
        // Returns true for any reply that passed checkFrame, whatever its status, so callers must
        // rely on onUpdateResult for the outcome.
        return true;
    }

    //Method for querying POS machine information (CID 0x11 FID 0x50)
    public void readPosInfo(PosDevice ps, String data, int length) {
        // The frame carries no payload; only the length value is used.
        ps.sendCommand(new CommandFrame(0x11, 0x50, length));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // Key index at offset 2, vendor ID length at offset 3 and vendor ID text from offset
            // 4, decoded with the platform default charset.
            int keyIndex = HexUtil.bytesToInt(uc.readBytes(2, 1));

            int vendorIdLength = HexUtil.bytesToInt(uc.readBytes(3, 1));
            String vendorId = new String(uc.readBytes(4, vendorIdLength));
            // With a vendor ID length of 5, nextIndex is 9. The input code length is then read at
            // offset 9 and the code from offset 10.
            int nextIndex = 4 + vendorIdLength;

            int inputCodeLength = HexUtil.bytesToInt(uc.readBytes(nextIndex, 1));
            String inputCode = HexUtil.bytesToHex(uc.readBytes(nextIndex + 1, inputCodeLength));

            callback.onPosInfo(keyIndex, vendorId, inputCode);
        } else if (uc.readByte3() != 0) {
            // Any nonzero status reports -1 with null vendor ID and input code.
            callback.onPosInfo(-1, null, null);
        }
    }

    // Executes Step 1 of the registration exchange: reads RN1 and the POS ID.
    public void beginPosRegistration(PosDevice ps, String data, int length) {

        // Send command (CID:0x16, FID:0xE0)
        ps.sendCommand((new CommandFrame(0x16, 0xe0, length)));
        // Step 1 sends no payload and expects RN1 and the POS ID back.
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        Hashtable<String, String> resultTable = new Hashtable<String, String>();
        // The step number goes in before the status check, so both success and failure reports say
        // which step they belong to.
        resultTable.put("step", "1");
        // The command execution succeeded
        if (uc.readByte3() == 0) {
            // RN1 is length-prefixed at offset 0. The POS ID length byte follows RN1, and the POS
            // ID follows that byte.
            int rn1Length = HexUtil.bytesToInt(uc.readBytes(0, 1));
            String rn1 = HexUtil.bytesToHex(uc.readBytes(0 + 1, rn1Length));

            PosLogger.logInfo("===========" + rn1);
            // For example, an RN1 length of 8 puts RN1 at offsets 1 to 8, the POS ID length at
            // offset 9 and the POS ID from offset 10.
            String posId = HexUtil.bytesToHex(uc.readBytes(0 + 1 + rn1Length + 1, HexUtil.bytesToInt(uc.readBytes(0 + 1 + rn1Length, 1))));

            resultTable.put("RN1", rn1);
            resultTable.put("POSID", posId);

            callback.onRegistrationStep(true, resultTable);

        } else if (uc.readByte3() != 0) {
            // On failure the table holds only the step number.
            callback.onRegistrationStep(false, resultTable);
        }
    }

    /**
     * Executes Step 2 of the registration exchange and reads RN2.
     */
    public void continueRegistration(PosDevice ps, String data, int length) {
        PosLogger.logInfo(data + "--------------------------");
        // Step 2 sends the caller's hex data, unlike step 1, which has no payload.
        ps.sendCommand((new CommandFrame(0x16, 0xe1, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Logs the whole payload: readShort supplies the payload length used by most whole-payload
        // reads here.
        PosLogger.logInfo("---------------------" + HexUtil.bytesToHex(uc.readBytes(0, uc.readShort())));
        PosLogger.logInfo("---------------------uc.result()==" + uc.readByte3());
        Hashtable<String, String> resultTable = new Hashtable<String, String>();
        resultTable.put("step", "2");
        if (uc.readByte3() == 0) {
            // RN2 is length-prefixed at offset 0, in the same layout as RN1 in step 1.
            int rn2Length = HexUtil.bytesToInt(uc.readBytes(0, 1));
            String rn2 = HexUtil.bytesToHex(uc.readBytes(0 + 1, rn2Length));

            resultTable.put("RN2", rn2);
            callback.onRegistrationStep(true, resultTable);
        } else if (uc.readByte3() != 0) {
            callback.onRegistrationStep(false, resultTable);
        }
    }

    /**
     * Queries the terminal's serial number from the device.
     */
    public void getSerialNumber(PosDevice ps) {
        // Uses a fixed 0x3c both for the frame and for the wait.
        ps.sendCommand(new CommandFrame(0x40, 0x30, 0x3c));
        FrameReader uc = ps.receiveCommandWaitResult2(0x3c);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // The whole payload is converted before the status is checked, but it is only reported
        // when the status is zero.
        String serialNumber = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
        if (uc.readByte3() == 0) {
            callback.onSerialNumber(serialNumber);
        } else {
            // Any nonzero status reports null.
            callback.onSerialNumber(null);
        }
    }

    /**
     * Executes Step 3 of the registration exchange.
     */
    public void finishRegistration(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x16, 0xe2, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        Hashtable<String, String> resultTable = new Hashtable<String, String>();
        // Step 3 returns no data, so only the step number and the success flag are reported.
        resultTable.put("step", "3");
        if (uc.readByte3() == 0) {
            callback.onRegistrationStep(true, resultTable);
        } else if (uc.readByte3() != 0) {
            callback.onRegistrationStep(false, resultTable);
        }
    }

    /**
     * Returns the reply without calling checkFrame, so callers must check it. sendWorkKey uses
     * this reply as the final result of its chunked transfer.
     */
    public FrameReader queryVersion(PosDevice ps) {
        //Send command (CID:0x40, FID: 0x10)
        ps.sendCommand(new CommandFrame(0x40, 0x10, 0xb4));
        FrameReader uc = ps.receiveCommandWaitResult2(0xb4);
        return uc;
    }

    public void readTerminalId(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x11, 0x20, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // Reports the whole payload as hex through onVersion, and reports null for any nonzero
            // status.
            String terminalId = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
            callback.onVersion(terminalId);
        } else if (uc.readByte3() != 0) {
            callback.onVersion(null);
        }
    }

    /**
     * Executes a master key exchange step.
     * Sends the command and parses the response. In Step 1 it also extracts the random number.
     */
    public void getMasterKeyRandom(PosDevice ps, String data, int length) {
        // The step number is the fourth byte of the hex data, at characters 6 and 7. Data starting
        // with "00000001" gives step 1, and data must have at least eight characters.
        int type = HexUtil.bytesToInt(HexUtil.hexToBytes(data.substring(6, 8)));
        PosLogger.logDebug("typetypetypetypetypetypetypetypetyeptyep====" + type);
        ps.sendCommand((new CommandFrame(0x10, 0xe3, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        Hashtable<String, String> resultTable = new Hashtable<String, String>();
        // The step is stored before the status check, so both outcomes report it.
        resultTable.put("step", type + "");
        if (uc.readByte3() == 0) {
            String random = "";
            // Only Step 1 returns a random number
            if (type == 1) {
                // Only step 1 reads a random value: the first 16 payload bytes, or 32 hex
                // characters.
                random = HexUtil.bytesToHex(uc.readBytes(0, 16));
                PosLogger.logDebug("randomrandomrandomrandomrandom=======" + random);
                resultTable.put("random", random);
            } else {
                // Other steps still carry a "random" key, set to an empty string, so consumers can
                // always look it up.
                resultTable.put("random", "");
            }
            PosLogger.logDebug("esc.onUpdateMasterKeyResult(true,resultTable);");
            callback.onRegistrationStep(true, resultTable);
        } else if (uc.readByte3() != 0) {
            callback.onRegistrationStep(false, resultTable);
        }
    }

    public void setVendorId(PosDevice ps, String data, int length) {
        //Send command (CID:0x21, FID: 0x10)
        ps.sendCommand((new CommandFrame(0x21, 0x10, length, HexUtil.hexToBytes(HexUtil.padHex(data)))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Logs the raw bytes returned by readByte1to4 before the status is checked.
        PosLogger.logDebug("doSetVenderId: " + HexUtil.bytesToHex(uc.readByte1to4()));
        // The table is always empty; only the success flag carries information.
        Hashtable<String, Object> mTable = new Hashtable<String, Object>();
        if (uc.readByte3() == 0) {
            callback.onVendorIdSet(true, mTable);
        } else if (uc.readByte3() != 0) {
            callback.onVendorIdSet(false, mTable);
        }
    }

    public void setSystemParam(PosDevice ps, String data, int length) {
        // FID 0 sets system parameters, and the result goes to onSystemParamSet with an empty
        // table.
        ps.sendCommand((new CommandFrame(0x21, 0, length, HexUtil.hexToBytes(HexUtil.padHex(data)))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        Hashtable<String, Object> mTable = new Hashtable<String, Object>();
        if (uc.readByte3() == 0) {
            callback.onSystemParamSet(true, mTable);
        } else if (uc.readByte3() != 0) {
            callback.onSystemParamSet(false, mTable);
        }
    }

    public void setTerminalParam(PosDevice ps, String data, int length) {
        //Send command (CID: 0x21, FID: 0x40)
        ps.sendCommand((new CommandFrame(0x21, 0x40, length, HexUtil.hexToBytes(HexUtil.padHex(data)))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        Hashtable<String, Object> mTable = new Hashtable<String, Object>();
        if (uc.readByte3() == 0) {
            callback.onSystemParamSet(true, mTable);
        } else if (uc.readByte3() != 0) {
            callback.onSystemParamSet(false, mTable);
        }
    }

    public void queryCardStatus(PosDevice ps, String data, int length) {
        //Send command (CID:0x16, FID: 0xF0)
        ps.sendCommand((new CommandFrame(0x16, 0xf0, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // The whole payload is decoded as text with the platform default charset. A nonzero
            // status reports false with "00".
            String status = new String(uc.readBytes(0, uc.readShort()));
            callback.onCardStatus(true, status);
        } else if (uc.readByte3() != 0) {
            callback.onCardStatus(false, "00");
        }
    }

    public void getDeviceSettings(PosDevice ps, String data, int length) {
        // CID 0x22 with FID 0 sends the data unchanged and reports only success or failure through
        // onSystemParamSet.
        ps.sendCommand((new CommandFrame(0x22, 0, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        Hashtable<String, Object> mTable = new Hashtable<String, Object>();
        if (uc.readByte3() == 0) {
            callback.onSystemParamSet(true, mTable);
        } else if (uc.readByte3() != 0) {
            callback.onSystemParamSet(false, mTable);
        }
    }

    /**
     * Logic processing method for reading card information.
     */
    public void readCardInfo(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x17, 0x40, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // Reports the whole payload as hex on status 0, and false with an empty string for any
            // other status.
            String str = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
            callback.onDataResult(true, str);
        } else {
            callback.onDataResult(false, "");
        }
    }

    public void setBeepEnabled(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x17, 0x65, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // Reports the whole reply payload as hex through onStringResult. An empty string is
            // used on failure.
            String str = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
            callback.onStringResult(true, str);
        } else {
            callback.onStringResult(false, "");
        }
    }

    public void setCvmEnabled(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x17, 0x66, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // The status of FID 0x66 is reported through onBeepSet.
            callback.onBeepSet(true);
        } else {
            callback.onBeepSet(false);
        }
    }

    public void checkDevice(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x17, 0x50, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // The status of FID 0x50 is reported through onCvmSet.
            callback.onCvmSet(true);
        } else if (uc.readByte3() != 0) {
            callback.onCvmSet(false);
        }
    }

    public void checkDeviceStatus(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x17, 0x30, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // Passes only when the status is 0 and the hex text of the first payload byte equals
            // "0E". Every other first byte or status reports false.
            String result = HexUtil.bytesToHex(uc.readBytes(0, 1));
            if (result.equals("0E")) {
                callback.onDeviceCheck(true);
            } else {
                callback.onDeviceCheck(false);
            }
        } else if (uc.readByte3() != 0) {
            callback.onDeviceCheck(false);
        }
    }

    /**
     * Logic processing method for Online PIN handling.
     * Covers the RSA key exchange, the PIN candidate selection and the final PIN block retrieval.
     */
    public void performOnlinePin(PosDevice ps, String data, int length) {

        // The first reply decides the path. Statuses 49 and 50 start an RSA key exchange, 51 and
        // 52 give a PIN candidate list, 0 carries the final PIN block, and anything else fails.
        ps.sendCommand((new CommandFrame(0x10, 0x71, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Filled only in the status 0 branch, with the KSN and the PIN block.
        Hashtable<String, String> outPinData = new Hashtable<String, String>();
        // After a PIN candidate list has been handled, results 49 and 50 no longer start a key exchange
        boolean pinListHandled = false;
        // Each pass dispatches on the status of uc. uc is then replaced by the changePin reply,
        // EmvPinHandler.pinResponse or PosCommands.tradePinResponse, until a branch returns.
        while (true) {
            String encryptResult = null;

            // Once a candidate list has been handled, a later 49 or 50 falls through to the final
            // else branch, which ends the exchange with onPinBlock(null).
            if (!pinListHandled && (uc.readByte3() == 49 || uc.readByte3() == 50)) {

                callback.setBusy(true);
                // Busy and pending are both set before the key exchange starts.
                callback.setPending(true);
                // The public key modulus is length-prefixed with two bytes at offset 0.
                int modulusLen = HexUtil.bytesToInt(uc.readBytes(0, 2));
                String publicKey = HexUtil.bytesToHex(uc.readBytes(0 + 2, modulusLen));

                // After the modulus, one separator byte is always skipped, and one more when the
                // byte right after the modulus is nonzero. With a 128-byte modulus the exponent
                // length is read at offset 131, or at 132 when byte 130 is nonzero.
                int index = 0 + 2 + modulusLen;
                if (uc.readByteAt(index) != 0)
                    index++;
                index += 1;
                PosLogger.logInfo("publick =" + publicKey);
                int exponentLen = HexUtil.bytesToInt(uc.readBytes(index, 2));
                // The exponent is length-prefixed with two bytes, like the modulus.
                String exponent = HexUtil.bytesToHex(uc.readBytes(index + 2, exponentLen));

                // Generate a random number and pad it with zeros
                String randomR1 = SessionCipher.randomKey();
                // The session random R1 is followed by a fixed run of zero characters, and the
                // combined text is what gets RSA-encrypted.
                String data1 = randomR1 + "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
                PosLogger.logInfo("randomR1 generated");

                // Using RSA public key to encrypt data
                RSAPublicKey rsaPublicKey = HexUtil.buildPublicKey(publicKey, exponent);
                // If encryption throws, the exchange ends with onPinBlock(null).
                try {
                    // Any exception from key use or encryption ends the exchange with
                    // onPinBlock(null).
                    encryptResult = HexUtil.encryptRsa(rsaPublicKey, data1);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onPinBlock(null);
                    return;
                }
                PosLogger.logInfo("encryptResult " + encryptResult);
                // Send the encrypted data to PIN command
                uc = pinHelper.changePin(ps, encryptResult);
                if (uc == null) {

                    callback.onPinBlock(null);
                    return;
                }
                // A nonzero reply goes back to the top of the loop, so its own status picks the
                // next branch. For example, a 51 reply leads to the candidate list.
                if (uc.readByte3() != 0) {
                    continue;
                }
                // The whole reply payload is the ciphertext, and it is decrypted with R1 as the
                // key.
                encryptResult = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
                PosLogger.logInfo("resut  == " + encryptResult);

                // Decrypt the resulting data
                try {
                    // If decryption throws, the exchange ends with onPinBlock(null).
                    encryptResult = SessionCipher.decrypt(randomR1, encryptResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onPinBlock(null);
                    return;
                }

                PosLogger.logDebug("resu decrypted");
                // Parse the entity
                Hashtable<String, String> temp = new Hashtable<String, String>();
                // The decrypted text is a chain of fields, each one hex byte of byte length
                // followed by that many bytes, so each length is doubled to count hex characters.
                int index2 = 0, index1 = 0;
                PosLogger.logError("randomDataLen start");
                index2 = Integer.valueOf(encryptResult.substring(index1, index1 + 2), 16) * 2;
                PosLogger.logError("randomDataLen " + index2);
                // For example, "04AABBCCDD..." gives a random data length of 8 characters,
                // randomData "AABBCCDD", and the AES key length is then read at index 10.
                String randomData = encryptResult.substring(2, index1 + 2 + index2);
                index1 = index1 + 2 + index2;

                int aesKeyLen = Integer.valueOf(encryptResult.substring(index1, index1 + 2), 16) * 2;
                String aesKey = encryptResult.substring(index1 + 2, index1 + 2 + aesKeyLen);
                index1 = index1 + 2 + aesKeyLen;

                int panDataLen = Integer.valueOf(encryptResult.substring(index1, index1 + 2), 16) * 2;
                String panData = encryptResult.substring(index1 + 2, index1 + 2 + panDataLen);
                index1 = index1 + 2 + panDataLen;

                // The fourth field, the reset count, is optional. It is read and reported through
                // onSecondaryData only when characters remain after the PAN.
                if (index1 < encryptResult.length()) {
                    index2 = Integer.valueOf(encryptResult.substring(index1, index1 + 2), 16) * 2;
                    String pinResetTimes = encryptResult.substring(index1 + 2, index1 + 2 + index2);
                    callback.onSecondaryData(pinResetTimes);
                }
                PosLogger.logInfo("data =" + randomData);
                temp.put("RandomData", randomData);
                temp.put("AESKey", aesKey);
                // The PAN field is hex-encoded ASCII and is decoded before it is reported.
                temp.put("PAN", HexUtil.decodeAscii(panData));
                temp.put("isOnlinePin", "true");
                temp.put("ResetTimes", "");
                temp.put("pinTryLimit", "0");
                // Called before onPinData and startPinEntry, ahead of the loop that waits for
                // EmvPinHandler.pinSetActive to become true.
                pinHelper.setPinSetActive(false);
                callback.onPinData(temp);
                callback.startPinEntry();
                PosLogger.logWarn("doCvmPin =" + EmvPinHandler.pinSetActive);
                // Polls the static flag every 100 ms with no time limit. An interrupt is only
                // logged, and waiting continues.
                while (!EmvPinHandler.pinSetActive) {
                    if (EmvPinHandler.pinSetActive) {
                        break;
                    } else {
                        PosLogger.logWarn("doCvmPin =" + EmvPinHandler.pinSetActive);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                PosLogger.logDebug("doCvmPin 2222=" + EmvPinHandler.pinSetActive);
                // The next frame is taken from the static pinResponse, and the next pass
                // dispatches on its status without calling checkFrame.
                uc = EmvPinHandler.pinResponse;

            } else if (uc.readByte3() == 51 || uc.readByte3() == 52) {
                int pinResult = 0;
                int index;
                // A nonzero first byte means byte 1 holds the PIN result and the candidate count
                // is at offset 2. Otherwise the count is at offset 1.
                if (uc.readByteAt(0) != 0) {
                    pinResult = uc.readByteAt(0 + 1);
                    index = 2;
                } else index = 1;
                // For example, bytes 01 05 03 give a PIN result of 5 and three one-byte candidates
                // at offsets 3, 4 and 5.
                int candidateCount = uc.readByteAt(index++);
                List<String> candidateList = new ArrayList<String>();
                for (int i = index; i < index + candidateCount; i++) {
                    candidateList.add(HexUtil.bytesToHex(uc.readBytes(i, 0x01)));
                }
                // The ready flag is cleared and trade PIN mode is set before onPinList, so the
                // wait below ends only when other code sets tradePinReady again.
                PosCommands.tradePinReady = false;
                PosCommands.tradePinMode = true;
                callback.onPinList(candidateList, pinResult);
                // Same 100 ms polling as above, with no time limit.
                while (!PosCommands.tradePinReady) {

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The answer to the list comes from the static PosCommands.tradePinResponse, and,
                // unlike pinResponse, it is passed through checkFrame.
                uc = PosCommands.tradePinResponse;
                if (!callback.checkFrame(uc))
                    return;
                // After this point, statuses 49 and 50 no longer start a key exchange.
                pinListHandled = true;
            }
            else if (uc.readByte3() == 0) {
                // On success the KSN length is at offset 4 with the KSN from offset 5, then the
                // PIN block follows in the same length-prefixed form. A 10-byte KSN puts the PIN
                // block length at offset 15.
                int ksnLen = uc.readByteAt(4);
                String ksn = HexUtil.bytesToHex(uc.readBytes(5, ksnLen));

                int pinBlockLen = uc.readByteAt(5 + ksnLen);
                String pinBlock = HexUtil.bytesToHex(uc.readBytes(5 + ksnLen + 1, pinBlockLen));
                outPinData.put("pinKsn", ksn);
                outPinData.put("pinBlock", pinBlock);
                callback.onPinBlock(outPinData);
                return;
            } else {
                // Any status not handled above ends with onPinBlock(null).
                callback.onPinBlock(null);
                return;
            }
        }
    }

    public void showCustomDisplay(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x10, 0xc0, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        // While the fourth header byte is 0x41, the method keeps sending a CID 0x22 FID 0 frame
        // with length 0x0a and reads the next reply. checkFrame is applied only to the last reply.
        while (uc.readByte4() == 0x41) {
            ps.sendCommand(new CommandFrame(0x22, 0x00, 0, 0x0a));
            uc = ps.receiveCommandWaitResult2(0x0a);
        }
        if (!callback.checkFrame(uc)) {
            return;
        }
        PosLogger.logInfo("finished the custom display");
        if (uc.readByte3() == 0) {
            // The result length is at payload offset 2 and the data starts at offset 3. The
            // display ID comes from the callback's own field.
            String dataResult = HexUtil.bytesToHex(uc.readBytes(0x03, uc.readByteAt(2)));
            callback.onCustomDisplay(true, dataResult, callback.displayId);
        } else {
            callback.onCustomDisplay(false, null, callback.displayId);
        }
    }

    public void verifyCrcResult(PosDevice ps, String data, int length) {
        //Send command (CID: 0x10, FID: 0xF4)
        ps.sendCommand((new CommandFrame(0x10, 0xf4, length, HexUtil.hexToBytes(data))));
        // Waits for the device response
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Status 0 reports success with no message, and statuses 2 and 3 report the matching error
        // text. Any other status reports nothing.
        if (uc.readByte3() == 0) {
            callback.onPinResult(true, null);
        } else if (uc.readByte3() == 2) {
            callback.onPinResult(false, "The AES Ciphertext length is wrong,should be 32 bytes");
        } else if (uc.readByte3() == 3) {
            callback.onPinResult(false, "The CRC is wrong");
        }
    }

    public void readTrackData(PosDevice ps, String data, int length) {
        // Sends the same CID 0x10 FID 0xF4 command as verifyCrcResult, but reads the payload back
        // instead of mapping statuses.
        ps.sendCommand((new CommandFrame(0x10, 0xf4, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Skips the first payload byte and takes the remaining readShort() - 1 bytes. The payload
        // is read before the status is checked.
        String crcResult = HexUtil.bytesToHex(uc.readBytes(1, uc.readShort() - 1));

        if (uc.readByte3() == 0) {
            callback.onMessageResult(true, crcResult);
        } else {
            callback.onMessageResult(false, null);
        }
    }

    public void updateKeyData(PosDevice ps, String data, int length) {
        // A fixed hex header goes in front of the caller's data. The frame uses the same CID 0x10
        // FID 0xFF as readTransportKey.
        String dataOri = "010000010000" + data;
        ps.sendCommand((new CommandFrame(0x10, 0xff, length, HexUtil.hexToBytes(dataOri))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            // Any nonzero status is reported as UPDATE_FAIL.
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_SUCCESS);
        } else {
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
        }
    }

    /**
     * Sends the content in 64-byte chunks with CID 0x40 FID 0x20, then ends the transfer with FID
     * 0x21 and reports that status through onFileResult. Each chunk starts with a two-byte index
     * equal to the number of bytes sent so far divided by 16.
     */
    public void sendFileInChunks(PosDevice ps, String content) {
        byte[] data = HexUtil.hexToBytes(content);

        int len = data.length;// len的值就是文件string的长度
        int sndlen = 64;// 遍历参数：每次循环发送的长度
        int pk = 0; // 已发送的报文数
        // pn counts full 64-byte chunks. When pk reaches pn, the remaining bytes go out as a
        // shorter final chunk. For example, 150 bytes go out as 64, 64 and then 22 bytes with
        // indexes 0, 4 and 8.
        int pn = data.length / sndlen;// 报文个数
        int toff = 0;
        byte[] sendb = new byte[sndlen + 2];
        // A length that is an exact multiple of 64 runs out in the full-chunk branch, so no empty
        // chunk is sent. Empty content goes straight to the FID 0x21 command.
        while (len > 0) {
            // 报文index由已发送的字节数除以16得到
            int i = toff / 16;
            // If intToBytes yields more than one byte, its first two bytes form the index.
            // Otherwise the index is 0x00 followed by its single byte.
            if (HexUtil.intToBytes(i).length > 1) {
                sendb[0] = HexUtil.intToBytes(i)[0];
                sendb[1] = HexUtil.intToBytes(i)[1];
            } else {
                sendb[0] = 0x00;
                sendb[1] = HexUtil.intToBytes(i)[0];
            }
            int n = 0;
            while (n < sndlen) {
                if (pk == pn) {// 最后一个报文：发送剩余的字节
                    // The final chunk gets its own array sized to the remaining bytes plus the two
                    // index bytes, and the index is written into it again.
                    sendb = new byte[data.length - pk * sndlen + 2];
                    if (HexUtil.intToBytes(i).length > 1) {
                        sendb[0] = HexUtil.intToBytes(i)[0];
                        sendb[1] = HexUtil.intToBytes(i)[1];
                    } else {
                        sendb[0] = 0x00;
                        sendb[1] = HexUtil.intToBytes(i)[0];
                    }
                    for (int m = 0; m < (data.length - pk * sndlen); m++) {
                        sendb[m + 2] = data[toff];
                        toff++;
                        len--;
                    }
                    // pk is also incremented after the inner loop, so once the final chunk is sent
                    // pk is past pn and len is zero.
                    pk++;
                    break;
                } else {
                    sendb[n + 2] = data[toff];
                    toff++;
                    len--;
                    n++;
                }
            }
            pk++;

            ps.sendCommand((new CommandFrame(0x40, 0x20, 0x3c, sendb)));
            // 阻塞接收返回结果

            FrameReader uc = ps.receiveCommandWaitResult2(0x3c);
            // The first rejected chunk reply ends the transfer without sending FID 0x21 or
            // reporting a file result.
            if (!callback.checkFrame(uc)) {
                return;
            }
        }
        // The closing command tells the device that all chunks have been sent.
        ps.sendCommand((new CommandFrame(0x40, 0x21, 0x3c)));
        // 阻塞接收返回结果

        FrameReader uc = ps.receiveCommandWaitResult2(0x3c);
        if (!callback.checkFrame(uc)) {
            return;
        }
        PosLogger.logDebug("=======uc.result()=" + uc.readByte3());
        if (uc.readByte3() == 0) {
            callback.onFileResult(true);
        } else {
            callback.onFileResult(false);
        }
    }

    // Sends an EMV configuration command with the first command set and keeps the returned list or data
    public FrameReader sendEmvCommand(PosDevice ps, ConfigCallback.CommandType type, String data) {
        // Uses FID 0xA0. executeEmvCommand is the same except it uses FID 0xA1 and keeps emvData
        // only for getEmv.
        FrameReader uc = buildAndSend(ps, type, data, 0);
        if (type == ConfigCallback.CommandType.AttainList) {
            // The payload is read here before any checkFrame. handleEmvResult checks the frame
            // only after this method returns.
            emvList = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));

            // The first byte of the list is an entry count. When the fixed pattern is present,
            // replace removes it, the count is reduced by one, and the count is rewritten as two
            // uppercase hex digits. For example, "03" becomes "02".
            String index = emvList.substring(0, 2);
            for (int i = 0; i < emvList.length(); i++) {
                if (emvList.contains("1000000000000000000000000000000000")) {
                    int temp = Integer.parseInt(index, 16);
                    emvList = emvList.replace("1000000000000000000000000000000000", "");
                    temp--;
                    // Values below 16 get a leading zero, so the count keeps two characters, for
                    // example 9 becomes "09".
                    if (temp < 16) {
                        index = "0" + Integer.toHexString(temp).toUpperCase();

                    } else
                        index = Integer.toHexString(temp).toUpperCase();
                }
            }
            // Puts the new count in place of the first two characters of the remaining list.
            emvList = index + emvList.substring(2);
        }
        // getEmv and getCustomEmv both keep the whole payload as hex for handleEmvResult.
        if (type == ConfigCallback.CommandType.getEmv || type == ConfigCallback.CommandType.getCustomEmv) {

            emvData = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
        }
        return uc;
    }

    /**
     * Builds the EMV configuration command for the given operation and sends it.
     *
     * @param type 0 selects FID 0xA0, 1 selects FID 0xA1.
     */
    public FrameReader buildAndSend(PosDevice ps, ConfigCallback.CommandType commandType, String data, int type) {
        // The first byte is an operation code: 01 clear, 02 add, 03 delete, 04 list, 05 update, 06
        // for both get variants. Clear and AttainList send no data.
        String emvTemp = "";
        switch (commandType) {
            case Clear:
                emvTemp = "01";
                break;
            case Add:
                emvTemp = "02" + data;
                break;
            case Delete:
                emvTemp = "03" + data;
                break;
            case AttainList:
                emvTemp = "04";
                break;
            case update:
                emvTemp = "05" + data;
                break;
            case getEmv:
                emvTemp = "06" + data;
                break;
            case getCustomEmv:
                emvTemp = "06" + data;
                break;
        }
        CommandFrame cf = null;
        // Only type 0 (FID 0xA0) and type 1 (FID 0xA1) build a frame. Both use length 0x0a for
        // sending and waiting.
        if (type == 0) {
            cf = new CommandFrame(0x17, 0xa0, 0x0a, HexUtil.hexToBytes(emvTemp));
        } else if (type == 1) {
            cf = new CommandFrame(0x17, 0xa1, 0x0a, HexUtil.hexToBytes(emvTemp));
        }
        ps.sendCommand(cf);
        // The reply is returned unchecked. The two EMV wrappers read it, and the handle methods
        // call checkFrame.
        FrameReader uc = ps.receiveCommandWaitResult2(0x0a);
        return uc;
    }

    /**
     * Sends a large data block to the device in chunks of 320 bytes.
     * Each chunk carries the 8-byte result returned for the previous chunk.
     */
    public void sendDataBlocks(PosDevice ps, int keyslot, int fid, int dataIdx, String data, int length) {
        // Each non-final frame carries at most 320 data bytes. The 8-byte result from the previous
        // frame is chained in front of the data.
        int maxDataLen = 256 + 64;
        byte[] sendData = HexUtil.hexToBytes(data);

        int totalLen = sendData.length; //Data total length
        int readIndex = 0; //Index of data that has been read

        String encResultTemp = "";
        while (true) {
            // Keeps sending non-final blocks while the remaining data plus the chained result
            // exceeds 320 bytes. For 700 bytes: blocks of 320 and 320 (with an 8-byte result,
            // length 328), then a last block of 60 plus 8, with length 68.
            if (totalLen - readIndex + encResultTemp.length() / 2 > maxDataLen) {
                //Construct the data to be sent
                int blockLen = Math.min(maxDataLen, totalLen - readIndex);
                byte[] sendBlock = new byte[blockLen];
                System.arraycopy(sendData, readIndex, sendBlock, 0, blockLen); //Extract the data to be sent

                String sendDataString = "";
                // Block header: two zero bytes, key slot, function ID, last-block flag, then a
                // length covering the chained result plus the data.
                sendDataString += "0000";
                sendDataString += HexUtil.bytesToHex(new byte[]{(byte) keyslot}); //Key Slot Number

                sendDataString += HexUtil.bytesToHex(new byte[]{(byte) fid});
                sendDataString += HexUtil.bytesToHex(new byte[]{0}); //Not the last block

                sendDataString += HexUtil.bytesToHex(HexUtil.lengthToBytes(blockLen + encResultTemp.length() / 2)); //Length
                sendDataString += encResultTemp; //Returned data to validate
                sendDataString += HexUtil.bytesToHex(sendBlock); //Data to be sent

                //Send data block command
                ps.sendCommand((new CommandFrame(0x11, 0x13, length, HexUtil.hexToBytes(sendDataString))));
                // The length parameter is used only for the frame and the wait, not for the data.
                FrameReader uc = ps.receiveCommandWaitResult2(length);
                PosLogger.logDebug("---------send:" + sendDataString + "-----------------------------------");
                if (!callback.checkFrame(uc)) {
                    return;
                }

                //Get one returned result
                if (uc.readByte3() == 0) {
                    // Only the first 8 payload bytes are kept as the result to chain. readIndex
                    // moves forward only after a successful reply.
                    encResultTemp = HexUtil.bytesToHex(uc.readBytes(0, 8));
                    readIndex += blockLen;
                    PosLogger.logDebug(readIndex - 64 + "~" + (readIndex - 64 + 63) + "-------------result:====" + encResultTemp);

                } else if (uc.readByte3() == 0x08) {
                    // Status 0x08 and any other nonzero status both end the transfer with
                    // onKeyData(null).
                    callback.onKeyData(null);
                    PosLogger.logError(readIndex + "-------------indexindexindexindex=================================");
                    break;
                } else {
                    callback.onKeyData(null);
                    PosLogger.logError(readIndex + "-------------indexindexindexindex=================================");

                    break;
                }

            } else {
                //Send the last set of data
                //Construct the data to be sent
                byte[] sendBlock = new byte[totalLen - readIndex];
                System.arraycopy(sendData, readIndex, sendBlock, 0, totalLen - readIndex); //Extract the data to be sent

                String sendDataString = "";
                sendDataString += "0000";
                sendDataString += HexUtil.bytesToHex(new byte[]{(byte) keyslot}); //Key Slot Number

                sendDataString += HexUtil.bytesToHex(new byte[]{(byte) fid});

                sendDataString += HexUtil.bytesToHex(new byte[]{(byte) 0x01}); //Last block
                sendDataString += HexUtil.bytesToHex(HexUtil.lengthToBytes(totalLen - readIndex + encResultTemp.length() / 2)); //Length of the remaining data plus the returned data
                sendDataString += encResultTemp; //Returned data to validate
                sendDataString += HexUtil.bytesToHex(sendBlock); //Data to be sent

                //Send data block command
                ps.sendCommand((new CommandFrame(0x11, 0x13, length, HexUtil.hexToBytes(sendDataString))));
                FrameReader uc = ps.receiveCommandWaitResult2(length);
                PosLogger.logDebug("---------send:" + sendDataString + "-----------------------------------");
                if (!callback.checkFrame(uc)) {
                    return;
                }

                //Get one returned result
                if (uc.readByte3() == 0) {
                    // The final reply's whole payload is the result reported through onKeyData.
                    encResultTemp = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
                    PosLogger.logDebug(readIndex + "~" + (readIndex + totalLen - readIndex - 1) + "------result:====" + encResultTemp);
                    callback.onKeyData(encResultTemp);
                    break;

                } else if (uc.readByte3() == 0x08) {
                    callback.onKeyData(null);
                    break;
                } else {
                    callback.onKeyData(null);
                    break;
                }
            }
        }
    }

    /**
     * Sends a typed ASCII string to the device and reads back the key type.
     */
    public void loadKeyType(PosDevice ps, String data, int length, int type) {
        //Convert the string to an ASCII byte array
        byte[] appid = data.getBytes(Charset.forName("US-ASCII"));
        //Declare a comprehensive array to merge the target types
        byte[] sendBytes = new byte[appid.length + 3];
        //Place the target at the indicated index position
        sendBytes[0] = (byte) type;
        // The ASCII length is written as four hex digits, giving two big-endian bytes. For a
        // 10-byte string, "a" becomes "000a", which is bytes 00 0A, placed after the type byte.
        String length5 = Integer.toHexString(appid.length);
        int j = 4 - length5.length();
        for (int i = 0; i < j; i++) {
            length5 = "0" + length5;
        }
        byte[] len = HexUtil.hexToBytes(length5);
        System.arraycopy(len, 0, sendBytes, 1, len.length);
        // Frame payload: one type byte, two length bytes, then the ASCII text from offset 3.
        System.arraycopy(appid, 0, sendBytes, 3, appid.length);
        ps.sendCommand((new CommandFrame(0x10, 0xF5, length, sendBytes)));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // The key type is length-prefixed at offset 0, hex-decoded to ASCII and read before the
        // status check. It is reported only when the status is zero.
        int typeLen = HexUtil.bytesToInt(uc.readBytes(0, 1));
        String keyType = HexUtil.bytesToHex(uc.readBytes(1, typeLen));
        keyType = HexUtil.decodeAscii(keyType);
        PosLogger.logInfo("key type = " + keyType);
        if (uc.readByte3() == 0) {
            callback.onKeyType(true, keyType);
        } else {
            callback.onKeyType(false, null);
        }
    }

    /**
     * Sets two parameter packets sequentially; the second is only sent if the first succeeds.
     */
    public void setParamPair(PosDevice ps, String data, String dataTwo, int length) {
        //Send command (CID: 0x21, FID: 0x40)
        ps.sendCommand((new CommandFrame(0x21, 0x40, length, HexUtil.hexToBytes(data))));

        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Shared empty table for all three outcomes.
        Hashtable<String, Object> mTable = new Hashtable<String, Object>();
        //第一个命令执行成功
        if (uc.readByte3() == 0) {
            //send command (CID: 0x21, FID: 0x00)
            ps.sendCommand((new CommandFrame(0x21, 0, length, HexUtil.hexToBytes(dataTwo))));
            // The second command runs only after the first succeeds, and its status decides the
            // final report.
            uc = ps.receiveCommandWaitResult2(length);
            if (!callback.checkFrame(uc)) {
                return;
            }
            if (uc.readByte3() == 0) {
                callback.onSystemParamSet(true, mTable);
            } else if (uc.readByte3() != 0) {
                callback.onSystemParamSet(false, mTable);
            }
        } else if (uc.readByte3() != 0) {
            // When the first command fails, the second is never sent.
            callback.onSystemParamSet(false, mTable);
        }
    }

    //Get device version（CID:0x11,FID:0x10）
    public void getDeviceVersion(PosDevice ps, byte[] bs, int length) {
        //Send command (CID:0x11, FID: 0x10)
        ps.sendCommand((new CommandFrame(0x11, 0x10, length, bs)));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Reports the whole payload as hex without looking at the status byte.
        callback.onDataReceived(HexUtil.bytesToHex(uc.readBytes(0, uc.readShort())));
    }

    /**
     * Sends the final update command (FID 0xF0) and, on success, reports the update details.
     */
    public void onUpdateSuccess(PosDevice ps, byte[] bs, int length, int updateSum, int updateSize, int collCount, String data, String data1) {
        // final update command (CID: 0x10, FID: 0xF0)
        ps.sendCommand((new CommandFrame(0x10, 0xF0, length, bs)));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }

        // Status 0 reports success and then onUpdateStarted with the caller's counts and strings
        // plus two fixed trailing values. Status 8 reports failure, and any other status reports
        // nothing.
        if (uc.readByte3() == 0) {
            PosLogger.logDebug("work++++++++++++++++++++++UPDATE_SUCCESS");
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_SUCCESS);
            callback.onUpdateStarted(updateSum, updateSize, collCount, data1, data, "20170101", 30);
        } else if (uc.readByte3() == 8) {
            PosLogger.logDebug("work++++++++++++++++++++++UPDATE_FAIL");
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
        }
    }

    // Sends the data in chunks, then queries the result
    public void sendWorkKey(PosDevice ps, byte[] bs, boolean recvByPassLengthCheck) {
        // The flag goes to sendInChunks as isLastPacket, so when it is false the data must be a
        // multiple of 256 bytes.
        boolean sndlen = sendInChunks(ps, bs, recvByPassLengthCheck);
        if (!sndlen) {
            return;
        }
        // queryVersion (CID 0x40 FID 0x10) gives the status of the chunked transfer.
        FrameReader uc = queryVersion(ps);
        if (!callback.checkFrame(uc)) {
            return;
        }
        PosLogger.logDebug("=======uc.result()=" + uc.readByte3());
        // Same mapping as sendUpdatePacket, except that any unlisted status reports UPDATE_FAIL
        // here instead of nothing.
        if (uc.readByte3() == 0) {
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_SUCCESS);
        } else if (uc.readByte3() == 1) {
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
        } else if (uc.readByte3() == 3) {
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR);
        } else if (uc.readByte3() == 4) {
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR);
        } else {
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
        }
    }

    /**
     * Sequentially loads Working Key and Transfer Key.
     */
    public void loadWorkKeys(PosDevice ps, byte[] data, byte[] dataTwo, int length) {
        PosLogger.logDebug("start........workKey........");
        //SendcommandCID:0x10,FID:0xF0
        ps.sendCommand((new CommandFrame(0x10, 0xF0, length, data)));
        // Waits for the device response
        FrameReader uc;
        uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        //First command execution succeeded
        if (uc.readByte3() == 0) {
            PosLogger.logDebug("success........workKey........");
            PosLogger.logDebug("start........transferKey........");
            // The transfer key frame (FID 0xF1) is sent only after the work key frame (FID 0xF0)
            // succeeds.
            ps.sendCommand((new CommandFrame(0x10, 0xf1, length, dataTwo)));
            uc = ps.receiveCommandWaitResult2(length);
            if (!callback.checkFrame(uc)) {
                return;
            }
            if (uc.readByte3() == 0) {
                PosLogger.logDebug("success........transferKey........");
                callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_SUCCESS);
            } else {
                callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
            }
        } else {
            // A failed first step reports UPDATE_FAIL without trying the second.
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
        }
    }

    /**
     * Ordinary EMV instructions
     */
    public FrameReader executeEmvCommand(PosDevice ps, ConfigCallback.CommandType type, String data) {
        // Type 1 selects FID 0xA1. The AttainList count fix-up below is the same as in
        // sendEmvCommand.
        FrameReader uc = buildAndSend(ps, type, data, 1);
        if (type == ConfigCallback.CommandType.AttainList) {
            emvList = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));

            String index = emvList.substring(0, 2);
            for (int i = 0; i < emvList.length(); i++) {
                if (emvList.contains("1000000000000000000000000000000000")) {
                    int temp = Integer.parseInt(index, 16);
                    emvList = emvList.replace("1000000000000000000000000000000000", "");
                    temp--;
                    if (temp < 16) {
                        index = "0" + Integer.toHexString(temp).toUpperCase();

                    } else
                        index = Integer.toHexString(temp).toUpperCase();
                }
            }
            emvList = index + emvList.substring(2);
        }
        // Only getEmv keeps the payload here. getCustomEmv leaves emvData unchanged.
        if (type == ConfigCallback.CommandType.getEmv) {
            emvData = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
            PosLogger.logDebug("aidEmvData" + emvData);
        }
        return uc;
    }

    /**
     * Sends raw packet data to the device.
     */
    public void sendRawPacket(PosDevice ps, byte[] data, int length) {
        //Send data to the device
        //CID 0x11 FID 0x12
        ps.sendCommand((new CommandFrame(0x11, 0x12, length, data)));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Reports the whole reply payload as hex regardless of status.
        callback.onDataReceived(HexUtil.bytesToHex(uc.readBytes(0, uc.readShort())));
    }

    /**
     * Sends data in chunks of 64 bytes, each prefixed with a 2-byte index.
     *
     * @param data         Data to send.
     * @param isLastPacket Whether this is the last packet; a shorter final chunk is then sent as is.
     * @return True if success, False otherwise.
     */
    public boolean sendInChunks(PosDevice ps, byte[] data, boolean isLastPacket) {
        // Block size = 64 bytes
        final int BLOCK_SIZE = 64;

        // len counts down as bytes are copied, while targetLen keeps the full size for sizing the
        // final chunk.
        int len = data.length;
        int targetLen = data.length;//len的值就是文件string的长度

        int toff = 0;

        byte[] sendb = new byte[BLOCK_SIZE + 2];
        //isLastPacket用来表示是不是最后一个数据包，如果不是的话，这次要发送的数据长度必须是block长度的倍数,如果是最后一个数据包的话，不管多长都可以进行发送
        if (!isLastPacket && targetLen % (BLOCK_SIZE * 4) != 0) {
            callback.onError(ConfigCallback.ErrorCode.INPUT_INVALID_FORMAT);
            return false;
        }

        // Empty data passes the check, sends nothing and returns true.
        while (len > 0) {//循环指标

            // 报文index由已发送的字节数除以16得到
            int i = toff / 16;
            if (HexUtil.intToBytes(i).length > 1) {
                sendb[0] = HexUtil.intToBytes(i)[0];
                sendb[1] = HexUtil.intToBytes(i)[1];
            } else {
                sendb[0] = 0x00;
                sendb[1] = HexUtil.intToBytes(i)[0];
            }
            if (len >= BLOCK_SIZE) {  //正式开始发送数据
                for (int n = 0; n < BLOCK_SIZE; n++) {
                    sendb[n + 2] = data[toff];
                    toff++;
                    len--;
                }
            } else if (isLastPacket) {
                // 最后一包文件内容的字节数<64字节
                byte[] lastb = new byte[targetLen - toff + 2];
                System.arraycopy(sendb, 0, lastb, 0, 2);
                int remaining = len;
                for (int m = 0; m < len; m++) {
                    lastb[m + 2] = data[toff];
                    toff++;
                    remaining--;
                }
                sendb = lastb;
                // remaining is zero after the copy, so this was the last pass through the loop.
                len = remaining;
            }

            //组包结束、开始正式发送
            ps.sendCommand((new CommandFrame(0x40, 0, 0x0a, sendb)));

            // 阻塞接收返回结果
            FrameReader uc = ps.receiveCommandWaitResult2(0x0a);
            if (!callback.checkFrame(uc)) {
                return false;
            }
        }
        return true;

    }

    public void handleEmvResult(PosDevice ps, ConfigCallback.CommandType type, String data) {
        // Goes through sendEmvCommand, so it uses FID 0xA0 and the emvList or emvData stored for
        // this command.
        FrameReader uc = sendEmvCommand(ps, type, data);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            if (type == ConfigCallback.CommandType.AttainList) {
                callback.onEmvData(emvList);
            } else if (type == ConfigCallback.CommandType.getEmv) {
                callback.onEmvData(emvData);
            } else if (type == ConfigCallback.CommandType.getCustomEmv) {
                // emvData is parsed as TLV, and the values for tags 9F16, 9F4E and 9F01 are
                // reported under fixed names.
                List<TlvItem> tlvList = TlvParser.parse(emvData);
                Map<String, String> emvDataMap = new HashMap<String, String>();
                String[] tagList = new String[]{
                        "9F16",
                        "9F4E",
                        "9F01",
                };
                emvDataMap.put("merchantID", TlvParser.find(tlvList, tagList[0]).value);//9F16
                emvDataMap.put("merchantName", TlvParser.find(tlvList, tagList[1]).value);//9F4E
                emvDataMap.put("acquirerID", TlvParser.find(tlvList, tagList[2]).value);//9F01

                callback.onCustomEmv(emvDataMap);
            } else {
                // Types that return no data report only success.
                callback.onEmvResult(true);
            }
        } else {
            callback.onEmvResult(false);
        }
    }

    public void calculateDoubleMac(PosDevice ps, byte[] data, int length) {
        PosLogger.logDebug("doDoubleMacSha = " + HexUtil.bytesToHex(data));
        int len = data.length;
        // Uses the chunk scheme of sendFileInChunks with 128-byte chunks, so each full chunk moves
        // the index forward by 8. For example, 300 bytes go out as 128, 128 and 44 bytes with
        // indexes 0, 8 and 16.
        int sndlen = 64 * 2;  //遍历参数：每次循环发送的长度
        int pk = 0;            //已发送的报文数
        int pn = data.length / sndlen;  //报文个数

        int toff = 0;

        byte[] sendb = new byte[sndlen + 2];
        while (len > 0) {//循环指标
            PosLogger.logDebug("plenf = " + len);
            // 报文index由已发送的字节数除以16得到
            int i = toff / 16;
            if (HexUtil.intToBytes(i).length > 1) {
                sendb[0] = HexUtil.intToBytes(i)[0];
                sendb[1] = HexUtil.intToBytes(i)[1];
            } else {
                sendb[0] = 0x00;
                sendb[1] = HexUtil.intToBytes(i)[0];
            }
            int n = 0;// 128字节计数单位
            while (n < sndlen) {
                // When pk reaches pn, the remaining bytes get a final array sized to fit, with the
                // index rewritten.
                if (pk == pn) {// 最后一个报文：发送剩余的字节
                    sendb = new byte[data.length - pk * sndlen + 2];
                    if (HexUtil.intToBytes(i).length > 1) {
                        sendb[0] = HexUtil.intToBytes(i)[0];
                        sendb[1] = HexUtil.intToBytes(i)[1];
                    } else {
                        sendb[0] = 0x00;
                        sendb[1] = HexUtil.intToBytes(i)[0];
                    }
                    for (int m = 0; m < (data.length - pk * sndlen); m++) {
                        sendb[m + 2] = data[toff];
                        toff++;
                        len--;
                    }
                    pk++;
                    break;
                } else {//正式开始发送数据
                    sendb[n + 2] = data[toff];
                    toff++;
                    len--;
                    n++;
                }
            }//128循环结束
            pk++;
            // 发送每一包数据包
            ps.sendCommand((new CommandFrame(0x11, 0x24, 0x0a, sendb)));
            // 阻塞接收返回结果
            FrameReader uc = ps.receiveCommandWaitResult2(0x0a);
            if (!callback.checkFrame(uc)) {
                return;
            }
        }
        //发送calculate mac 命令
        ps.sendCommand((new CommandFrame(0x11, 0x14, length)));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            callback.onDataReceived(HexUtil.bytesToHex(uc.readBytes(0, uc.readShort())));
        } else {
            callback.onDataReceived(null);
        }
    }

    public void sendPlainData(PosDevice ps, byte[] data, int length) {
        //Send data to be set
        ps.sendCommand((new CommandFrame(0x11, 0x11, length, data)));
        //Block receive returned result
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // Reports the whole payload as hex without checking the status.
        callback.onDataReceived(HexUtil.bytesToHex(uc.readBytes(0, uc.readShort())));
    }

    public void handleCommandResult(PosDevice ps, ConfigCallback.CommandType type, String data) {
        // Non-null data is upper-cased before sending. When data is null and the type is Clear or
        // AttainList, null is passed through unchanged.
        FrameReader uc = executeEmvCommand(ps, type, data != null || type != ConfigCallback.CommandType.Clear && type != ConfigCallback.CommandType.AttainList ? data.toUpperCase() : data);
        if (!callback.checkFrame(uc)) {
            return;
        }       // 解析返回byte[]内容
        // AttainList and getEmv report the stored list or data, and other types report only
        // success.
        if (uc.readByte3() == 0) {
            if (type == ConfigCallback.CommandType.AttainList) {
                callback.onEmvData(emvList);
            } else if (type == ConfigCallback.CommandType.getEmv) {
                callback.onEmvData(emvData);
            } else {
                callback.onCommandResult(true);
            }
        } else {
            callback.onCommandResult(false);
        }
    }

    public void onFirmwareResult(PosDevice ps, byte[] data, int length) {
        //Send command CID:0x10,FID:0xF0
        ps.sendCommand((new CommandFrame(0x10, 0xF0, length, data)));
        FrameReader uc = ps.receiveCommandWaitResult2(length);

        if (!callback.checkFrame(uc)) {
            return;
        }
        // Status 0 reports success, 8 failure and 3 a packet verification error. Any other status
        // reports nothing.
        if (uc.readByte3() == 0) {
            PosLogger.logDebug("work++++++++++++++++++++++UPDATE_SUCCESS");
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_SUCCESS);
        } else if (uc.readByte3() == 8) {
            PosLogger.logDebug("work++++++++++++++++++++++UPDATE_FAIL");
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_FAIL);
        } else if (uc.readByte3() == 3) {
            PosLogger.logDebug("work++++++++++++++++++++++UPDATE_PACKET_VEFIRY_ERROR");
            callback.onUpdateResult(ConfigCallback.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR);
        }
    }

    /**
     * Sends the data in 128-byte blocks, each prefixed with a 2-byte index.
     * The data length must be a multiple of 128.
     */
    public boolean sendBlocksUntilOk(PosDevice ps, byte[] data) {
        // Unlike sendInChunks, there is no last-packet exception: every block is a full 128 bytes.
        int len = data.length;
        int targetLen = data.length;//len的值就是文件string的长度
        final int BLOCK_SIZE = 128;
        int toff = 0;
        boolean result = true;
        byte[] sendb = new byte[BLOCK_SIZE + 2];
        // A length that is not a multiple of 128 is refused with INPUT_INVALID_FORMAT before
        // anything is sent. Empty data sends nothing and returns true.
        if (targetLen % BLOCK_SIZE != 0) {
            callback.onError(ConfigCallback.ErrorCode.INPUT_INVALID_FORMAT);
            return false;
        }
        while (len > 0) {//循环指标
            FrameReader uc;
            // 报文index由已发送的字节数除以16得到
            int i = toff / 16;

            if (HexUtil.intToBytes(i).length > 1) {
                sendb[0] = HexUtil.intToBytes(i)[0];
                sendb[1] = HexUtil.intToBytes(i)[1];
            } else {
                sendb[0] = 0x00;
                sendb[1] = HexUtil.intToBytes(i)[0];
            }

            int n = 0;// 128字节计数单位
            while (n < BLOCK_SIZE) {//正式开始发送数据
                sendb[n + 2] = data[toff];
                toff++;
                len--;
                n++;
            }//128循环结束

            //组包结束、开始正式发送
            ps.sendCommand((new CommandFrame(0x40, 0, 30, sendb)));

            // 阻塞接收返回结果
            uc = ps.receiveCommandWaitResult2(10);
            // The first rejected reply returns false, and no later blocks are sent.
            if (!callback.checkFrame(uc)) {
                return false;
            }
        }//循环结束
        // result is never changed, so reaching the end means every block reply passed checkFrame.
        return result;
    }

    /**
     * 读取终端配置指令
     */
    public void readConfig(PosDevice ps, int length) {
        // The index goes out as two bytes. Two- and three-digit hex results are zero-padded to
        // four digits, so 416 becomes "1a0" and then "01a0".
        String dataIndex = Integer.toHexString(length);
        if (dataIndex.length() == 2) {
            dataIndex = "00" + dataIndex;
        } else if (dataIndex.length() == 3) {
            dataIndex = "0" + dataIndex;
        }
        // The frame is built with 0x14, but the wait below uses 0x1e.
        ps.sendCommand((new CommandFrame(0x21, 0xa0, 0x14, HexUtil.hexToBytes(dataIndex))));
        FrameReader uc = ps.receiveCommandWaitResult2(0x1e);
        if (!callback.checkFrame(uc)) {
            return;
        }
        // The payload is read before the status check and reported only on status 0.
        String configData = HexUtil.bytesToHex(uc.readBytes(0, uc.readShort()));
        PosLogger.logInfo("rea===" + configData);
        if (uc.readByte3() == 0) {
            callback.onReadConfig(configData);
        } else {
            callback.onReadConfig(null);
        }
    }

    public void readMagneticCard(PosDevice ps, int length) {
        ps.sendCommand((new CommandFrame(0x10, 0x30, length)));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        ConfigCallback.ResultType result;
        Hashtable<String, String> temp = new Hashtable<String, String>();
        if (uc.readByte3() == 0) {
            result = ConfigCallback.ResultType.MCR;
            // The reply starts with a type byte at offset 0, followed by three length-prefixed
            // tracks decoded as text with the platform default charset.
            int type = HexUtil.bytesToInt(uc.readBytes(0, 1));
            int encryptTracklen = HexUtil.bytesToInt(uc.readBytes(1, 1));
            String encryptTrackData = new String(uc.readBytes(0 + 1 + 1, encryptTracklen));

            // For example, a track 1 length of 20 puts it at offsets 2 to 21, the track 2 length
            // at offset 22 and track 2 from offset 23.
            int encryptTrack2len = HexUtil.bytesToInt(uc.readBytes(0 + 1 + 1 + encryptTracklen, 1));
            String encryptTrack2Data = new String(uc.readBytes(0 + 1 + 1 + encryptTracklen + 1, encryptTrack2len));

            int encryptTrack3len = HexUtil.bytesToInt(uc.readBytes(0 + 1 + 1 + encryptTracklen + 1 + encryptTrack2len, 1));
            String encryptTrack3Data = new String(uc.readBytes(0 + 1 + 1 + encryptTracklen + 1 + encryptTrack2len + 1, encryptTrack3len));

            temp.put("formatID", "FF");
            temp.put("type", type + "");
            temp.put("formatID", "FF");
            temp.put("encTrack1", encryptTrackData);
            temp.put("encTrack2", encryptTrack2Data);
            temp.put("encTrack3", encryptTrack3Data);
            callback.onDoTradeResult(result, temp);
        } else {
            // Any nonzero status reports BAD_SWIPE with an empty table.
            callback.onDoTradeResult(ConfigCallback.ResultType.BAD_SWIPE, temp);
        }
    }

    public void queryRandomKey(PosDevice ps, String data, int length) {
        ps.sendCommand((new CommandFrame(0x16, 0xd0, length, HexUtil.hexToBytes(data))));
        FrameReader uc = ps.receiveCommandWaitResult2(length);
        if (!callback.checkFrame(uc)) {
            return;
        }
        if (uc.readByte3() == 0) {
            HashMap<String, String> map = new HashMap<>();
            int index = 0;
            // Bytes 2 and 3 are the key length. They are stored as hex text and also read as a
            // number to take the key from offset 4.
            map.put("randomKeyLen", HexUtil.bytesToHex(uc.readBytes(index + 2, 2)));
            index = 2 + 2;
            map.put("randomKey", HexUtil.bytesToHex(uc.readBytes(index, HexUtil.bytesToInt(uc.readBytes(index - 2, 2)))));
            // After the key comes a one-byte check value length and the check value. A 16-byte key
            // puts that length byte at offset 20 and the value from offset 21.
            index = index + HexUtil.bytesToInt(uc.readBytes(index - 2, 2));
            map.put("randomKeyCheckValueLen", HexUtil.bytesToHex(uc.readBytes(index, 1)));
            map.put("randomKeyCheckValue", HexUtil.bytesToHex(uc.readBytes(index + 1, HexUtil.bytesToInt(uc.readBytes(index, 1)))));
            callback.onRandomKeyResult(map);
        } else {
            // A nonzero status reports null instead of a map.
            callback.onRandomKeyResult(null);
        }
    }
}
