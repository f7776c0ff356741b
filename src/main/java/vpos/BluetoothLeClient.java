/*
 * Serves as a single BLE link to a payment terminal, reached through getInstance. isOpen gets the
 * adapter, asks connectDevice for a GATT connection and polls state until GattCallback reports the
 * notify channel ready. writeBytes sends data in 16-byte chunks through writeChunk, which first
 * empties the receive buffer. Notifications come in through onDataReceived, which appends them to
 * the shared receiveBuffer and counts them in receivedLength. The read methods scan that buffer
 * for a complete 'M' or 'DP' frame. In receiver mode, each notification instead runs
 * handleReceivedData, which parses an incoming command and hands it to the listener.
 */
package vpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothLeClient extends PosDevice {
    /**
     * Static, so it is shared by every instance; isOpen sets it and close2 and open clear it.
     */
    public static boolean connected;
    public static final UUID defaultUuid =
        UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    /**
     * Held by getInstance and created on its first call.
     */
    public static BluetoothLeClient instance;
    public Set<BluetoothSocket> sockets = new HashSet<>();
    public Context context3;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public String address;
    public BluetoothGatt gatt;
    /**
     * Set once writeChunk has passed a chunk to GATT. readUpdateResponse returns nothing until it
     * is true, and readNormalResponse needs it or receiver mode.
     */
    public boolean writing;
    public BluetoothDevice device;
    /**
     * Monitor taken only while close2 clears connected.
     */
    public Object lock;
    /**
     * Filled in by GattCallback during service discovery; writeChunk dereferences it, so writes
     * need discovery to have finished.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public boolean enabled2;
    /**
     * Address behind the current gatt. connectDevice reuses gatt when it matches, and
     * disconnectGatt blanks it so the next connect builds a new gatt.
     */
    public String lastAddress1;
    /**
     * These four strings are compared exactly with the UUID.toString() of discovered services and
     * characteristics, so they must stay lower case.
     */
    public String serviceUuid;
    public String writeUuid;
    public String notifyUuid;
    public String readUuid;
    /**
     * Copied from the inherited listener in isOpen; the scan callbacks use it, so they need isOpen
     * to have run first.
     */
    public ConfigCallback listener3;
    /**
     * Stops safeDisconnect from re-entering itself.
     */
    public boolean disconnecting;
    public boolean addressMissing;
    public List<BluetoothDevice> scannedDevices;
    public Runnable stopScanTask;
    public BluetoothAdapter.LeScanCallback scanCallback;
    public final BluetoothGattCallback gattCallback;
    public boolean initializing;
    /**
     * Written by connectDevice, isOpen and the GattCallback threads; isOpen busy-polls it while
     * connecting.
     */
    public ConnectionState state;
    /**
     * Notification bytes collect here from offset 0; receivedLength counts the valid bytes and
     * onAck resets it.
     */
    public volatile byte[] receiveBuffer;
    /**
     * Expected total length of an 'M' frame, header included, worked out by readPacket.
     */
    public int ackLen;
    public volatile int receivedLength;
    /**
     * The receivedLength seen by the previous readPacket call.
     */
    public int lastLength;
    /**
     * Last complete frame found by readPacket; it is empty while a frame is still incomplete.
     */
    public byte[] frame;

    public boolean readEnabled;
    public boolean sending;

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so getInstance
     * must first run on a thread that has one, or construction throws.
     */
    public Handler handler;

    /**
     * Connection progress; isConnected3 counts only ACTION_GATT_CONNECTED as connected.
     */
    public enum ConnectionState {
        NONE,
        ACTION_GATT_CONNECTED,
        ACTION_GATT_DISCONNECTED,
        ACTION_GATT_SERVICES_DISCOVERED,
        ACTION_DATA_AVAILABLE,
        EXTRA_DATA,
        ACTION_GATT_CONNECTING,
        ACTION_GATT_CONNECTFAIL
    }

    public BluetoothLeClient() {
        this.bluetoothManager = null;
        this.bluetoothAdapter = null;
        this.address = "";
        this.gatt = null;
        this.writing = false;
        this.lock = new Object();
        this.enabled2 = true;
        this.lastAddress1 =
            "";
        this.serviceUuid =
            "49535343-fe7d-4ae5-8fa9-9fafd205e455";
        this.writeUuid =
            "49535343-8841-43f4-a8d4-ecbe34729bb3";
        this.notifyUuid =
            "49535343-1e4d-4bd9-ba61-23c647249616";
        this.readUuid =
            "49535343-6daa-4d02-abf6-19569aca69fe";
        this.disconnecting = false;
        this.addressMissing = false;
        this.scannedDevices = new ArrayList<>();
        // Stops the LE scan, tells listener3, and empties the list so the next scan reports the
        // same devices again.
        this.stopScanTask = new Runnable() {
            @Override
            public void run() {
                BluetoothLeClient.this.bluetoothAdapter.stopLeScan(BluetoothLeClient.this.scanCallback);
                listener3.onScanStopped();
                clearScannedDevices();
            }
        };
        // Reports each device only once per scan by checking scannedDevices first.
        this.scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (!scannedDevices.contains(device)) {
                    scannedDevices.add(device);
                    listener3.onDeviceFound(device);
                }
            }
        };
        // Passes this client in, so GATT events can update state, the characteristics and the
        // receive buffer.
        this.gattCallback = new GattCallback(this);
        this.initializing = false;
        this.state = ConnectionState.NONE;
        // The size must match the 10240 bound checked in onDataReceived.
        this.receiveBuffer = new byte[10240];
        this.ackLen = 0;
        this.receivedLength = 0;
        this.lastLength = 0;
        this.frame = new byte[0];

        this.readEnabled = false;
        this.sending = false;
        this.handler = new Handler();
    }

    public static BluetoothLeClient getInstance() {
        if (instance == null) {
            instance = new BluetoothLeClient();
        }
        return instance;
    }

    public boolean isConnected3() {
        boolean isConnected = this.state == ConnectionState.ACTION_GATT_CONNECTED;
        return isConnected;
    }

    /**
     * Non-blocking check of the receive buffer. It returns null when not connected, a one-byte
     * array when the buffer does not start with 'M' or holds more than one frame, an empty array
     * when the frame is incomplete or a quit was asked for, and otherwise a copy of the whole
     * frame.
     */
    public final byte[] readPacket() {
        try {
            if (!this.isConnected3()) {
                PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
                return null;
            }
            // Reset first, so every path that does not find an exact frame returns an empty array.
            this.frame = new byte[0];
            int len = this.receivedLength;
            byte[] buf;
            if (len > 0 && len != this.lastLength) {
                buf = new byte[len];
                System.arraycopy(this.receiveBuffer, 0, buf, 0, len);
            }
            this.lastLength = len;
            if (len > 3) {
                if (this.receiveBuffer[0] != 77) {
                    return new byte[1];
                }

                // 'M' frame: payload length in bytes 1..2 plus a 4 byte header
                this.ackLen = this.receiveBuffer[2];
                // The byte is signed; adding 256 makes, say, -16 (0xF0) into 240.
                if (this.ackLen < 0) {
                    this.ackLen += 256;
                }

                // Byte 1 is the high byte and 4 header bytes are added. Bytes 1..2 of 0x01 0x02
                // give 1*256+2+4 = 262 bytes in all.
                this.ackLen += this.receiveBuffer[1] * 256 + 4;
                // Only an exact match counts as a frame; if more bytes than that have arrived, the
                // one-byte marker tells the caller to reset.
                if (this.ackLen == len) {
                    this.frame = new byte[len];
                    System.arraycopy(this.receiveBuffer, 0, this.frame, 0, len);
                } else if (this.ackLen < len) {
                    return new byte[1];
                }

            }
            if (this.isNeedQuit()) {
                PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
                this.frame = new byte[0];
            }
        } catch (Exception e) {
            this.frame = new byte[0];
            e.printStackTrace();
        }

        return this.frame;
    }

    /**
     * Runs on the GATT callback thread. A chunk that would push the total past 10240 is dropped
     * whole: with 10230 bytes held, a 20-byte chunk is discarded.
     */
    public final void onDataReceived(byte[] data) {
        PosLogger.logDebug("updateReceivedData: " + HexUtil.bytesToHex(data));
        int length = data.length;
        if (this.receivedLength + length <= 10240) {
            // Same monitor as the synchronized onAck, so a reset cannot interleave with the copy
            // and the length update.
            synchronized (this) {
                System.arraycopy(data, 0, this.receiveBuffer, this.receivedLength, length);
                this.receivedLength += length;
            }
            byte[] newData = new byte[length];
            System.arraycopy(data, 0, newData, 0, length);
            // In receiver mode every notification tries to parse a command at once; needQuit is
            // cleared first, or readPacket would throw the frame away.
            if (this.isReceiverMode()) {
                this.setNeedQuit(false);
                this.handleReceivedData();
            }
        }
    }

    @Override
    public void close2() {
        PosLogger.logWarn("[VPosBluetooth_ble] close()");
        this.setNeedQuit(true);
        if (connected) {
            synchronized (this.lock) {
                connected = false;
            }
        }
    }

    @Override
    public void resetLink() {
        this.state = ConnectionState.NONE;
        this.close2();
        this.safeDisconnect();
        this.closeGatt();
    }

    @Override
    public void onStatus(String status) {
        this.safeDisconnect();
    }

    @Override
    public void open(String address) {
        PosLogger.logDebug("[VPosBluetooth_2mode--]" + address);
        if (address != null && !"".equals(address)) {
            PosLogger.logWarn("[VPosBluetooth_2mode--]------address is" + address);
            this.address = address;
        } else {
            this.addressMissing = true;
            PosLogger.logWarn("[VPosBluetooth_2mode--]------address is null");
            this.close2();
            connected = false;
            this.safeDisconnect();
            this.address = "";
        }
    }

    @Override
    public byte[] readBytes() {
        try {
            if (this.isReceiving()) {
                PosLogger.logDebug("Read:readUpdateResponse");
                return this.readUpdateResponse();
            } else {
                PosLogger.logDebug("Read:readNormalResponse");
                return this.readNormalResponse();
            }
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public void writeBytes(byte[] data) {
        this.setReceiverMode(false);
        this.setCancelable(false);
        PosLogger.logError("Write:" + HexUtil.bytesToHex(data));
        int len = data.length;
        if (len != 0 && len <= 1024) {
            int index = 0;
            int times = len / 16;

            boolean ok1 = false;
            while (times-- != 0) {
                byte[] posData = new byte[16];
                System.arraycopy(data, index, posData, 0, 16);
                ok1 = this.writeChunk(HexUtil.bytesToHex(posData));
                // A failed chunk stops the send, and the remaining bytes are never written.
                if (!ok1) {
                    this.setCancelable(false);
                    return;
                }

                len -= 16;
                index += 16;

                try {
                    Thread.sleep(25L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (len != 0) {
                byte[] posData = new byte[len];
                System.arraycopy(data, index, posData, 0, len);
                ok1 = this.writeChunk(HexUtil.bytesToHex(posData));
            }

            // Cancelable reflects the result of the last chunk written. Because each writeChunk
            // clears the receive buffer, only bytes that arrive after the last chunk remain.
            this.setCancelable(ok1);
        }
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    /**
     * With the same address and a live gatt, gatt.connect() is retried and state is set to
     * connected at once. Otherwise any old gatt is closed and a direct LE connection is requested.
     * Either way the result only says whether a request was made; GattCallback reports the
     * outcome.
     */
    public boolean connectDevice(String address1) {
        if (this.bluetoothAdapter != null && address1 != null) {
            if (this.lastAddress1 != null && address1.equals(this.lastAddress1) && this.gatt != null) {
                Log.d("VPosBluetoothBLEpos_", "Trying to use an existing mBluetoothGatt for connection.");
                if (this.gatt.connect()) {
                    this.state = ConnectionState.ACTION_GATT_CONNECTED;
                    return true;
                }
                return false;
            } else {
                this.device = this.bluetoothAdapter.getRemoteDevice(address1);
                if (this.device == null) {
                    Log.w("VPosBluetoothBLEpos_", "Device not found.  Unable to connect.");
                    return false;
                } else {
                    // Releases the previous gatt before a new one replaces the field.
                    this.closeGatt();
                    this.gatt = this.device.connectGatt(this.context3, false, this.gattCallback,
                        BluetoothDevice.TRANSPORT_LE);
                    Log.d("VPosBluetoothBLEpos_", "Trying to create a new connection.");
                    this.lastAddress1 = address1;
                    this.state = ConnectionState.ACTION_GATT_CONNECTING;
                    return true;
                }
            }
        } else {
            Log.w("VPosBluetoothBLEpos_", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
    }

    @Override
    public boolean isOpen() {
        PosLogger.logDebug("低功耗蓝牙初始化操作");
        this.initializing = true;
        Context context = this.getContext();
        if (context == null) {
            return false;
        } else {
            this.context3 = this.getContext();
            this.listener3 = this.listener;
            if (this.bluetoothManager == null) {
                this.bluetoothManager = (BluetoothManager) this.context3.getSystemService(Context.BLUETOOTH_SERVICE);
            }

            this.bluetoothAdapter = this.bluetoothManager.getAdapter();
            if (this.bluetoothAdapter == null) {
                return false;
            } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                this.initializing = false;
                return false;
            } else if (this.address != null && !"".equals(this.address)) {
                if (this.state == ConnectionState.ACTION_GATT_CONNECTED) {
                    this.initializing = false;
                    connected = true;
                    return true;
                } else {
                    this.setNeedQuit(false);
                    PosLogger.logDebug("低功耗蓝牙开始创建连接");
                    this.connectDevice(this.address);
                    // Overwrites whatever connectDevice set, so only a later state change from
                    // GattCallback can end the wait as connected.
                    this.state = ConnectionState.ACTION_GATT_CONNECTING;
                    int timeout = 0;

                    // Poll the GATT callback state until connected, failed, cancelled or timed out
                    while (true) {
                        if (this.state == ConnectionState.ACTION_GATT_CONNECTED) {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            connected = true;
                            break;
                        }

                        if (this.state == ConnectionState.ACTION_GATT_CONNECTFAIL) {
                            PosLogger.logDebug("open false");
                            connected = false;
                            break;
                        }

                        // Each pass sleeps at least 1 ms, so 20000 passes means giving up after 20
                        // s or more; close2 setting needQuit ends the wait sooner.
                        if (this.isNeedQuit()
                            || timeout++ >= 20000) {
                            connected = false;
                            break;
                        }

                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!connected) {
                        this.safeDisconnect();
                    }

                    if (!connected) {
                        this.initializing = false;
                    }

                    return connected;
                }
            } else {
                this.initializing = false;
                return false;
            }
        }
    }

    public void clearScannedDevices() {
        if (this.scannedDevices != null) {
            this.scannedDevices.clear();
        }

    }

    /**
     * Clears the receive buffer first, so the reply to this chunk starts at offset 0. The hex is
     * turned back into bytes and written with write type 1, which is no-response. Any non-empty
     * string returns true and leaves writing set.
     */
    public final boolean writeChunk(String hex) {
        this.onAck();
        this.writing = false;
        if (hex.length() > 0) {
            this.writeCharacteristic.setValue(HexUtil.hexToBytes(hex));
            this.writeCharacteristic.setWriteType(1);
            this.gatt.writeCharacteristic(this.writeCharacteristic);
            this.writing = true;
        }

        return this.writing;
    }

    /**
     * Blocking read of a 'DP' update frame, which needs a prior write. Once 6 bytes are in, the 2
     * bytes at offsets 4..5 give the payload length, and the whole frame is that length plus 12. A
     * length of 20 means 32 bytes, with the checksum at index 11.
     */
    public final byte[] readUpdateResponse() {
        byte[] result = new byte[0];
        int ack_len = 0;

        try {
            if (!this.writing) {
                PosLogger.logDebug("Read:!isWrite");
                return result;
            }

            int len = 2;
            byte[] head = new byte[len];
            while (this.isConnected3()) {
                if (this.isNeedQuit()) {
                    return new byte[0];
                }
                // Update frames start with 'D' 'P' and carry the payload length at offset 4
                if (this.receivedLength >= 6) {
                    Thread.sleep(10L);
                    if (this.receiveBuffer[0] != 68) {
                        PosLogger.logDebug("head[0] != 'D'");
                        return new byte[0];
                    }

                    if (this.receiveBuffer[1] != 80) {
                        PosLogger.logDebug("head[1] != 'P'");
                        return new byte[0];
                    }

                    int s = 0;
                    int e = 4;
                    while (s < len) {
                        if (this.isNeedQuit()) {
                            PosLogger.logDebug("超时超时超时超时超时6");
                            return new byte[0];
                        }
                        head[s] = this.receiveBuffer[e];
                        s++;
                        e++;
                    }

                    ack_len = HexUtil.bytesToInt(head);
                }
                int received = this.receivedLength;
                // Before the header is parsed, ack_len is 0, so a 12-byte frame is assumed; a
                // header-only frame whose length field is 0 is returned as soon as 12 bytes are
                // present.
                if (received >= 13 || ack_len == 0) {
                    int frameLength = ack_len + 12;
                    if (received >= frameLength) {
                        result = new byte[frameLength];
                        System.arraycopy(this.receiveBuffer, 0, result, 0, frameLength);
                        PosLogger.logDebug("Read: " + HexUtil.bytesToHex(result));
                        // XOR checksum over the frame, stored at index 11
                        int crc = 0;
                        // The checksum XORs every byte but index 11 and compares the result with
                        // index 11. The bytes are sign-extended to int, so the result keeps the
                        // same sign as result[11].
                        for (int i = 0; i < frameLength; i++) {
                            if (i != 11) {
                                crc ^= result[i];
                            }
                        }
                        PosLogger.logDebug("crc: " + crc + ", check: " + result[11]);
                        if (crc != result[11]) {
                            PosLogger.logDebug("-------crc error------------- " + crc);
                            return new byte[0];
                        }
                        return result;
                    } else {
                        continue;
                    }
                }
            }
            PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
            return result;
        } catch (Exception e) {
            PosLogger.logError("Read:" + e.toString());
            result = new byte[0];
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocking poll for one complete 'M' frame, with its length worked out as in readPacket. The
     * result is empty when no write or receiver mode is active, when not connected, on a quit
     * request, on a first byte that is not 'M', or when more bytes than the frame arrived.
     */
    public final byte[] readNormalResponse() {
        byte[] result = new byte[0];

        try {
            if (this.isReceiverMode() || this.writing) {
                int len = 0;
                while (true) {
                    if (!this.isConnected3()) {
                        PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
                        return new byte[0];
                    }
                    int received = this.receivedLength;
                    if (received > 0 && received != len) {
                        byte[] snapshot = new byte[received];
                        System.arraycopy(this.receiveBuffer, 0, snapshot, 0, received);
                    }
                    if (received > 3) {
                        if (this.receiveBuffer[0] != 77) {
                            PosLogger.logDebug("[VPosBluetoothble--]read_buf[0] != 'M'");
                            break;
                        }

                        int need_read_len = this.receiveBuffer[2];
                        if (need_read_len < 0) {
                            need_read_len += 256;
                        }

                        need_read_len += this.receiveBuffer[1] * 256;
                        need_read_len += 4;
                        if (need_read_len == received) {
                            result = new byte[received];
                            System.arraycopy(this.receiveBuffer, 0, result, 0, received);
                            break;
                        }

                        if (need_read_len < received) {
                            PosLogger.logWarn("[VPosBluetooth_2mode--]need_read_len < len");
                            break;
                        }
                    }

                    if (this.isNeedQuit()) {
                        PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
                        return new byte[0];
                    }
                    len = received;
                }
            } else {
                PosLogger.logError("readNormalResponse--isReceiver--isWrite" + this.isReceiverMode() + " " + this.writing);
                return result;
            }
        } catch (Exception e) {
            result = new byte[0];
            PosLogger.logDebug("[VPosBluetoothble--]" + e.toString());
            e.printStackTrace();
        }

        PosLogger.logWarn("VposBle Read:" + HexUtil.bytesToHex(result));
        return result;
    }

    /**
     * Blanks lastAddress1 so the next connect makes a new gatt. It only disconnects; GattCallback
     * closes the gatt when the disconnect is reported.
     */
    public void disconnectGatt() {
        if (this.bluetoothAdapter != null && this.gatt != null) {
            this.lastAddress1 = "";
            Log.w("VPosBluetoothBLEpos_", "BluetoothAdapter disconnect");
            this.gatt.disconnect();
        } else {
            Log.w("VPosBluetoothBLEpos_", "BluetoothAdapter not initialized");
            return;
        }

        Log.w("VPosBluetoothBLEpos_", "BluetoothAdapter close");
    }

    @Override
    public synchronized void onAck() {
        this.receivedLength = 0;
        for (int i = 0; i < 4; i++) {
            this.receiveBuffer[i] = 0;
        }
    }

    /**
     * Runs on the notification thread in receiver mode. It resets the buffer when not connected or
     * on the one-byte bad-frame marker, and waits for more bytes on an empty result. A full frame
     * is passed to parseResponse, and its fields are handed to the listener.
     */
    public final void handleReceivedData() {
        byte[] b = this.readPacket();
        if (b == null) {
            PosLogger.logDebug("没有连接");
            onAck();
            return;
        }

        if (b.length == 0) {
            PosLogger.logDebug("b.length == 0");
            return;
        }

        if (b.length == 1) {
            PosLogger.logDebug("b.length ==1");
            onAck();
            return;
        }

        this.setReceiverMode(false);
        PosLogger.logError("doTrade()setReceiver(false);");
        this.ackLen = 0;
        this.lastLength = 0;
        FrameReader response = parseResponse(b);
        if (response != null && !response.isAtEnd()) {
            // Fields follow the arguments: byte 2 is the mode, byte 3 the content length len, then
            // the content, a key length and the key. With len 5 the content is bytes 4..8, the key
            // length is at byte 9 and the key starts at byte 10.
            int mod = HexUtil.bytesToInt(response.readBytes(2, 1));
            int len = HexUtil.bytesToInt(response.readBytes(3, 1));
            String content = new String(response.readBytes(4, len));
            int len1 = HexUtil.bytesToInt(response.readBytes(4 + len, 1));
            String sessionKey = HexUtil.bytesToHex(response.readBytes(4 + len + 1, len1));
            PosLogger.logDebug("mod:" + mod);
            ConfigCallback listener = this.listener;
            if (listener != null) {
                listener.onCommandReceived(mod, content, sessionKey);
            }
            PosLogger.logDebug("MESSAGE_READ:" + HexUtil.bytesToHex(b));
            // Receiver mode comes back only after a command was parsed; a null or exhausted
            // response leaves it off.
            this.setReceiverMode(true);
        }
    }

    /**
     * Nulling the field keeps connectDevice's reuse path from picking up a closed gatt.
     */
    public void closeGatt() {
        if (this.gatt == null) {
            return;
        }
        this.gatt.close();
        this.gatt = null;
    }

    /**
     * Does nothing while a disconnect is already running, or when open never recorded an address.
     */
    public final void safeDisconnect() {
        if (this.disconnecting) {
            return;
        }
        this.disconnecting = true;
        if (this.address != null && !"".equals(this.address)) {
            this.disconnectGatt();
        }

        this.disconnecting = false;
    }
}
