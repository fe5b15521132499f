/*
 * Volley stores and looks up bitmaps by URL through putBitmap and getBitmap, which delegate to
 * LruCache. sizeOf weighs each entry by its pixel bytes, so eviction follows memory used rather
 * than entry count.
 */
package com.obvetor.kingmed_doc.common.http.volleyImage;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * In-memory LRU image cache for Volley. maxSize is in bytes of bitmap data.
 */
public class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageCache {

	public BitmapLruImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Row bytes times height. For example, a 100x100 ARGB_8888 bitmap counts as 40000 toward
		// maxSize.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
