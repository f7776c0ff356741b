/*
 * Collects bytes from the serial port in a Vector, stored as unsigned values 0–255, and finds
 * complete reply frames within it. A caller first runs findFrame with a sequence number and
 * command code; on success it records frameStart and frameLength. takeFrame must come next: it
 * copies out the frame's payload and deletes the frame bytes. Bytes before a found frame stay in
 * the buffer. The listener thread appends while the command thread searches, and the Vector's own
 * per-call locking is the only synchronisation.
 */
package vpos;

import java.util.Vector;

public class ByteFrameBuffer {
    /**
     * findFrame returns 0 right away while fewer than 11 bytes are buffered.
     */
    public final int minFrameLength = 11;//最小长度11
    public final int maxFrameLength = 300;
    public final int headerLength= 8;
    public final int statusOffset = 7;//帧状态偏移量
    public final int lengthOffset = 4;//长度偏移量
    public final int sequenceOffset = 3;//序列偏移量
    public boolean active = false;
    public int frameStart = 0,frameLength = 0;
    public Vector<Integer> bytes = new Vector<Integer>();
    public int expectedSeq = 0;
    public int toUnsigned(byte b) {
        // Maps signed Java bytes to 0–255. For example, -1 becomes 255 and 104 stays 104.
        return b < 0 ? 256 + b : b;
    }
    public void setActive(boolean active)
    {
        this.active = active;
    }
    //暂不考虑同步问题
    public void appendByte(byte arg)
    {
        int i = toUnsigned(arg);
        bytes.add(i);
    }

    public void releaseFrame()
    {
    }

    /** 取出已找到的帧并从缓存中移除，返回帧内数据*/
    public int[] takeFrame() {
        int[] result = peekBytes(this.frameStart, this.frameLength);
        removeBytes(this.frameStart, this.frameLength);
        // The length is little-endian. For example, bytes 4 and 5 holding 2 and 0 give a 2-byte
        // payload copied from index 8.
        int len = (result[5] << 8) | (result[4]); //帧内数据长度
        int[] payload = new int[len];
        System.arraycopy(result, 8, payload, 0, payload.length);
        return payload;
    }

    public void releaseBuffer()
    {
    }

    public int findFrame(int seq, int command)
    {
        int size = bytes.size();
        if (size < minFrameLength) {
            return 0;
        }
        // An exception from reading past the end of the buffer ends the whole search with 0. It
        // does not just skip that position.
        for (int j = 0; j <= size - minFrameLength + 1; j++) {
            try {
                int head1 = ((Integer)bytes.elementAt(j)).intValue();
                int head2 = ((Integer)bytes.elementAt(j + 6)).intValue();
                int frameSeq = ((Integer)bytes.elementAt(j + 3)).intValue();
                int frameCommand = ((Integer)bytes.elementAt(j + 7)).intValue();
                if ((104 == head1) && (104 == head2) && (frameSeq == seq) && (frameCommand == command)) {
                    // Worked example: with length bytes 2 and 0, dataLength is 2 and totalLength
                    // is 12, which is the size of cmdSwipeOne.
                    int dataLength = ((Integer)bytes.elementAt(j + 4)).intValue() | ((Integer)bytes.elementAt(j + 4 + 1)).intValue() << 8;
                    int totalLength = dataLength + 10; //帧头+状态 +校验
                    // A frame that is still only partly received is skipped, and the scan moves
                    // on. A later call finds the frame once its trailer has arrived.
                    if ((j + totalLength <= bytes.size()) && (isValidFrame(j, totalLength))) {
                        frameStart = j;
                        frameLength = totalLength;
                        return 1;
                    }
                }
            }
            catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Removes at the same index every time, because each removal shifts the later elements down by
     * one.
     */
    public void removeBytes(int start, int count){
        for (int i = 0; i < count; i++) {
            bytes.remove(start);
        }
    }

    public int[] peekBytes(int start, int count)
    {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = ((Integer)bytes.elementAt(start + i)).intValue();
        }
        return values;
    }


    /**
     * Checks only the two 104 markers at offsets 0 and 6 and the trailing 22.
     */
    public boolean isValidFrame(int start, int length) {

        int head1,head2,tail;
        try {
            int first = ((Integer)bytes.elementAt(start)).intValue();
            int seventh = ((Integer)bytes.elementAt(start + 6)).intValue();
            int last =  ((Integer)bytes.elementAt(start + length - 1)).intValue();
            head1 = first;
            head2 = seventh;
            tail = last;
        } catch (Exception e) {
            e.printStackTrace();
            // The frame runs past the buffered bytes, so it is treated as not yet valid.
            return false;
        }
        if ((104 == head1) && (104 == head2) && (tail == 22)){
            return true;
        }
        return false;
    }

}
