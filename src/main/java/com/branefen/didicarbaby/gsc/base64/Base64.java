/*
 * Encodes a string's UTF-8 bytes three at a time into four characters from Shared.chars, padding a
 * short last group with Shared.pad.
 */
package com.branefen.didicarbaby.gsc.base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码（标准字母表，按UTF-8取字节）
 */
public class Base64 {

	public static String encode(String data) throws UnsupportedEncodingException {
		byte[] bytes = data.getBytes("UTF-8");
		// Each started group of three bytes gives four characters, so 5 bytes reserve (5 + 2) / 3
		// * 4 = 8.
		StringBuilder out = new StringBuilder((bytes.length + 2) / 3 * 4);
		for (int i = 0; i < bytes.length; i += 3) {
			// 每3个字节拼成24位，分成4个6位
			int b = (bytes[i] & 0xff) << 16;
			if (i + 1 < bytes.length) {
				b |= (bytes[i + 1] & 0xff) << 8;
			}
			if (i + 2 < bytes.length) {
				b |= bytes[i + 2] & 0xff;
			}
			out.append(Shared.chars.charAt((b >> 18) & 0x3f));
			out.append(Shared.chars.charAt((b >> 12) & 0x3f));
			// With one byte left only two characters carry data and two pads follow; with two
			// bytes left, one pad.
			out.append(i + 1 < bytes.length ? Shared.chars.charAt((b >> 6) & 0x3f) : Shared.pad);
			out.append(i + 2 < bytes.length ? Shared.chars.charAt(b & 0x3f) : Shared.pad);
		}
		return out.toString();
	}
}
