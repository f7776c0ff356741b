/*
 * Drives a Bluetooth point-of-sale link through a BluetoothBridge adapter: it pairs and connects,
 * sends commands and rebuilds replies from a shared receive buffer. The calls run in order: init
 * creates the adapter, open(address) stores the target and drops any old link, and isOpen
 * registers the callback, pairs and waits for the bond and the connection. writeBytes clears the
 * buffer through onAck and sends, while onDataReceived fills the buffer from the adapter's
 * callback. readBytes then polls that buffer for a "DP" frame or an 'M' frame. close2 raises the
 * need-quit flag, which ends the read loops and the pairing loops.
 */
package vpos;

import android.content.Context;
import bluetooth.BluetoothBridge;
import bluetooth.BluetoothDevice2;

/**
 * IBridge connected IVT
 */
public class IvtBluetoothDevice extends PosDevice implements BluetoothBridge.BridgeCallback {
    /**
     * An empty address makes isOpen return false before it touches the adapter; open() sets this
     * field.
     */
    public String address = "";
    /**
     * isOpen sets this to true only when the device reports both a connected status and a live
     * link; close2, open and failed connects clear it.
     */
    public boolean open = false;
    public Context context;
    /**
     * Set to true only after sendData is called, and cleared at the start of each write. While it
     * is false, both readers return an empty array at once, so a refused write is never followed
     * by a blocking read.
     */
    public boolean writing = false;
    public BluetoothDevice2 mSelectedDevice = null;
    public BluetoothBridge mAdapter = null;
    /**
     * isOpen sets this to true before pairing and clears it when the adapter is disabled or pair()
     * returns false, which skips the bond and connect waits.
     */
    public boolean mPairing = false;
    public Object lock = new Object();
    public boolean autoConnect = true;
    /**
     * Passed to pair() as its timeout; the connect wait in isOpen allows connectTimeout * 100
     * passes of 10 ms, so 30 gives about 30 seconds.
     */
    public int connectTimeout = 20;
    public boolean bonded = false;
    /**
     * Holds up to 10240 received bytes; only onAck empties it, so each read sees the reply to the
     * latest write starting at index 0.
     */
    public byte buffer[] = new byte[1024 * 10];
    /**
     * Volatile so the polling read loops see lengths written by the callback thread, which updates
     * them under the buffer lock.
     */
    public volatile int bufferLength = 0;

    @Override
    public void close2() {
        PosLogger.logWarn("VPosBluetooth_IVT: close isOpen: " + open);
        setNeedQuit(true);
        if (mAdapter != null) {
            if (open) {
                mAdapter.unregisterCallback(this);
            }
            synchronized (lock) {
                open = false;
            }
        }
        synchronized (lock) {
            open = false;
        }
    }

