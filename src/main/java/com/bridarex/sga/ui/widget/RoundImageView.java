/*
 * Clips the image drawing to a shape chosen by type, and rebuilds the clip path on every draw from
 * the view's current size.
 */
package com.bridarex.sga.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (type 0, the default) or to a rectangle with round corners
 * (type 1).
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	/**
	 * Any value other than TYPE_ROUND draws as a circle.
	 */
	private int type = TYPE_CIRCLE;
	private final Path clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clip.reset();
		if (type == TYPE_ROUND) {
			// The corner radius is 10 dp in pixels, so 20 px at density 2.
			float r = 10 * getResources().getDisplayMetrics().density;
			clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
		} else {
			// The radius is half the shorter side, so a 100 by 60 view gets a centred circle of
			// radius 30 and its sides are cut off.
			clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		}
		// save and restore keep this clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
