/*
 * Static helpers convert between byte arrays and hex text, copy byte ranges and write the current
 * date and time as BCD bytes; fillBcdDateTime depends on hexStringToBytes turning decimal digits
 * into nibbles.
 */
package pinpad;

import android.text.format.Time;
import android.util.Log;

public class HexUtils {

 /**
  * Each byte becomes two uppercase digits, negative bytes included, so {0x0A, (byte) 0xFF} gives
  * "0AFF"; null gives an empty string.
  */
 public static String bytesToHexString(byte[] bArr) {
  String hexString = ("");
  if (bArr == null) {
   return "";
  }
  for (int n = 0; n < bArr.length; ++n) {
hexString += (String.format("%02X", bArr[n]));
  }
  return hexString;
 }

 public static String bytesToHexOrNull(byte[] bArr) {
   String hexString = new String();
   // Null and empty input both give the literal "NULL", which PinPadUtils.hexToAscii maps back to
   // an empty string.
   if (null == bArr || bArr.length == 0) {
    return "NULL";
   }
   
   for (byte element : bArr) {
hexString += (String.format("%02X", element));
   }
  return hexString;
 }

 public static byte[] subBytes(byte[] src, int begin, int count) {
  // The result always has count bytes; if src holds fewer than count from begin, the tail stays
  // zero.
  byte[] bs = new byte[count];
  copyBytes(bs, 0, src, begin, count);
  return bs;
 }

 public static int copyBytes(byte[] desBytes, int desStartPos, byte[] srcBuff, int srcStartPos, int len) {
  try {
   // len is clamped to the room left in both arrays, e.g. an 8-byte destination from position 6
   // with len 5 copies 2, and the clamped count is what gets returned.
   if (len > (desBytes.length - desStartPos)) {
    len = (desBytes.length - desStartPos);
   }
   if (len > (srcBuff.length - srcStartPos)) {
    len = (srcBuff.length - srcStartPos);
   }
   for (int i = 0; i < len; i++) {
    desBytes[desStartPos + i] = srcBuff[i + srcStartPos];
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return len;
 }

 public static byte[] hexStringToBytes(String s) {
  byte[] buf, baKeyValue;
  if (s == null)
   return null;
  int len;
  len = s.length();
  if (len % 2 != 0) {
   s = '0' + s;
   len = s.length();
  }
  buf = new byte[len];
  baKeyValue = new byte[len >= 2 ? len / 2 : len];
  buf = s.getBytes();
  for (int nBufoft = 0; nBufoft < s.length() / 2; nBufoft++) {
   int high;
   int low;
   if (buf[2 * nBufoft] >= 'a' && buf[2 * nBufoft] <= 'z')
    high = buf[2 * nBufoft] - 'a' + 10;
   else if (buf[2 * nBufoft] >= 'A' && buf[2 * nBufoft] <= 'Z')
    high = buf[2 * nBufoft] - 'A' + 10;
   else
    high = buf[2 * nBufoft] - '0';

   if (buf[2 * nBufoft + 1] >= 'a' && buf[2 * nBufoft + 1] <= 'z')
    low = buf[2 * nBufoft + 1] - 'a' + 10;
   else if (buf[2 * nBufoft + 1] >= 'A' && buf[2 * nBufoft + 1] <= 'Z')
    low = buf[2 * nBufoft + 1] - 'A' + 10;
   else
    low = buf[2 * nBufoft + 1] - '0';
   baKeyValue[nBufoft] = (byte) ((high << 4) + low);
  }
  return baKeyValue;
 }

 public static byte[] asciiHexToBytes(String s) {
  byte[] keyValue = null;
  if (s == null) {
   return null;
  }
  int len = s.length();
  // Odd input gets a trailing zero here, so "ABC" gives {0xAB, 0xC0}, whereas hexStringToBytes
  // pads in front and gives {0x0A, 0xBC}; a pair that fails to decode is logged and its byte left
  // zero.
  if (len % 2 == 1) {
   s = s + "0";
  }
  keyValue = new byte[(len + 1) / 2];
  for (int i = 0; i < len; i += 2) {
   try {
    keyValue[i / 2] = (byte) (Integer.decode("0x" + s.substring(i, i + 2)) & 0xff);
   } catch (Exception e) {
    Log.v("error", "asc2hex error");
   }
  }
  return keyValue;
 }

 public static int fillBcdDateTime(byte[] bcdDate, byte[] bcdTime) {
  Time t = new Time();
  t.setToNow();
  // Each decimal field is parsed as hex, giving packed BCD: minute 45 becomes 0x45, and day 7 pads
  // to "07" and becomes 0x07; the month gets 1 added because Time counts months from zero.
  bcdDate[0] = HexUtils.hexStringToBytes(String.valueOf(t.year % 100))[0];
  bcdDate[1] = HexUtils.hexStringToBytes(String.valueOf(t.month + 1))[0];
  bcdDate[2] = HexUtils.hexStringToBytes(String.valueOf(t.monthDay))[0];
  bcdTime[0] = HexUtils.hexStringToBytes(String.valueOf(t.hour))[0];
  bcdTime[1] = HexUtils.hexStringToBytes(String.valueOf(t.minute))[0];
  bcdTime[2] = HexUtils.hexStringToBytes(String.valueOf(t.second))[0];
  return 0;
 }
}
