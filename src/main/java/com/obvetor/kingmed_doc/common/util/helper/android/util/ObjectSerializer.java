/*
 * serialize and deserialize are inverses: both use the NO_WRAP flag, so a stored string
 * round-trips as long as the object's class and serialVersionUID are unchanged. Neither throws;
 * failures are logged and turned into the documented empty results.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable (e.g. the LoginBean) into a String for SharedPreferences and back: Java
 * serialization, then Base64.
 */
public class ObjectSerializer {

	/** Returns "" for null or when the object cannot be serialized. */
	public static String serialize(Serializable obj) {
		if (obj == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			// NO_WRAP keeps the text on one line with no trailing newline, which suits a single
			// preference value.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Returns null for null, "" or a string that does not hold a serialized object. */
	public static Object deserialize(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			byte[] data = Base64.decode(str, Base64.NO_WRAP);
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			// The caller casts the result, so a stored object of another class fails there with
			// ClassCastException, not here.
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
