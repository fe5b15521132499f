/*
 * Keeps one shared Volley ImageLoader together with a bitmap cache, either an in-memory LRU or a
 * disk LRU chosen at init. An init call must come before any other instance call, since the cache
 * and loader fields stay null until then. Loads go from the static getNetImage guards through
 * getImage to the ImageLoader, which uses VolleyHelper's queue and the same cache that getBitmap
 * and putBitmap use.
 */
package com.obvetor.kingmed_doc.common.http.volleyImage;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvetor.kingmed_doc.common.http.volleyHelper.VolleyHelper;

public class ImageCacheManager {

    private ImageLoader.ImageCache mImageCache;
    private ImageLoader mImageLoader;

    public enum CacheType {
        DISK, MEMORY
    }

    private static ImageCacheManager mInstance;
    private static final Object SYNC_LOCK = new Object();

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two racing
     * threads from both constructing one.
     */
    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (SYNC_LOCK) {
                if (mInstance == null) {
                    mInstance = new ImageCacheManager();
                }
            }
        }

        return mInstance;
    }

    public static void init(Context context) {
        // Defaults are the package code path as name, 10 * 1024 * 1024 = 10485760 as size, PNG at
        // quality 10, and a memory cache, which uses only the size.
        getInstance().init(context, context.getPackageCodePath(),
                10 * 1024 * 1024, Bitmap.CompressFormat.PNG, 10, CacheType.MEMORY);
    }

    public void init(Context context, String uniqueName, int cacheSize,
            Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
        // DISK builds the disk cache from all five settings; any other type ends with a memory
        // cache built from cacheSize alone.
        switch (type) {
            case DISK:
                mImageCache = new DiskLruImageCache(context, uniqueName, cacheSize,
                        compressFormat, quality);
                break;
            case MEMORY:
                mImageCache = new BitmapLruImageCache(cacheSize);
            default:
                mImageCache = new BitmapLruImageCache(cacheSize);
                break;
        }

        mImageLoader = new ImageLoader(VolleyHelper.getRequestQueue(), mImageCache);
    }

    public Bitmap getBitmap(String url) {
        try {
            // Before init the cache is null, and the NullPointerException is rethrown as
            // IllegalStateException.
            return mImageCache.getBitmap(createKey(url));
        } catch (NullPointerException e) {
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    public void putBitmap(String url, Bitmap bitmap) {
        try {
            mImageCache.putBitmap(createKey(url), bitmap);
        } catch (NullPointerException e) {
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    public void getImage(String url, ImageLoader.ImageListener listener) {
        mImageLoader.get(url, listener);
    }

    public void getImage(String url, ImageLoader.ImageListener listener, int w, int h) {
        mImageLoader.get(url, listener, w, h);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private String createKey(String url) {
        // The key is the decimal String of url.hashCode(), so put and get with one url meet one
        // entry; a null url also throws inside the callers' try.
        return String.valueOf(url.hashCode());
    }

    public static void getNetImage(String url, ImageLoader.ImageListener listener) {
        if (url != null && !url.isEmpty() && listener != null) {
            getInstance().getImage(url, listener);
        }
    }

    public static void getNetImage(String url, ImageLoader.ImageListener listener, int w, int h) {
        if (url != null && !url.isEmpty() && listener != null) {
            getInstance().getImage(url, listener, w, h);
        }
    }

    public static abstract class ImageResponseListener implements ImageLoader.ImageListener{

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley may answer first with an empty container while the request is pending; only a
            // real bitmap reaches onSuccessResponse, and errors are ignored.
            if(response != null && response.getBitmap() != null){
                onSuccessResponse(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        public abstract void onSuccessResponse(Bitmap bitmap);
    }

}
