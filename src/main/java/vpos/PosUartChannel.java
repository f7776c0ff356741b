/*
 * Drives a serial-port link as a process-wide singleton: open only records the device path, and
 * isOpen lazily opens the port and starts ReadThread, which polls the input stream and appends
 * each chunk to receiveBuffer. writeBytes clears the previous reply before sending. readBytes then
 * busy-polls receivedLength through one of three parsers, chosen by isReceiving and flashReadMode,
 * until a complete frame is present or the quit flag is raised. bufferLock guards the read
 * thread's appends and onAck, while the parsers read the shared buffer without it. close2 raises
 * the quit flag, stops the thread and closes the streams.
 */
package vpos;

import android.text.TextUtils;
import android.util.Log;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class PosUartChannel extends PosDevice {
    public SerialPort serialPort = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public boolean opened = false;
    /**
     * Default device path; open replaces it and openPort uses it through getAddress.
     */
    public String devicePath = "/dev/ttyS1";
    public byte[] pendingBytes = new byte[0];
    public int unusedCount = 0;
    /**
     * Set by the read thread after each chunk when expectedResponse is non-empty: true when the
     * whole received text equals expectedResponse, ignoring case.
     */
    public boolean updateMatched = false;
    /**
     * When null or empty, the read thread skips the comparison that sets updateMatched.
     */
    public String expectedResponse;
    public ReadThread readThread;
    /**
     * Checked by ReadThread at the top of each pass; isOpen clears it before opening and close2
     * sets it to end the thread.
     */
    public boolean readStopped;
    public static PosUartChannel instance = null;
    /**
     * Holds the accumulated reply. The read thread appends at receivedLength and enlarges the
     * array when the data does not fit.
     */
    public volatile byte[] receiveBuffer = new byte[2048];
    /**
     * Count of valid bytes at the front of receiveBuffer. The reset in onAck sets it to zero, the
     * read thread raises it, and the parsers poll it without locking; volatile makes each new
     * value visible to them.
     */
    public volatile int receivedLength = 0;
    // Guards receiveBuffer and receivedLength between the read thread and onAck. Not the
    // instance monitor: receiveCommand holds that while it waits for the read thread's data.
    private final Object bufferLock = new Object();
    public boolean portClosed = true;
    public int unusedState = 0;
    /**
     * When true, and no update transfer is running, readBytes uses readFlashReadResponse.
     */
    public boolean flashReadMode = false;
    /**
     * True only after writeBytes has written and flushed the whole request; the update and flash
     * parsers return empty without it, and readNormalResponse does too unless receiver mode is on.
     */
    public boolean writeDone = false;
    /**
     * Persists across calls; readFlashReadResponse logs a heartbeat each time it reaches 5000
     * polls and then resets it.
     */
    public int flashReadCounter;
    /**
     * Set by writeBytes so that its onAck call discards the old reply, cleared by readBytes, and
     * set again by readNormalResponse when a second packet follows the first.
     */
    public boolean writePending = false;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static PosUartChannel getInstance() {
        if (instance == null) {
            instance = new PosUartChannel();
        }

        return instance;
    }

    @Override
    public void resetLink() {
        // Only closes the port; the next isOpen call reopens it.
        this.close2();
    }

    @Override
    public void open(String uart_s){
    	PosLogger.logWarn("VPosUart setBluetoothAddress +++ "+uart_s);
        this.devicePath = uart_s;
    }

    @Override
    public void close2() {
        PosLogger.logDebug("[VPosUart] close");
        PosLogger.logDebug("[VPosUart] close   satrt");
        // Raises the quit flag first so any parser loop still polling receivedLength returns an
        // empty result.
        setNeedQuit(true);
        this.portClosed = true;
        this.readStopped = true;
        if (this.readThread != null) {
            try {
                // Interrupting does not by itself end the thread, since sleepMillis swallows the
                // interruption; the readStopped flag set above does.
                this.readThread.interrupt();
                this.readThread = null;
            } catch (Exception e) {
                PosLogger.logError("close() = " + e.toString());
            }
        }

        if (this.serialPort != null) {
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException e) {
                    ;
                }

                this.outputStream = null;
            }

            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (IOException e) {
                    ;
                }

                this.inputStream = null;
            }

            // Close failures are ignored so the fields below are still cleared and a later isOpen
            // can open a fresh port.
            try {
                this.serialPort.close();
            } catch (Exception e) {
                ;
            }

            this.serialPort = null;
        }

        // With opened false, the next isOpen call opens a new port and starts a new read thread.
        this.opened = false;
        PosLogger.logDebug("[VPosUart] close   end");
    }

    @Override
    public byte[] readBytes() {
        PosLogger.logDebug("[VPosUart] read");
        byte[] readData = new byte[0];
        this.writePending = false;

        try {
            if (this.isReceiving()) {
                PosLogger.logDebug("Read uart:readUpdateResponse");
                readData = this.readUpdateResponse();
            } else if (this.flashReadMode) {
                PosLogger.logDebug("Read uart:readFlashReadResponse");
                readData = this.readFlashReadResponse();
            } else {
                PosLogger.logDebug("Read uart: readNormalResponse");
                readData = this.readNormalResponse();
            }

            return readData;
        } catch (Exception e) {
            PosLogger.logWarn("read() uart exception = "+e.toString());
            readData = new byte[0];
        }

        return readData;
    }

    /**
     * Static accessors through which ReadThread reaches the outer instance's fields.
     */
    public static PosUartChannel.ReadThread setReadThread(PosUartChannel uartDevice, PosUartChannel.ReadThread thread) {
        uartDevice.readThread = thread;
        return uartDevice.readThread;
    }

    public static void sleepFor(PosUartChannel uartDevice, int millis) {
        uartDevice.sleepMillis(millis);
    }

    public static boolean isReadStopped(PosUartChannel uartDevice) {
        return uartDevice.readStopped;
    }

    public static boolean setUpdateMatched(PosUartChannel uartDevice, boolean matched) {
        uartDevice.updateMatched = matched;
        return uartDevice.updateMatched;
    }

    public static int setReceivedLength(PosUartChannel uartDevice, int length) {
        uartDevice.receivedLength = length;
        return uartDevice.receivedLength;
    }

    public static boolean isOpened(PosUartChannel uartDevice) {
        return uartDevice.opened;
    }

    public static int getReceivedLength(PosUartChannel uartDevice) {
        return uartDevice.receivedLength;
    }

    public static PosUartChannel.ReadThread getReadThread(PosUartChannel uartDevice) {
        return uartDevice.readThread;
    }

    public static byte[] getReceiveBuffer(PosUartChannel uartDevice) {
        return uartDevice.receiveBuffer;
    }

    public static String getExpectedResponse(PosUartChannel uartDevice) {
        return uartDevice.expectedResponse;
    }

    @Override
    public void writeBytes(byte[] data) {
        // Clearing writeDone first means a read attempted during the write, or after it fails,
        // gets an empty array from the update and flash parsers.
        this.writeDone = false;
        this.writePending = true;
        this.setCancelable(false);
        this.setReceiverMode(false);
        // With writePending just set, onAck takes its reset branch: receivedLength goes to zero
        // and the first four bytes are cleared, so the parsers cannot see the previous reply's
        // header.
        this.onAck();

        try {
        	// In byteByByte mode each byte is sent alone, and only after ConfigCallback.getFlag()
        	// stops returning "1"; the wait spins without sleeping. openPort also raises the baud
        	// rate in this mode.
        	if(DeviceConfig.byteByByte) {
        		for (int i = 0; i < data.length; i++) {
        			while (ConfigCallback.getFlag().equals("1"));
        			outputStream.write(data, i, 1);
        		}
        	}else{
        		this.outputStream.write(data);
        	}
            this.outputStream.flush();
            PosLogger.logInfo("[VPosUart] WRITE: " + HexUtil.bytesToHex(data));
            // Set only after a complete write and flush; an IOException leaves writeDone false and
            // cancelable off.
            this.writeDone = true;
            this.setCancelable(true);
        } catch (IOException e) {
            PosLogger.logDebug("write IOException");
        }

    }

    @Override
    public boolean isConnected() {
        // Reports connected whether or not the port is open.
        return true;
    }

    @Override
    public String getAddress() {
    	PosLogger.logWarn("VPosUart getBluetoothAddress +++");
        return this.devicePath;
    }

    @Override
    public boolean isOpen() {
        // Clears readStopped before openPort so the new read thread does not exit at once. A
        // failed open leaves opened false, so every later call retries.
        if (this.opened) {
            return this.opened;
        } else {
            this.readStopped = false;
            this.opened = this.openPort();
            PosLogger.logDebug("[VPosUart] open: " + this.opened);
            return this.opened;
        }
    }

    @Override
    public void onAck() {
        // Drops the first frame from receiveBuffer, working on hex text where each byte is two
        // characters. The frame size is byte 2 plus 4 bytes, that is length + 8 hex characters.
        // When no more than that has arrived, or a write is pending, the buffer is just reset.
        // Example: byte 2 = 5 gives length 10 and a 9-byte frame; with 15 bytes received, hexStart
        // = 30 - (30 - 8 - 10) = 18, the start of byte 9.
        synchronized (bufferLock) {
        String ack = HexUtil.bytesToHex(this.receiveBuffer);
        int length = Integer.valueOf(ack.substring(4, 6), 16) * 2;
        if (this.receivedLength * 2 <= length + 8 || this.writePending) {
            this.receivedLength = 0;

            for (int i = 0; i < 4; i++) {
                this.receiveBuffer[i] = 0;
            }
        } else {
            int lenac = this.receivedLength * 2;
            int hexStart = lenac - (2 * this.receivedLength - 8 - length);
            ack = ack.substring(hexStart);
            // ack covers the whole array, not only the received bytes, so everything after the
            // first frame moves to the front.
            byte[] data = HexUtil.hexToBytes(ack);
            System.arraycopy(data, 0, this.receiveBuffer, 0, data.length);
            // receivedLength becomes the size that the moved-up frame's header declares, its byte
            // 2 plus 4, rather than the number of bytes copied.
            this.receivedLength = Integer.valueOf(HexUtil.bytesToHex(this.receiveBuffer).substring(4, 6), 16) + 1 + 3;
        }
        }

    }

    /**
     * Swallows InterruptedException, so an interrupted thread keeps running; stopping relies on
     * the flags.
     */
    private void sleepMillis(int millis) {
        try {
            Thread.sleep((long) millis);
        } catch (InterruptedException e) {
            ;
        }
        
    }

    public final boolean openPort() {
        String errorMessage = "UART SerialPort IOException";

        try {
        	
        	PosLogger.logWarn( "VPosUart uart_s: "+this.devicePath);
            int baudRate = 115200;
            if(DeviceConfig.byteByByte) {
            	baudRate = 1000000;
            }
            // Opens the device path from getAddress through the given su binary; a
            // SecurityException or IOException returns false with no read thread started.
            serialPort = new SerialPort(true, "/system/xbin/su", new File(this.getAddress()), baudRate, 0);
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            
            PosLogger.logWarn( "VPosUart uart_s: "+ "start");
            // marked open before the read thread starts: the thread stops if it finds the port not open
            this.opened = true;
            this.readThread = new PosUartChannel.ReadThread();
            this.readThread.start();
            return true;
        } catch (SecurityException e) {
            errorMessage = "UART SerialPort SecurityException";
        } catch (IOException e) {
            ;
        }

        PosLogger.logDebug(errorMessage);
        return false;
    }

    /**
     * Busy-waits, without sleeping, for a frame that starts with 'D','P', carries a two-byte
     * payload length at bytes 4-5 and has 12 bytes besides the payload. Once exactly length + 12
     * bytes are present, it XORs every byte except index 11 and returns the frame only if the
     * result equals byte 11; a length of 3 means a 15-byte frame. Header or check failures are
     * reported through ErrorReporter and give an empty array.
     */
    public final byte[] readUpdateResponse() {
        byte[] payload = new byte[0];

        try {
            if (!this.writeDone) {
                PosLogger.logDebug("Read:!isWrite");
                ErrorReporter.getInstance().report("Read:!isWrite");
                return new byte[0];
            }

            int expectedLength = 0;
            byte[] headerBytes = new byte[2];

            while (!this.isNeedQuit()) {
                // A reset buffer drops any length decoded from an earlier header.
                if (this.receivedLength == 0) {
                    expectedLength = 0;
                }

                int index;
                if (this.receivedLength >= 6) {
                    PosLogger.logDebug("head[0]  == " + (this.receiveBuffer[0]));
                    if (this.receiveBuffer[0] != 68) {
                        PosLogger.logDebug("head[0] != \'D\'");
                        ErrorReporter.getInstance().report("read_buf_len = " + this.receivedLength + "head[0]  == " + (this.receiveBuffer[0]) + "head[0] != \'D\'");
                        return new byte[0];
                    }

                    if (this.receiveBuffer[1] != 80) {
                        PosLogger.logDebug("head[1] != \'P\'");
                        ErrorReporter.getInstance().report("read_buf_len = " + this.receivedLength + "head[0]  == " + (this.receiveBuffer[0]) + "head[1] != \'P\'");
                        return new byte[0];
                    }

                    index = 4;

                    for (int i = 0; i < 2; ++i) {
                        if (this.isNeedQuit()) {
                            PosLogger.logDebug("超时超时超时超时超时6");
                            ErrorReporter.getInstance().report("超时超时超时超时超时6");
                            return new byte[0];
                        }

                        headerBytes[i] = this.receiveBuffer[index++];
                    }

                    expectedLength = HexUtil.bytesToInt(headerBytes);
                }

                // With no length decoded yet the expected size is 12. If more bytes arrive than
                // the frame size, no branch matches and the loop spins until the quit flag is
                // raised.
                if (this.receivedLength >= 13 || expectedLength == 0) {
                    int totalFrameSize = expectedLength + 12;
                    if (this.receivedLength == totalFrameSize) {
                        payload = new byte[totalFrameSize];
                        System.arraycopy(this.receiveBuffer, 0, payload, 0, payload.length);
                        PosLogger.logDebug("Read: " + HexUtil.bytesToHex(payload));
                        byte crc = 0;

                        for (index = 0; index < totalFrameSize; ++index) {
                            if (index != 11) {
                                crc ^= payload[index];
                            }
                        }

                        PosLogger.logDebug("crc: " + crc + ", check: " + payload[11]);
                        if (crc != payload[11]) {
                            PosLogger.logDebug("-------crc error------------- " + crc);
                            ErrorReporter.getInstance().report("-------crc error------------- " + crc);
                            return new byte[0];
                        }

                        return payload;
                    }
                }
            }

            return new byte[0];
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e.toString());
            PosLogger.logError("Read:" + e.toString());
            payload = new byte[0];
            return payload;
        }
    }

    /**
     * Busy-polls for a frame starting with byte 77 whose size is the length in bytes 1-2 plus 4.
     * An exact match is returned. If a second frame follows, it waits until that one, sized by its
     * byte 2 plus 4, has fully arrived and returns both, marking writePending and multiPacket. Any
     * other surplus, or a first byte other than 77, ends the wait with an empty array.
     */
    public final byte[] readNormalResponse() {
        byte[] payload = new byte[0];
        int previousLength = 0;

        try {
            // Outside receiver mode, an unfinished or failed write means no reply is read.
            if (!this.isReceiverMode() && !this.writeDone) {
                PosLogger.logError("retutn ==");
                return payload;
            }

            while (true) {
                int currentLength = this.receivedLength;
                if (currentLength > 0 && currentLength != previousLength) {
                    byte[] snapshot = new byte[currentLength];
                    System.arraycopy(this.receiveBuffer, 0, snapshot, 0, currentLength);
                }

                // Unlabeled breaks inside this block leave the whole polling loop and return
                // payload; break checkQuit only moves on to the next poll.
                checkQuit:
                {
                    if (currentLength > 3) {
                        if (this.receiveBuffer[0] != 77) {
                            break;
                        }

                        // Byte 2 is made unsigned by hand while byte 1 is used signed. Example:
                        // bytes 1-2 = 0x01, 0x80 give 128 + 256 + 4 = 388.
                        int lowByte = this.receiveBuffer[2];
                        if (lowByte < 0) {
                            lowByte += 256;
                        }
                        int transferBlock = lowByte + this.receiveBuffer[1] * 256 + 4;
                        if (transferBlock == currentLength) {
                            PosLogger.logInfo("need read len");
                            payload = new byte[currentLength];
                            System.arraycopy(this.receiveBuffer, 0, payload, 0, currentLength);
                            break;
                        }

                        if (transferBlock < currentLength) {
                            // 多包处理
                            PosLogger.logWarn("到的数据比需求多" + transferBlock + " len = " + currentLength);
                            if (this.receiveBuffer[transferBlock] == 77) {
                                this.writePending = true;
                                this.multiPacket = true;
                                // the following packet is not complete yet: keep waiting
                                if (HexUtil.toUnsigned(this.receiveBuffer[transferBlock + 2]) + 4 > currentLength - transferBlock) {
                                    if (this.isNeedQuit()) {
                                        PosLogger.logWarn("uart read >> isNeedQuit");
                                        return new byte[0];
                                    }
                                    // Leaving the labeled block polls again.
                                    break checkQuit;
                                }
                                payload = new byte[currentLength];
                                System.arraycopy(this.receiveBuffer, 0, payload, 0, currentLength);
                            }

                            break;
                        }
                    }

                    // Reached when fewer than 4 bytes are in or the frame is still short; the quit
                    // flag is then the only way out.
                    if (this.isNeedQuit()) {
                        PosLogger.logWarn("uart read >> isNeedQuit");
                        return new byte[0];
                    }
                }

                previousLength = currentLength;
            }
        } catch (Exception e) {
        	payload = new byte[0];
            e.printStackTrace();
        }

        PosLogger.logWarn("Read normal uart = " + HexUtil.bytesToHex(payload));
        return payload;
    }

    /**
     * Returns whatever has arrived once at least 3 bytes are in, after a further 2 ms pause that
     * lets more bytes be appended; framing is not checked. Gives an empty array when the write did
     * not finish outside receiver mode, or when the quit flag is raised first.
     */
    public final byte[] readFlashReadResponse() {
        byte[] payload = new byte[0];

        try {
            if (!this.isReceiverMode() && !this.writeDone) {
                return new byte[0];
            }

            do {
                this.sleepMillis(0);
                if (this.receivedLength >= 3) {
                    this.sleepMillis(2);
                    int length = this.receivedLength;
                    payload = new byte[length];
                    System.arraycopy(this.receiveBuffer, 0, payload, 0, length);
                    PosLogger.logDebug("Read: " + HexUtil.bytesToHex(payload));
                    return payload;
                }

                ++this.flashReadCounter;
                // The quotient first equals 2 when the counter reaches 5000, so the message
                // appears once per 5000 empty polls.
                if (this.flashReadCounter / 2500 == 2) {
                    String logm = "readFlashReadResponse> readFlashReadResponse>运行中";
                    Log.d("pos", logm);
                    this.flashReadCounter = 0;
                }
            } while (!this.isNeedQuit());

            PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
            payload = new byte[0];
        } catch (Exception e) {
            payload = new byte[0];
            e.printStackTrace();
            PosLogger.logWarn("Read:" + HexUtil.bytesToHex(payload));
        }

        return payload;
    }

    /**
     * Appends serial input to receiveBuffer until readStopped is set, the port is found closed,
     * the input stream is null or an exception occurs.
     */
    public class ReadThread extends Thread {
        public ReadThread() {
        }

        @Override
        public synchronized void run() {
            byte[] readBuffer = new byte[1024];
        	while(true) {
        			if (PosUartChannel.isReadStopped(PosUartChannel.this)) {
	        			break;
	        		}
        		
        		
        		try {
        			String logm = "readThread> update>结束"+PosUartChannel.isOpened(PosUartChannel.this);
                        if (!PosUartChannel.isOpened(PosUartChannel.this)) {
                                      Log.d("pos", logm);
                        }else if (PosUartChannel.this.inputStream != null) {
                                // Polls every 5 ms and reads only when available() reports bytes,
                                // so the read has data at once and the stop flag is rechecked each
                                // pass.
                                PosUartChannel.sleepFor(PosUartChannel.this, 5);
                                if (PosUartChannel.this.inputStream.available() > 0) {
                                     int bytesRead = PosUartChannel.this.inputStream.read(readBuffer);
                                     if (bytesRead > 0) {
                                        byte[] data = new byte[bytesRead];
                                        System.arraycopy(readBuffer, 0, data, 0, data.length);
                                        PosLogger.logDebug("MESSAGE_READ>>" + bytesRead + ", " + HexUtil.bytesToHex(data));
                                        // While the buffer is empty, a chunk whose first byte is
                                        // zero is dropped, so it cannot start a reply.
                                        if (PosUartChannel.getReceivedLength(PosUartChannel.this) != 0 || readBuffer[0] != 0) {
                                            synchronized (PosUartChannel.this.bufferLock) {
                                                int currentLength = PosUartChannel.getReceivedLength(PosUartChannel.this);
                                                byte[] target = PosUartChannel.getReceiveBuffer(PosUartChannel.this);
                                                // Grows the array to at least double its size when
                                                // the chunk does not fit, e.g. 2048 full plus 100
                                                // new bytes gives 4096; the copy below goes into the
                                                // new array.
                                                if (currentLength + bytesRead > target.length) {
                                                    PosUartChannel.this.receiveBuffer = Arrays.copyOf(target, Math.max(target.length * 2, currentLength + bytesRead));
                                                }
                                                System.arraycopy(readBuffer, 0, PosUartChannel.getReceiveBuffer(PosUartChannel.this), currentLength, bytesRead);
                                                PosUartChannel.setReceivedLength(PosUartChannel.this, currentLength + bytesRead);
                                            }
                                            PosLogger.logDebug("MESSAGE_READ>>  读入完毕");
                                                                if (TextUtils.isEmpty(PosUartChannel.getExpectedResponse(PosUartChannel.this))) continue;
                                            // The comparison covers every byte received so far, so
                                            // updateMatched is true only when the whole reply
                                            // equals the expected text.
                                            String responseAscii = HexUtil.bytesToAscii(PosUartChannel.getReceiveBuffer(PosUartChannel.this), PosUartChannel.getReceivedLength(PosUartChannel.this));
                                            PosUartChannel.setUpdateMatched(PosUartChannel.this, responseAscii.toUpperCase().equals(PosUartChannel.getExpectedResponse(PosUartChannel.this).toUpperCase()));
                                        }
                                     }
                                 }
                             // Only this path loops again; a closed port or a null stream falls
                             // through to the break below and ends the thread.
                             continue;
                               }else {
                                   logm = "readThread> update>inread == null";
                                   Log.d("pos", logm);
                                    }	
                 }catch (Exception e) {
        			// On any exception the thread clears the outer reference to itself and ends.
        			if (PosUartChannel.getReadThread(PosUartChannel.this) != null) {
                                   PosUartChannel.getReadThread(PosUartChannel.this).interrupt();
			           PosUartChannel.setReadThread(PosUartChannel.this, null);
					}
			    break;
		 }
                 break;
           }
        }
    }

}
