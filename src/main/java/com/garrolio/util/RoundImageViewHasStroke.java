/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a ring of
 * strokeWidth just inside that circle's edge. The clip is saved and restored around the superclass
 * draw, so the ring itself is not clipped. The path is rebuilt on every draw, so it follows the
 * current size.
 */
package com.garrolio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片，外加一圈白边
 */
public class RoundImageViewHasStroke extends ImageView {
	// 白边宽度（像素），0 为无边
	protected float strokeWidth;
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewHasStroke(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// 只画圆内的部分
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (strokeWidth > 0) {
			paint.setStrokeWidth(strokeWidth);
			// Centring the stroke half a width inside keeps it within the circle; for example, a
			// 100×80 view with a stroke of 6 has radius 40 and a ring at 37, covering 34 to 40.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth / 2, paint);
		}
	}
}
