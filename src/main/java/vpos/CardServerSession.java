/*
 * Exchanges command and reply frames with the card reader over a serial port. sendCommand writes a
 * sequence number into byte 3 of the command and writes the command out. It then polls the shared
 * ByteFrameBuffer every 50 ms for a reply with that sequence and the same command byte at index 7.
 * It returns that reply's payload, or a three-element zero array after about 5 seconds. Card
 * checks, eject, reset, the stripe-read pair syncSequence/readMsrFrame and wrapCommand are all
 * built on sendCommand. Because sendCommand is synchronized, concurrent callers cannot interleave
 * their writes or take each other's replies.
 */
package vpos;

import android.text.format.Time;

import java.io.IOException;
import java.io.OutputStream;

import xn.Logger;

/** 通信SDK无关*/
public class CardServerSession {
    public final String logTag = "cardserver";
    /**
     * sequenceNo goes up by one per command and is masked to 0–255 when it is sent.
     * resetSequenceNo remembers the sequence used for stripe replies.
     */
    public int sequenceNo = 0x10,resetSequenceNo = 0x10;
    public Time clock = new Time();
    public int commandStartSecond,waitStartSecond;
    public final int retryCount=2;//重发次数
    public final int timeoutSeconds = 5;//超时5s
    public int  state = 0;
    /** 串口输出流(OutputStream)*/
    public OutputStream output;
    public ByteFrameBuffer frameBuffer;//串口数据接收缓存区

    /** 传入ByteFrameBuffer(接收缓存区)，OutputStream(输出流)*/
    public CardServerSession(ByteFrameBuffer frameBuffer,OutputStream output) {
        this.output = output;//输出流
        this.frameBuffer = frameBuffer;//串口数据接收缓存区数
    }

    /** 检测卡槽状态指令（插入）*/
    public boolean checkCardState(boolean checkRemove){
        int[] result =  checkRemove ? sendCommand(ApduCommands.cmdCheckRemove) : sendCommand(ApduCommands.cmdCheckInsert);
        // After a timeout the result is {0,0,0}, so a missing reply counts as not inserted or
        // removed.
        return result[0] == 0x33;
    }

    /** 判断超时时间*/
    public boolean isCommandTimedOut(int seconds){
        clock.setToNow();
        int i = this.clock.second;
        // Wraps at the minute boundary. For example, a start at second 58 and a current second of
        // 2 give 62-58 = 4 seconds elapsed.
        if(i<this.commandStartSecond){
            i +=60;
        }
        if(i-this.commandStartSecond > seconds){
            return true;
        }
        return false;
    }

    /** 判断等待卡超时时间*/
    public boolean isWaitTimedOut(int seconds){
        clock.setToNow();
        int i = this.clock.second;
        if(i<this.waitStartSecond){
            i +=60;
        }
        if(i-this.waitStartSecond > seconds){
            return true;
        }
        return false;
    }

    /** 将数据封装成命令帧并发送 */
    public int[] wrapCommand(int[] data){
        // Reuses the template's first eight bytes (markers and command code 85). For example, a
        // 4-byte body makes a frame of 15+4-5 = 14 bytes: an 8-byte header, the 4 body bytes, then
        // 181 and 22. This matches findFrame's dataLength+10.
        int[] template = {104,104,104,0,5,0,104,85,0,132,0,0,8,181,22};
        int[] frame = new int[template.length + data.length - 5];
        System.arraycopy(template,0,frame,0,8);
        // Only the low length byte is set. The high byte at index 5 stays 0 from the template.
        frame[4] = data.length & 0xFF;
        System.arraycopy(data,0,frame,8,data.length);
        frame[-1+frame.length] = 22; //帧尾
        frame[-2+frame.length] = 181; //最后第二个
        return sendCommand(frame);
    }

