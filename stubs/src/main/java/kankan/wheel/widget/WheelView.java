// Stand-in for the android-wheel library (not served): a vertical picker showing the adapter's
// items around the current one, which is highlighted. A drag or fling moves the current item, a
// tap on an item makes it current.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

	/** Rows shown: the current item in the middle and two on each side. */
	private static final int VISIBLE_ITEMS = 5;

	private static final int HIGHLIGHT = 0x2233B5E5;

	private ArrayWheelAdapter<?> adapter;

	private int currentItem;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final GestureDetector gestureDetector;

	/** Drag distance not yet turned into item steps. */
	private float dragRemainder;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				dragRemainder = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int step = itemHeight();
				dragRemainder += distanceY;
				int steps = (int) (dragRemainder / step);
				if (steps != 0) {
					dragRemainder -= steps * step;
					changeCurrent(currentItem + steps);
				}
				return true;
			}

			// The wheel jumps straight to the new item; android-wheel scrolls there with an
			// animation and tells its scrolling listeners.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// About one more item per 1000 px/s.
				changeCurrent(currentItem - Math.round(velocityY / 1000));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View row = getChildAt(i);
					if (row.getVisibility() == VISIBLE && e.getY() >= row.getTop() && e.getY() < row.getBottom()) {
						changeCurrent(currentItem - VISIBLE_ITEMS / 2 + i);
						break;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Accepts only ArrayWheelAdapter; android-wheel takes any WheelViewAdapter.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		if (currentItem >= itemsCount()) {
			currentItem = 0;
		}
		removeAllViews();
		updateRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		changeCurrent(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	// Clamps index into the items and, when it differs from the current item, moves there and
	// tells the listeners.
	private void changeCurrent(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped to the first or last item; android-wheel's
		// setCurrentItem ignores them unless the wheel is cyclic.
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateRows();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	// Fills the rows with the items around the current one; rows before the first or after the
	// last item keep their height but are invisible.
	private void updateRows() {
		int count = itemsCount();
		if (count == 0) {
			removeAllViews();
			return;
		}
		for (int slot = 0; slot < VISIBLE_ITEMS; slot++) {
			int index = currentItem - VISIBLE_ITEMS / 2 + slot;
			boolean inRange = index >= 0 && index < count;
			View cached = slot < getChildCount() ? getChildAt(slot) : null;
			View row = adapter.getItem(inRange ? index : 0, cached, this);
			if (row != cached) {
				if (cached != null) {
					removeViewAt(slot);
				}
				addView(row, slot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			row.setVisibility(inRange ? VISIBLE : INVISIBLE);
			row.setSelected(index == currentItem);
			row.setBackgroundColor(index == currentItem ? HIGHLIGHT : Color.TRANSPARENT);
		}
	}

	private int itemHeight() {
		int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		return height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
	}
}
