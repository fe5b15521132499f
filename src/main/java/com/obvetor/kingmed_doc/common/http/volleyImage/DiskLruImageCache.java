/*
 * Each URL maps to a file named by MD5Helper.MD5 of it. getBitmap decodes that file and touches
 * its modification time, and putBitmap compresses the bitmap into the file and then trims. The
 * modification time therefore serves as the last-use time that trim evicts by. Both public methods
 * are synchronized on the instance, so reads, writes and trims of one cache never interleave.
 */
package com.obvetor.kingmed_doc.common.http.volleyImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.obvetor.kingmed_doc.common.util.helper.java.security.MD5Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File image cache for Volley in the directory uniqueName under the app cache dir. Images are
 * written with the given format and quality; when the files exceed cacheSize bytes, the least
 * recently used ones are deleted.
 */
public class DiskLruImageCache implements ImageCache {

	private final File mDir;
	private final int mCacheSize;
	private final Bitmap.CompressFormat mCompressFormat;
	private final int mQuality;

	public DiskLruImageCache(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality) {
		mDir = new File(context.getCacheDir(), uniqueName);
		// The mkdirs result is ignored; if the directory cannot be made, later writes fail and are
		// only logged.
		mDir.mkdirs();
		mCacheSize = cacheSize;
		mCompressFormat = compressFormat;
		mQuality = quality;
	}

	private File fileFor(String key) {
		return new File(mDir, MD5Helper.MD5(key));
	}

	@Override
	public synchronized Bitmap getBitmap(String url) {
		File file = fileFor(url);
		if (!file.isFile()) {
			return null;
		}
		// Touching the file marks it as recently used, so trim deletes it last.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Override
	public synchronized void putBitmap(String url, Bitmap bitmap) {
		File file = fileFor(url);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// If compression fails, the file may be left empty, and getBitmap then returns null
			// for it.
			bitmap.compress(mCompressFormat, mQuality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		trim();
	}

	/** Deletes the oldest files until the total size fits cacheSize. */
	private void trim() {
		File[] files = mDir.listFiles();
		if (files == null) {
			return;
		}
		// Sums every file in the directory, including files that other code placed there.
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		// Example: with cacheSize 1000 and files of 600 and 700 bytes (1300 in total), if the
		// 600-byte file is older, only it is deleted, leaving 700.
		while (total > mCacheSize) {
			File oldest = null;
			for (File f : files) {
				// A linear scan on each eviction; entries already deleted are nulled out and
				// skipped.
				if (f != null && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			// Every file has been removed, so the loop stops even if the total still exceeds the
			// limit.
			if (oldest == null) {
				break;
			}
			total -= oldest.length();
			// The delete result is ignored, so the total drops even when the deletion fails.
			oldest.delete();
			for (int i = 0; i < files.length; i++) {
				if (files[i] == oldest) {
					files[i] = null;
				}
			}
		}
	}
}
