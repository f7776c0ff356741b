/*
 * Builds and parses fixed-layout device frames: byte 0 is 'M', bytes 1-2 hold a length, byte 3 a
 * status, bytes 4-8 are the positions 0-4 of getByteAt and setByteAt, the payload starts at byte
 * 9, and the last byte is an XOR checksum. A frame is made by the int constructor, filled through
 * setPayload and the setters, and sealed with fillChecksum. fillChecksum has to run last because
 * the checksum covers every earlier byte. computeMac is separate: it folds data into one 8-byte
 * block and DES-encrypts it through DesUtil.
 */
package vpos;

public class ApduFrame {
    public byte[] buffer = new byte[0];
    public int length = 0;
    public static byte[] DES_KEY_DEFAULT = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,};

    // XOR-folds the zero-padded data into one 8-byte block and DES-encrypts it
    public static byte[] computeMac(byte[] part1, int v) {
        // The padded length is 8*floor((v+1)/8)+8, a multiple of 8 above v: v=5 gives 8, and v=7
        // and v=8 both give 16. part1 must hold at least v bytes or arraycopy throws.
        int m = (v + 1) % 8;
        byte[] padded = new byte[v + (8 - m) + 1];
        System.arraycopy(part1, 0, padded, 0, v);

        for (int i = v; i < padded.length; ++i) {
            padded[i] = 0;
        }

        byte[] part2 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

        // Byte i is XORed into slot i%8, so with 16 padded bytes slot 0 ends as
        // padded[0]^padded[8].
        for (int i = 0; i < padded.length; ++i) {
            int part3 = i % 8;
            byte part1Byte = padded[i];
            byte part2Byte = part2[part3];
            part2[part3] = (byte) (part1Byte ^ part2Byte);
        }

        // Returns null if encryption fails, because desEncrypt catches its exceptions and returns
        // null.
        return DesUtil.desEncrypt(DES_KEY_DEFAULT, part2);
    }

    public ApduFrame(int intLength) {
        this.length = intLength;
        // Nine header bytes and one checksum byte surround intLength payload bytes; intLength 5
        // gives a 15-byte buffer and writes 11 into the length field.
        int i = 10 + intLength;
        buffer = new byte[i];
        buffer[1] = 0;
        // bytes 1-2 hold the frame length without the 4 header/trailer bytes
        byte[] part = HexUtil.intToBytes(i - 4);
        // A single-byte result lands in byte 2, and byte 1 keeps the zero set above; of a longer
        // result only the first two bytes are used.
        if (part.length == 1) {
            buffer[2] = part[0];
        } else {
            buffer[1] = part[0];
            buffer[2] = part[1];
        }
        buffer[0] = 'M';
    }


    public ApduFrame(byte[] buffer) {
        this.buffer = buffer;
        // Here length is the whole buffer size, while the int constructor stores the payload size,
        // so isEmpty means different things for the two constructors.
        this.length = (buffer.length - 5 + 5);
    }

    public byte getPayloadByte(int pos) {
        // Payload bytes start at 9, the offset setPayload copies to; reads past the end return 0
        // instead of throwing.
        int offset = 4 + pos + 5;
        if (offset < buffer.length) {
            return buffer[offset];
        }
        return 0;
    }

    public void setStatus(byte value) {
        buffer[3] = value;
    }

    public void setFirstByte(byte value) {
        setByteAt(0, value);
    }

    public void setSecondByte(byte value) {
        setByteAt(1, value);
    }

    public byte getStatus() {
        return buffer[3];
    }

    public byte getFirstByte() {
        return getByteAt(0);
    }

    public byte getSecondByte() {
        return getByteAt(1);
    }

    public byte getThirdByte() {
        return getByteAt(2);
    }

    public final byte computeChecksum() {
        // XOR of every byte except the last, starting from byte 0; an empty buffer throws here.
        byte checksum = buffer[0];
        for (int i = 1; i < buffer.length - 1; ++i) {
            checksum ^= buffer[i];
        }
        return checksum;
    }

    public void fillChecksum() {
        setLastByte(computeChecksum());
    }

    public byte getLastByte() {
        return buffer[buffer.length - 1];
    }

    public boolean isChecksumValid() {
        return computeChecksum() == getLastByte();
    }

    public byte getByteAt(int pos) {
        int offset = 4 + pos;
        if (offset < buffer.length) {
            return buffer[offset];
        }
        return 0;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setThirdByte(byte value) {
        setByteAt(2, value);
    }

    public void setLastByte(byte value) {
        buffer[buffer.length - 1] = value;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    public void setByteAt(int pos, byte value) {
        // Unlike getByteAt there is no bounds check, so a pos past the buffer throws.
        buffer[pos + 4] = value;
    }

    public void setPayload(byte[] payloadBytes) {
        int payloadLength = payloadBytes.length;
        // Positions 3 and 4 (bytes 7 and 8) carry the payload length. Position 3 is cleared first,
        // so a one-byte length leaves the high byte 0. The frame must have been built for at least
        // this many payload bytes or arraycopy throws.
        setByteAt(3, (byte) 0);
        byte[] res = HexUtil.intToBytes(payloadLength);
        byte len = res[0];
        if (res.length == 1) {
            len = res[0];
        } else {
            setByteAt(3, res[0]);
            len = res[1];
        }
        setByteAt(4, len);
        System.arraycopy(payloadBytes, 0, buffer, 9, payloadBytes.length);
    }
}
