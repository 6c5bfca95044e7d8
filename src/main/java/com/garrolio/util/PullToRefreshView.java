/*
 * Only the header's top margin ever moves. Because the header sits first in a vertical layout,
 * that margin shifts the list down for a pull-down, or up past the footer's height for a pull-up.
 * Touches are sorted out in onInterceptTouchEvent by raw screen Y, which stays steady while the
 * content moves. Once a pull is recognised, the layout takes the gesture and follows the finger at
 * half speed. mRefreshing blocks any new pull until a complete call clears it.
 */
package com.garrolio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolio.APP_111.R;

/**
 * A vertical layout around one AdapterView, with a header above it and a footer below it. Dragging
 * the list down from its top past the header's height calls onHeaderRefresh; dragging it up at its
 * end past the footer's height calls onFooterRefresh. Each stays shown until its Complete call.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Set during a move once the drag passes the touch slop, and cleared on every down and
	 * release.
	 */
	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
	private TextView mHeaderView;
	public TextView mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Used as the height of both bars and as the release distance needed in either direction.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;
	private int mDownY;
	private int mPullState = PULL_NONE;
	private boolean mRefreshing = false;
	// 没有更多数据时不再上拉加载
	private boolean mFooterHidden = false;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// For example, a density of 3 gives 150 pixels.
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = newBar(R.string.product_pull_down_refresh);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// 头部藏在顶部之外
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
	}

	private TextView newBar(int text) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setText(text);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several AdapterView children exist, the last one wins; with none, isTop stays true
		// and isBottom stays false.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		mFooterView = newBar(R.string.product_pull_up_more);
		// Added after the inflated children, so the footer lies below the list, out of sight until
		// the content moves up.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	private boolean isTop() {
		if (mAdapterView == null || mAdapterView.getChildCount() == 0) {
			// A missing or empty list counts as being at the top.
			return true;
		}
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isBottom() {
		if (mFooterHidden || mAdapterView == null) {
			return false;
		}
		int count = mAdapterView.getChildCount();
		// An empty list counts as being at the end; otherwise the last item must be visible and
		// its bottom must not pass the list's height.
		return count == 0 || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& mAdapterView.getChildAt(count - 1).getBottom() <= mAdapterView.getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = y;
			mPullState = PULL_NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			int dy = y - mDownY;
			// For example, with a slop of 24 pixels, a downward move of 30 pixels with the list at
			// its top starts a pull-down; downward pulls are tested before upward ones.
			if (dy > mTouchSlop && isTop()) {
				mPullState = PULL_DOWN;
			} else if (dy < -mTouchSlop && isBottom()) {
				mPullState = PULL_UP;
			}
		}
		// Returning true takes the rest of the gesture away from the list and sends it to
		// onTouchEvent.
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 列表为空时按下也由这里接收，以便继续拖动
			mDownY = y;
			mPullState = PULL_NONE;
			return !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				// This covers a down that the layout got itself, such as on an empty list, where
				// the move still has to be classified.
				onInterceptTouchEvent(e);
			}
			if (mPullState != PULL_NONE) {
				// With a header of 150 pixels, a 100-pixel drag down gives a margin of -100. An
				// upward drag gives a margin below -150, which lifts the content.
				setHeaderTopMargin(-mHeaderHeight + (y - mDownY) / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a header of 150 pixels, releasing after 320 pixels down gives 160 and
			// refreshes, while 280 gives 140 and snaps back; a pull-up needs 300 pixels up.
			int pulled = (y - mDownY) / 2;
			if (mPullState == PULL_DOWN && pulled >= mHeaderHeight) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && -pulled >= mHeaderHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderHeight);
			}
			mPullState = PULL_NONE;
			return true;
		}
		return false;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private void headerRefreshing() {
		mRefreshing = true;
		// A margin of zero shows the whole header above the list.
		setHeaderTopMargin(0);
		mHeaderView.setText(R.string.add_data);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshing = true;
		// 整体上移，露出底部
		setHeaderTopMargin(-2 * mHeaderHeight);
		mFooterView.setText(R.string.add_data);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		// Both complete calls reset the same header margin, so either one closes whichever bar is
		// showing.
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderView.setText(R.string.product_pull_down_refresh);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterView.setText(R.string.product_pull_up_more);
	}

	// true：没有更多数据，上拉不再加载；进行中的刷新随之结束
	public void hideFooterView(boolean hide) {
		// Passing false allows pull-up again; neither bar's text changes here.
		mFooterHidden = hide;
		if (hide && mRefreshing) {
			onHeaderRefreshComplete();
			onFooterRefreshComplete();
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
