/*
 * Moves parameter segments and certificates between the app and a terminal through PosDevice. Each
 * step builds a hex payload, sends it as a CommandFrame and passes the reply to
 * ConfigCallback.checkFrame. A parameter transfer runs in three steps: a size query, a chunked
 * read or write starting at a byte offset, and a closing header frame. Certificate transfers use
 * their own chunked loops, keyed by a one-byte certificate type code. Reads collect reply data as
 * hex in the shared configBuffer, which every read routine clears first, so a caller must copy the
 * buffer before starting the next read.
 */
package vpos;

import android.text.TextUtils;

public class TerminalConfigLoader {
    /**
     * Receives every reply frame for validation through checkFrame, and receives the results of
     * the certificate and parameter operations.
     */
    public ConfigCallback callback;
    /**
     * Hex text of the data read so far, two characters per byte; readCustomChunks, readCertBlock
     * and sendParas reset it before they fill it.
     */
    public String configBuffer = "";
    /**
     * Byte count the terminal reported in the last queryConfigSize reply; readCustomParam zeroes
     * it before querying.
     */
    public int configSize = 0;
    /**
     * Last access mode set by queryConfigSize or sendParamHeader; nothing in this class reads it
     * back.
     */
    public AccessMode mode = AccessMode.READ;

    public TerminalConfigLoader(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * Queries the size with i2, reads chunks from offset i, then sends the header;
     * onCustomParamResult(true, configBuffer) is called only when all three steps pass, and any
     * failure returns false with no result callback. For the two EMV segments the read length is
     * the terminal's configSize; for CUSTOM1 or CUSTOM2 with i2 = 300, exactly 300 bytes are
     * requested whatever size the terminal reports.
     */
    public boolean readCustomParam(PosDevice posDevice, ParamSegment paramSegment, int i, int i2) {
        this.configSize = 0;
        AccessMode accessMode = AccessMode.READ;
        if (queryConfigSize(posDevice, accessMode, paramSegment, i2)) {
            // EMV segments are read with the size reported by the terminal
            if (readCustomChunks(posDevice, accessMode, paramSegment, i, (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_EMV_CAPK || paramSegment == ParamSegment.CUSTOM_PARAM_SEG_EMV_APP) ? this.configSize : i2)) {
                if (sendParamHeader(posDevice, accessMode, paramSegment)) {
                    this.callback.onCustomParamResult(true, this.configBuffer);
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * str is hex, so its byte count is str.length() / 2; for "A1B2C3" that is 3. The same count
     * goes into the size query before the chunks are written from offset i, and the header frame
     * is sent last.
     */
    public boolean writeCustomParam(PosDevice posDevice, ParamSegment paramSegment, int i, String str) {
        AccessMode accessMode = AccessMode.WRITE;
        if (queryConfigSize(posDevice, accessMode, paramSegment, str.length() / 2)) {
            if (writeCustomChunks(posDevice, accessMode, paramSegment, i, str)) {
                return sendParamHeader(posDevice, accessMode, paramSegment);
            }
            return false;
        }
        return false;
    }

    /**
     * The payload is two bytes: 00 for read or 01 for write, then 00 for EMV_APP, 01 for EMV_CAPK,
     * 02 for CUSTOM1 or 03 for CUSTOM2; writing CUSTOM2 gives 01 03. The value 10 is the timeout,
     * in the same position as sendCommandString's timeout, and checkFrame's verdict is the result.
     */
    public boolean sendParamHeader(PosDevice posDevice, AccessMode accessMode, ParamSegment paramSegment) {
        this.mode = accessMode;
        String str = accessMode == AccessMode.READ ? "00" : "01";
        if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_EMV_APP) {
            str = str + "00";
        } else if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_EMV_CAPK) {
            str = str + "01";
        } else if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_CUSTOM1) {
            str = str + "02";
        } else if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_CUSTOM2) {
            str = str + "03";
        }
        posDevice.sendCommand(new CommandFrame(22, 145, 10, HexUtil.hexToBytes(str)));
        FrameReader frameReader = posDevice.receiveCommandWaitResult2(10);
        return this.callback.checkFrame(frameReader);
    }

    /**
     * Sends the access byte, the segment code, four size bytes and a trailing 10 byte. Writing 300
     * bytes (0x12C) to CUSTOM1 gives 01 02 00 00 01 2C 10. On success the reply data is turned
     * into an int by bytesToInt and stored in configSize.
     */
    public boolean queryConfigSize(PosDevice posDevice, AccessMode accessMode, ParamSegment paramSegment, int i) {
        this.mode = accessMode;
        String str = accessMode == AccessMode.READ ? "00" : "01";
        if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_EMV_APP) {
            str = str + "00";
        } else if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_EMV_CAPK) {
            str = str + "01";
        } else if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_CUSTOM1) {
            str = str + "02";
        } else if (paramSegment == ParamSegment.CUSTOM_PARAM_SEG_CUSTOM2) {
            str = str + "03";
        }
        int i2 = (i >> 16) & 255;
        int i3 = (i >> 8) & 255;
        // Size is sent as four big-endian bytes
        String command = str + HexUtil.bytesToHex(HexUtil.toByteArray(i >> 24))
                + HexUtil.bytesToHex(HexUtil.toByteArray(i2))
                + HexUtil.bytesToHex(HexUtil.toByteArray(i3))
                + HexUtil.bytesToHex(HexUtil.toByteArray(i & 255));
        posDevice.sendCommand(new CommandFrame(22, 144, 10, HexUtil.hexToBytes(command + "10")));
        FrameReader frameReader = posDevice.receiveCommandWaitResult2(10);
        if (!this.callback.checkFrame(frameReader)) {
            return false;
        }
        // Takes readShort() bytes from offset 0 of the reply; these hold the size the terminal
        // reports.
        byte[] readBytes = frameReader.readBytes(0, frameReader.readShort());
        PosLogger.logDebug("save custom param: " + HexUtil.bytesToHex(readBytes));
        int size = HexUtil.bytesToInt(readBytes);
        // configSize is stored in write mode too, but readCustomParam only uses it for the EMV
        // segments.
        this.configSize = size;
        PosLogger.logDebug("config size: " + size);
        return true;
    }

    /**
     * Requests at most 128 bytes per frame, each with a six-byte header of four offset bytes and
     * two length bytes. Offset 0 and size 300 give requests (0,128), (128,128) and (256,44). A
     * size of zero or less skips the loop and returns true with an empty buffer.
     */
    public final boolean readCustomChunks(PosDevice posDevice, AccessMode accessMode, ParamSegment paramSegment, int i, int i2) {
        PosLogger.logDebug("start read custom param");
        PosLogger.logDebug("offset: " + i + ", size: " + i2);
        this.configBuffer = "";
        while (i2 > 0) {
            int i3 = i >> 24;
            int i4 = (i >> 16) & 255;
            int i5 = i & 255;
            int i6 = (i >> 8) & 255;
            int i7 = i2 > 128 ? 128 : i2;
            // Four offset bytes followed by two length bytes
            String command = HexUtil.bytesToHex(HexUtil.toByteArray(i3))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i4))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i6))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i5))
                    + HexUtil.bytesToHex(HexUtil.toByteArray((i7 >> 8) & 255))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i7 & 255));
            // Read-chunk frame 22/161; a failed check stops the loop and leaves configBuffer
            // holding only the chunks read before it.
            posDevice.sendCommand(new CommandFrame(22, 161, 10, HexUtil.hexToBytes(command)));
            FrameReader frameReader = posDevice.receiveCommandWaitResult2(10);
            if (!this.callback.checkFrame(frameReader)) {
                return false;
            }
            // Offset and remaining size move by the length requested, not by the length the reply
            // actually carried.
            i2 -= i7;
            i += i7;
            this.configBuffer += HexUtil.bytesToHex(frameReader.readBytes(0, frameReader.readShort()));
        }
        return true;
    }

    /**
     * Sends at most 256 bytes per frame: four offset bytes, two length bytes, then the data. Here
     * i is the terminal offset and i4 the position in data. 600 bytes from offset 0 go as 256 at
     * 0, 256 at 256 and 88 at 512. An empty str returns true without sending anything.
     */
    public boolean writeCustomChunks(PosDevice posDevice, AccessMode accessMode, ParamSegment paramSegment, int i, String str) {
        int length = str.length() / 2;
        PosLogger.logDebug("offset: " + i + ", size: " + length);
        byte[] data = HexUtil.hexToBytes(str);
        int i4 = 0;
        while (length > 0) {
            int i5 = i >> 24;
            int i6 = (i >> 16) & 255;
            int i7 = i & 255;
            int i8 = (i >> 8) & 255;
            int i3 = length > 256 ? 256 : length;
            String command = HexUtil.bytesToHex(HexUtil.toByteArray(i5))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i6))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i8))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i7))
                    + HexUtil.bytesToHex(HexUtil.toByteArray((i3 >> 8) & 255))
                    + HexUtil.bytesToHex(HexUtil.toByteArray(i3 & 255));
            byte[] chunk = new byte[i3];
            System.arraycopy(data, i4, chunk, 0, i3);
            byte[] payload = HexUtil.hexToBytes(command + HexUtil.bytesToHex(chunk));
            // Write-chunk frame 22/160; the first failed check aborts, and bytes already sent stay
            // written.
            posDevice.sendCommand(new CommandFrame(22, 160, 10, payload));
            FrameReader frameReader = posDevice.receiveCommandWaitResult2(10);
            if (!this.callback.checkFrame(frameReader)) {
                return false;
            }
            length -= i3;
            i += i3;
            i4 += i3;
        }
        return true;
    }

    /**
     * Writes the signing certificate, the encryption certificate and then the chain, each at
     * offset 0 and each preceded by lengthToBytes of its byte count. The first failure reports
     * onCertsWritten(false) and skips the rest; true is reported only after all three succeed.
     */
    public void writeServerCerts(PosDevice posDevice, String signingCert, String encryptCert, String certChain) {
        String signingPrefix = HexUtil.bytesToHex(HexUtil.lengthToBytes(signingCert.length() / 2));
        if (!writeCertBlock(posDevice, CertType.SERVER_SIGNING_CERT, 0, signingPrefix + signingCert)) {
            this.callback.onCertsWritten(false);
            return;
        }
        String encryptPrefix = HexUtil.bytesToHex(HexUtil.lengthToBytes(encryptCert.length() / 2));
        if (!writeCertBlock(posDevice, CertType.SERCER_ENCRYPT_CERT, 0, encryptPrefix + encryptCert)) {
            this.callback.onCertsWritten(false);
            return;
        }
        String chainPrefix = HexUtil.bytesToHex(HexUtil.lengthToBytes(certChain.length() / 2));
        if (!writeCertBlock(posDevice, CertType.CertificatesChain, 0, chainPrefix + certChain)) {
            this.callback.onCertsWritten(false);
            return;
        }
        this.callback.onCertsWritten(true);
    }

    /**
     * Same sequence as writeServerCerts, but for the device certificate followed by the chain.
     */
    public void writeDeviceCerts(PosDevice posDevice, String deviceCert, String certChain) {
        String devicePrefix = HexUtil.bytesToHex(HexUtil.lengthToBytes(deviceCert.length() / 2));
        if (!writeCertBlock(posDevice, CertType.DEVICE_CERT, 0, devicePrefix + deviceCert)) {
            this.callback.onCertsWritten(false);
            return;
        }
        String chainPrefix = HexUtil.bytesToHex(HexUtil.lengthToBytes(certChain.length() / 2));
        if (!writeCertBlock(posDevice, CertType.CertificatesChain, 0, chainPrefix + certChain)) {
            this.callback.onCertsWritten(false);
            return;
        }
        this.callback.onCertsWritten(true);
    }

    /**
     * Each frame carries the type code byte, the low 16 bits of offset i as two bytes, a two-byte
     * length and up to 256 data bytes, sent as 17/161. 700 bytes go as 256 at 0, 256 at 256 and
     * 188 at 512.
     */
    public final boolean writeCertBlock(PosDevice posDevice, CertType certType, int i, String str) {
        int length = str.length() / 2;
        PosLogger.logDebug("offset: " + i + ", size: " + length);
        byte[] data = HexUtil.hexToBytes(str);
        int i2 = 0;
        while (length > 0) {
            // Codes are chosen by comparison: DEVICE_CERT 01, SERVER_SIGNING_CERT 02,
            // SERCER_ENCRYPT_CERT 03, and anything else, here CertificatesChain, 04.
            String typeCode = certType == CertType.DEVICE_CERT ? "01" : certType == CertType.SERVER_SIGNING_CERT ? "02" : certType == CertType.SERCER_ENCRYPT_CERT ? "03" : "04";
            int i3 = i & 255;
            String header = typeCode + HexUtil.bytesToHex(HexUtil.toByteArray((i >> 8) & 255)) + HexUtil.bytesToHex(HexUtil.toByteArray(i3));
            int chunkLength = length > 256 ? 256 : length;
            int i4 = chunkLength & 255;
            header = header + HexUtil.bytesToHex(HexUtil.toByteArray((chunkLength >> 8) & 255)) + HexUtil.bytesToHex(HexUtil.toByteArray(i4));
            byte[] chunk = new byte[chunkLength];
            System.arraycopy(data, i2, chunk, 0, chunkLength);
            posDevice.sendCommand(new CommandFrame(17, 161, 10, HexUtil.hexToBytes(header + HexUtil.bytesToHex(chunk))));
            FrameReader frameReader = posDevice.receiveCommandWaitResult2(10);
            if (!this.callback.checkFrame(frameReader)) {
                return false;
            }
            length -= chunkLength;
            i += chunkLength;
            i2 += chunkLength;
        }
        return true;
    }

    /**
     * Reads the signing and then the encryption block and drops the first four hex characters (two
     * bytes) of each. A failed read, or a block shorter than four characters, reports (null,
     * null).
     */
    public void readServerCerts(PosDevice posDevice) {
        if (!readCertBlock(posDevice, CertType.SERVER_SIGNING_CERT, 0)) {
            this.callback.onServerCertsRead(null, null);
            return;
        }
        if (this.configBuffer.length() < 4) {
            this.callback.onServerCertsRead(null, null);
            return;
        }
        // Kept before the second read because readCertBlock clears configBuffer.
        String substring = this.configBuffer.substring(4);
        if (!readCertBlock(posDevice, CertType.SERCER_ENCRYPT_CERT, 0)) {
            this.callback.onServerCertsRead(null, null);
        } else if (this.configBuffer.length() < 4) {
            this.callback.onServerCertsRead(null, null);
        } else {
            this.callback.onServerCertsRead(substring, this.configBuffer.substring(4));
        }
    }

    /**
     * Same as readServerCerts, but for the device certificate and the chain.
     */
    public void readDeviceCerts(PosDevice posDevice) {
        if (!readCertBlock(posDevice, CertType.DEVICE_CERT, 0)) {
            this.callback.onDeviceCertsRead(null, null);
            return;
        }
        if (this.configBuffer.length() < 4) {
            this.callback.onDeviceCertsRead(null, null);
            return;
        }
        // Saved now because the chain read below resets configBuffer.
        String substring = this.configBuffer.substring(4);
        if (!readCertBlock(posDevice, CertType.CertificatesChain, 0)) {
            this.callback.onDeviceCertsRead(null, null);
        } else if (this.configBuffer.length() < 4) {
            this.callback.onDeviceCertsRead(null, null);
        } else {
            this.callback.onDeviceCertsRead(substring, this.configBuffer.substring(4));
        }
    }

    /**
     * Asks with the type code and a two-byte offset (frame 17/162), appends each reply's data and
     * moves the offset by the reply's data length. It stops after the block whose status byte is
     * 0.
     */
    public final boolean readCertBlock(PosDevice posDevice, CertType certType, int i) {
        this.configBuffer = "";
        Boolean bool = Boolean.TRUE;
        while (bool.booleanValue()) {
            String typeCode = certType == CertType.DEVICE_CERT ? "01" : certType == CertType.SERVER_SIGNING_CERT ? "02" : certType == CertType.SERCER_ENCRYPT_CERT ? "03" : "04";
            int i2 = i & 255;
            String header = typeCode + HexUtil.bytesToHex(HexUtil.toByteArray((i >> 8) & 255));
            byte[] payload = HexUtil.hexToBytes(header + HexUtil.bytesToHex(HexUtil.toByteArray(i2)));
            posDevice.sendCommand(new CommandFrame(17, 162, 10, payload));
            FrameReader frameReader = posDevice.receiveCommandWaitResult2(10);
            if (!this.callback.checkFrame(frameReader)) {
                return false;
            }
            // 0 marks the last block, 1 a failure; anything else means more data follows
            if (frameReader.readByte3() == 0) {
                bool = Boolean.FALSE;
            } else if (frameReader.readByte3() == 1) {
                return false;
            }
            // This append also runs for the final block with status 0, so the last chunk is kept.
            this.configBuffer += HexUtil.bytesToHex(frameReader.readBytes(0, frameReader.readShort()));
            i += frameReader.readShort();
        }
        // The result is logged in pieces of 1000 characters.
        PosLogger.logChunked("configString2: ", this.configBuffer, 1000);
        return true;
    }

    /**
     * Sends the paras first and copies their reply, then reads the device certificate and the
     * chain, stripping four hex characters from each. Any failure reports three empty strings, not
     * nulls as in readDeviceCerts.
     */
    public void readCerts(PosDevice posDevice, String str) {
        if (!sendParas(posDevice, str, 10).booleanValue()) {
            this.callback.onReadCertsResult("", "", "");
            return;
        }
        // Copied because readCertBlock clears configBuffer.
        String parasResult = this.configBuffer;
        if (!readCertBlock(posDevice, CertType.DEVICE_CERT, 0)) {
            this.callback.onReadCertsResult("", "", "");
            return;
        }
        if (this.configBuffer.length() < 4) {
            this.callback.onReadCertsResult("", "", "");
            return;
        }
        String substring = this.configBuffer.substring(4);
        if (!readCertBlock(posDevice, CertType.CertificatesChain, 0)) {
            this.callback.onReadCertsResult("", "", "");
            return;
        }
        if (this.configBuffer.length() < 4) {
            this.callback.onReadCertsResult("", "", "");
            return;
        }
        this.callback.onReadCertsResult(parasResult, substring, this.configBuffer.substring(4));
    }

    /**
     * str is sent as the hex of its characters behind an encoded length, with i as the timeout.
     * The result is returned only when the status byte is 0, otherwise "". If checkFrame fails,
     * no result callback is made.
     */
    public void sendCommandString(PosDevice posDevice, String str, int i) {
        String hex = HexUtil.stringToHex(str);
        // The encoded length is the byte count of the character hex, hex.length() / 2.
        byte[] payload = HexUtil.hexToBytes(HexUtil.bytesToHex(HexUtil.lengthToBytes(hex.length() / 2)) + hex);
        posDevice.sendCommand(new CommandFrame(17, 163, i, payload));
        FrameReader frameReader = posDevice.receiveCommandWaitResult2(i);
        if (!this.callback.checkFrame(frameReader)) {
            return;
        }
        String result = frameReader.readByte3() == 0 ? HexUtil.bytesToHex(frameReader.readBytes(0, frameReader.readShort())) : "";
        this.callback.onCommandStringResult(result);
    }

    /**
     * A null or empty str reports INPUT_INVALID, and a decoded length of 0 or above 64 reports
     * INPUT_OUT_OF_RANGE. Otherwise the payload is 01, the length byte, then the data; "A1B2"
     * gives 01 02 A1 B2, sent as 64/241 with timeout i. On status 0, the reply's first two bytes
     * give the length of the data that follows, stored as hex in configBuffer. A non-zero status
     * calls onRequestFailed(null), while a failed checkFrame returns false with no further
     * callback.
     */
    public Boolean sendParas(PosDevice posDevice, String str, int i) {
        this.configBuffer = "";
        if (str != null && !TextUtils.isEmpty(str)) {
            byte[] data = HexUtil.hexToBytes(str);
            int length = data.length;
            if (length <= 64 && length != 0) {
                byte[] payload = new byte[length + 2];
                payload[0] = 1;
                payload[1] = (byte) (length & 255);
                System.arraycopy(data, 0, payload, 2, length);
                PosLogger.logInfo("paras::" + HexUtil.bytesToHex(payload));
                posDevice.sendCommand(new CommandFrame(64, 241, i, payload));
                FrameReader frameReader = posDevice.receiveCommandWaitResult2(i);
                if (this.callback.checkFrame(frameReader)) {
                    if (frameReader.readByte3() == 0) {
                        this.configBuffer = HexUtil.bytesToHex(frameReader.readBytes(2, HexUtil.bytesToInt(frameReader.readBytes(0, 2))));
                        return Boolean.TRUE;
                    }
                    this.callback.onRequestFailed(null);
                    return Boolean.FALSE;
                }
                return Boolean.FALSE;
            }
            this.callback.onError(ConfigCallback.ErrorCode.INPUT_OUT_OF_RANGE);
            return Boolean.FALSE;
        }
        this.callback.onError(ConfigCallback.ErrorCode.INPUT_INVALID);
        return Boolean.FALSE;
    }

    /**
     * Wire codes come from comparisons in writeCertBlock and readCertBlock, not from ordinals, so
     * the order of the constants does not change them.
     */
    public enum CertType {
        DEVICE_CERT,
        SERVER_SIGNING_CERT,
        SERCER_ENCRYPT_CERT,
        CertificatesChain
    }

    public enum AccessMode {
        READ,
        WRITE
    }

    /**
     * Segment codes are assigned by comparison in queryConfigSize and sendParamHeader, not by
     * ordinal.
     */
    public enum ParamSegment {
        CUSTOM_PARAM_SEG_CUSTOM1,
        CUSTOM_PARAM_SEG_CUSTOM2,
        CUSTOM_PARAM_SEG_EMV_APP,
        CUSTOM_PARAM_SEG_EMV_CAPK
    }
}
