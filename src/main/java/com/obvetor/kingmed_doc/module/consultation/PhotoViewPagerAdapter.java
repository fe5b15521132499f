/*
 * Supplies one zoomable PhotoView page per image string. Strings containing "http" are loaded
 * through a disk-cached AsyncImageLoader callback, and other strings are decoded from local
 * storage while the page is built. Each page sends what=5 to the given Handler when it is tapped.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvetor.kingmed_doc.common.http.volleyImage.AsyncImageLoader;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.widget.photoview.PhotoView;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter{
	private ArrayList<String> PhotoDetailed;
	private Handler handler;
	private Context context;
	
	public PhotoViewPagerAdapter(Context context, ArrayList<String> PhotoDetailed, Handler handler) {
		this.PhotoDetailed = PhotoDetailed;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		final PhotoView photoView = new PhotoView(container.getContext());
		String PhotoUrl = PhotoDetailed.get(position);
		// For a remote image, the view is added to the pager blank and filled in when the loader
		// calls back with a non-null bitmap; the cache lives in the app cache directory.
		if (PhotoUrl.contains("http")) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context);
			asyncImageLoader.setCache2File(true);
			asyncImageLoader.setCachedDir(context.getCacheDir().getAbsolutePath());
			asyncImageLoader.downloadImage(PhotoUrl, true, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (null != bitmap) {
						if (null != photoView) {
							photoView.setImageBitmap(bitmap);
						}
					}
				}
			});
		} else {
			// Local images are decoded on the calling thread, from bytes supplied by BitmapHelper;
			// a null result leaves the page empty.
			byte[] decodeBitmap = BitmapHelper.decodeBitmap(PhotoUrl);
			if (decodeBitmap != null) {
				Bitmap bmp = BitmapFactory.decodeByteArray(decodeBitmap, 0, decodeBitmap.length);
				photoView.setImageBitmap(bmp);
			}
		}
		// Each page is added at full size and returned as its own key, which isViewFromObject and
		// destroyItem rely on.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		photoView.setOnClickListener(new PhotoViewOnclickListener());
		return photoView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return PhotoDetailed.size();
	}
	
	/**
	* @Description: 发送消息退出查看大图的activity
	*/
	class PhotoViewOnclickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			handler.sendEmptyMessage(5);
		}
	}
}
