/*
 * Paints a bitmap through a clamping BitmapShader into an anti-aliased circle centred in the
 * drawable's bounds. Alpha and the colour filter are applied to that same paint.
 */
package com.bridarex.sport.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cut to the largest circle inside the bounds less the margin.
 */
public class CircleDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int margin;

	public CircleDrawable(Bitmap bitmap, int margin) {
		this.margin = margin;
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// For example, bounds of 100 by 80 with margin 5 give a radius of 80 / 2 - 5 = 35.
		float radius = Math.min(b.width(), b.height()) / 2f - margin;
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because the area outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
