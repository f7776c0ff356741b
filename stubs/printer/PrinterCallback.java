/*
 * Stand-in for the smart-POS printer service API (DX8000 / MF919 terminals; vendor library, not published):
 * the built-in printer is the terminal's serial thermal printer, driven through printer.PrinterInstance.
 */
package printer;

import android.os.IInterface;

/** The print job's callback binder. */
public interface PrinterCallback extends IInterface {
}
