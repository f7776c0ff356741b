/*
 * Mutable paper width default of 576, plus the font size and alignment options.
 */
package printer;

public class PrinterConstants {
  public static int paperWidth = 576;

  public enum FontSize {
    Size_16,
    Size_24,
    Size_32,
    Size_48,
    Size_64,
    Size_72,
    Size_96
  }

  public enum Alignment {
    START,
    CENTER,
    END,
    NONE
  }
}
