/*
 * Wraps an ApduFrame to read it: payload bytes by offset, the three header bytes and the status
 * through getters, and a two-byte value from buffer indexes 3 and 4 decoded by HexUtil.bytesToInt.
 * writeByte changes the frame's status rather than a payload byte. toBytes returns the underlying
 * buffer, or an empty array when there is no frame.
 */
package vpos;

public class FrameReader {
    public ApduFrame  frame;

    public FrameReader(ApduFrame packet) {
        this.frame = packet;
    }

    public byte[] readBytes(int offset, int count) {
        byte[] bytes = new byte[count];

        for(int index = 0; index < count; ++index) {
            // The offset is relative to the payload, not to the whole buffer.
            bytes[index] = this.frame.getPayloadByte(offset + index);
        }

        return bytes;
    }

    public void writeByte(byte value) {
        this.frame.setStatus(value);
    }

    public byte readByteAt(int index) {
        return this.frame.getPayloadByte(index);
    }

    public boolean isAtEnd() {
        return this.frame.isEmpty();
    }

    public int readShort() {
        // Reads buffer positions 3 and 4, not payload bytes. Their byte order follows
        // HexUtil.bytesToInt.
        byte[] bytes = new byte[]{ this.frame.getByteAt(3),  this.frame.getByteAt(4)};
        return HexUtil.bytesToInt(bytes);
    }

    public byte readByte1() {
        return this.frame.getFirstByte();
    }

    public byte readByte2() {
        return this.frame.getSecondByte();
    }

    public byte readByte3() {
        return this.frame.getThirdByte();
    }

    public byte readByte4() {
        return this.frame.getStatus();
    }

    public byte[] readByte1to4() {
        // The order is the three header bytes first, then the status.
        return new byte[]{readByte1(), readByte2(), readByte3(), readByte4()};
    }

    public byte[] toBytes() {
        return this.frame == null ? new byte[0] : this.frame.getBuffer();
    }
}
