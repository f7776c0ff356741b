/*
 * Runs three request/response exchanges with the device, each sending a command frame of class
 * 0x17, waiting through receiveCommandWaitResult2 and reporting the parsed reply to the
 * ConfigCallback. A reply that checkFrame rejects ends the call with no further callback.
 */
package vpos;

public class PosCommands2{
    public ConfigCallback device;

    public PosCommands2(ConfigCallback d) {
        device = d;
    }

    public void sendOption(PosDevice vpos, boolean val, int waitSecond) {
        String value = val ? "01" : "00";
        vpos.sendCommand(new CommandFrame(0x17, 0x00, waitSecond, HexUtil.hexToBytes(value)));

        FrameReader cmd = vpos.receiveCommandWaitResult2(waitSecond);
        if (!device.checkFrame(cmd)) {
            return;
        }
        // Status byte 0 means no card; otherwise bytes 1 to 10 hold the card number, byte 11 the
        // track, and byte 12 the length of the term field that starts at byte 13.
        int status = cmd.readByteAt(0);
        if (status == 0) {
            device.onCardInfo(false,null,null,0);
            return;
        }
        String cardNo = HexUtil.bytesToHex(cmd.readBytes(1, 10));
        byte track = cmd.readByteAt(11);
        String term = HexUtil.bytesToHex(cmd.readBytes(13,
                cmd.readByteAt(12)));

        device.onCardInfo(true,cardNo,term,track);

    }

    public void confirmTransaction(PosDevice vpos, int waitSecond) {
        vpos.sendCommand(new CommandFrame(0x17, 0x20, waitSecond));

        FrameReader cmd = vpos.receiveCommandWaitResult2(waitSecond);
        if (!device.checkFrame(cmd)) {
            return;
        }
        device.onConfirmed(true);

    }

    public void readRecord(PosDevice vpos, String recordNum, int waitSecond) {
        vpos.sendCommand(new CommandFrame(0x17, 0x10, waitSecond,
                HexUtil.hexToBytes(recordNum)));

        FrameReader cmd = vpos.receiveCommandWaitResult2(waitSecond);
        if (!device.checkFrame(cmd)) {
            return;
        }
        byte status = cmd.readByteAt(0);
        if (status == 0) {
            device.onRecordResult(false,null,0);
            return;
        }
        PosLogger.logWarn("Read: " + HexUtil.bytesToHex(cmd.toBytes()));
        int offset = HexUtil.bytesToInt(new byte[]{cmd.readByteAt(1)});
        int length = HexUtil.bytesToInt(new byte[]{cmd.readByteAt(2)});
        // Status 0x11 shifts both the offset and the length up by 0xFF, so an offset byte of 0x02
        // becomes 257.
        if (status == 0x11) {
            offset = offset + 0xFF;
            length = length + 0xFF;
        }
        String data = HexUtil.bytesToHex(cmd.readBytes(3, length));
        device.onRecordData(true,data,offset);

    }
}
