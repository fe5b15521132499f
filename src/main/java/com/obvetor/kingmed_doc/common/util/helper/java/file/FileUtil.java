/*
 * Deletes one file by path; the result is false when nothing was deleted, such as for a missing
 * file.
 */
package com.obvetor.kingmed_doc.common.util.helper.java.file;

import java.io.File;

public class FileUtil {

	/** Deletes the file at path; true when it was deleted. */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