    @Override
    public void resetLink() {
        if (mAdapter != null) {
            try {
                mAdapter.release();
            } catch (Exception e) {
            }
        }
        mAdapter = null;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void open(String address) {
        if (address != null && !"".equals(address)) {
            open = false;
            disconnectBt();

            this.address = address;
        } else {
            this.address = "";
            try {
                if (mAdapter != null) {
                    if (open) {
                        mAdapter.unregisterCallback(this);
                    }
                    open = false;
                    disconnectBt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mSelectedDevice = null;

    }

    @Override
    public byte[] readBytes() {
        if (isReceiving()) {
            return readDpPacket();
        } else {
            return readMPacket();
        }
    }

    @Override
    public void onDataReceived(BluetoothDevice2 receiver, byte[] b, int l) {
        PosLogger.logInfo("VPosBluetooth_IVT: onDataReceived>>len = " + l);
        synchronized (buffer) {
            if(bufferLength + l <=1024*10) {
                System.arraycopy(b, 0, buffer, bufferLength,l);
                bufferLength += l;
            }
        }
    }

    @Override
    public void writeBytes(byte[] buf) {
        PosLogger.logDebug(">>>>>>>>>>>>>>>>.VPosBluetooth_VER2 write: " + (mSelectedDevice != null && mSelectedDevice.isLinked()));
        writing = false;
        if (!open) {
            PosLogger.logWarn("VPosBluetooth_IVT: BluetoothIBridgeDevice connected failed");
            return;
        }
        onAck();
        if (mSelectedDevice == null || mAdapter == null || mSelectedDevice.getConnectStatus() != BluetoothDevice2.ConnectStatus.STATUS_CONNECTED) {
            PosLogger.logWarn("VPosBluetooth_IVT: write error");
        } else {
            mAdapter.sendData(mSelectedDevice, buf, buf.length);
            writing = true;
            PosLogger.logDebug("[write:" + HexUtil.bytesToHex(buf) + "]");
        }
    }

    /**
     * Busy-waits without sleeping until a whole frame is present, the link drops, or need-quit is
     * set. The frame has 'D','P' at bytes 0-1, a length at bytes 4-5 and 12 header bytes, with an
     * XOR check byte at index 11.
     */
    public final byte[] readDpPacket() {
        byte[] packet = new byte[0];
        try {
            if (!writing) {
                PosLogger.logDebug("Read:!isWrite");
                return packet;
            }
            int dataLen = 0;
            byte[] lenBytes = new byte[2];
            while (true) {
                if (mAdapter != null && mSelectedDevice != null &&
                        (mSelectedDevice.getConnectStatus() == BluetoothDevice2.ConnectStatus.STATUS_CONNECTED ||
                                mSelectedDevice.isLinked())) {
                    if (isNeedQuit()) {
                        return new byte[0];
                    }
                    // The header is read only once six bytes have arrived; a wrong first or second
                    // byte ends the read with an empty array instead of waiting.
                    if (bufferLength >= 6) {
                        if (buffer[0] != 'D') {
                            PosLogger.logDebug("head[0] != 'D'");
                            return new byte[0];
                        }
                        if (buffer[1] != 'P') {
                            PosLogger.logDebug("head[1] != 'P'");
                            return new byte[0];
                        }
                        for (int i = 0, j = 4; i < 2; i++, j++) {
                            if (isNeedQuit()) {
                                PosLogger.logDebug("超时超时超时超时超时66");
                                return new byte[0];
                            }
                            lenBytes[i] = buffer[j];
                        }
                        dataLen = HexUtil.bytesToInt(lenBytes);

                    }
                    // A zero dataLen also covers the case where fewer than 6 bytes have arrived.
                    // The frame is only taken when the buffer holds at least 12 + dataLen bytes, so
                    // a header-only frame is complete at 12 bytes. For example, a length of 3
                    // needs 15 bytes. Any bytes beyond that are left out of the frame.
                    if (bufferLength >= 13 || dataLen == 0) {
                        if (bufferLength >= 12 + dataLen) {
                            packet = new byte[12 + dataLen];
                            System.arraycopy(buffer, 0, packet, 0, 12 + dataLen);
                            PosLogger.logDebug("Read: " + HexUtil.bytesToHex(packet));
                            // The check is the XOR of every frame byte except index 11. For
                            // example, if the other bytes XOR to 0x5A, byte 11 must be 0x5A, or an
                            // empty array is returned.
                            byte crc = 0;
                            for (int i = 0; i < packet.length; i++) {
                                if (i == 11) {
                                    continue;
                                }
                                crc = (byte) (crc ^ packet[i]);
                            }
                            PosLogger.logDebug("crc: " + crc + ", check: " + packet[11]);
                            if (crc != packet[11]) {
                                packet = new byte[0];
                                PosLogger.logDebug("-------crc error------------- " + crc);
                                return packet;
                            }
                            // The frame is copied out, but bufferLength is not reduced; the buffer
                            // is emptied only by the next onAck.
                            break;
                        }
                    }
                } else {
                    PosLogger.logDebug("VPosBluetooth_IVT: read >> is not connected");
                    return packet;
                }
            }
        } catch (Exception e) {
            packet = new byte[0];
            PosLogger.logError("Read:" + e.toString());
            e.printStackTrace();
        }
        return packet;
    }

    public boolean isBonded() {
        return bonded;
    }

    /**
     * Does nothing without an adapter or a selected device. Otherwise it waits 100 ms,
     * disconnects, clears the device and waits another 300 ms.
     */
    public final void disconnectBt() {
        PosLogger.logDebug(">>>>>>>>>>>>disconnectbt");
        if (mAdapter == null) {
            return;
        }
        if (mSelectedDevice != null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAdapter.disconnect(mSelectedDevice);
            PosLogger.logDebug("disconnect bt success ");
            mSelectedDevice = null;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Polls for a frame that starts with byte 77 and returns it only when the buffer holds exactly
     * the length that the header gives. If more bytes have arrived, or the first byte differs, it
     * returns an empty array.
     */
    public final byte[] readMPacket() {
        byte[] packet = new byte[0];
        try {
            if (!writing) {
                return packet;
            }
            int bufLen = 0;
            while (true) {
                if (mAdapter != null && mSelectedDevice != null &&
                        (mSelectedDevice.getConnectStatus() == BluetoothDevice2.ConnectStatus.STATUS_CONNECTED ||
                                mSelectedDevice.isLinked())) {
                    int c = bufferLength;
                    if (c > 0 && c != bufLen) {
                        byte[] snapshot = new byte[c];
                        System.arraycopy(buffer, 0, snapshot, 0, c);
                    }
                    // The header is checked only after more than three bytes have arrived. For
                    // example, [1]=0x01 and [2]=0x2C give 256 + 44 + 4 = 304 bytes.
                    if (c > 3) {
                        if (buffer[0] == 77) {
                            // length: high byte at [1], unsigned low byte at [2], plus 4 header bytes
                            int dLen = buffer[2] < 0 ? buffer[2] + 256 : buffer[2];
                            int datalen = dLen + buffer[1] * 256 + 4;
                            if (datalen == c) {
                                packet = new byte[c];
                                System.arraycopy(buffer, 0, packet, 0, c);
                                break;
                            } else if (datalen < c) {
                                return packet;
                            }
                        } else {
                            return packet;
                        }
                    }
                    // The quit flag is checked on each pass, so close2 ends a wait for a frame
                    // that is still short.
                    if (isNeedQuit()) {
                        PosLogger.logWarn("VPosBluetooth_IVT: read >> isNeedQuit");
                        return new byte[0];
                    }
                    bufLen = c;
                } else {
                    PosLogger.logDebug("VPosBluetooth_IVT: read >> is not connected");
                    return packet;
                }
            }
        } catch (Exception e) {
            packet = new byte[0];
            e.printStackTrace();
        }
        return packet;
    }

    @Override
    public boolean isConnected() {
        return mSelectedDevice != null && (mSelectedDevice.getConnectStatus() ==
                BluetoothDevice2.ConnectStatus.STATUS_CONNECTED
                && mSelectedDevice.isLinked());
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public boolean isOpen() {
        setNeedQuit(false);
        PosLogger.logWarn("VPosBluetooth_IVT: open: " + open);
        if (getAddress() == null || "".equals(getAddress())) {
            PosLogger.logDebug("VPosBluetooth_IVT: bluetooth address is null");
            return false;
        }
        if (mAdapter == null) {
            PosLogger.logDebug("VPosBluetooth_IVT: mAdapter is null");
            return false;
        }
        // Rebuilds the device object from the stored address after open() or disconnectBt has
        // cleared it.
        if (mSelectedDevice == null) {
            mSelectedDevice = BluetoothDevice2.fromAddress(address);
        }
        PosLogger.logDebug("VPosBluetooth_IVT: open state isOpen : " + open + " ,mSelectedDevice.isConnected(): " + mSelectedDevice.isLinked());
        if (!open) {
            PosLogger.logDebug("VPosBluetooth_IVT: ___________registerDataReceiver");
            mAdapter.registerCallback(this);
        }

        // A device that is already connected and linked returns true here, with no pairing.
        if (mSelectedDevice.getConnectStatus() == BluetoothDevice2.ConnectStatus.STATUS_CONNECTED && mSelectedDevice.isLinked()) {
            PosLogger.logDebug("VPosBluetooth_IVT: is connet----------------------");
            open = true;
            return true;
        } else {
            synchronized (lock) {
                open = false;
                mPairing = true;
            }
        }

        // When pair() fails or the adapter is disabled, mPairing stays false. The code then skips
        // to the end, where the not-open path unregisters and disconnects.
        if (mAdapter.isEnabled()) {
            mAdapter.setPairingEnabled(isReady());
            if (!mAdapter.pair(mSelectedDevice, connectTimeout)) {
                synchronized (lock) {
                    mPairing = false;
                }
            }
        } else {
            synchronized (lock) {
                mPairing = false;
            }
        }

        if (mPairing) {
            bonded = false;
            int count = 0;
            // The bond wait runs only when isReady() is true; otherwise bonded is set to true
            // without waiting.
            if (isReady()) {
                // 获取绑定状态
                while (true) {
                    if (mSelectedDevice.getBondStatus() == BluetoothDevice2.BondStatus.STATE_BONDING) {
                        if (count == 0) {
                            listener.onBonding();
                            count++;
                        }
                        //循环等待绑定，
                    } else if (mSelectedDevice.getBondStatus() == BluetoothDevice2.BondStatus.STATE_BONDED) {
                        bonded = true;
                        listener.onBonded();
                        break;
                    } else if (mSelectedDevice.getBondStatus() == BluetoothDevice2.BondStatus.STATE_BONDFAILED) {
                        listener.onBondFailed();
                        break;
                    } else if (mSelectedDevice.getBondStatus() == BluetoothDevice2.BondStatus.STATE_BOND_OVERTIME) {
                        listener.onBondTimeout();
                        break;
                    } else if (mSelectedDevice.getBondStatus() == BluetoothDevice2.BondStatus.STATE_BONDNONE) {
                        listener.onBondFailed();
                        break;
                    }
                    if (isNeedQuit()) {
                        mAdapter.cancelPairing();
                        break;
                    }
                }
                PosLogger.logDebug("mSelectedDevice.getBondStatus(): " + mSelectedDevice.getBondStatus());
                // Any status other than bonded after the loop, including a quit, unregisters,
                // disconnects and returns false.
                if (mSelectedDevice.getBondStatus() != BluetoothDevice2.BondStatus.STATE_BONDED) {
                    open = false;
                    mAdapter.unregisterCallback(this);
                    disconnectBt();
                    return false;
                }
            } else {
                bonded = true;
            }
            long time = System.currentTimeMillis();
            PosLogger.logInfo("VPosBluetooth_IVT: mSelectedDevice.getConnectStatus() = " + mSelectedDevice.getConnectStatus());
            setNeedQuit(false);
            // Overwrites any value from setDefaultTimeout, so the wait below allows 3000 passes
            // and later pair() calls also get 30.
            connectTimeout = 30;
            int count2 = 0;
            int connectCount = 0;
            // Each pass sleeps 10 ms. On the first connect failure, the loop waits 1.5 s, calls
            // reconnect and restarts the pass count; a second failure breaks with open still
            // false. A quit, or the end of the pass limit, falls through and sets open to false.
            while (true) {
                if (!isNeedQuit()) {
                    if (mSelectedDevice.getConnectStatus() == BluetoothDevice2.ConnectStatus.STATUS_CONNECTFAILED) {
                        PosLogger.logInfo("connect status =  " + mSelectedDevice.getConnectStatus());
                        if (connectCount == 1) {
                            break;
                        }
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mAdapter.reconnect(mSelectedDevice);
                        connectCount++;
                        count2 = 0;

                    }
                    // Pauses 200 ms after the link comes up before it reports open.
                    if (mSelectedDevice.getConnectStatus() == BluetoothDevice2.ConnectStatus.STATUS_CONNECTED && mSelectedDevice.isLinked()) {
                        PosLogger.logWarn(">>>>>>>>>>>>>>>>>connected time: " + (System.currentTimeMillis() - time));
                        open = true;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (count2++ < connectTimeout * 100) {
                        continue;
                    }
                }
                open = false;
                break;
            }
            PosLogger.logInfo(">>>>>connect end status =  " + mSelectedDevice.getConnectStatus());
        }

        // Every failed path ends here, so a not-open result always unregisters the callback and
        // drops the device.
        if (mAdapter != null) {
            if (!open) {
                PosLogger.logDebug("VPosBluetooth_IVT:  is not open");
                mAdapter.unregisterCallback(this);
                disconnectBt();
            }
        }
        return open;
    }

    @Override
    public boolean init(Context context) {
        if (mAdapter == null) { // 初始化蓝牙
            try {
                mAdapter = new BluetoothBridge(context);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        this.context = context;
        return true;
    }


    @Override
    public void onAck() {
        synchronized (buffer) {
            bufferLength = 0;
            for (int i = 0; i < 4; i++) {
                buffer[i] = 0;
            }
        }
    }


    @Override
    public void setDefaultTimeout(int time){
        this.connectTimeout = time;
    }
}
