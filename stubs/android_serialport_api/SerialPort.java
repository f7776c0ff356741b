package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for android-serialport-api's SerialPort (a JNI library that opens a tty node with
 * termios settings). A device plugged in at the node's path (plug) is wired to the port through
 * in-memory streams; any other node is opened as a plain file. Baud rate and flags have no meaning
 * for either.
 */
public class SerialPort {

    /** A device on the other end of a serial line. */
    public interface Device {
        /** Called on every open: the device reads what the host writes and answers on toHost. */
        void attach(InputStream fromHost, OutputStream toHost);
    }

    private static final Map<String, Device> devices = new HashMap<String, Device>();

    public static synchronized void plug(String path, Device device) {
        devices.put(new File(path).getAbsolutePath(), device);
    }

    public static synchronized void unplug(String path) {
        devices.remove(new File(path).getAbsolutePath());
    }

    private static synchronized Device deviceAt(File file) {
        return devices.get(file.getAbsolutePath());
    }

    private final InputStream input;
    private final OutputStream output;

    public SerialPort(boolean useSu, String suPath, File device, int baudrate, int flags) throws SecurityException, IOException {
        Device plugged = deviceAt(device);
        if (plugged != null) {
            Wire toDevice = new Wire();
            Wire toHost = new Wire();
            plugged.attach(toDevice.input, toHost.output);
            input = toHost.input;
            output = toDevice.output;
            return;
        }
        if (device.exists() && (!device.canRead() || !device.canWrite())) {
            // the library would run chmod 666 through su here; without root the node stays closed
            throw new SecurityException("no access to " + device);
        }
        input = new FileInputStream(device);
        output = new FileOutputStream(device);
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            input.close();
        } catch (IOException ignored) {
        }
        try {
            output.close();
        } catch (IOException ignored) {
        }
    }

    /** One direction of the line: bytes written to output become readable from input. */
    public static class Wire {
        private final ArrayDeque<Byte> bytes = new ArrayDeque<Byte>();
        private boolean closed;

        public final OutputStream output = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                synchronized (bytes) {
                    if (closed) {
                        throw new IOException("line closed");
                    }
                    bytes.add((byte) b);
                    bytes.notifyAll();
                }
            }

            @Override
            public void close() {
                shut();
            }
        };

        public final InputStream input = new InputStream() {
            @Override
            public int read() throws IOException {
                synchronized (bytes) {
                    while (bytes.isEmpty()) {
                        if (closed) {
                            return -1;
                        }
                        try {
                            bytes.wait();
                        } catch (InterruptedException e) {
                            throw new java.io.InterruptedIOException();
                        }
                    }
                    return bytes.poll() & 0xFF;
                }
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                int first = read();
                if (first < 0) {
                    return -1;
                }
                b[off] = (byte) first;
                int n = 1;
                synchronized (bytes) {
                    while (n < len && !bytes.isEmpty()) {
                        b[off + n++] = bytes.poll();
                    }
                }
                return n;
            }

            @Override
            public int available() {
                synchronized (bytes) {
                    return bytes.size();
                }
            }

            @Override
            public void close() {
                shut();
            }
        };

        private void shut() {
            synchronized (bytes) {
                closed = true;
                bytes.notifyAll();
            }
        }
    }
}
