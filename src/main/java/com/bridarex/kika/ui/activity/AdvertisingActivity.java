/*
 * Shows a full-screen splash advertisement loaded from a local file path passed in the
 * "advertising" extra. It then moves to the main screen when a user is logged in, or to the login
 * screen otherwise. A three-second alpha animation on the image acts as the timer, and the skip
 * label takes the same route at once. Both paths finish this activity, so back does not return to
 * the ad.
 */
package com.bridarex.kika.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.LogUtil;

/**
 * 显示广告的页面
 */
public class AdvertisingActivity extends MyBaseAppCompatActivity implements View.OnClickListener {
	private static final String TAG = "AdvertisingActivity";

	/**
	 * Images are cached in memory only and decoded as RGB_565, which uses 2 bytes per pixel
	 * instead of the 4 that ARGB_8888 uses.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_advertising);

		ImageView adImageView = (ImageView) findViewById(R.id.iv_advertising);
		((TextView) findViewById(R.id.tv_skip_ad)).setOnClickListener(this);
		String advertisingPath = getIntent()
				.getStringExtra("advertising");
		// With no path the image view stays empty, but the animation still runs, so the screen
		// still advances after three seconds.
		if (!TextUtils.isEmpty(advertisingPath)) {
			ImageLoader.getInstance().displayImage(
					"file://" + advertisingPath, adImageView, displayOptions);
		}

		// The fade from 0.9 to 1.0 is barely visible; its 3000 ms duration is what holds
		// navigation back until onAnimationEnd.
		AlphaAnimation animation = new AlphaAnimation(0.9f, 1.0f);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isLoggedIn()) {
					LogUtil.log(TAG, "onAnimationEnd");
					startMainActivity();
				} else {
					startLoginActivity();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		adImageView.setAnimation(animation);
	}

	final void startMainActivity() {
		startActivity(new Intent(AdvertisingActivity.this, MainActivity.class));
		finish();
	}

	final void startLoginActivity() {
		startActivity(new Intent(AdvertisingActivity.this,
				LoginActivity.class));
		finish();
	}

	final boolean isLoggedIn() {
		return AccountUtil.isLoggedIn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_skip_ad:
				if (isLoggedIn()) {
					LogUtil.log(TAG, "skip ad");
					startMainActivity();
				} else {
					startLoginActivity();
				}
				break;
		}
	}
}
