/*
 * Maps card numbers to brand codes by prefix and length, and brand codes to names. The codes 0 to
 * 8 that detectCardBrand returns index brandNames, where 8 is the empty entry and -1 falls outside
 * the array.
 */
package app.pos;

public class CardBrands {
  /**
   * Order matters because each position is the code detectCardBrand returns, e.g. 3 is AMEX and 2
   * is MAESTRO.
   */
  public static final String[] brandNames = {
      "VISA",
      "MASTERCARD",
      "MAESTRO",
      "AMEX",
      "En Route",
      "DINERS",
      "DISCOVER",
      "JCB",
      ""
  };

  /**
   * Out-of-range numbers, including the -1 that detectCardBrand can return, give an empty string.
   */
  public static String getBrandName(int brandNum) {
    if ((brandNum > -1) && (brandNum < brandNames.length)) {
      return brandNames[brandNum];
    }
    // Default:
    return "";
  }

  /**
   * accts must have at least six characters or substring throws. Branches are tried in order, and
   * the first matching prefix wins even when its length check fails: a 19-digit number starting
   * with 4 returns -1 without trying later brands. An unmatched prefix returns 8.
   */
  public static int detectCardBrand(String accts) {
    int type = -1;
    String i1 = accts.substring(0, 1);
    String i2 = accts.substring(0, 2);
    String i3 = accts.substring(0, 3);
    String i4 = accts.substring(0, 4);
    String i6 = accts.substring(0, 6);
    if (i1.equals("4")) { // VISA
      if ((accts.length() == 13) || (accts.length() == 16)) {
        type = 0;
      }
    } else if ((i2.compareTo("51") >= 0) && (i2.compareTo("55") <= 0)) { //MASTERCARD
      if (accts.length() == 16) {
        type = 1;
      }
    } else if ((i2.equals("34")) || (i2.equals("37"))) { //AMEX
      if (accts.length() == 15) {
        type = 3;
      }
    } else if ((i4.equals("2014")) || (i4.equals("2149"))) { //En Route
      if (accts.length() == 15) {
        type = 4;
      }
    } else if (
        (i2.equals("36"))
            || (i2.equals("38"))
            || (i2.equals("39"))
            || (i3.equals("309"))
            || ((i3.compareTo("300") >= 0) && (i3.compareTo("305") <= 0))
    ) { //DINERS
      if (accts.length() == 14) {
        type = 5;
      }
    } else if (
        (i4.equals("6011"))
            || ((i6.compareTo("622126") >= 0) && (i6.compareTo("622925") <= 0))
            || ((i3.compareTo("644") >= 0) && (i3.compareTo("649") <= 0))
            || (i2.equals("65"))
    ) { //DISCOVER
      if (accts.length() == 15) {
        type = 6;
      }
    } else if ((i2.equals("50"))
        || (i4.equals("5612"))
        || (i4.equals("5893"))
        || (i4.equals("6304"))
        || (i4.equals("6759"))
        || (i4.equals("6761"))
        || (i4.equals("6762"))
        || (i4.equals("6763"))
        || (i4.equals("0604"))
        || (i4.equals("6390"))
    ) { //MAESTRO
      if ((accts.length() >= 12) && (accts.length() <= 19)) {
        type = 2;
      }
    } else if ((i4.compareTo("3528") >= 0) && (i4.compareTo("3589") <= 0)) { //JCB
      if (accts.length() == 16) {
        type = 7;
      }
    } else {
      type = 8;
    }
    return type;
  }

  public static String getBrandNameFromString(String s) {
    // Non-numeric input throws NumberFormatException from parseInt.
    return getBrandName(Integer.parseInt(s));
  }
}
