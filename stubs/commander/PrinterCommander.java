/*
 * Stand-in for the POS terminal's printer control library (vendor, not published): sends control commands to
 * the printer module over its serial port.
 */
package commander;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Commands are hex bytes ("07 C6 04 ...", spaces allowed) or, when not hex, ASCII text ("print").
 * Before open, there is no port and a command goes nowhere.
 */
public class PrinterCommander {
    public static final String defaultCommand = "00";
    private static PrinterCommander instance;
    private SerialPort port;
    private OutputStream out;

    public static synchronized PrinterCommander getInstance() {
        if (instance == null) {
            instance = new PrinterCommander();
        }
        return instance;
    }

    public void open(String path, int baudRate) {
        try {
            port = new SerialPort(false, "/system/bin/su", new File(path), baudRate, 0);
            out = port.getOutputStream();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
    }

    public void sendCommand(String command) {
        if (out == null) {
            return;
        }
        String hex = command.replace(" ", "");
        byte[] bytes;
        if (hex.matches("([0-9A-Fa-f]{2})+")) {
            bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } else {
            bytes = command.getBytes(StandardCharsets.US_ASCII);
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void execute(String command) {
        sendCommand(command);
    }
}
