/*
 * Runs a single card read over the serial reader. startReading makes a fresh buffer and session,
 * attaches the ByteSink listener so incoming bytes reach that buffer, and calls processCard.
 * processCard reports a chip card (ICC) if one is already inserted. Otherwise it polls about once
 * a second until one of these happens: a card is inserted, a magnetic-stripe frame arrives, the
 * callback stops reading, or the timeout passes. A stripe frame is split into three track arrays
 * and parsed into a Hashtable of fields that is reported as MCR. The result is NONE when track 2
 * has no separator.
 */
package vpos;

import android.text.format.Time;

import java.util.Hashtable;

public class CardReadTask {

    public ConfigCallback callback; //回调
    public CardServerSession cardSession;
    public Time clock = new Time();
    /**
     * Holds the second of the minute (0–59) at which polling started. It is not an absolute time.
     */
    public int startSecond;//起始秒数（设置的超时时间）
    public ByteFrameBuffer frameBuffer;
    /**
     * startReading replaces the default 30 with its own argument.
     */
    public int timeoutSeconds = 30;//n的秒后超时
    public SerialPortDevice.DataListener listener;
    //第一，二，三磁道磁条数据
    public int[] track1Data;
    public int[] track2Data;
    public int[] track3Data;

    public CardReadTask(ConfigCallback callback){
        this.callback = callback;//保存回调
    }

    /** 获取当前串口对象ByteFrameBuffer，存放串口数据*/
    public static ByteFrameBuffer getSession(CardReadTask cardReadTask){
        return cardReadTask.frameBuffer;
    }

    /**
     * Skips the separator at index panLength and copies the next four bytes. For example, with
     * track 2 "1234=5678901" and panLength 4, it copies indexes 5–8 to get "5678". Track data that
     * is too short throws ArrayIndexOutOfBoundsException.
     */
    public final String getExpDate(byte[] track2, int panLength){
        byte[]  expDate = new byte[4];
        System.arraycopy(track2, panLength + 1, expDate, 0, expDate.length);
        return new String(expDate);
    }

    /** 提取服务码*/
    public final String getServiceCode(byte[] track2, int panLength){
        //服务码 前面带=号 所以索引 后面必须+1
        byte[]  serviceCode = new byte[3];
        // Continuing the example, it skips the separator and the four expiry bytes and copies
        // indexes 9–11 to get "901".
        System.arraycopy(track2, panLength + 1 + 4, serviceCode, 0, serviceCode.length);
        return new String(serviceCode);
    }

    /** 提取持卡人姓名（第一个与第二个'^'之间）*/
    public final String getName(byte[]  track1, int length) {
        int start = 0;
        byte[]  buffer;
        // Byte 94 is '^'. If there is none, start ends at length and the name comes out empty.
        for(buffer = new byte[256]; start < length && track1[start] != 94; ++start) {
            ;
        }

        int count = 0;

        // Copies until the next '^' or the end of the data, into a fixed 256-byte buffer.
        for(int pos = start + 1; pos < length; ++pos) {
            if(track1[pos] == 94) {
                break;
            }

            buffer[count] = track1[pos];
            ++count;
        }

        // new String(byte[]) decodes with the platform default charset.
        byte[] name = new byte[count];
        System.arraycopy(buffer, 0, name, 0, name.length);
        return new String(name);
    }

    /** 开始读卡数据 （刷卡）*/
    public boolean startReading(PosDevice posDevice, String charsetName,int timeoutSeconds, String cardNumParam, String amountNoParam
            , String pinLabelParam, String cnfPinLabelParam, int waitingMethodParam, ConfigCallback.ReaderOption opt, String pinkeyIndex
            , String trackKeyIndex, String macKeyIndex) {
        boolean success = false;
        this.timeoutSeconds = timeoutSeconds;
        this.frameBuffer = new ByteFrameBuffer();
        // The session writes commands to the singleton serial port and reads replies from the new
        // buffer.
        this.cardSession = new CardServerSession(this.frameBuffer,SerialPortDevice.getInstance().outputStream);
        // The listener is created only once and then reused. Because it looks up frameBuffer
        // through getSession on every byte, it always feeds the buffer made just above.
        if (this.listener == null){
            this.listener = new ByteSink();//串口数据监听
        }
        SerialPortDevice.getInstance().setDataListener(this.listener);
        if(processCard(this.timeoutSeconds)){
            success = true;//返回最后结果
        };
        return  success;
    }

