/*
 * Talks to the terminal over a serial port as a lazily created singleton PosDevice. open only
 * records the device path, and the port is really opened on the first isOpen call that finds it
 * closed. writeBytes sends a frame and records whether it succeeded; readBytes reads only after a
 * successful write, polling the input and reparsing the whole accumulated buffer after each chunk.
 * Depending on isReceiving(), the buffer is parsed as a frame starting with 'D' 'P' or with 'M'.
 * readBuffer, readLength and the base class's needQuit flag tie the read loop to the parsers, and
 * close2 sets needQuit so a running read stops.
 */
package vpos;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UsbVposConnection extends PosDevice {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static UsbVposConnection instance;
    /**
     * Holds the bytes of the frame being received, starting at index 0; readLength counts the
     * filled bytes, and a full 2048-byte buffer ends the read.
     */
    public byte[] readBuffer = new byte[2048];
    public int readLength = 0;
    public android_serialport_api.SerialPort serialPort = null;
    public InputStream input = null;
    public OutputStream output = null;
    public boolean opened = false;
    public String devicePath = "/dev/ttyACM0";
    /**
     * True when no read is running; readWithTimeout clears it, and close2 sets it so the loop's
     * condition fails.
     */
    public boolean stopRead = true;
    /**
     * readLength as of the previous readMFrame call.
     */
    public int lastLength = 0;
    /**
     * Set only after write and flush both finish; readBytes refuses to read without it.
     */
    public boolean writeOk = false;

    public static UsbVposConnection getInstance() {
        if (instance == null) {
            instance = new UsbVposConnection();
        }
        return instance;
    }

    @Override
    public void open(String str) {
        this.devicePath = str;
    }

    @Override
    public boolean isOpen() {
        // Each call made while closed tries openSerial again, so a failed open is retried later.
        if (!this.opened) {
            this.opened = openSerial();
            PosLogger.logDebug("[VPosUsb] open: " + this.opened);
        }
        return this.opened;
    }

    @Override
    public void resetLink() {
        close2();
    }

    @Override
    public void writeBytes(byte[] bArr) {
        this.writeOk = false;
        // Cancelling is turned off during the write and turned back on whether the write succeeds
        // or throws.
        setCancelable(false);
        try {
            this.output.write(bArr);
            this.output.flush();
            PosLogger.logInfo("[VPosUsb] WRITE: " + HexUtil.bytesToHex(bArr));
            this.writeOk = true;
            setCancelable(true);
        } catch (IOException e) {
            PosLogger.logDebug("write IOException");
            setCancelable(true);
        }
    }

    @Override
    public byte[] readBytes() {
        PosLogger.logDebug("[VPosUsb] read");
        // Returns an empty array at once if the preceding write failed, because no reply is
        // expected.
        if (!this.writeOk) {
            PosLogger.logDebug("[VPosUsb] write error");
            return new byte[0];
        }
        try {
            return readWithTimeout(this.input);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Sets needQuit and stopRead so a running read loop returns, closes each stream and the port
     * while ignoring close errors, and clears opened so the next isOpen reopens.
     */
    @Override
    public void close2() {
        PosLogger.logDebug("[VPosUsb] close");
        setNeedQuit(true);
        this.stopRead = true;
        if (this.serialPort != null) {
            OutputStream outputStream = this.output;
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
                this.output = null;
            }
            InputStream inputStream = this.input;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
                this.input = null;
            }
            try {
                this.serialPort.close();
            } catch (Exception e3) {
            }
            this.serialPort = null;
        }
        this.opened = false;
    }

    /**
     * The loop has no time limit of its own. It returns on a complete frame, when needQuit is set
     * by a parser or by close2, when stopRead is set, or on interruption. Each pass adds up to
     * min(1024, free space) bytes to readBuffer, and the parser then scans the whole buffer from
     * index 0.
     */
    public final byte[] readWithTimeout(InputStream inputStream) throws IOException {
        this.readLength = 0;
        setNeedQuit(false);
        byte[] frame = new byte[0];
        this.stopRead = false;
        this.lastLength = 0;
        // Accumulate incoming bytes until a complete frame is parsed or reading is aborted
        while (!this.stopRead) {
            int available = inputStream.available();
            if (available != 0) {
                int remaining = this.readBuffer.length - this.readLength;
                // Once 2048 bytes have been gathered with no complete frame, the read gives up.
                if (remaining <= 0) {
                    PosLogger.logDebug("[VPosUsb] read buffer full, len = " + this.readLength);
                    setNeedQuit(true);
                    return new byte[0];
                }
                byte[] chunk = new byte[1024];
                int read = inputStream.read(chunk, 0, Math.min(1024, remaining));
                // A negative count means the stream has ended.
                if (read < 0) {
                    setNeedQuit(true);
                    return new byte[0];
                }
                System.arraycopy(chunk, 0, this.readBuffer, this.readLength, read);
                this.readLength += read;
                PosLogger.logDebug("len = " + available + ", read_buf_len = " + this.readLength + ", isReceiving() = " + isReceiving());
                if (isReceiving()) {
                    frame = readDpFrame();
                } else {
                    frame = readFrame();
                }
                // The parsers set needQuit on a bad header, length or checksum; the frame returned
                // then is empty.
                if (isNeedQuit()) {
                    return frame;
                }
                if (frame != null && frame.length > 0) {
                    return frame;
                }
            }
            if (isNeedQuit()) {
                return frame;
            }
            try {
                // Waits 10 ms between polls when no complete frame is available yet.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
                return frame;
            }
        }
        return frame;
    }

    // Frame starts with 'D' 'P', carries a two-byte body length at offset 4 and an XOR checksum at offset 11
    public final byte[] readDpFrame() {
        // The full length is the body length plus 12 bytes. A body length of 16 (00 10) needs
        // exactly 28 buffered bytes, and nothing is returned until readLength equals that value.
        // The checksum is the XOR of every byte except index 11, and it must equal byte 11.
        byte[] frame = new byte[0];
        try {
            byte[] lengthBytes = new byte[2];
            int bodyLength;
            if (this.readLength >= 6) {
                byte[] buffer = this.readBuffer;
                if (buffer[0] != 68) {
                    PosLogger.logDebug("head[0] != 'D'");
                    setNeedQuit(true);
                    return new byte[0];
                }
                if (buffer[1] != 80) {
                    PosLogger.logDebug("head[1] != 'P'");
                    setNeedQuit(true);
                    return new byte[0];
                }
                int index = 4;
                int i = 0;
                while (i < 2) {
                    if (isNeedQuit()) {
                        PosLogger.logDebug("\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f66");
                        return new byte[0];
                    }
                    lengthBytes[i] = this.readBuffer[index];
                    i++;
                    index++;
                }
                bodyLength = HexUtil.bytesToInt(lengthBytes);
            } else {
                bodyLength = 0;
            }
            int length = this.readLength;
            // Waits for at least 13 bytes unless the announced body length is 0, in which case a
            // 12-byte frame can complete.
            if (length >= 13 || bodyLength == 0) {
                bodyLength += 12;
                if (length == bodyLength) {
                    byte[] data = new byte[bodyLength];
                    System.arraycopy(this.readBuffer, 0, data, 0, bodyLength);
                    PosLogger.logDebug("Read: " + HexUtil.bytesToHex(data));
                    byte crc = 0;
                    for (int i = 0; i < bodyLength; i++) {
                        if (i != 11) {
                            crc ^= data[i];
                        }
                    }
                    PosLogger.logDebug("crc: " + (int) crc + ", check: " + (int) data[11]);
                    if (crc != data[11]) {
                        PosLogger.logDebug("-------crc error------------- " + (int) crc);
                        setNeedQuit(true);
                        return new byte[0];
                    }
                    return data;
                }
            }
        } catch (Exception e) {
            PosLogger.logError("Read:" + e.toString());
            setNeedQuit(true);
            frame = new byte[0];
            e.printStackTrace();
        }
        return frame;
    }

    // Frame starts with 'M' followed by a two-byte body length
    public final byte[] readMFrame() {
        // The expected length is byte 2 as an unsigned value, plus byte 1 times 256, plus 4. For
        // 4D 00 05 that is 9 bytes. An exact match returns a copy, a longer buffer sets needQuit,
        // and a shorter one returns empty so reading continues.
        byte[] bArr = new byte[0];
        try {
            int i = this.readLength;
            if (i > 0 && i != this.lastLength) {
                byte[] bArr2 = new byte[i];
                System.arraycopy(this.readBuffer, 0, bArr2, 0, i);
            }
            int i2 = this.readLength;
            this.lastLength = i2;
            if (i2 > 3) {
                if (this.readBuffer[0] != 77) {
                    setNeedQuit(true);
                    return new byte[0];
                }
                int lowByte = this.readBuffer[2] < 0 ? this.readBuffer[2] + 256 : this.readBuffer[2];
                int i3 = lowByte + (this.readBuffer[1] * 256) + 4;
                if (i3 == this.readLength) {
                    bArr = new byte[i3];
                    System.arraycopy(this.readBuffer, 0, bArr, 0, i3);
                } else if (i3 < this.readLength) {
                    setNeedQuit(true);
                    return new byte[0];
                }
            }
        } catch (Exception e) {
            bArr = new byte[0];
            setNeedQuit(true);
            e.printStackTrace();
        }
        return bArr;
    }

    public final byte[] readFrame() {
        // Returns empty when readMFrame set needQuit, even if it produced bytes; otherwise passes
        // on its result and logs it.
        byte[] readMFrame = readMFrame();
        if (isNeedQuit()) {
            PosLogger.logDebug("[VPosUsb] read need exit");
            return new byte[0];
        } else if (readMFrame.length > 0) {
            PosLogger.logInfo("READ: " + HexUtil.bytesToHex(readMFrame));
            return readMFrame;
        } else {
            PosLogger.logInfo("[VPosUsb] UART read frame failed");
            return readMFrame;
        }
    }

    public final boolean openSerial() {
        try {
            // Opens devicePath at 115200 baud with flags 0; either exception returns false, so
            // opened stays false and isOpen tries again later.
            this.serialPort = new android_serialport_api.SerialPort(true, "/system/xbin/su", new File(this.devicePath), 115200, 0);
            this.input = this.serialPort.getInputStream();
            this.output = this.serialPort.getOutputStream();
            return true;
        } catch (SecurityException e) {
            PosLogger.logDebug("UART SerialPort SecurityException");
            e.printStackTrace();
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            PosLogger.logDebug("UART SerialPort IOException");
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        // Always reports a connection, whatever the port's state.
        return true;
    }

    @Override
    public String getAddress() {
        return this.devicePath;
    }
}
