/*
 * Stand-in for the smart-POS printer service API (DX8000 / MF919 terminals; vendor library, not published):
 * the built-in printer is the terminal's serial thermal printer, driven through printer.PrinterInstance.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Queues text and images for one job; startPrint prints them on the built-in printer. */
public class Printer {
    public static final String DEVICE = "/dev/ttyMT0";
    private final java.util.List<Object> items = new java.util.ArrayList<Object>();

    public void printText(int align, String text) {
        items.add(text);
    }

    // an image given as its encoded bytes (PNG, JPEG)
    public void printImage(int align, int mode, byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap != null) {
            items.add(bitmap);
        }
    }

    public void setTextFormat(int size, int style) {
    }

    public void feedLines(int lines) {
        for (int i = 0; i < lines; i++) {
            items.add("\n");
        }
    }

    public void setLineSpacing(int spacing) {
    }

    public void startPrint(PrinterCallback callback) {
        PrinterInstance printer = PrinterInstance.getInstance(new File(DEVICE), 115200, 0, 8, null);
        if (!printer.openConnection2()) {
            return;
        }
        for (Object item : items) {
            if (item instanceof Bitmap) {
                printer.printBitmap((Bitmap) item, PrinterConstants.Alignment.CENTER, 0, false);
            } else {
                printer.printText((String) item);
            }
        }
        items.clear();
    }
}
