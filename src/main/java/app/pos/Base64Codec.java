/*
 * Converts bytes to Base64 text and back using the standard 64-character alphabet with '='
 * padding. encode packs each 3 input bytes into 4 characters and can insert CRLF after each 76
 * characters. decode skips characters outside the table, requires the remaining count to be a
 * multiple of 4 (otherwise it returns null), and rebuilds the bytes. DECODE_TABLE is filled once
 * in the static block and serves as decode's reverse lookup.
 */
package app.pos;

import java.util.Arrays;

public class Base64Codec {

	public final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static final int[] DECODE_TABLE = new int[256];
	static { 
		Arrays.fill(DECODE_TABLE, -1); 
		for (int i = 0; i < ALPHABET.length; i++) 
			DECODE_TABLE[ALPHABET[i]] = i; 
		// '=' decodes as 0, so padding completes a 4-character group without adding bits; decode
		// removes the padded bytes by counting the '=' characters.
		DECODE_TABLE['='] = 0; 
	}
	
	public final static char[] encode(byte[] binaryData,
			boolean nonStrictOutput) {
		final int binaryLength = binaryData != null ? binaryData.length : 0;
		if (binaryLength == 0)
			return new char[0];

		final int length = binaryLength / 3 * 3;
		// One 4-character block per started 3-byte group: 4 input bytes give ((3/3)+1)<<2 = 8.
		final int paddedLength = (((binaryLength - 1) / 3) + 1) << 2;
		final int stringLength = paddedLength
				+ (nonStrictOutput ? ((paddedLength - 1) / 76) << 1 : 0);
		final char[] buf = new char[stringLength];

		for (int i = 0, j = 0, n = 0; i < length;) {
			int n1 = binaryData[i++];
			int n2 = binaryData[i++];
			int n3 = binaryData[i++];
			int m = ((n1 & 0xFF) << 16) | ((n2 & 0xFF) << 8) | (n3 & 0xFF);

			buf[j++] = ALPHABET[(m >>> 18) & 0x3F];
			buf[j++] = ALPHABET[(m >>> 12) & 0x3F];
			buf[j++] = ALPHABET[(m >>> 6) & 0x3F];
			buf[j++] = ALPHABET[m & 0x3F];

			// line break after every 76 output characters
			if (nonStrictOutput && (++n == 19 && j < stringLength - 2)) {
				buf[j++] = '\r';
				buf[j++] = '\n';
				n = 0;
			}
		}

		final int remainingBytes = binaryLength - length;
		if (remainingBytes > 0) {
			int n1 = binaryData[length];
			int n2 = remainingBytes == 2 ? binaryData[length + 1] : 0;
			// The 1 or 2 leftover bytes are shifted so their bits fill three 6-bit digits. One
			// byte 0x41 gives w=0x10400, digits 16 and 16, and output "QQ==".
			int w = ((n1 & 0xFF) << 10) | ((n2 & 0xFF) << 2);

			buf[stringLength - 4] = ALPHABET[w >> 12];
			buf[stringLength - 3] = ALPHABET[(w >>> 6) & 0x3F];
			buf[stringLength - 2] = remainingBytes == 2 ? ALPHABET[w & 0x3F]
					: '=';
			buf[stringLength - 1] = '=';
		}
		return buf;
	}

	public final static byte[] decode(String s) {
		final int base64Length = s != null ? s.length() : 0;

		if (base64Length == 0)
			return new byte[0];

		int illegalChars = 0;
		for (int i = 0; i < base64Length; i++)
			if (DECODE_TABLE[s.charAt(i)] < 0)
				illegalChars++;

		final int validLength = base64Length - illegalChars;
		if (validLength % 4 != 0)
			return null;

		int numberTrailing = 0;
		// Counts '=' from the end and stops at the first character with a nonzero table value;
		// characters outside the table are passed over here.
		for (int i = base64Length; i > 1; i--) { 
			if (DECODE_TABLE[s.charAt(i - 1)] > 0)
				break;
			if (s.charAt(i - 1) == '=')
				numberTrailing++;
		}

		// Each 4 valid characters carry 3 bytes, less one byte per trailing '='. For "QQ==" that
		// is (4*6>>3) - 2 = 1 byte.
		byte[] array = new byte[(validLength * 6 >> 3) - numberTrailing];

		for (int j = 0, n = 0; n < array.length;) {
			int bitBuffer = 0;
			// k steps back when a character is skipped, so CRLF from encode never takes one of a
			// group's four slots.
			for (int k = 0; k < 4; k++)
				if (DECODE_TABLE[s.charAt(j++)] >= 0)
					bitBuffer |= DECODE_TABLE[s.charAt(j - 1)] << (18 - (k * 6));
				else
					k--;

			array[n++] = (byte) (bitBuffer >> 16);
			if (n < array.length) {
				array[n++] = (byte) (bitBuffer >> 8);
				if (n < array.length) {
					array[n++] = (byte) bitBuffer;
				}
			}
		}
		return array;
	}

	public final static String encodeToString(byte[] binaryData,
			boolean nonStrictOutput) {
		return new String(encode(binaryData, nonStrictOutput));
	}
}
