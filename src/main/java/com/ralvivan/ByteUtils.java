/*
 * Formats byte arrays as hex, as text or as both for logs. It also turns ints into big-endian
 * bytes and back, and gathers reply pieces into one array.
 */
package com.ralvivan;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for serial replies and barcode bytes.
 */
public final class ByteUtils {
	private ByteUtils() {
	}

	/**
	 * Upper-case two-digit hex, one space between bytes, e.g. "04 D0 00 00 FF 2C"; no bytes give "".
	 */
	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// Masking gives 0 to 255, so a byte of -1 prints as FF, not as a signed value.
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The bytes as text, then their hex: "text [hex]"; null gives "null".
	 */
	public static String toDisplayString(byte[] data) {
		// For example, {0x41, 0x42} gives "AB [41 42]".
		return data == null ? "null" : bytesToString(data) + " [" + toHexString(data) + "]";
	}

	public static String toDebugString(byte[] data) {
		// For example, {0x41, 0x42} gives "[2] 41 42".
		return data == null ? "null" : "[" + data.length + "] " + toHexString(data);
	}

	public static String bytesToString(byte[] data) {
		// Byte sequences that aren't valid UTF-8 become the replacement character.
		return data == null ? "null" : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * Big-endian: the last len bytes of value.
	 */
	public static byte[] intToBytes(int value, int len) {
		byte[] ret = new byte[len];
		// The arithmetic shift keeps the sign. For example, (0x1234, 3) gives 00 12 34, and (-2,
		// 2) gives FF FE.
		for (int i = len - 1; i >= 0; i--, value >>= 8) {
			ret[i] = (byte) value;
		}
		return ret;
	}

	/**
	 * Big-endian, the inverse of intToBytes.
	 */
	public static int bytesToInt(byte[] data) {
		int ret = 0;
		for (byte b : data) {
			// For example, {0x01, 0x02} gives 258. With more than four bytes only the last four
			// remain. The mask keeps a negative byte from filling the high bits.
			ret = (ret << 8) | (b & 0xff);
		}
		return ret;
	}

	public static ByteAccumulator newAccumulator() {
		return new ByteAccumulator();
	}

	/**
	 * Collects the pieces of one reply in order.
	 */
	public static final class ByteAccumulator {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public void append(byte[] piece) {
			// The stream grows as needed, and pieces stay in the order of the calls.
			out.write(piece, 0, piece.length);
		}

		public byte[] toByteArray() {
			return out.toByteArray();
		}
	}
}
