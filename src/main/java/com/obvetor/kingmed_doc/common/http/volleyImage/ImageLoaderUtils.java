/*
 * Builds, once, a Universal Image Loader configuration that caches in memory and on disc, uses
 * stub image 0 and runs 3 loader threads.
 */
package com.obvetor.kingmed_doc.common.http.volleyImage;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtils {

    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.showStubImage(0)
			.build();
	
	private static ImageLoaderConfiguration config = null;

	public static final ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		// Held in a static field, so the context of later calls is ignored.
		if(config == null) {
			config = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(options)
					.threadPoolSize(3) 
				    .build();
		}
		return config;
	}
	
}
