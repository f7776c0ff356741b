/*
 * Sends an information query and waits up to 300 for the reply. When the terminal accepts the
 * frame, the length-prefixed data goes unparsed to onQueryInfoResult; a rejected frame ends the
 * call without a callback.
 */
package vpos;

public class InfoQueryHandler {
    public ConfigCallback terminal;

    public InfoQueryHandler(ConfigCallback terminal) {
        this.terminal = terminal;
    }

    public void queryInfo(PosDevice device) {
        CommandFrame request = new CommandFrame(65, 64, 300);
        device.sendCommand(request);
        FrameReader response = device.receiveCommandWaitResult2(300);
        if (!terminal.checkFrame(response)) {
            return;
        }

        int totalLength = response.readShort();
        byte[] rawData = response.readBytes(0, totalLength);
        terminal.onQueryInfoResult(rawData);
    }
}
