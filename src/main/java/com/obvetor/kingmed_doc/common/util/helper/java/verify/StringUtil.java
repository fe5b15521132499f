/*
 * A null-or-empty check and two string splitters, which cut at the last '/' or the last '.'.
 */
package com.obvetor.kingmed_doc.common.util.helper.java.verify;

public class StringUtil {

	/** True for null or "". */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** The file name of a path: "/sdcard/DCIM/a.jpg" gives "a.jpg". */
	public static String spiltImageName(String path) {
		// With no '/' the index is -1, so the whole string comes back; a trailing '/' gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The file name without its extension: "a.jpg" gives "a"; a name with no dot is kept. */
	public static String spiltName(String name) {
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name whose only dot is its first character: ".nomedia" stays whole,
		// while "a.b.jpg" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