    public final boolean isReadTimedOut(int timeoutSeconds) {
        this.clock.setToNow();//获取当前时间
        int i = this.clock.second;
        if (i < this.startSecond) {
            i += 60;
        }
        if (i - this.startSecond > timeoutSeconds) {
            return true;
        }
        return false;
    }

    /** 读卡流程*/
    public boolean processCard(int timeoutSeconds){
        boolean done = false;
        this.frameBuffer.setActive(true);//启动 串口数据缓存器（陆续从串口获取数据）
        // Sends one insert check before the real check 10 ms later. The result of this first check
        // is not used.
        this.cardSession.checkCardState(false);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each isCardInserted call sends a check-insert command and blocks for up to about 5
        // seconds for the reply. Here an inserted card is reported as ICC with no table, and the
        // method returns false.
        if (this.cardSession.isCardInserted()) {//插入ic卡（默认）
            this.callback.onDoTradeResult(ConfigCallback.ResultType.ICC, null);
            return done;
        }

        int[] msrFrame = new int[0];
        // Sets the base second for isReadTimedOut, so the timeout counts from here.
        markStartSecond();//设置当前超时时间起始秒
        this.callback.onReadStart(); //通知开始读卡
        boolean cardInserted = false;
        if(this.cardSession.isCardInserted()){
            cardInserted = true;
        }else{
            // Records the current sequence number as resetSequenceNo and sends cmdReadTrack7 under
            // it. Stripe data frames that arrive later carry that same sequence, so readMsrFrame
            // can match them.
            this.cardSession.syncSequence();
            //判断是否触发插卡
            while (this.callback.isReaderActive()) {
             if((this.cardSession.isCardInserted())){
                 PosLogger.logWarn("test:CardIsInsert ");
                 cardInserted = true;
                 break;
            }
             try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                 e.printStackTrace();
            }
             // Sends nothing. It only looks in the buffer and returns an empty array when no
             // stripe frame is there.
             msrFrame = this.cardSession.readMsrFrame(); //一直去检测
             if(msrFrame.length != 0){
                PosLogger.logWarn("test:MSR_CheckIsSwaped :"+msrFrame.length);
                break;
             }
             // On timeout it reports CMD_TIMEOUT, sends an eject, deactivates the buffer and
             // returns false.
             if (isReadTimedOut(timeoutSeconds)){
                PosLogger.logWarn("test:CardI msr over time ");
                this.callback.onError(ConfigCallback.ErrorCode.CMD_TIMEOUT);
                this.cardSession.ejectCard();
                stopCapture();
                return done;
             }
            }
        }
        //在这里后面是磁条卡操作
        this.cardSession.ejectCard();
        // When the callback has stopped the reader, the method returns true without calling
        // onDoTradeResult.
        if (!this.callback.isReaderActive()) { //读卡已停止
            done = true;
            stopCapture();
            return done;
        }
        if (cardInserted) {//插卡（ic卡操作）
            this.callback.onDoTradeResult(ConfigCallback.ResultType.ICC, null);
            return done;
        }
        // 进入 磁条卡操作
        if ((!cardInserted) && (this.callback.isReaderActive())) {
            this.track1Data = new int[0];
            this.track2Data = new int[0];
            this.track3Data = new int[0];
            int[] frameData = msrFrame;
            // Frame layout: bytes 1–3 give the lengths of tracks 1–3, and the track bytes follow
            // back to back from index 4. For example, [x,3,5,0,…] with 12 elements passes because
            // 3+5+0+4 = 12; track 1 is indexes 4–6 and track 2 is 7–11. If the check fails, all
            // three tracks stay empty and the result is NONE.
            if ((frameData.length > 4) && (frameData.length == frameData[1] + frameData[2] + frameData[3] + 4)) {
                this.track1Data = new int[frameData[1]];
                if (this.track1Data.length != 0) {
                    System.arraycopy(frameData, 4, this.track1Data, 0, this.track1Data.length);
                }
                this.track2Data = new int[frameData[2]];
                if (this.track2Data.length != 0) {
                    System.arraycopy(frameData, 4 + this.track1Data.length, this.track2Data, 0, this.track2Data.length);
                }
                this.track3Data = new int[frameData[3]];
                if (this.track3Data.length != 0) {
                    System.arraycopy(frameData, 4 + this.track1Data.length + this.track2Data.length, this.track3Data, 0, this.track3Data.length);
                }
            }
            PosLogger.logWarn("track1.length: " + this.track1Data.length + " ,track1.length: " + this.track2Data.length + " ,track1.length: " + this.track3Data.length);
            //解析出磁条数据
            byte[] data1 = HexUtil.toByteArray(this.track1Data);
            byte[] data2 = HexUtil.toByteArray(this.track2Data);
            byte[] data3 = HexUtil.toByteArray(this.track3Data);
            PosLogger.logWarn("MsrData1: " + data1.length);
            PosLogger.logWarn("MsrData2: " + data2.length);
            PosLogger.logWarn("MsrData3: " + data3.length);

            Hashtable<String, String> result = new Hashtable<>();
            // Because of toUpperCase, a lowercase 'd' also counts as a separator.
            if ((data2 == null) || (data2.length == 0)
                    || (new String(data2).toUpperCase().replaceAll("=", "D").indexOf("D") < 0)) {
                this.callback.onDoTradeResult(ConfigCallback.ResultType.NONE, result);
            } else {
                String track1Len = data1.length+ "";
                String track2Len = data2.length + "";
                String track3Len = data3.length + "";
                // Track 1 is reported as uppercase hex. Tracks 2 and 3 are reported as uppercase
                // text with '=' replaced by 'D'.
                String track1 = HexUtil.bytesToHex(data1).toUpperCase();
                String track2 = new String(data2).toUpperCase().replaceAll("=", "D");
                String track3 = new String(data3).toUpperCase().replaceAll("=", "D");
                String name = getName(data1, data1.length);
                // A track 2 without an '=' or 'D' separator is reported as NONE above. cardNum's
                // length is then reused as an offset into the raw data2.
                String cardNum = track2.substring(0, track2.indexOf("D"));
                // These offsets assume each byte of data2 decoded to exactly one character, which
                // makes cardNum's length match the byte position of the separator.
                String editDate = getExpDate(data2, cardNum.length());
                String serviceCode = getServiceCode(data2, cardNum.length());
                // formatID is a fixed value, and the key, PIN and encryption fields are left as
                // empty strings.
                result.put("formatID", "38");
                // A PAN shorter than 10 digits is left unmasked. A 16-digit PAN keeps its first 6
                // and last 4 digits with 16-10 = 6 x's between them, so the result is also 16
                // characters long.
                result.put("maskedPAN", cardNum.length() < 10 ? cardNum : cardNum.substring(0, 6) + "xxxxxxxxxx".substring(0, cardNum.length() - 10) + cardNum.substring(cardNum.length() - 4));
                result.put("expiryDate", editDate); //有效日期
                result.put("cardholderName", name);
                result.put("ksn", "");
                result.put("serviceCode", serviceCode); //服务码
                result.put("track1Length", track1Len);
                result.put("track2Length", track2Len);
                result.put("track3Length", track3Len);
                result.put("encTracks", "");
                result.put("encTrack1", track1);
                result.put("encTrack2", track2);
                result.put("encTrack3", track3);
                result.put("partialTrack", "");
                result.put("pinBlock", "");
                result.put("pinKsn", "");
                result.put("trackksn", "");
                result.put("trackRandomNumber", "");
                result.put("pinRandomNumber", "");
                result.put("psamNo", "");
                result.put("encPAN", "");
                this.callback.onDoTradeResult(ConfigCallback.ResultType.MCR, result);
            }
        }
        // Reaching this point returns true even when the result reported was NONE.
        stopCapture();
        done = true;
        return done;
    }
    //记录起始秒数
    public final void markStartSecond(){
        clock.setToNow();//获取当前时间
        startSecond = clock.second;//返回时间秒数
    }

    public void stopCapture() {
        // Only clears the buffer's active flag. Nothing is sent to the device, and ByteSink keeps
        // appending.
        this.frameBuffer.setActive(false);
    }

    /** 从串口读数据*/
    public class ByteSink implements SerialPortDevice.DataListener {
        /** 接收数据字节流， 数据长度，数据类型*/
        @Override
        public void onData(byte[] buffer, int length, int type) {
            // Runs on the serial-port reading thread and appends the first length bytes one at a
            // time. The type argument is ignored.
            for (int i = 0; i < length; i++) {
                CardReadTask.getSession(CardReadTask.this).appendByte(buffer[i]);
            }
        }

    }
}
