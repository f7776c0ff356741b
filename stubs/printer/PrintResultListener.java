/*
 * Stand-in for the smart-POS printer service API (DX8000 / MF919 terminals; vendor library, not published):
 * the built-in printer is the terminal's serial thermal printer, driven through printer.PrinterInstance.
 */
package printer;

/** Told the outcome of a print job: 0 printed, 1 the printer could not be opened. */
public interface PrintResultListener {
    interface PrintCallback {
        void onPrintResult(int result);
    }
}
