/*
 * Prints through PrinterInstance over a serial node with a ThermalPrinter plugged in. The
 * ThermalPrinter records what reaches it: text lines, alignment, print mode, character size and
 * raster rows, plus flags that the status reads. open plugs the printer, clears the singleton and
 * opens the connection. Writes arrive asynchronously, so awaitLines polls before the recorded
 * lines are read, and unplug frees the node after every test.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import android_serialport_api.SerialPort;
import devices.ThermalPrinter;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Receipt printing through PrinterInstance and the printer SDK's serial port against the thermal
 * printer stand-in plugged in at the printer's node.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterJobTest {
  private static final String NODE = "/dev/ttyMT2";
  private final ThermalPrinter printer = new ThermalPrinter();

  private PrinterInstance open() {
    SerialPort.plug(NODE, printer);
    // Cleared so getInstance builds a new instance for this test's port instead of returning an
    // earlier test's.
    PrinterInstance.instance = null;
    PrinterInstance p = PrinterInstance.getInstance(new File(NODE), 115200, 0, 8, new Handler(Looper.getMainLooper()));
    assertTrue(p.openConnection2());
    return p;
  }

  @After
  public void unplug() {
    SerialPort.unplug(NODE);
  }

  private void awaitLines(int n) throws InterruptedException {
    // Up to 200 polls of 10 ms, about 2 seconds, after which the assertions run regardless.
    for (int i = 0; i < 200 && printer.lines.size() < n; i++) Thread.sleep(10);
  }

  @Test
  public void receiptIsPrintedInTheStyleSet() throws Exception {
    PrinterInstance p = open();
    assertEquals(0, p.getStatus());
    p.reset();
    p.sendControl(13, 1);
    p.setTextStyle(0, 1, 1, 1, 0);
    // The return value equals the text's length, 14 characters plus the newline.
    assertEquals(15, p.printText("AMOUNT: 500.00\n"));
    p.printText("THANK YOU\n");
    awaitLines(2);
    assertEquals("AMOUNT: 500.00", printer.lines.get(0));
    assertEquals("THANK YOU", printer.lines.get(1));
    // The recorded state reflects the control and style calls made before the text.
    assertEquals(1, printer.alignment);
    assertEquals(0x08, printer.printMode);
    assertEquals(0x11, printer.charSize);
  }

  @Test
  public void printerStatusTellsCoverBeforePaper() throws Exception {
    PrinterInstance p = open();
    printer.paperNearEnd = true;
    // Each fault outranks the one before: paper near end gives -3, paper out then gives -2, and an
    // open cover gives -4 over both.
    assertEquals(-3, p.getStatus());
    printer.paperOut = true;
    assertEquals(-2, p.getStatus());
    printer.coverOpen = true;
    assertEquals(-4, p.getStatus());
  }

  @Test
  public void bitmapIsSentAsRasterAndBlankBandsAsFeeds() throws Exception {
    PrinterInstance p = open();
    Bitmap logo = Bitmap.createBitmap(16, 48, Bitmap.Config.ARGB_8888);
    logo.eraseColor(Color.WHITE);
    // One black row across the width at y 30; the other 47 rows stay white.
    for (int x = 0; x < 16; x++) logo.setPixel(x, 30, Color.BLACK);
    p.printBitmap(logo, PrinterConstants.Alignment.CENTER, 128, false);
    p.printBitmap(logo, PrinterConstants.Alignment.CENTER, 128, true);
    // Waiting for this line means both bitmaps sent before it have arrived.
    p.printText("\n");
    awaitLines(1);
    // The same 48-row image goes as 48 raster rows without the last flag, and as 24 with it, the
    // blank bands sent as feeds.
    assertEquals(java.util.List.of(48, 24), printer.imageRows);
  }

  @Test
  public void noPrinterAtTheNodeFailsToOpen() {
    PrinterInstance.instance = null;
    PrinterInstance p = PrinterInstance.getInstance(new File("/dev/ttyMT9"), 115200, 0, 8, null);
    // No printer is plugged at this node, so opening fails and the status reads -5.
    assertEquals(false, p.openConnection2());
    assertEquals(-5, p.getStatus());
  }
}
