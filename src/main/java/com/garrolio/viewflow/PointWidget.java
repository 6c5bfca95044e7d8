/*
 * The setters store dot size and padding in dp and then ask for a new layout or a redraw.
 * Measuring and drawing turn those values into pixels with dp, giving each dot a cell of
 * left+width+right by top+height+bottom, laid side by side.
 */
package com.garrolio.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器：每页一个点，当前页为白色，其余为灰色。尺寸与间距以 dp 计。
 */
public class PointWidget extends View {
	private int count = 0;
	private int current = 0;
	private int pointWidth = 10, pointHeight = 10;
	private int left, top, right, bottom;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 每个点四周的间距
	public void setPointPadding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		requestLayout();
	}

	public void setPointSize(int width, int height) {
		pointWidth = width;
		pointHeight = height;
		requestLayout();
	}

	public void setPointCount(int count) {
		this.count = count;
		// A new count always moves the white dot back to the first one.
		current = 0;
		requestLayout();
		invalidate();
	}

	public int getPointLenth() {
		return count;
	}

	// 当前页
	public void setPoint(int point) {
		// This does no range check; a value outside 0 to count-1 leaves every dot grey.
		current = point;
		invalidate();
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, and an empty count gives a width of zero.
		setMeasuredDimension(count * dp(left + pointWidth + right), dp(top + pointHeight + bottom));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rx = dp(pointWidth) / 2f, ry = dp(pointHeight) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			// At density 2, with a padding of 5 and a size of 10, each cell is 40 pixels wide, the
			// centres fall at 20, 60 and 100, and the vertical centre is 20.
			float cx = i * dp(left + pointWidth + right) + dp(left) + rx;
			float cy = dp(top) + ry;
			canvas.drawOval(cx - rx, cy - ry, cx + rx, cy + ry, paint);
		}
	}
}
