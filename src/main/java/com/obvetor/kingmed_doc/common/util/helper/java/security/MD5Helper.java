/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.obvetor.kingmed_doc.common.util.helper.java.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Lower-case hex MD5 of the UTF-8 bytes: "123456" gives "e10adc3949ba59abbe56e057f20f883e". */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask after the shift drops sign extension: byte 0xE1 is -31, -31 >> 4 is -2,
				// and -2 & 0x0f is 14, which gives 'e'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
