package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import android_serialport_api.SerialPort;

/**
 * Stand-in for a serial ESC/POS thermal receipt printer (the device itself). It prints text lines
 * (GB18030, ended by LF), takes raster images (GS v 0), keeps the print mode set by ESC ! / GS !
 * and ESC a, resets on ESC @ and answers the real-time status requests DLE EOT 2 (cover: bit 2)
 * and DLE EOT 4 (paper: bits 5-6 out, bits 2-3 near end).
 */
public class ThermalPrinter implements SerialPort.Device {
    public volatile boolean coverOpen;
    public volatile boolean paperOut;
    public volatile boolean paperNearEnd;
    public final List<String> lines = new java.util.concurrent.CopyOnWriteArrayList<String>();
    public final List<Integer> imageRows = new ArrayList<Integer>();
    public int printMode, charSize, alignment;

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    @Override
    public void attach(final InputStream fromHost, final OutputStream toHost) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int b;
                    while ((b = fromHost.read()) >= 0) {
                        take(b, fromHost, toHost);
                    }
                } catch (IOException ignored) {
                }
            }
        }, "thermal-printer");
        t.setDaemon(true);
        t.start();
    }

    private synchronized void take(int b, InputStream in, OutputStream out) throws IOException {
        if (b == 0x10 && in.read() == 0x04) {
            int n = in.read();
            int status = 0x12;
            if (n == 2 && coverOpen) status |= 0x04;
            if (n == 4 && paperOut) status |= 0x60;
            if (n == 4 && paperNearEnd) status |= 0x0C;
            out.write(status);
            out.flush();
        } else if (b == 0x1B) {
            int cmd = in.read();
            if (cmd == 0x40) {
                printMode = charSize = alignment = 0;
            } else if (cmd == 0x21) {
                printMode = in.read();
            } else if (cmd == 0x61) {
                alignment = in.read();
            } else {
                in.read(); // ESC J / d / V / SP take one parameter
            }
        } else if (b == 0x1D) {
            int cmd = in.read();
            if (cmd == 0x21) {
                charSize = in.read();
            } else if (cmd == 0x76) {
                in.read();
                in.read();
                int width = in.read() | (in.read() << 8);
                int rows = in.read() | (in.read() << 8);
                for (long i = 0; i < (long) width * rows; i++) in.read();
                imageRows.add(rows);
            }
        } else if (b == 0x0A) {
            lines.add(new String(line.toByteArray(), Charset.forName("GB18030")));
            line.reset();
        } else if (b != 0) {
            line.write(b);
        }
    }
}
