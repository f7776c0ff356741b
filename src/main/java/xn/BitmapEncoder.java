/*
 * Turns an Android bitmap into ESC/POS printer bytes. Both entry points first write the optional
 * alignment command. raster then packs each row, left to right, into bytes with the most
 * significant bit first, setting a bit wherever dark judges the pixel dark. encodeAlt walks the
 * image in bands and uses isBlank to swap an all-light band for a paper feed of the same height.
 */
package xn;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import printer.PrinterConstants;

/**
 * ESC/POS raster printing of a bitmap: ESC a for the alignment, then GS v 0 raster data, one bit
 * per pixel, set where the pixel's luminance is below cut.
 */
public class BitmapEncoder {
    /**
     * Band height for encodeAlt. The last band may be shorter: a height of 50 gives bands of 24,
     * 24 and 2.
     */
    private static final int BAND = 24;

    public static byte[] encode(Bitmap bitmap, PrinterConstants.Alignment alignment, int cut) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        align(out, alignment);
        raster(out, bitmap, 0, bitmap.getHeight(), cut);
        return out.toByteArray();
    }

    // Same, sent in bands of 24 rows; a band with no dark pixel becomes a paper feed (ESC J)
    public static byte[] encodeAlt(Bitmap bitmap, PrinterConstants.Alignment alignment, int cut) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        align(out, alignment);
        for (int top = 0; top < bitmap.getHeight(); top += BAND) {
            int rows = Math.min(BAND, bitmap.getHeight() - top);
            if (isBlank(bitmap, top, rows, cut)) {
                out.write(0x1B);
                out.write(0x4A);
                // rows is never more than 24, so it fits the single feed byte that ESC J takes.
                out.write(rows);
            } else {
                raster(out, bitmap, top, rows, cut);
            }
        }
        return out.toByteArray();
    }

    private static void align(ByteArrayOutputStream out, PrinterConstants.Alignment alignment) {
        if (alignment != PrinterConstants.Alignment.NONE) {
            out.write(0x1B);
            out.write(0x61);
            // The byte sent is the constant's ordinal, so reordering the Alignment enum changes
            // the printed alignment.
            out.write(alignment.ordinal());
        }
    }

    private static boolean dark(Bitmap bitmap, int x, int y, int cut) {
        int c = bitmap.getPixel(x, y);
        // Integer weighted sum, where pure red (255,0,0) gives 76245/1000 = 76, so red prints only
        // when cut is above 76.
        int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        // A fully transparent pixel is never dark, whatever its colour.
        return Color.alpha(c) > 0 && luminance < cut;
    }

    private static boolean isBlank(Bitmap bitmap, int top, int rows, int cut) {
        for (int y = top; y < top + rows; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (dark(bitmap, x, y, cut)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void raster(ByteArrayOutputStream out, Bitmap bitmap, int top, int rows, int cut) {
        // Rounds up to whole bytes: a width of 10 gives 2 bytes, and the check at the bit loop
        // leaves the 6 padding bits at 0.
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0);
        // Width and height go out as little-endian low and high bytes.
        out.write(widthBytes & 0xFF);
        out.write(widthBytes >> 8);
        out.write(rows & 0xFF);
        out.write(rows >> 8);
        for (int y = top; y < top + rows; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < bitmap.getWidth() && dark(bitmap, x, y, cut)) {
                        // Bit 0 of each byte is the leftmost of its 8 pixels, hence 0x80 shifted
                        // right.
                        b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
    }
}
