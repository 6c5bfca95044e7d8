// Stand-in for the ViewFlow library (org.taptwo.android.widget), which no registry serves. Written
// from the calls the app's banner makes: it shows the adapter's view for the current position,
// moves on to the next position by its timer, and reports each switch.
package org.taptwo.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private int position;
	private long timeSpan = 3000;
	private ViewSwitchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timer = new Runnable() {
		@Override
		public void run() {
			show(position + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		removeAllViews();
		this.position = -1;
		show(position);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		handler.removeCallbacks(timer);
		handler.postDelayed(timer, timeSpan);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.listener = listener;
	}

	// 显示某一位置的视图（超出范围时不动）
	private void show(int newPosition) {
		if (adapter == null || newPosition < 0 || newPosition >= adapter.getCount() || newPosition == position) {
			return;
		}
		position = newPosition;
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		View view = adapter.getView(position, old, this);
		if (view != old) {
			removeAllViews();
			addView(view);
		}
		if (listener != null) {
			listener.onSwitched(view, position);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(timer);
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
