/*
 * Validates mobile numbers with one precompiled pattern that every call reuses.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.util;

import java.util.regex.Pattern;

public class PhoneUtils {

	/**
	 * Anchored at both ends, so spaces, a +86 prefix or dashes make the match fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for an 11-digit Chinese mobile number, 1[3-9] followed by 9 digits. */
	public static boolean isMobileNumber(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
