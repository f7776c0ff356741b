/*
 * Stand-in for the smart-POS printer service API (DX8000 / MF919 terminals; vendor library, not published):
 * the built-in printer is the terminal's serial thermal printer, driven through printer.PrinterInstance.
 */
package printer;

import android.os.Bundle;
import android.os.RemoteException;

import java.io.File;
import java.util.List;

/** Prints a job of lines on the built-in printer and reports the outcome. */
public class PrinterService {

    public void print(List<PrintLine> lines, PrintResultListener.PrintCallback callback, Bundle options) throws RemoteException {
        PrinterInstance printer = PrinterInstance.getInstance(new File(Printer.DEVICE), 115200, 0, 8, null);
        if (!printer.openConnection2()) {
            callback.onPrintResult(1);
            return;
        }
        for (PrintLine line : lines) {
            if (line.bitmap != null) {
                printer.printBitmap(line.bitmap, PrinterConstants.Alignment.CENTER, 0, false);
            } else {
                printer.printText(line.text + "\n");
            }
        }
        callback.onPrintResult(0);
    }
}
