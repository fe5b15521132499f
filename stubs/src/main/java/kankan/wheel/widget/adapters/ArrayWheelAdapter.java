// Stand-in for the android-wheel library (not served): gives a WheelView one TextView per array item.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	protected Context context;

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The view of item index, reusing cachedView when it is a TextView. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		configureTextView(view);
		// An index outside the array throws here; android-wheel's adapter returns null for it.
		view.setText(String.valueOf(items[index]));
		return view;
	}

	/** Centred single line; the selected (current) item is darker than the others. */
	protected void configureTextView(TextView view) {
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setPadding(padding, padding, padding, padding);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { 0xFF222222, 0xFF999999 }));
	}
}
