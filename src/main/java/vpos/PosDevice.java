/*
 * Drives a framed link to a payment terminal on top of four subclass primitives: open, close2,
 * writeBytes and a blocking readBytes. Each receive resets the shared per-exchange fields, starts
 * a ReceiveTask thread that does one read and stores the frame, then polls the volatile received
 * flag every millisecond until it is set, time runs out or a quit flag is raised.
 * receiveCommandWaitResult2 builds the device's reply protocol on receiveCommand, and runUpgrade
 * plays a tag-length-value script from upgradeData through writeBytes and receiveUpgradeData. LED
 * frames reach the listener's LED control through applyLedStatus and setLedFlags.
 */
package vpos;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PosDevice {

    /**
     * Set by the reader thread once its read finishes; volatile so the polling loops in
     * receiveCommand and receiveUpgradeData see the change.
     */
    public volatile boolean received = false;
    public boolean crcError = false;
    public boolean needQuit = false;

    public int maxRetry = 10;
    public ConfigCallback listener;
    public Context context;

    /**
     * Frame stored by the last ReceiveTask, or built by receiveCommandWaitResult2 from a
     * reassembled multi-part reply.
     */
    public ApduFrame packet = null;
    public boolean receiving = false;
    public boolean receiverMode = true;

    public boolean ready = true;
    public boolean cancelWait;


    /**
     * Interruption is logged and swallowed, so the caller keeps running and the thread's interrupt
     * flag ends up cleared.
     */
    public static void sleepMs(final int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            PosLogger.logDebug("Vpos sleepMs: "+e.toString());
            e.printStackTrace();
        }
    }

    public PosDevice(){

    }

    public boolean init(Context context){
        this.context = context;
        return true;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Does one blocking read through the subclass and keeps the raw bytes in responseBytes, which
     * receiveUpgradeData returns. An empty read is only logged; the bytes are passed to ApduFrame
     * either way.
     */
    public final ApduFrame receivePacket() {
        ApduFrame p;
        byte[] b = readBytes();
        responseBytes = b;

        if (b == null || b.length == 0){
            PosLogger.logDebug("receivePacket====b == null");
        }

        p = new ApduFrame(b);
        PosLogger.logInfo("p == " + p.getBuffer().length);
        return p;
    }

    public static ApduFrame receivePacketOf(PosDevice vpos) {
        return vpos.receivePacket();
    }

    /**
     * Stores the frame before raising received, so a poller that sees received true also finds
     * packet set. Any exception leaves received false, and the poller then waits until its own
     * limit.
     */
    public class ReceiveTask implements Runnable {
        @Override
        public void run() {
            try {
                PosDevice vpos = PosDevice.this;
                setPacket(vpos, receivePacketOf(vpos));
                setReceived(PosDevice.this, true);
                PosLogger.logInfo("receivePacketOk111====true");

            } catch (Exception e) {
                e.printStackTrace();
                PosLogger.logDebug("Vpos: receivePacket Exception");
            }
        }
    }

    public static ApduFrame setPacket(PosDevice vpos, ApduFrame packet) {
        vpos.packet = packet;
        return packet;
    }

    public static boolean setReceived(PosDevice vpos, boolean received) {
        vpos.received = received;
        return received;
    }

    /**
     * Waits up to second seconds for one frame and returns it parsed, or null on timeout, quit
     * request, cancelWait, an empty frame or a bad checksum. Synchronized, so concurrent calls to
     * this method do not interleave on packet and received.
     */
    public final synchronized FrameReader receiveCommand(final int second) {
        reset();

        FrameReader cmd = null;

        int tie = 0;

        Thread t = new Thread(new ReceiveTask());
        t.start();

        // The loop counts down one unit per sleepMs(1), so second = 5 gives 5000 passes, about
        // five seconds plus scheduling overhead.
        tie = second * 1000;

        while (!received) {
            tie--;
            sleepMs(1);
            // On timeout the reader thread is interrupted and joined for at most 10 ms; needQuit
            // is left true until the next reset.
            if (tie == 0 || isNeedQuit() || cancelWait) {
                PosLogger.logDebug("[Vpos] receiveCommand: timeout: " + isNeedQuit()+", tie: "+tie);
                setNeedQuit(true);
                try {
                    t.interrupt();
                    t.join(10);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                PosLogger.logDebug("--------------receiveCommand-----------");
                return null;
            }
        }


        if (packet == null || packet.getBuffer().length == 0) {
            PosLogger.logDebug("[Vpos] receiveCommand: Packet no content = "+(packet == null ? 0 : packet.getBuffer().length));
        }

        // An empty frame gets a 50 ms grace, after which packet is checked again, so a frame
        // stored in that time is still used.
        if (packet == null || packet.getBuffer().length == 0) {
            try {
                Thread.sleep(50);
            }catch (InterruptedException se){
                se.printStackTrace();
            }

            if(packet == null || packet.getBuffer().length == 0){
                Log.e("pos", "[Vpos] receiveCommand: Packet no content2 = "+packet+" "+(packet == null ? 0 : packet.getBuffer().length));
                return null;
            }
        }

        // While multiPacket is set a frame with a bad checksum is still returned, so
        // receiveCommandWaitResult2 can split a buffer that holds several frames; crcError records
        // the checksum outcome otherwise.
        if (!packet.isChecksumValid() && !multiPacket) {
            PosLogger.logDebug("Vpos: read packet crc error");

            setCrcError(true);
            cmd = null;
        } else {
            cmd = new FrameReader(packet);
            setCrcError(false);
        }

        return cmd;
    }

    /**
     * Raw bytes of the latest read, emptied by reset.
     */
    public byte[] responseBytes = new byte[0];

    /**
     * Same timed wait as receiveCommand but returns the raw bytes with no frame parsing or
     * checksum test; an empty array means timeout or quit. Only needQuit ends the wait early here,
     * and on timeout the reader thread is joined until it ends.
     */
    public byte[] receiveUpgradeData(int second){
        byte[] retbytes = new byte[0];

        reset();

        int tie = 0;

        Thread t = new Thread(new ReceiveTask());
        t.start();

        tie = second * 1000;

        while (!received) {
            tie--;
            sleepMs(1);


            if (tie == 0 || isNeedQuit()) {
                PosLogger.logDebug("[Vpos] receiveUpgradeData: timeout");
                setNeedQuit(true);
                try {
                    t.interrupt();
                    t.join();
                } catch (InterruptedException e) {

                }
                PosLogger.logDebug("[Vpos] receiveUpgradeData: timeout end");
                return retbytes;
            }
        }

        return responseBytes;
    }

    /**
     * Clears all per-exchange state; both receive methods call it first so a frame or flag left by
     * the previous exchange is not taken as the new reply. cancelWait is not touched.
     */
    public final void reset() {
        setNeedQuit(false);
        packet = null;
        setCrcError(false);
        received = false;
        responseBytes = new byte[0];
    }

    /**
     * Hook with an empty body for subclasses; receiveCommandWaitResult2 calls it after each
     * protocol step.
     */
    public void onAck(){

    }

    public void onMessage(String message){

    }

    public void onStatus(String address){

    }

    //Open the device
    public abstract void open(String deviceName);
    //Close the device
    public abstract void close2();

    public abstract void resetLink();
    //Send data
    public abstract void writeBytes(byte[] b);
    //Read data
    public abstract byte[] readBytes();

    public boolean standby = true;
    public boolean enabled = true;
    public int mode = 0;
    public int interval = 1;
    public boolean pendingFlag;

    public void setMode(int m){
        mode = m;
    }

    public boolean isStandby(){
        return standby;
    }

    public int getMode(){
        return mode;
    }

    public boolean isReady(){
        return ready;
    }

    public boolean cancelable = false;
    /**
     * When set, receiveCommand accepts frames with bad checksums and receiveCommandWaitResult2
     * tries to split 0x54 buffers; the split path clears it once it finds a non-LED frame.
     */
    public boolean multiPacket = false;

    public void setListener(ConfigCallback l) {
        listener = l;
    }

    public boolean isReceiving() {
        return receiving;
    }

    public boolean isReceiverMode() {
        return receiverMode;
    }

    public int defaultTimeout = 20;

    public void setDefaultTimeout(int value) {
        defaultTimeout = value;
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    public void setCrcError(boolean value) {
        crcError = value;
    }

    public void setInterval(int value) {
        interval = value;
    }

    public int getInterval() {
        return interval;
    }

    public boolean sleepRequested;
    public int sleepSeconds = 0;
    public void setSleepSeconds(int s){sleepSeconds = s;}

    /**
     * Runs the upgrade script in upgradeData, then closes the link and reopens it with an empty
     * address whatever the result. Both branches call runUpgrade alike; fastMode only changes
     * timing inside it. sleepRequested is cleared so the one-time pause before the first data
     * block applies again.
     */
    public UpgradeResult upgrade(String address, boolean fastMode){
        UpgradeResult retval = UpgradeResult.FAIL;
        sleepRequested = false;

        if (fastMode){
            retval = runUpgrade(null, 0,address, fastMode);
        }else {
            retval = runUpgrade(null, 0,address, fastMode);
        }

        close2();

        open("");
        setReceiving(false);

        return retval;
    }

    /**
     * Upgrade script as a run of records: one tag byte, a two-byte length, then that many data
     * bytes. runUpgrade reads records from upgradeOffset and advances it while lowering
     * upgradeRemaining, so a later run continues where the previous one stopped.
     */
    public byte[] upgradeData = new byte[0];
    public int upgradeRemaining = 0;
    public int upgradeOffset = 0;

    // 升级过程
    public final UpgradeResult runUpgrade(byte[] data, int count, String address, boolean fastMode){
        int tagId;//3字节,2字节长度的1字节Tag,2字节len
        int tagLen;
        byte[] tagData;
        PosLogger.logWarn("Vpos UpgradeProcess address: " + address);

        while(true){
            tagId = upgradeData[upgradeOffset];
            tagLen = HexUtil.bytesToInt(new byte[] { upgradeData[upgradeOffset + 1], upgradeData[upgradeOffset + 2] });
            tagData = new byte[tagLen];
            try {
                System.arraycopy(upgradeData, upgradeOffset + 3, tagData, 0, tagLen);
            }catch (Exception e){
                if (e instanceof ArrayIndexOutOfBoundsException){

                }
                return UpgradeResult.FAIL;
            }

            PosLogger.logDebug("g_UpgPackDataIndex: " + upgradeOffset + "T: " + tagId + " ,L: " + tagLen + " ,V: " + HexUtil.bytesToHex(tagData));

            // Both counters move before the record runs, so a failing record still counts as
            // consumed.
            upgradeOffset += (3 + tagLen);
            upgradeRemaining -= (3 + tagLen);

            PosLogger.logDebug("开始升级-----------");
            switch(tagId){
                // Waits up to five seconds for any bytes; an empty result is not checked, so a
                // timeout does not fail the upgrade.
                case 1: //0x01 等待连接
                    PosLogger.logDebug("升级Waitting Connection ...");

                    try {
                        byte[] b = receiveUpgradeData(5);
                    } catch (Exception e) {
                        return UpgradeResult.FAIL;
                    }
                    break;

                case 2: //0x02 休眠
                    // The record data is a number of seconds to pause; an interruption just ends
                    // the pause early.
                    int tempData = HexUtil.bytesToInt(tagData);
                    PosLogger.logDebug("休眠Thread.sleep(" + tempData + ")");
                    try {
                        Thread.sleep(tempData * 1000);
                    } catch (InterruptedException e2) {
                    }

                    PosLogger.logDebug("----------->升级后");

                    break;

                // Reopens the link at address after a settle delay of 3 s, or 200 ms in fastMode,
                // then checks isOpen up to three times 500 ms apart, resetting the port through
                // the listener before each check in fastMode. Still closed after the third check
                // gives USBRECONNECT in fastMode and FAIL otherwise.
                case 3: //0x03 打开连接
                    PosLogger.logDebug("打开连接open ...");

                    try {

                        if (!fastMode){
                            Thread.sleep(3000);
                        }else {
                            Thread.sleep(200);
                        }

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    open(address);
                    if(fastMode){
                        listener.resetPort();
                    }
                    boolean f = isOpen();
                    PosLogger.logDebug("+++++++++++++++111111111: open f = " + f);
                    if(!f) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if(fastMode){
                            listener.resetPort();
                        }
                        f = isOpen();
                        PosLogger.logDebug("+++++++++++++++222222222: open f = " + f);
                        if (!f) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if(fastMode){
                                listener.resetPort();
                            }
                            f = isOpen();
                            PosLogger.logDebug("+++++++++++++++33333333: open f = " + f);
                            if (!f) {
                                PosLogger.logWarn("+++++++++++++++4444444: open f = " + f);
                                if (fastMode){
                                    return UpgradeResult.USBRECONNECT;
                                }else {
                                    return UpgradeResult.FAIL;
                                }
                            }
                        }
                    }
                    break;

                case 4: //0x04 关闭连接
                    PosLogger.logDebug("关闭连接open ...");

                    close2();
                    open("");
                    break;
                // Sends one data block and needs a reply within 50 s whose byte 6 is 0x00. Outside
                // fastMode the first block waits sleepSeconds seconds first, guarded by
                // sleepRequested so the pause happens once per upgrade.
                case 0x11: //0x11 数据
                    setReceiving(true);
                    if (fastMode){
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }else {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }

                        if (!sleepRequested){
                            try {
                                sleepRequested = true;
                                Thread.sleep(sleepSeconds * 1000);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }

                    writeBytes(tagData);
                    try {
                        byte[] b = receiveUpgradeData(50);
                        PosLogger.logDebug(" 0x11Read: " + HexUtil.bytesToHex(b));
                        // Any reply shorter than 7 bytes ends in FAIL, through the exception
                        // handler below when reading b[6] throws.
                        if(b.length == 0 || b[6] != 0x00){
                            PosLogger.logWarn("0x11升级失败");
                            PosLogger.logWarn("data legth:" + b.length);
                            PosLogger.logWarn("data [6]:" +  b[6]);
                            return UpgradeResult.FAIL;
                        }
                    } catch (Exception e) {
                        PosLogger.logError(" 0x11Read ex: "+e.toString());
                        return UpgradeResult.FAIL;
                    }
                    break;
                // Sends the start record and reads up to 5 s: no reply or byte 3 equal to 0x24
                // continues, 0x27 gives PACKED_ERROR and any other value LOWPOWER. A reply of 1 to
                // 3 bytes throws and gives FAIL.
                case 0x12:
                    PosLogger.logDebug("开始升级");
                    setReceiving(false);
                    writeBytes(tagData);
                    try {
                        byte[] b = receiveUpgradeData(5);
                        PosLogger.logDebug(" 12Read: " + HexUtil.bytesToHex(b));
                        if (b.length == 0 || b[3] == 0x24) {

                        } else if(b[3] == 0x27) {
                            return UpgradeResult.PACKED_ERROR;
                        } else {
                            PosLogger.logWarn("0x12电量低!");
                            return UpgradeResult.LOWPOWER;
                        }
                    } catch (Exception e2) {
                        PosLogger.logWarn("0x12升级失败 ...");
                        return UpgradeResult.FAIL;
                    }
                    break;
            }

            // Ends only after the record that brings upgradeRemaining to exactly zero.
            if(upgradeRemaining == 0){
                break;
            }
        }

        if(upgradeRemaining == 0){
            PosLogger.logDebug("升级Success!");
            return UpgradeResult.SUCCESS;
        }

        return UpgradeResult.FAIL;
    }

    public abstract boolean isOpen();

    public CommandFrame lastPacket = null;

    //Send the msg2 to the device using byte array
    public void sendCommand(CommandFrame cmd) {
        // Each send clears cancelable and receiving before writing, and keeps the frame in
        // lastPacket.
        setCancelable(false);
        setReceiving(false);
        lastPacket = cmd;
        sendBytes(cmd.toBytes());
    }

    public final void sendBytes(byte[] bytes) {
        writeBytes(bytes);
    }

    public int maxLength = 10;
    public ConfigCallback.ConnectMode connectMode = ConfigCallback.ConnectMode.AUTO;

    public void setConnectMode(ConfigCallback.ConnectMode mode) {
        connectMode = mode;
    }

    public abstract String getAddress();
    public abstract boolean isConnected();


    public void setCancelable(boolean b) {
        cancelable = b;
    }

    /**
     * Reads one reply and follows the device's reply protocol, keyed by readByte4: 0x23 means busy
     * and is polled with 0x22 frames, 0x55 is acknowledged and the next frame read, 0x54 carries
     * LED changes, and 0x36 starts a multi-part reply gathered into one frame. Every wait adds
     * extraTimeout seconds. Returns the final frame, or null on timeout, cancel or any exception.
     * The first timeout and the early returns in the busy loop skip the closing onAck and
     * setReceiverMode(true).
     */
    public FrameReader receiveCommandWaitResult2(final int second) {
        FrameReader cmd = null;
        try {
            cmd = receiveCommand(second + extraTimeout);
            if (cmd == null) {
                PosLogger.logDebug("[Vpos] receiveCommandWaitResult time out");
                if (!cancelWait) {
                    setReceiverMode(true);
                }
                onAck();
                PosLogger.logError("receiveCommandWaitResult(1)setReceiver(true);");
                return cmd;
            }

            setNeedQuit(false);

            // tie caps the busy loop and the LED handling together; with second 10 and
            // extraTimeout 5 it allows 15000 passes.
            int tie = (second + extraTimeout) * 1000;

            // Each busy pass copies the listener's LED setting, turns a listener cancel into
            // needQuit, then polls with a 0x22/0x0F frame and waits second + 13 + extraTimeout
            // seconds. With no answer and cancelWait clear, a 0x22/0x0C frame is sent and a final
            // 2-second read is returned as is.
            while (cmd != null && cmd.readByte4() == 0x23 && !cancelWait) {
                if(listener.isCancelled()) {
                    setNeedQuit(true);
                }

                if (listener.isLedEnabled()){
                    listener.setLedOn(true);
                }else {
                    listener.setLedOn(false);
                }

                tie--;
                sleepMs(1);

                if (tie == 0 || isNeedQuit()) {
                    cmd = null;
                    break;
                }

                PosLogger.logInfo("11111111");
                sendCommand(new CommandFrame(0x22, 0, 0, 0x0F));
                cmd = receiveCommand(second + 13 + extraTimeout);
                if(cmd == null && listener.isCancelled()){
                    return null;
                }
                if (cmd == null && !cancelWait) {
                    sendCommand(new CommandFrame(0x22, 0, 0, 0x0C));
                    return receiveCommand(2);
                }
            }

            // Each 0x55 frame is acknowledged and followed by another read.
            while (cmd != null && cmd.readByte4() == 0x55) {
                PosLogger.logInfo("this is 0x55");
                onAck();
                cmd = receiveCommand(second + 13+extraTimeout);
            }

            // LED frames may come any number of times before the data; the loop continues after
            // each and breaks on the first frame that is neither 0x54 nor 0x36, or once a 0x36
            // sequence is gathered.
            while (true) {
                if (cmd != null && cmd.readByte4() == 0x54) {
                    String str = HexUtil.bytesToHex(cmd.toBytes());
                    String[] stringParts = splitFrames(str);

                    // A buffer holding several frames, with multiPacket set, starting with 0x4D
                    // and split into more than two parts, is walked part by part: the byte after
                    // each part's two length bytes is written into cmd as its command. LED parts
                    // apply the colour in the third-last byte and the status in the second-last,
                    // and a part with any other command becomes the frame to return, a later one
                    // replacing an earlier one.
                    if (multiPacket && stringParts.length > 2 && cmd.toBytes().length > 0 && HexUtil.bytesToHex(cmd.toBytes()).startsWith("4D")) {
                        for (String stringPart : stringParts) {
                            if (stringPart.length() > 12) {
                                cmd.writeByte(HexUtil.hexToBytes(stringPart.substring(4, 6))[0]);
                                if (cmd.readByte4() == 0x54) {
                                    String ledColor = stringPart.substring(stringPart.length() - 6, stringPart.length() - 4);
                                    String ledStatus = stringPart.substring(stringPart.length() - 4, stringPart.length() - 2);
                                    PosLogger.logInfo("ledColor = " + ledColor + " ledStatus = " + ledStatus);
                                    applyLedStatus(ledStatus, ledColor);
                                } else {
                                    ApduFrame p = new ApduFrame(HexUtil.hexToBytes("4D" + stringPart));
                                    cmd = new FrameReader(p);
                                    multiPacket = false;
                                }

                                tie--;
                                sleepMs(1);

                                // tie is shared with the busy loop, so running out here drops all
                                // LEDs and the method returns null.
                                if (tie == 0) {
                                    setLedFlags(false);
                                    cmd = null;
                                    break;
                                }
                            }
                        }
                        if (cmd != null && cmd.readByte4() == 0x54) {
                            onAck();
                            cmd = receiveCommand(50);
                        }
                    } else {
                        // Single LED frame: payload byte 0 is the colour and byte 1 the status;
                        // after applying it the device is acknowledged and the next frame awaited
                        // for up to 50 s.
                        String ledColor = HexUtil.bytesToHex(cmd.readBytes(0, 1));
                        String ledStatus = HexUtil.bytesToHex(cmd.readBytes(1, 1));

                        applyLedStatus(ledStatus, ledColor);

                        PosLogger.logInfo("go in to the led");
                        onAck();
                        cmd = receiveCommand(50);
                    }

                    // A 0x55 right after LED handling is acknowledged and replaced by the next
                    // read before the loop tests the command again.
                    if (cmd != null && cmd.readByte4() == 0x55){

                        onAck();
                        cmd = receiveCommand(extraTimeout + 15);

                    }
                    continue;
                }

                if (cmd == null || cmd.readByte4() != 0x36) {
                    break;
                }

                // readByte1 and readByte2 are kept for the rebuilt frame, and chunks collect in a
                // 20480-byte buffer; a chunk length that is negative or would overflow it abandons
                // the reply with null.
                byte maxPackets = cmd.readByte1();
                byte seqNo = cmd.readByte2();

                byte[] arrayData = new byte[20480];

                int chunkLen = cmd.readShort();
                if (chunkLen < 0 || chunkLen > arrayData.length) {
                    cmd = null;
                    break;
                }
                byte[] tmpData = cmd.readBytes(0, chunkLen);
                System.arraycopy(tmpData, 0, arrayData, 0, chunkLen);
                int curInputLen = chunkLen;

                // Up to 15000 further chunks, each requested with a 0x36/0x0F frame after a 10 ms
                // pause. Every reply's payload is appended and the loop stops at the top of the
                // next pass once a reply is not 0x36, so the final chunk is included. Example:
                // chunks of 1000 and 600 bytes give curInputLen 1600.
                tie = 15000;
                //Cycle reading
                while (true) {
                    if (cmd.readByte4() != 0x36) {

                        break;
                    }

                    tie--;
                    sleepMs(10);

                    if (tie == 0 || isNeedQuit()) {
                        cmd = null;
                        break;
                    }

                    sendCommand(new CommandFrame(0x36, 0, 0, 0x0F));

                    cmd = receiveCommand(extraTimeout + 15);
                    if (cmd == null) {

                        break;
                    }

                    chunkLen = cmd.readShort();
                    if (chunkLen < 0 || chunkLen > arrayData.length - curInputLen) {
                        cmd = null;
                        break;
                    }

                    tmpData = cmd.readBytes(0, chunkLen);

                    System.arraycopy(tmpData, 0, arrayData, curInputLen, chunkLen);
                    curInputLen = curInputLen+chunkLen;
                }

                // The gathered bytes are wrapped in a new frame with status 0x24, the saved header
                // bytes, 0x0F as third byte and a fresh checksum; it replaces packet and is
                // returned.
                if(cmd != null) {
                    tmpData = new byte[curInputLen];
                    System.arraycopy(arrayData, 0, tmpData, 0, curInputLen);

                    this.packet = new ApduFrame(20480);
                    this.packet.setStatus((byte)0x24); // 0x24
                    this.packet.setFirstByte((byte)maxPackets);
                    this.packet.setSecondByte((byte)seqNo);
                    this.packet.setThirdByte((byte)0x0F);
                    this.packet.setPayload(tmpData);
                    this.packet.fillChecksum();
                    cmd = new FrameReader(this.packet);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PosLogger.logDebug("Vpos: receiveCommandWaitResult Exception");
            cmd = null;
        }

        onAck();
        setReceiverMode(true);
        PosLogger.logError("receiveCommandWaitResult(2)");
        return cmd;
    }

    // Cuts the hex text of back-to-back 'M' frames at each frame's length (bytes 1-2 hold the
    // frame size less 4) into the shape split("4D") gave: element 0 (the text before the first
    // frame, left empty as the caller only takes text that starts with a frame), then each frame
    // without its leading "4D". A cut-off last frame is kept as far as it goes.
    private static String[] splitFrames(String hex) {
        List<String> parts = new ArrayList<String>();
        parts.add("");
        // Example: for "4D0002AABBCC" the length field 0002 gives end 0 + 8 + 4 = 12, so the part
        // is "0002AABBCC" and scanning resumes at 12; scanning stops where the text does not start
        // with 4D.
        for (int pos = 0; hex.startsWith("4D", pos) && pos + 6 <= hex.length(); ) {
            int end = Math.min(hex.length(), pos + 8 + 2 * Integer.parseInt(hex.substring(pos + 2, pos + 6), 16));
            parts.add(hex.substring(pos + 2, end));
            pos = end;
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Switches all four LEDs together, but only from the opposite uniform state: on only when all
     * are off, off only when all are on, leaving a mixed state alone. Nothing happens when the
     * listener has no LED control.
     */
    public final void setLedFlags(boolean isOn){
        if (listener.getLedControl() != null){
            if (isOn && listener.getLedControl().isAllOff()){
                listener.getLedControl().setLed1(true);
                listener.getLedControl().setLed3(true);
                listener.getLedControl().setLed4(true);
                listener.getLedControl().setLed2(true);
            }else if (!isOn && listener.getLedControl().isAllOn()){
                listener.getLedControl().setLed1(false);
                listener.getLedControl().setLed3(false);
                listener.getLedControl().setLed4(false);
                listener.getLedControl().setLed2(false);
            }
        }
    }

    /**
     * Status "00" turns off the LED chosen by colour code 01, 02, 04 or 08 (LEDs 1, 2, 3 and 4),
     * or all four with 0F; any other status turns it on. Turning on 01 first calls clearLeds on
     * the listener, and 0F turns all on only from all off. Other colour codes do nothing.
     */
    public final void applyLedStatus(String ledStatus, String ledColor) {
        if (ledStatus.equals("00")) {
            switch (ledColor) {
                case "01":
                    listener.getLedControl().setLed1(false);
                    break;
                case "02":
                    listener.getLedControl().setLed2(false);
                    break;
                case "04":
                    listener.getLedControl().setLed3(false);
                    break;
                case "08":
                    listener.getLedControl().setLed4(false);
                    break;
                case "0F":
                    setLedFlags(false);
                    break;
            }
        }else {
            switch (ledColor) {
                case "01":
                    listener.clearLeds();
                    if (listener.getLedControl().isLed1On()){

                    }else {
                        listener.getLedControl().setLed1(true);
                    }
                    break;
                case "02":
                    if (listener.getLedControl().isLed2On()){

                    }else {
                        listener.getLedControl().setLed2(true);
                    }
                    break;
                case "04":
                    if (listener.getLedControl().isLed3On()){

                    }else {
                        listener.getLedControl().setLed3(true);
                    }
                    break;
                case "08":
                    if (listener.getLedControl().isLed4On()){

                    }else {
                        listener.getLedControl().setLed4(true);
                    }
                    break;
                case "0F":
                    if (listener.getLedControl().isAllOff()){
                        setLedFlags(true);
                    }

                    break;
            }
        }
    }

    public boolean isNeedQuit() {
        return needQuit;
    }

    /**
     * Raised by receive timeouts or a listener cancel to end the wait loops; cleared by reset and
     * after a first reply in receiveCommandWaitResult2.
     */
    public void setNeedQuit(final boolean quit) {
        needQuit = quit;
        PosLogger.logDebug("setNeedQuit;;;;;;;;;;;;;;;;;; "+ quit);
    }

    public void setReceiving(boolean b) {
        receiving = b;
    }


    /**
     * When set, receiveCommand stops at its next poll and the busy loop in
     * receiveCommandWaitResult2 is not entered; reset leaves it as is.
     */
    public void setCancelWait(boolean cancelWait) {
        PosLogger.logDebug("setCancelWait;;;;;;;;;;;;;;;;;; "+ cancelWait);
        this.cancelWait = cancelWait;
    }

    /**
     * Parses bytes already read with the same checksum rule as receiveCommand but no multiPacket
     * exception: empty input or a bad checksum gives null, and crcError records the result for
     * non-empty input.
     */
    public FrameReader parseResponse(byte[] data){
        FrameReader cmd = null;
        ApduFrame p = new ApduFrame(data);
        if(p.getBuffer().length == 0) {
            cmd = null;
        }else{
            if (!p.isChecksumValid()) {
                PosLogger.logDebug("Vpos: read packet crc error");

                setCrcError(true);
                cmd = null;
            } else {
                cmd = new FrameReader(p);
                setCrcError(false);
            }
        }

        return cmd;
    }

    public void setReady(boolean b){
        ready = b;
    }


    public void setReceiverMode(boolean b){
        PosLogger.logDebug("setReceiver;;;;;;;;;;;;;;;;;; "+b);
        receiverMode = b;
    }

    public void setPendingFlag(boolean b) {
        pendingFlag = b;
    }

    /**
     * Seconds added to every wait in receiveCommandWaitResult2.
     */
    public int extraTimeout = 5;

    /**
     * Outcomes of upgrade; LOWPOWER and PACKED_ERROR come from the 0x12 start reply and
     * USBRECONNECT from a failed reopen in fastMode.
     */
    public enum UpgradeResult {
        SUCCESS,
        FAIL,
        LOWPOWER,
        PACKED_ERROR,
        AGAIN,
        USBRECONNECT
    }

}
