package com.bridarex.sport.widget;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Counts down in a TextView, one number per second, playing an animation on
 * each tick. The ticks are posted to a Handler as a Runnable.
 */
public class CountDownAnimation {

	Animation animation;
	TextView textView;
	int countRemaining;
	CountDownListener listener;
	private Handler handler = new Handler();
	private final Runnable countDownRunnable = new CountDownTicker(this);

	private int count;

	public CountDownAnimation(TextView textView, int count) {
		this.textView = textView;
		this.count = count;
		this.animation = new AlphaAnimation(1, 0);
		this.animation.setDuration(1000);
	}

	// ensure the first count will be run and to post a counting tick runnable.
	public void start() {
		// Drops ticks left over from an earlier start, so a restart does not run two countdowns at
		// once.
		handler.removeCallbacks(countDownRunnable);
		textView.setText("" + count);
		textView.setVisibility(View.VISIBLE);
		countRemaining = count;
		// Posts one immediate tick plus count delayed ones. With count 3, ticks at 0, 1, 2 and 3 s
		// show 3, 2 and 1, and the last one hides the view and calls onFinish.
		handler.post(countDownRunnable);
		for (int i = 1; i <= count; i++) {
			handler.postDelayed(countDownRunnable, i * 1000);
		}
	}

	/**
	 * onFinish is not called when the countdown is stopped.
	 */
	public void stop() {
		handler.removeCallbacks(countDownRunnable);
		textView.setText("");
		textView.setVisibility(View.GONE);
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
		// A zero duration is replaced with one second, matching the tick interval.
		if (this.animation.getDuration() == 0) {
			this.animation.setDuration(1000);
		}
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public static interface CountDownListener {

		/**
		 * When counting down to be zero, you will know it by this callback.
		 * 
		 * @param animation
		 */
		public void onFinish(final CountDownAnimation animation);

	}

	public void setCountDownListener(CountDownListener listener) {
		this.listener = listener;
	}

}
