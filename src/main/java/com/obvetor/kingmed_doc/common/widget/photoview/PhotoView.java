/*
 * Draws the image through baseMatrix followed by suppMatrix. resetMatrix recomputes the fit
 * whenever the image or the view size changes, and the pinch and drag listeners edit suppMatrix.
 * applyMatrix then shifts the image so it is centred or meets the edges, and hands the product to
 * setImageMatrix. canScrollHorizontally reads the same on-screen rectangle, which is how a parent
 * pager learns whether the image has more to show.
 */
package com.obvetor.kingmed_doc.common.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms it with a pinch (1x to 3x) and drags it when
 * zoomed. A tap performs the click. While the image can still be dragged sideways a parent
 * ViewPager does not page.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	/** Fits the image into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and drag, applied after baseMatrix. */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * drawMatrix, displayRect and values are reused scratch objects. getDisplayRect returns
	 * displayRect itself, so the bounds it returns change on the next call.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the result rather than the step: at 2.5x, a pinch factor of 1.5 targets
				// 3.75, is cut to 3, and so applies 1.2.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = target / scale;
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Ignores drags during a pinch so the moving focus point does not also pan the
				// image.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// distanceX and distanceY are the previous position minus the current one, hence
				// the negation to move the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				performClick();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Both this method and onSizeChanged reset, since either the image or the size may arrive
		// last.
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** Fits the image to the view and drops any zoom; waits until both image and size exist. */
	private void resetMatrix() {
		Drawable d = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER fit: a 1000x500 image in a 500x500 view is scaled by 0.5 to 500x250 and placed
		// 125 px down.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		applyMatrix();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix holds only scale and translation, so its X scale is the zoom over the fitted
		// size, which is 1 right after a reset.
		return values[Matrix.MSCALE_X];
	}

	/** Returns the image's bounds on screen, or null without an image. */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	/** Keeps the image centred where it is smaller than the view and edge to edge elsewhere. */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float dx = 0, dy = 0;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// When the image is smaller than the view, centre it: width 400 in a 500 px view with left
		// 30 gives dx 20. When it is larger, close any gap: left 20 gives dx -20.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			// Half a pixel of slack absorbs float rounding, so an image resting exactly at an edge
			// does not count as scrollable.
			return rect.left < -0.5f;
		}
		return rect.right > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A pinch must not be taken by a parent pager.
		if (event.getPointerCount() > 1 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event so that both detectors see the whole gesture.
		return true;
	}
}
