/*
 * Image requests run on a shared pool of three threads. Each request first tries a URL-hashed file
 * in cachedDir, then downloads over HTTP, and the result returns to the ImageCallback through a
 * Handler on the main looper. The memory cache is static and shared by all loaders; it holds
 * SoftReferences, so entries can vanish under memory pressure and are then loaded again. Set
 * cache2File and cachedDir before calling downloadImage, since the worker reads them only when it
 * runs.
 */
package com.obvetor.kingmed_doc.common.http.volleyImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.obvetor.kingmed_doc.common.util.helper.java.security.MD5Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL on a background thread, optionally through a memory cache and a file cache
 * in the cached dir, and reports the bitmap (null on failure) on the main thread.
 */
public class AsyncImageLoader {

	/**
	 * Static, so at most three loads run at once across all loaders; further requests wait in the
	 * executor's queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	/**
	 * Guarded by synchronizing on the map itself, because HashMap is not thread-safe. It is keyed
	 * by the exact URL string, so URLs differing in any character are cached separately.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> MEMORY_CACHE =
			new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called
	 * downloadImage.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean cache2File;
	private String cachedDir;

	/**
	 * Defaults the file cache location to the app cache directory; file caching stays off until
	 * setCache2File(true).
	 */
	public AsyncImageLoader(Context context) {
		cachedDir = context.getCacheDir().getAbsolutePath();
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	/**
	 * With cache2Memory, a bitmap already in memory is passed to the callback at once and
	 * returned; otherwise the load starts and null is returned.
	 */
	public Bitmap downloadImage(final String url, final boolean cache2Memory,
			final ImageCallback callback) {
		if (cache2Memory) {
			SoftReference<Bitmap> ref;
			synchronized (MEMORY_CACHE) {
				ref = MEMORY_CACHE.get(url);
			}
			// A cleared SoftReference yields null, and the request falls through to a fresh load.
			Bitmap cached = ref != null ? ref.get() : null;
			if (cached != null) {
				// A cache hit runs the callback synchronously on the calling thread, before
				// downloadImage returns.
				callback.onImageLoaded(cached, url);
				return cached;
			}
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// Failed loads, which return null, are not cached, so a later call tries again.
				if (bitmap != null && cache2Memory) {
					synchronized (MEMORY_CACHE) {
						MEMORY_CACHE.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The callback receives null for any failure: a bad URL, a timeout, an I/O
						// error or bytes that do not decode.
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		});
		return null;
	}

	private Bitmap load(String url) {
		// The file name is MD5Helper.MD5 of the URL, so each URL maps to one fixed file in
		// cachedDir.
		File file = new File(cachedDir, MD5Helper.MD5(url));
		if (cache2File && file.isFile()) {
			// A cached file that fails to decode falls through to a fresh download, which then
			// overwrites it.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15-second connect and read timeouts; a timeout surfaces as an IOException and yields
			// null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// Decoding from the full byte array keeps the same bytes available to write to the
			// file cache unchanged.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decoded to a bitmap are written, so a non-image response is never
			// stored.
			if (bitmap != null && cache2File) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs in finally, on success and on failure alike.
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}
}
