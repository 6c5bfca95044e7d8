/*
 * Sets strokeWidth to zero after the superclass constructor, so onDraw skips the ring.
 */
package com.garrolio.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，无边
 */
public class CircularImage extends RoundImageViewHasStroke {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 0;
	}
}
