/*
 * Drives a second serial-port link as a singleton without a read thread: readBytes polls the input
 * stream itself every 10 ms until a parser yields a complete frame or the quit flag is set. The
 * static deviceMode picks the device file in openPort and the power-control file in resetDevice.
 * The parsers share receiveBuffer and receivedLength with readFromStream and raise the quit flag
 * on malformed data, which ends the read with an empty array. writeBytes must succeed before
 * readBytes reads at all.
 */
package vpos;

import android_serialport_api.SerialPort;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UartSwitchChannel extends PosDevice {
    public SerialPort serialPort = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public boolean opened = false;
    /**
     * Used as the device only when deviceMode is 3; other modes open fixed device files.
     */
    public String devicePath = "/dev/ttyMT3";
    public static UartSwitchChannel instance = null;
    /**
     * Fixed at 2048 bytes; a reply that would run past the end makes arraycopy throw, and
     * readBytes then returns an empty array.
     */
    public byte[] receiveBuffer = new byte[2048];
    public int receivedLength = 0;
    public boolean readStopped = true;
    public int lastLength = 0;
    /**
     * Set only after a full write and flush; readBytes refuses to read while it is false.
     */
    public boolean writeDone = false;
    /**
     * Shared by all instances. Mode 1 opens no port, modes 0 and 1 use a different power-control
     * file, and mode 3 uses devicePath and also writes the uart-switch file on reset.
     */
    public static int deviceMode = 3;

    public static UartSwitchChannel getInstance() {
        if (instance == null) {
            instance = new UartSwitchChannel();
        }

        return instance;
    }

    @Override
    public void resetLink() {
        // resetDevice does not reopen the port; the next isOpen call does.
        this.close2();
        this.resetDevice();
    }

    @Override
    public void open(String uart_s) {
        this.devicePath = uart_s;
    }

    @Override
    public void close2() {
        this.opened = false;
        // The quit flag ends a readFromStream loop running on another thread; readFromStream
        // clears it again when the next read starts.
        setNeedQuit(true);
        this.readStopped = true;
        if (this.serialPort != null) {
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                    // A stream that fails to close stays referenced; the port close below still
                    // runs.
                    this.outputStream = null;
                } catch (IOException e) {
                    ;
                }
            }

            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                    this.inputStream = null;
                } catch (IOException e) {
                    ;
                }
            }

            this.serialPort.close();
            this.serialPort = null;
        }

    }

    @Override
    public byte[] readBytes() {
        byte[] receiveData = new byte[0];
        if (!this.writeDone) {
            PosLogger.logDebug("[VPosUart_K7] write error");
            return receiveData;
        } else {
            try {
                // Any exception, including an overflowing receiveBuffer, yields an empty array.
                receiveData = this.readFromStream(this.inputStream);
            } catch (Exception e) {
                ;
            }

            return receiveData;
        }
    }

    @Override
    public boolean isConnected() {
        // Always reports not connected.
        return false;
    }

    @Override
    public void writeBytes(byte[] data) {
        this.writeDone = false;
        this.setCancelable(false);

        try {
            this.outputStream.write(data);
            this.outputStream.flush();
            PosLogger.logInfo("WRITE: " + HexUtil.bytesToHex(data));
            this.writeDone = true;
            this.setCancelable(true);
        } catch (IOException e) {
            PosLogger.logDebug("write IOException");
        }

    }

    /**
     * Resets the buffer count and the quit flag, then reads each available chunk, appends it and
     * re-runs the parser chosen by isReceiving() over the whole buffer. It stops on the first
     * non-empty frame, on the quit flag from a parser error or close2, or when readStopped is set;
     * otherwise it sleeps 10 ms and polls again.
     */
    public final byte[] readFromStream(InputStream dataStream) throws IOException {
        this.receivedLength = 0;
        byte[] receiveData = new byte[0];
        this.setNeedQuit(false);
        this.readStopped = false;
        this.lastLength = 0;
        this.receiveBuffer[0] = 0;

        while (!this.readStopped) {
            byte[] buf = new byte[1024];
            int len = dataStream.available();
            if (len != 0) {
                // Reads at most 1024 bytes per pass, so a larger backlog is taken over several
                // passes.
                int readLen = dataStream.read(buf, 0, buf.length);
                System.arraycopy(buf, 0, this.receiveBuffer, this.receivedLength, readLen);
                this.receivedLength += readLen;
                PosLogger.logDebug("len = " + len + ", read_buf_len = " + this.receivedLength + ", isUpdate() = " + this.isReceiving());
                if (this.isReceiving()) {
                    receiveData = this.readUpdateResponse();
                } else {
                    receiveData = this.readNormalResponse();
                }

                if (this.isNeedQuit()) {
                    break;
                }

                if (receiveData != null && receiveData.length > 0) {
                    break;
                }
            }

            if (this.isNeedQuit()) {
                break;
            }

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return receiveData;
    }

    /**
     * Writes "disable" to the power-control file and, in mode 3, also disables the uart switch;
     * write failures are only printed.
     */
    public void resetDevice() {
        writePowerControl();
        if (deviceMode == 3) {
            this.disableUartSwitch();
        }

    }

    /**
     * One pass over what is buffered: checks the 'D','P' header, reads the payload length from
     * bytes 4-5 and returns the frame once exactly length + 12 bytes are present and the XOR of
     * all bytes except index 11 equals byte 11. Returns empty while the frame is incomplete; a bad
     * header, a check mismatch, surplus bytes or an exception raise the quit flag so
     * readFromStream stops.
     */
    public final byte[] readUpdateResponse() {
        byte[] payload = new byte[0];

        try {
            int expectedLength = 0;
            byte[] lengthBytes = new byte[2];
            int index;
            if (this.receivedLength >= 6) {
                if (this.receiveBuffer[0] != 68) {
                    PosLogger.logDebug("head[0] != \'D\'");
                    setNeedQuit(true);
                    return new byte[0];
                }

                if (this.receiveBuffer[1] != 80) {
                    PosLogger.logDebug("head[1] != \'P\'");
                    setNeedQuit(true);
                    return new byte[0];
                }

                index = 4;

                int i;
                for (i = 0; i < 2; ++i) {
                    if (this.isNeedQuit()) {
                        PosLogger.logDebug("超时超时超时超时超时6");
                        setNeedQuit(true);
                        return new byte[0];
                    }

                    lengthBytes[i] = this.receiveBuffer[index++];
                }

                expectedLength = HexUtil.bytesToInt(lengthBytes);
            }

            // With no length decoded yet the expected size is 12, a frame with an empty payload.
            if (this.receivedLength >= 13 || expectedLength == 0) {
                index = expectedLength + 12;
                if (this.receivedLength == index) {
                    payload = new byte[index];
                    System.arraycopy(this.receiveBuffer, 0, payload, 0, payload.length);
                    PosLogger.logDebug("Read: " + HexUtil.bytesToHex(payload));
                    byte crcMsg = 0;

                    for (int i = 0; i < index; ++i) {
                        if (i != 11) {
                            crcMsg = (byte) (crcMsg ^ payload[i]);
                        }
                    }

                    PosLogger.logDebug("crc: " + crcMsg + ", check: " + payload[11]);
                    if (crcMsg != payload[11]) {
                        PosLogger.logDebug("-------crc error------------- " + crcMsg);
                        setNeedQuit(true);
                        return new byte[0];
                    }
                } else if (this.receivedLength > index) {
                    setNeedQuit(true);
                    return new byte[0];
                }
            }
        } catch (Exception e) {
            PosLogger.logError("Read:" + e.toString());
            payload = new byte[0];
            setNeedQuit(true);
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Checks for a frame starting with byte 77 whose size is the length in bytes 1-2 plus 4, with
     * byte 2 made unsigned and byte 1 left signed. Returns it when exactly that many bytes are
     * buffered and an empty array while fewer are; a wrong first byte or surplus bytes raise the
     * quit flag.
     */
    public final byte[] readFrame() {
        byte[] payload = new byte[0];

        try {
            if (this.receivedLength > 0 && this.receivedLength != this.lastLength) {
                byte[] snapshot = new byte[this.receivedLength];
                System.arraycopy(this.receiveBuffer, 0, snapshot, 0, this.receivedLength);
            }

            this.lastLength = this.receivedLength;
            if (this.receivedLength > 3) {
                if (this.receiveBuffer[0] != 77) {
                    setNeedQuit(true);
                    return new byte[0];
                }

                int lowByte = this.receiveBuffer[2];
                int frameLength = (lowByte < 0 ? lowByte + 256 : lowByte) + this.receiveBuffer[1] * 256 + 4;
                if (frameLength == this.receivedLength) {
                    payload = new byte[this.receivedLength];
                    System.arraycopy(this.receiveBuffer, 0, payload, 0, this.receivedLength);
                } else if (frameLength < this.receivedLength) {
                    setNeedQuit(true);
                    payload = new byte[0];
                    return payload;
                }
            }
        } catch (Exception e) {
            payload = new byte[0];
            e.printStackTrace();
            setNeedQuit(true);
        }

        return payload;
    }

    /**
     * A failed write is only printed, so the reset carries on.
     */
    public final void disableUartSwitch() {
        try {
            FileWriter fw = new FileWriter("/sys/power/uart-switch");
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("DISABLE");
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getAddress() {
        return this.devicePath;
    }

    public final boolean openPort() {
        try {
            // Mode 1 creates no port here, so the stream lookups below use whatever serialPort
            // already holds.
            if (deviceMode != 1) {
                if (deviceMode == 0) {
                    this.serialPort = new SerialPort(true, "/system/bin/su", new File("/dev/s3c2410_serial2"), 115200, 0);
                } else if (deviceMode == 2) {
                    this.serialPort = new SerialPort(true, "/system/bin/su", new File("/dev/s3c2410_serial1"), 115200, 0);
                } else if (deviceMode == 3) {
                    this.serialPort = new SerialPort(false, "/system/bin/su", new File(this.getAddress()), 115200, 0);
                } else {
                    this.serialPort = new SerialPort(true, "/system/bin/su", new File("/dev/ttyS2"), 115200, 0);
                }
            }

            this.inputStream = this.serialPort.getInputStream();
            this.outputStream = this.serialPort.getOutputStream();
            return true;
        } catch (SecurityException e) {
            PosLogger.logDebug("UART SerialPort SecurityException");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            PosLogger.logDebug("UART SerialPort IOException");
        }

        return false;
    }

    @Override
    public boolean isOpen() {
        if (this.opened) {
            return this.opened;
        } else {
            // Whatever the result, the call pauses 200 ms before returning; a failed open leaves
            // opened false, so the next call retries.
            this.opened = this.openPort();

            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return this.opened;
        }
    }

    /**
     * Picks the power file by mode and writes "disable"; the result is always 0 because failures
     * are only printed.
     */
    public final int writePowerControl() {
        int result = 0;
        String filePath;
        if (deviceMode != 1 && deviceMode != 0) {
            filePath = "/sys/power/pos";
        } else {
            filePath = "/sys/power/vbus_acc";
        }

        try {
            FileWriter fw = new FileWriter(filePath);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("disable");
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public final byte[] readNormalResponse() {
        byte[] resData = this.readFrame();
        // A raised quit flag overrides any frame readFrame returned, so the caller then gets an
        // empty array.
        if (this.isNeedQuit()) {
            PosLogger.logDebug("[VPosUart] read need exit");
            return new byte[0];
        } else {
            PosLogger.logInfo(resData.length > 0 ? "READ: " + HexUtil.bytesToHex(resData) : "[VPosUart] UART read frame failed");
            return resData;
        }
    }
}
