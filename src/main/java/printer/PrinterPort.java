/*
 * Byte transport; sendBytes treats a negative write result as failure.
 */
package printer;

public interface PrinterPort {
    boolean open();
    int read(byte[] buffer);
    int write(byte[] srcData);
}
