/*
 * Maps each character of a string to its pinyin initial. It encodes the character in GBK and finds
 * which BOUNDARIES range its two-byte code falls in; ASCII is upper-cased and anything unmatched
 * passes through unchanged.
 */
package com.obvetor.kingmed_doc.common.util.helper.java.util;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese text, from the GB2312 code ranges of the first-level hanzi (which
 * are ordered by pinyin). Second-level hanzi are not covered.
 */
public class PinyinUtil {

	/** GB2312 code (high byte << 8 | low byte) where each initial's range starts; the last is the end. */
	private static final int[] BOUNDARIES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
	/** No first-level syllable starts with I, U or V. */
	private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

	/**
	 * The initial of each character: "张三" gives "ZS", "abc" gives "ABC". Other characters are
	 * kept as they are; null gives "".
	 */
	public static String converterToFirstSpell(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			sb.append(firstLetter(str.charAt(i)));
		}
		return sb.toString();
	}

	/** "A".."Z" for the first character when it is a letter (either case), otherwise "#". */
	public static String getAlpha(String str) {
		if (str == null || str.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(str.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

	/**
	 * Returns c unchanged when GBK is unavailable, when the encoding is not two bytes, or when the
	 * code lies outside every range.
	 */
	private static char firstLetter(char c) {
		// ASCII needs no lookup: 'a' becomes 'A', and digits and punctuation come back as they
		// are.
		if (c < 0x80) {
			return Character.toUpperCase(c);
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		if (bytes.length != 2) {
			return c;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		// LETTERS[i] owns the codes from BOUNDARIES[i] up to but not including BOUNDARIES[i + 1],
		// so BOUNDARIES needs one more entry than LETTERS. A code equal to BOUNDARIES[1] already
		// maps to 'B'.
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
