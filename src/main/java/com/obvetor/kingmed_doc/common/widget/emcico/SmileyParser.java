/*
 * Holds one process-wide instance, created on the first getInstance call; the synchronized getter
 * keeps two threads from each building one.
 */
package com.obvetor.kingmed_doc.common.widget.emcico;

import android.text.SpannableStringBuilder;

/**
 * Turns smiley codes in chat text into image spans. The app ships no smiley images, so there is
 * nothing to replace and the text comes back as a spannable copy.
 */
public class SmileyParser {

	private static SmileyParser sInstance;

	public static synchronized SmileyParser getInstance() {
		if (sInstance == null) {
			sInstance = new SmileyParser();
		}
		return sInstance;
	}

	private SmileyParser() {
	}

	/** Null gives null. */
	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null) {
			return null;
		}
		// Because the result is a copy, callers can add spans to it without changing the text they
		// passed in.
		return new SpannableStringBuilder(text);
	}
}
