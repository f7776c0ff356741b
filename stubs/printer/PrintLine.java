/*
 * Stand-in for the smart-POS printer service API (DX8000 / MF919 terminals; vendor library, not published):
 * the built-in printer is the terminal's serial thermal printer, driven through printer.PrinterInstance.
 */
package printer;

import android.graphics.Bitmap;

/** One line of a print job: text, size, gravity, style, spacing after it, or an image. */
public class PrintLine {
    public final String text;
    public final int size;
    public int gravity, style, spacing;
    public Bitmap bitmap;

    public PrintLine(String text, int size) {
        this.text = text;
        this.size = size;
    }

    public PrintLine setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PrintLine setStyle(int style) {
        this.style = style;
        return this;
    }

    public PrintLine setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public PrintLine setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
