/*
 * Builds an ApduFrame from a status byte, three header bytes and a payload, then calls
 * fillChecksum after every field has been set. toBytes returns the frame's buffer, or an empty
 * array when there is no frame. The constructors without a status argument use 33, and the ones
 * without a payload pass an empty array.
 */
package vpos;

public class CommandFrame {
    public ApduFrame packet = null;

   public CommandFrame(int status,int firstByte,int secondByte,int thirdByte){
       this.initFrame(status,firstByte,secondByte,thirdByte,new byte[0]);
    }

   public CommandFrame(int firstByte, int secondByte, int thirdByte, byte[] payload) {
       this.initFrame(33, firstByte, secondByte, thirdByte, payload);
   }

    public CommandFrame(int firstByte,int secondByte,int thirdByte) {
        this.initFrame(33, firstByte, secondByte, thirdByte, new byte[0]);
    }

    public final void initFrame(int status, int firstByte, int secondByte, int thirdByte, byte[] payload) {
        // The frame is sized by the payload length before any field is written.
        this.packet = new ApduFrame(payload.length);
        this.packet.setStatus((byte)status);
        this.packet.setFirstByte((byte)firstByte);
        this.packet.setSecondByte((byte)secondByte);
        this.packet.setThirdByte((byte)thirdByte);
        this.packet.setPayload(payload);
        this.packet.fillChecksum();
    }

    public byte[] toBytes() {
        return this.packet == null ? new byte[0] : this.packet.getBuffer();
    }
}