    /** 发送串口命令并等待对应的响应帧*/
    public final synchronized int[] sendCommand(int... command){
        int[] result = new int[3];
        markCommandStart();//A【超时时间节点】（计时器）
        StringBuilder sb = new StringBuilder();
        try {
            // Writes into the caller's array, so the shared ApduCommands arrays keep the last
            // sequence that was sent.
            command[3] = this.sequenceNo & 0xFF;
            // expectedSeq is set before writing, so a reply that arrives quickly is still matched.
            frameBuffer.expectedSeq = this.sequenceNo & 0xFF;
            this.sequenceNo++;
            for( int j=0;j< command.length;j++){
                // OutputStream.write(int) sends only the low 8 bits of each value.
                output.write(command[j]);
                sb.append(" "+Integer.toHexString(command[j]));
            }
            Logger.info(logTag,"command send = "+sb.toString());
        while (true) {
            if((frameBuffer.findFrame((frameBuffer.expectedSeq & 0xFF),command[7]))>0){
                result = frameBuffer.takeFrame();
               Logger.debug(logTag,"command  = "+" get frame "+result.length);
               frameBuffer.releaseFrame();
               return result;
            }
            // Uses a literal 5-second window counted from markCommandStart.
            if (isCommandTimedOut(5)){
                Logger.info(logTag,"798 over time ");
                frameBuffer.releaseBuffer();
                break;
            }
            sleepMillis(50);
        }
        } catch (IOException e) {
            // If the write fails, the zero-filled three-element result is returned, just as after
            // a timeout.
            e.printStackTrace();
        }
        return result;
    }
    public boolean syncSequence(){
        this.resetSequenceNo = sequenceNo;
        int[] response = sendCommand(ApduCommands.cmdReadTrack7);
        //fixme 为什么只是判断第一个元素
        return response[0] == ApduCommands.cmdReadTrack7[8] ? true : false;
    }

    /**
     * @return 返回刷卡数据
     * */
    public int[] readMsrFrame(){
        int[] arr = new int[0];
        // Sends nothing. It only takes a 0x52 frame tagged with the sequence that syncSequence
        // recorded.
        if(frameBuffer.findFrame (resetSequenceNo & 0xFF,0x52)<=0){
        }else{
            arr = frameBuffer.takeFrame();
            if(arr.length < 1){
                Logger.debug(logTag,"msr proc err " );
            }
        }
        return arr;
    }

    /** 取卡*/
    public boolean ejectCard(){
        // Waits for the eject reply, or up to 5 seconds, but ignores the reply and always returns
        // true.
        sendCommand(ApduCommands.cmdEject);
        return true;
    }

    /** 等待插卡，直到超时*/
    public boolean waitForCard(){
        // Each poll costs a full insert-check exchange plus 5 ms. It gives up about 10 seconds
        // after markWaitStart.
        markWaitStart();//记录当前等插卡超时时间
        do{ if(isCardInserted()){
            return true;
        }
            sleepMillis(5);
        }
        while (!isWaitTimedOut(10));
        Logger.info("quck","time is over -wait card");
        return false;
    }


    /** 1 卡片复位*/
    public int[] resetCard(){
        int[] response = sendCommand (ApduCommands.cmdSetMode2);
        // The reply must start with 2 and have more than one byte. For example, {2,a,b} becomes
        // {a,b}. A timeout reply of {0,0,0} fails this check.
        if ((response[0] == 2)&&(response.length!=1)){
            //去掉第一个状态字节
            int[] atr = new int[response.length - 1];
            System.arraycopy(response,1,atr,0,atr.length);
            return atr;
        }
        Logger.info(logTag,"card reset fail");
        return new int[0];
    }

    /** 判断卡是否插入（sdk）*/
    public boolean isCardInserted(){
        return checkCardState(false);
    }

    public void markCommandStart()
    {
        this.clock.setToNow();
        this.commandStartSecond = this.clock.second;
    }

    public void markWaitStart()
    {
        this.clock.setToNow();
        this.waitStartSecond = this.clock.second;
    }

    public final void sleepMillis(int millis){
        try{
            Thread.sleep(millis);
        }catch (Exception e){
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that Thread.sleep cleared, so callers can still see
                // the interruption.
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }
    }


}
