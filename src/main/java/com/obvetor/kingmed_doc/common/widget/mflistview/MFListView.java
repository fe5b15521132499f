/*
 * Drives a header row whose container height follows the finger. onTouchEvent grows or shrinks it,
 * and release either starts a refresh or not. resetHeaderHeight then animates the height back
 * through mScroller, and computeScroll applies it frame by frame. The footer's state lives in
 * mEnablePullLoad and mPullLoading: startLoadMore sets loading, and the owner must call
 * stopLoadMore or setPullLoadEnable when its data arrives. In the same way a refresh holds the
 * header at full height until stopRefresh.
 */
package com.obvetor.kingmed_doc.common.widget.mflistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (list position 0) and a load-more footer (after the
 * rows). Pulling the header past its height and releasing calls onRefresh; tapping the footer or
 * scrolling to it calls onLoadMore. Refresh starts enabled, load-more disabled.
 */
public class MFListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this, so a 90 px drag opens the header 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private OnRefreshListener mListener;
	private Scroller mScroller;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent then takes the current position as the
	 * start.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderContainer;
	private LinearLayout mHeaderContent;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public MFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		float density = context.getResources().getDisplayMetrics().density;
		// The height the header must exceed to trigger a refresh, 60 dp: 120 px at density 2.
		mHeaderHeight = (int) (60 * density);

		// Header: a container whose height is the pulled distance, holding content of fixed height.
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setText("下拉刷新");
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.addView(mHeaderProgress, new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density)));
		mHeaderContent.addView(mHeaderText);
		mHeaderContainer = new LinearLayout(context);
		// Bottom gravity keeps the content's lower edge in view, so a pull reveals it from the
		// bottom up as the container grows.
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		LinearLayout header = new LinearLayout(context);
		// The container starts 0 px tall, which hides the header until a pull; all later height
		// changes go through setHeaderVisibleHeight.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// Footer: its content is gone while load-more is disabled.
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setVisibility(View.GONE);
		mFooterText = new TextView(context);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setText("查看更多");
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density)));
		mFooterContent.addView(mFooterText);
		mFooterContent.setVisibility(View.GONE);
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
		// Taps go through startLoadMore, which ignores them while load-more is off or already
		// running.
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and the footer, so this fires when the footer is
				// the last visible row once scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE only hides the content; the flag is what stops onTouchEvent from opening the
		// header.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Also ends a running load, since some callers re-enable instead of calling stopLoadMore. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("查看更多");
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Acts only on a running refresh; with the flag cleared, resetHeaderHeight scrolls the
		// header to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// The loading flag blocks a second onLoadMore until stopLoadMore or setPullLoadEnable
		// clears it.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamps a push past the top to 0, e.g. a -30 px move on a 20 px header.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The label flips only while pulling; during a refresh the loading text stays.
			mHeaderText.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
		// Pins the list to position 0 so the growing header pushes the rows down instead of the
		// list scrolling.
		setSelection(0);
	}

	/** Scrolls the header back to hidden, or to its full height while a refresh runs. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// There is nothing to animate when the header is closed, nor while refreshing with the
		// header at or below full height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		// The Scroller's Y carries the header height, not a scroll offset: going from 200 to 120
		// starts at 200 with dy -80.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes only when the header row is at the top and the header is already open or the
			// finger moves down. An upward move on a closed header therefore scrolls the list
			// normally.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// A 36 px move down opens the header by 20 px.
				updateHeaderHeight(deltaY / PULL_RATIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Releasing past full height starts one refresh; the reset that follows then
				// settles at mHeaderHeight instead of 0.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderText.setText("正在加载...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		default:
			break;
		}
		// The list still gets every event, so its own scrolling and clicks keep working alongside
		// the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame copies the animated Y into the header height and asks for another frame
			// until the scroll ends.
			setHeaderVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
