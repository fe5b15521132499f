/*
 * Static helpers for the image pipeline. They shrink a bitmap until its JPEG fits a size limit,
 * re-encode an image file at reduced resolution, read a file into bytes and cut a round avatar.
 * The methods share no state. Each allocates fresh bitmaps, and only pixEncodeImage recycles what
 * it decodes.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.imager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	/** Largest JPEG size, in KB, that imageZoom leaves as it is. */
	private static final double MAX_ZOOM_KB = 300;
	/** Longest side, in pixels, of an image written by pixEncodeImage. */
	private static final int MAX_ENCODE_SIDE = 1280;

	/**
	 * Scales the bitmap down until its JPEG (quality 100) is at most MAX_ZOOM_KB. Smaller bitmaps,
	 * and null, are returned unchanged.
	 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		double kb = jpegKb(bitmap);
		// The width and height guards stop the loop at 1 pixel, so it always ends, even if the
		// JPEG stays over the limit.
		while (kb > MAX_ZOOM_KB && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			// JPEG size grows roughly with pixel count, so dividing each side by the square root
			// of the size ratio aims at the target in one step. For example, 1200 KB gives scale
			// 2, which halves both sides.
			double scale = Math.sqrt(kb / MAX_ZOOM_KB);
			int width = Math.max(1, (int) (bitmap.getWidth() / scale));
			int height = Math.max(1, (int) (bitmap.getHeight() / scale));
			// Each pass creates a new bitmap; neither the intermediates nor the original are
			// recycled here.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			kb = jpegKb(bitmap);
		}
		return bitmap;
	}

	private static double jpegKb(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Measured at quality 100, the largest JPEG this bitmap produces.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Dividing by 1024.0 keeps the fraction. For example, 307300 bytes is about 300.1 KB,
		// which is still over the limit.
		return baos.size() / 1024.0;
	}

	/**
	 * Writes the image at src to destPath as a JPEG of the given quality. Large images are
	 * subsampled by powers of two, keeping the longest side at least MAX_ENCODE_SIDE. Returns
	 * destPath, or src when src cannot be decoded or destPath cannot be written.
	 */
	public static String pixEncodeImage(String src, String destPath, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only decode reads width and height without allocating pixels. For an
		// undecodable src the bounds stay below 1280, so sample stays 1 and the full decode below
		// returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		int sample = 1;
		// Doubles the sample while the halved longest side is still at least 1280. For a
		// 4000-pixel side, sample becomes 2 (2000), then stops because 1000 is below 1280, so the
		// decoded side is 2000.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_ENCODE_SIDE) {
			sample *= 2;
		}
		// A fresh Options object, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return src;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return destPath;
		} catch (IOException e) {
			e.printStackTrace();
			return src;
		} finally {
			// The decoded bitmap is recycled on every path, including failure; it is never handed
			// to the caller.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads the whole file into bytes; null when the path is null, the file is missing or it
	 * cannot be read.
	 */
	public static byte[] decodeBitmap(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is pre-sized to the file length to avoid regrowth, and the loop still
			// reads to the end of the stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Crops the centre square of the bitmap to a circle (corner radius of half the side), e.g.
	 * for avatars. Null gives null, as Volley's first, empty response does.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Uses the shorter side. For example, a 200x300 bitmap gives a 200x200 circle taken from
		// rows 50 to 250.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 so that the area outside the circle can be transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, size, size);
		float roundPx = size / 2f;
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the source pixels only where the opaque disc was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Rect srcRect = new Rect(left, top, left + size, top + size);
		canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, size, size), paint);
		return output;
	}
}
