/*
 * Runs one tick of a CountDownAnimation through its package-private fields. While countRemaining
 * is above 0 it shows, animates and decrements it; otherwise it hides the text and calls any
 * listener. With count 3, start posts four runs: 3, 2, 1, then finish.
 */
package com.bridarex.sport.widget;

import android.view.View;

/**
 * One count down tick of a CountDownAnimation, posted to its Handler.
 */
class CountDownTicker implements Runnable {

	final CountDownAnimation countDownAnimation;

	CountDownTicker(final CountDownAnimation countDownAnimation) {
		this.countDownAnimation = countDownAnimation;
	}

	@Override
	public void run() {
		if (countDownAnimation.countRemaining > 0) {
			countDownAnimation.textView.setText(""
					+ countDownAnimation.countRemaining);
			countDownAnimation.textView
					.startAnimation(countDownAnimation.animation);
			countDownAnimation.countRemaining--;
		} else {
			countDownAnimation.textView.setVisibility(View.GONE);
			if (countDownAnimation.listener != null) {
				countDownAnimation.listener.onFinish(countDownAnimation);
			}
		}
	}

}
