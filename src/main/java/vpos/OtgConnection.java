/*
 * Drives a USB OTG serial link to a payment device. isOpen takes one of two paths by chipType:
 * Ch34Driver with a polling ReadThread, or a usb-serial driver whose IoManager runs on a
 * single-thread executor. Both receive paths append into the shared readBuffer/readLength. In
 * receiver mode they call processTrade, which parses a complete 'M' packet and reports it to
 * listener. writeBytes sends a command through writeString, which empties the buffer and sets
 * writeSuccess. readBytes then busy-waits on readLength for a DP frame, raw bytes or an M frame.
 * usbDevice and chipType must be set before isOpen.
 */
package vpos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import vpos.ConfigCallback.ChipType;
import usbserial.Ch34Driver;
import usbserial.CdcAcmDriver;
import usbserial.Ch340Driver;
import usbserial.Cp21xxDriver;
import usbserial.FtdiDriver;
import usbserial.IoManager;
import usbserial.ProlificDriver;
import usbserial.SerialDriver;
import usbserial.SerialPort2;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OtgConnection extends PosDevice {

    /**
     * Set true when isOpen starts opening a link and false when no usbDevice is set.
     */
    public boolean opening = false;
    public boolean closed = false;

    /**
     * Static and volatile because the ReadThread loop polls it from another thread; clearing it in
     * closeDevice ends that loop.
     */
    public static volatile boolean isOpenFlag = false;

    public UsbDevice usbDevice;
    public UsbManager usbManager;

    public Ch34Driver ch34Driver;
    public ChipType chipType;
    /**
     * Static, so it outlives instances: openUsbSerial reuses it when non-null and closeDevice sets
     * it back to null.
     */
    public static SerialPort2 sPort;
    public SerialDriver portDriver;
    /**
     * Each IoManager runs on this single thread, so a newly submitted manager starts only after
     * the previous one's run has returned.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public IoManager ioManager = null;
    /**
     * Last complete 'M' packet kept by readPacket between calls; processTrade resets it to empty
     * after handling a packet.
     */
    public byte[] lastPacket2 = new byte[0];

    /**
     * Singleton reference; ioListener.onNewData routes incoming data through it rather than
     * through the enclosing instance.
     */
    public static OtgConnection instance = null;

    /**
     * close2 holds this lock while closing the device and clearing isOpenFlag.
     */
    public Object lock = new Object();
    public OnCloseListener closeListener;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static OtgConnection obtainInstance() {
        if (instance == null) {
            instance = new OtgConnection();
        }
        return instance;
    }


    /**
     * Empty body; the link is actually opened in isOpen.
     */
    @Override
    public void open(final String address) {

    }

    /**
     * Tries in order: DP frame while receiving, raw data in updateMode, otherwise an M frame. Any
     * exception gives an empty array.
     */
    @Override
    public byte[] readBytes() {
        try {
            if (isReceiving()) {
                PosLogger.logDebug("Read:readUpdateResponse");
                return readDpFrame();
            }
            if (updateMode) {
                PosLogger.logDebug("Read:readUpdateResponse");
                return readRaw();
            } else {
                return readMFrame();
            }
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Receiver mode is turned off first so the receive paths do not hand the reply to
     * processTrade. The hex string goes back to bytes in writeString.
     */
    @Override
    public void writeBytes(byte[] out) {
        setReceiverMode(false);
        setCancelable(false);
        if (!TextUtils.isEmpty(HexUtil.bytesToHex(out))) {
            PosLogger.logError("Write:" + HexUtil.bytesToHex(out));
        }
        writeString(HexUtil.bytesToHex(out));
        setCancelable(true);
    }

    /**
     * needQuit is set before the lock is taken, so read loops polling isNeedQuit return empty
     * while the device closes.
     */
    @Override
    public void close2() {
        PosLogger.logWarn("[VPosOTG] close()");
        closed = true;
        setNeedQuit(true);
        synchronized (lock) {
            closeDevice();
            isOpenFlag  = false;
        }
    }

    /**
     * Resetting readLength makes the next received chunk overwrite the buffer from index 0.
     * Zeroing bytes 0-3 covers the header and length bytes that the frame readers inspect.
     */
    @Override
    public void onAck() {
        readLength = 0;
        for (int i = 0; i < 4; i++) {
            readBuffer[i] = (byte) 0x00;
        }

    }

    /**
     * Closes the device without setting needQuit or the closed flag, unlike close2.
     */
    @Override
    public void resetLink() {
        closeDevice();
    }

    /**
     * Despite the name, this opens the link on demand and returns true at once when isOpenFlag is
     * already set. usbManager is fetched before either driver path, because openUsbSerial uses it.
     */
    @Override
    public boolean isOpen() {
        PosLogger.logInfo("dsp open+++");
        setPendingFlag(true);
        if (isOpenFlag) {
            return true;
        }
        opening = true;

        if (this.usbDevice == null) {
            PosLogger.logDebug("usbdevice======" + usbDevice);
            opening = false;
            isOpenFlag = false;
            return false;
        }
        PosLogger.logDebug("usbdevice 22======" + usbDevice + "getmContext: " + getContext());
        usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        if (chipType == ChipType.CH34XU) {
            if (!openChipDriver()) {
                return false;
            }
        } else {
            if (!openUsbSerial()) {
                return false;
            }
        }
        isOpenFlag = true;
        return true;
    }

    @Override
    public boolean isConnected() {
        return isOpenFlag;
    }

    @Override
    public String getAddress() {
        return null;
    }

    /**
     * A non-null device first closes the current link via close2; a null device only clears the
     * reference.
     */
    public void setDevice(UsbDevice device) {
        if (device != null) {
            close2();
            PosLogger.logInfo("close+++");
        }
        this.usbDevice = device;
    }

    /**
     * A new driver is built only when no port is cached; unknown chip types fall back to
     * CdcAcmDriver, and the first port is used. UsbManager.openDevice returns null when the device
     * cannot be opened, for example without permission.
     */
    public final boolean openUsbSerial() {
        if (sPort == null) {
            switch (chipType) {
                case FTDI:
                    portDriver = new FtdiDriver(usbDevice);
                    break;
                case CH340:
                    portDriver = new Ch340Driver(usbDevice);
                    break;
                case CDCACM:
                    portDriver = new CdcAcmDriver(usbDevice);
                    break;
                case CP21XX:
                    portDriver = new Cp21xxDriver(usbDevice);
                    break;
                case PROLIFIC:
                    portDriver = new ProlificDriver(usbDevice);
                    break;
                default:
                    portDriver = new CdcAcmDriver(usbDevice);
                    break;
            }
            sPort = (SerialPort2) portDriver.getPorts().get(0);
            PosLogger.logInfo("sPort" + sPort);
        }
        PosLogger.logDebug("=====device:" + sPort.getDriver().getDevice());
        UsbDeviceConnection connection = usbManager.openDevice(sPort.getDriver().getDevice());
        if (connection == null) {
            PosLogger.logInfo("Opening device failed===");
            return false;
        }
        try {
            sPort.open(connection);
            // 115200 baud, 8 data bits, 1 stop bit, parity code 0.
            sPort.setParameters(115200, 8, 1, 0);
        } catch (IOException e) {
            PosLogger.logWarn("OTG USB OPEN EXC e: " + e.getMessage());
            // The static port is closed and cleared so the next open attempt builds a fresh
            // driver.
            if (sPort != null) {
                try {
                    sPort.close();
                } catch (IOException ignored) {

                }
                sPort = null;
            }
            return false;
        }
        // Only a successfully opened port gets a running IoManager.
        restartIo();
        return true;
    }


    /**
     * Builds the Ch34Driver with the app's own package name, opens it, and treats a null
     * usbConnection as failure. It then configures 115200 baud, 8 data bits, 1 stop bit and two
     * zero codes. Any exception returns false.
     */
    public final boolean openChipDriver() {
        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            String packageName = info.packageName;
            ch34Driver = new Ch34Driver(usbManager, getContext(), packageName);
            ch34Driver.openDevice(usbDevice);
            if (ch34Driver.usbConnection == null) {
                return false;
            } else {
                ch34Driver.initUart();
                ch34Driver.setConfig(115200, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
                // Set before starting ReadThread, whose loop exits at once while the flag is
                // false.
                isOpenFlag = true;
                new ReadThread().start(); // 开线程读数据
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Polls ch34Driver.readData into a 4096-byte scratch array for as long as isOpenFlag stays
     * true. Each chunk goes through the same append, match and processTrade steps as
     * onDataReceived, plus an echo filter.
     */
    public class ReadThread extends Thread {

        @Override
        synchronized public void run() {
            final byte[] temp = new byte[4096];
            while (OtgConnection.isOpenStatic()) {
                final int read_len = ch34Driver.readData(temp, 4096);
                if (read_len > 0) {
                    // A chunk that would overflow the 10240-byte buffer is dropped whole: with
                    // 10000 bytes held, a 300-byte chunk gives 10300 and is skipped.
                    if (readLength + read_len > 10240) {
                        continue;
                    }
                    byte[] read_buf = new byte[read_len];
                    System.arraycopy(temp, 0, read_buf, 0, read_len);
                    // Only temp[0] is tested: into an empty buffer, a chunk starting with 0 is not
                    // stored at all.
                    if (readLength == 0 && temp[0] == 0) {
                        //ECHO 0
                    } else {
                        System.arraycopy(temp, 0, readBuffer, readLength, read_len);
                        readLength = readLength + read_len;
                        // Compares the whole buffer as hex with expectedResponse, ignoring case.
                        // Only an exact full-buffer match sets responseMatched; "9000" matches
                        // exactly the two bytes 0x90 0x00.
                        if (!TextUtils.isEmpty(expectedResponse)) {
                            String response = HexUtil.bytesToHex(readBuffer, readLength);
                            responseMatched = response.toUpperCase().equals(expectedResponse.toUpperCase());
                        }
                    }
                    // processTrade runs even when the chunk was filtered out above.
                    if (isReceiverMode()) {
                        setNeedQuit(false);
                        processTrade();
                    }
                }
            }
        }

    }

    public static boolean isOpenStatic() {
        return isOpenFlag;
    }

    /**
     * For CH34XU the driver is closed but the object kept. Otherwise the IoManager is stopped
     * before the port is closed. An IOException from close is ignored; sPort and isOpenFlag are
     * still cleared.
     */
    public final void closeDevice() {
        if (chipType == ChipType.CH34XU) {
            if (ch34Driver == null) {
                isOpenFlag = false;
                return;
            }
            ch34Driver.closeDevice();
        } else {
            closeIo();
            try {
                if (sPort == null) {
                    isOpenFlag = false;
                    return;
                }
                sPort.close();
            } catch (IOException ignored) {
            }
        }

        sPort = null;
        isOpenFlag = false;
    }

    /**
     * Errors from stop are ignored and the reference is always dropped, so a later openIo starts
     * clean.
     */
    public final void closeIo() {
        if (ioManager != null) {
            try {
                ioManager.stop();
            } catch (Exception ignored) {
            }
            ioManager = null;
        }
    }

    /**
     * Does nothing without an open port.
     */
    public final void openIo() {
        if (sPort != null) {
            PosLogger.logWarn("Starting io manager ..");
            this.ioManager = new IoManager(sPort, ioListener);
            executor.submit(this.ioManager);
        }
    }

    public final void restartIo() {
        closeIo();
        openIo();
    }


    /**
     * onRunError sets needQuit so waiting read loops return, closes the device, then notifies
     * closeListener.
     */
    public final IoManager.IoListener ioListener = new IoManager.IoListener() {

        @Override
        public void onNewData(byte[] data) {
            PosLogger.logWarn("onNewData: " + HexUtil.bytesToHex(data));
            instance.onDataReceived(data);
        }

        @Override
        public void onRunError(Exception e) {
            PosLogger.logDebug("Runner stopped.");
            setNeedQuit(true);
            closeDevice();
            if (OtgConnection.this.closeListener != null) {
                OtgConnection.this.closeListener.onClose();
            }
        }
    };

    /**
     * Appends one IoManager chunk to the shared buffer; null or empty data is ignored. A chunk
     * that would pass 10240 bytes is dropped whole.
     */
    public final void onDataReceived(final byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        int read_len = data.length;
        if (readLength + read_len > 10240) {
            return;
        }
        System.arraycopy(data, 0, readBuffer, readLength, read_len);
        readLength = readLength + read_len;

        // Same full-buffer hex comparison as in ReadThread.
        if (!TextUtils.isEmpty(expectedResponse)) {
            String response = HexUtil.bytesToHex(readBuffer, readLength);
            responseMatched = response.toUpperCase().equals(expectedResponse.toUpperCase());
        }
        if (isReceiverMode()) {
            setNeedQuit(false);
            processTrade();
        }
    }

    // Waits for a "DP" frame: payload length in bytes 4-5, XOR checksum of all other bytes in byte 11
    public final byte[] readDpFrame() {
        // Refuses to wait when the previous write failed, returning an empty array at once.
        byte[] current_pack_buf = new byte[0];
        try {
            if (!writeSuccess) {
                PosLogger.logDebug("Read:" + "!isWrite");
                ErrorReporter.getInstance().report("Read:" + "!isWrite");
                return current_pack_buf;
            }
            byte[] temp = new byte[0];
            int data_len = 0;
            // Busy-waits while a link exists, rechecking readLength each pass. Only needQuit, a
            // bad header, a finished frame or an exception ends it early.
            while (chipType == ChipType.CH34XU || sPort != null) {
                if (isNeedQuit()) {
                    return new byte[0];
                }
                if (readLength == 0) {
                    continue;
                }
                // The header is checked as soon as 6 bytes are in, and data_len is recomputed each
                // pass from bytes 4 and 5 via HexUtil.bytesToInt.
                if (readLength >= 6) {
                    PosLogger.logDebug("head[0]  == " + readBuffer[0]);
                    if (readBuffer[0] != 'D') {
                        PosLogger.logDebug("head[0] != 'D'");
                        ErrorReporter.getInstance().report("read_buf_len = " + readLength + "head[0]  == " + readBuffer[0] + "head[0] != 'D'");
                        return new byte[0];
                    }
                    if (readBuffer[1] != 'P') {
                        PosLogger.logDebug("head[1] != 'P'");
                        ErrorReporter.getInstance().report("read_buf_len = " + readLength + "head[0]  == " + readBuffer[0] + "head[1] != 'P'");
                        return new byte[0];
                    }
                    byte[] head = new byte[2];
                    int t = 0;
                    int i = 4;
                    while (t < 2) {
                        if (isNeedQuit()) {
                            PosLogger.logDebug("超时超时超时超时超时6");
                            ErrorReporter.getInstance().report("超时超时超时超时超时6");
                            return new byte[0];
                        }

                        head[t] = readBuffer[i];
                        i++;
                        t++;
                    }
                    data_len = HexUtil.bytesToInt(head);
                }
                // With a non-zero payload length, nothing is evaluated until at least 13 bytes are
                // buffered.
                if (readLength < 13 && data_len != 0) {
                    continue;
                }
                // Total frame size is payload plus 12 bytes: a 5-byte payload means 17 bytes, and
                // payload 0 means 12. Only an exact match returns; a longer buffer keeps the loop
                // waiting until needQuit.
                final int time = data_len + 12;
                if (readLength == time) {
                    temp = new byte[time];
                    System.arraycopy(readBuffer, 0, temp, 0, time);
                    PosLogger.logDebug("Read: " + HexUtil.bytesToHex(temp));
                    byte crc = (byte) 0x00;
                    // For a 12-byte frame the check value is the XOR of bytes 0-10; byte 11 is
                    // skipped.
                    for (int i = 0; i < time; i++) {
                        if (i == 11) {
                            continue;
                        }
                        crc = (byte) (crc ^ temp[i]);
                    }
                    PosLogger.logDebug("crc: " + crc + ", check: " + temp[11]);
                    if (crc != temp[11]) {
                        PosLogger.logDebug("-------crc error------------- " + crc);
                        ErrorReporter.getInstance().report("-------crc error------------- " + crc);
                        return new byte[0];
                    }
                    return temp;
                }
            }
            PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
            ErrorReporter.getInstance().report("[VPosBluetooth_2mode--]read >> is not connected");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e.toString());
            PosLogger.logError("Read:" + e.toString());
            return new byte[0];
        }
        return new byte[0];
    }

    /**
     * Waits for a complete 'M' packet whose size is byte1*256 + unsigned byte2 + 4, so
     * 'M',0x00,0x05 means 9 bytes. It returns empty when the buffer starts with something else or
     * already exceeds that size. It also returns empty immediately when neither receiver mode nor
     * a successful write is set.
     */
    public final byte[] readMFrame() {
        byte[] result = new byte[0];
        try {
            if (!isReceiverMode() && !writeSuccess) {
                return result;
            }
            // Buffer length seen on the previous pass, so an unchanged buffer is not copied again.
            int readed = 0;
            byte[] readBuffer1;
            while (true) {
                if (chipType != ChipType.CH34XU && sPort == null) {
                    PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
                    return new byte[0];
                }
                int readLen = readLength;
                if (readLen > 0 && readLen != readed) {
                    readBuffer1 = new byte[readLen];
                    System.arraycopy(readBuffer, 0, readBuffer1, 0, readLen);
                }
                if (readLen > 3) {
                    if (readBuffer[0] != 'M') {
                        break;
                    }
                    int packet_len = 0;
                    // Bytes are signed in Java, so 256 is added to get the 0-255 value.
                    int packet_len2 = readBuffer[2];
                    if (packet_len2 < 0) {
                        packet_len2 += 256;
                    }
                    packet_len = packet_len2;
                    packet_len += (readBuffer[1] * 256) + 4;

                    if (packet_len == readLen) {
                        result = new byte[readLen];
                        System.arraycopy(readBuffer, 0, result, 0, readLen);
                        break;
                    } else if (packet_len < readLen) {
                        break;
                    }
                }
                if (isNeedQuit()) {
                    PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
                    return new byte[0];
                }
                readed = readLen;
            }
        } catch (Exception e) {
            result = new byte[0];
            e.printStackTrace();
        }
        PosLogger.logWarn("Read:" + HexUtil.bytesToHex(result));
        return result;
    }

    // Returns the buffered bytes as they are unless they start an 'M' frame, which is awaited whole
    public final byte[] readRaw() {
        byte[] result = new byte[0];
        try {
            if (!isReceiverMode() && !writeSuccess) {
                return result;
            }
            int readed = 0;
            while (true) {
                if (chipType != ChipType.CH34XU && sPort == null) {
                    PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
                    return new byte[0];
                }
                int readLen = readLength;
                // Spins until at least one byte has arrived.
                if (readLen < 1) {
                    continue;
                }
                byte[] readBuffer1 = new byte[readLen];
                if (readLen > 0 && readLen != readed) {
                    System.arraycopy(readBuffer, 0, readBuffer1, 0, readLen);
                }
                // With more than 3 bytes and a non-'M' first byte, returns everything buffered at
                // that moment. readLength is re-read so bytes added since the earlier check are
                // included. Otherwise the same 'M' framing as readMFrame applies.
                if (readLen > 3) {
                    if (readBuffer[0] != 'M' && readBuffer1[0] != 'M') {
                        int currentLen = readLength;
                        result = new byte[currentLen];
                        System.arraycopy(readBuffer, 0, result, 0, currentLen);
                        break;
                    }
                    int packet_len = readBuffer[2];
                    if (packet_len < 0) {
                        packet_len += 256;
                    }
                    packet_len += (readBuffer[1] * 256) + 4;

                    if (packet_len == readLen) {
                        result = new byte[readLen];
                        System.arraycopy(readBuffer, 0, result, 0, readLen);
                        break;
                    } else if (packet_len < readLen) {
                        break;
                    }
                }
                if (isNeedQuit()) {
                    PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
                    return new byte[0];
                }
                readed = readLen;
            }
        } catch (Exception e) {
            result = new byte[0];
            e.printStackTrace();
        }
        PosLogger.logWarn("Read:" + HexUtil.bytesToHex(result));
        return result;
    }

    /**
     * Shared receive buffer filled by ReadThread or onDataReceived and read by the frame readers;
     * onAck resets it.
     */
    public byte[] readBuffer = new byte[10240];
    /**
     * Volatile because one thread appends to it while the read loops poll it.
     */
    public volatile int readLength = 0;
    /**
     * packetLength and lastReadLength hold readPacket's state between calls; processTrade resets
     * both.
     */
    public int packetLength;
    public int lastReadLength;
    /**
     * Set by the receive paths when the whole buffer equals expectedResponse.
     */
    public boolean responseMatched;
    /**
     * Set by writeString; the readers will not wait for a reply when it is false.
     */
    public boolean writeSuccess;
    /**
     * When true, readBytes uses readRaw instead of readMFrame.
     */
    public boolean updateMode;

    /**
     * Non-blocking counterpart of readMFrame, called from processTrade after each chunk. It
     * returns null without a link and the stored packet (empty until one is complete) while
     * waiting. An exact-size 'M' packet is stored and returned; a one-byte array signals that the
     * buffer holds more than the packet size.
     */
    public final byte[] readPacket() {
        try {
            //判断设备是否已连接
            if (chipType == ChipType.CH34XU || sPort != null) {
                //判断是否接收完毕
                int len = readLength;
                if (len > 0 && len != lastReadLength) {
                    byte[] readBuffer1 = new byte[len];
                    System.arraycopy(readBuffer, 0, readBuffer1, 0, len);
                }
                lastReadLength = len;
                if (len > 3) {
                    // A buffer not starting with 'M' leaves the stored packet unchanged.
                    if (readBuffer[0] != 'M') {
                        return lastPacket2;
                    }
                    int packet_len2 = readBuffer[2];
                    packetLength = packet_len2;
                    if (packet_len2 < 0) {
                        packet_len2 += 256;
                        packetLength = packet_len2;
                    }
                    packetLength = packetLength + (readBuffer[1] * 256) + 4;

                    //判断长度是否相等
                    if (packetLength == lastReadLength) {
                        lastPacket2 = new byte[lastReadLength];
                        System.arraycopy(readBuffer, 0, lastPacket2, 0, lastReadLength);
                    } else if (packetLength < lastReadLength) {
                        return new byte[1];
                    }
                }
                // 判断是否需要中断
                if (isNeedQuit()) {
                    PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
                    lastPacket2 = new byte[0];
                }
            } else {
                PosLogger.logDebug("mConnService is null");
                return null;
            }
        } catch (Exception e) {
            lastPacket2 = new byte[0];
            e.printStackTrace();
        }
        return lastPacket2;
    }

    public String expectedResponse;

    /**
     * Null, empty or one-byte results call onAck and return. An incomplete packet also yields the
     * empty array here, so its bytes are cleared from the buffer.
     */
    public void processTrade() {
        byte[] b = readPacket();
        if (b == null) {
            PosLogger.logDebug("没有连接");
            onAck();
            return;
        }
        if (b.length == 0) {
            PosLogger.logDebug("b.length == 0");
            onAck();
            return;
        }
        if (b.length == 1) {
            PosLogger.logDebug("b.length ==1");
            onAck();
            return;
        }
        FrameReader fb;
        int mod;
        String vernum_e;
        int var_len;
        String ver;

        // Receiver mode is off while the packet is parsed, and the packet state plus buffer are
        // cleared first, so the next chunk starts a new packet.
        setReceiverMode(false);
        PosLogger.logError("doTrade()setReceiver(false);");
        packetLength = 0;
        lastReadLength = 0;
        lastPacket2 = new byte[0];
        onAck();
        fb = parseResponse(b);
        if (fb != null && !fb.isAtEnd()) {
            // Layout read: mode at byte 2, a length L at byte 3, L text bytes from byte 4, then a
            // length byte at 4+L with that many bytes after it. With L=3 the text is bytes 4-6,
            // the length is byte 7 and the hex data starts at byte 8.
            mod = HexUtil.bytesToInt(fb.readBytes(2, 1));
            var_len = HexUtil.bytesToInt(fb.readBytes(3, 1));
            vernum_e = new String(fb.readBytes(4, var_len));
            ver = HexUtil.bytesToHex(fb.readBytes(4 + var_len + 1, HexUtil.bytesToInt(fb.readBytes((4 + var_len), 1))));
            PosLogger.logDebug("mod:" + mod);
            if (listener != null) {
                listener.onCommandReceived(mod, vernum_e, ver);
            }
            PosLogger.logDebug("MESSAGE_READ:" + HexUtil.bytesToHex(b));
            // Receiver mode is turned back on only after a successful parse; otherwise it stays
            // off.
            setReceiverMode(true);
        }
    }

    /**
     * onAck empties the buffer before sending so the reply lands at index 0. writeSuccess is
     * cleared first and set true only for a non-negative write result. With no port it stays
     * false; any exception also leaves it false.
     */
    public final void writeString(final String data) {
        onAck();
        writeSuccess = false;

        try {
            if (chipType == ChipType.CH34XU) {
                byte[] out = HexUtil.hexToBytes(data);
                int ret_write_data_len = ch34Driver.writeData(out, out.length);
                if (ret_write_data_len < 0) {
                    writeSuccess = false;
                } else {
                    writeSuccess = true;
                }
            } else {
                if (sPort == null)
                    return;
                // Written with a 5000 timeout argument to the port.
                int time = sPort.write(HexUtil.hexToBytes(data), 5000);
                if (time < 0) {
                    writeSuccess = false;
                } else {
                    writeSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeSuccess = false;
        }
    }

    /**
     * Notified from ioListener.onRunError after the device has been closed.
     */
    public interface OnCloseListener {
        void onClose();
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

}
