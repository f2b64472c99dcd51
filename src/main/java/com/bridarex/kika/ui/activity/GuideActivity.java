/*
 * Shows a four-page swipeable introduction and records in shared preferences, under
 * "soft_guide_showed", that it was shown. The skip button and the enter button, which appears only
 * on the last page, both open the main screen for a logged-in user or the login screen otherwise,
 * and finish this activity. Back must be pressed twice within two seconds to leave.
 */
package com.bridarex.kika.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.kika.R;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.SharedPrefUtil;

import java.util.ArrayList;

public class GuideActivity extends MyBaseAppCompatActivity implements
		View.OnClickListener {
	private static final int EXIT_INTERVAL_MS = 2000;
	private long lastBackTime = 0;

	private int[] guideImages = { R.drawable.app_guide_1,
			R.drawable.app_guide_2, R.drawable.app_guide_3,
			R.drawable.app_guide_4 };
	TextView enterButton;

	ArrayList<View> guideViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_guide);
	    initViews();
	    // The flag is written as soon as the guide is created, not when the user finishes it, so
	    // leaving early still counts as shown.
	    SharedPrefUtil.getInstance(getApplication()).putBoolean(null, "soft_guide_showed", true);
    }

	private void initViews() {

		TextView skipButton = (TextView) findViewById(R.id.tv_skip_guide);
		enterButton = (TextView) findViewById(R.id.tv_enter_app);
		ViewPager guideViewPager = (ViewPager) findViewById(R.id.vp_guide);
		skipButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);

		// One ImageView is built per drawable up front, and the pager reuses these same instances:
		// instantiateItem adds the stored view for a position and destroyItem removes it.
		for (int resId : guideImages) {
			ImageView img = new ImageView(this);
			img.setImageResource(resId);
			guideViews.add(img);
		}
		guideViewPager.setAdapter(new PagerAdapter() {
			@Override
			public void setPrimaryItem(ViewGroup container, int position,
			                           Object object) {
				super.setPrimaryItem(container, position, object);
				// setPrimaryItem runs for the current page, so the enter button toggles as the
				// user swipes; with four images it is visible only at position 3.
				if (position == (guideViews.size() - 1)) {
					enterButton.setVisibility(View.VISIBLE);
				} else {
					enterButton.setVisibility(View.GONE);
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(guideViews.get(position));
				return guideViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
			                        Object object) {
				container.removeView(guideViews.get(position));
			}

			@Override
			public int getCount() {
				return guideViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The first press, or any press more than 2000 ms after the last counted one, shows the
		// exit hint and is consumed. A press inside the window falls through to the default back
		// handling. Example: presses at 10000 and 11500 ms leave a gap of 1500, so the second one
		// exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackTime > EXIT_INTERVAL_MS) {
				Toast.makeText(getApplicationContext(), "再按一次 退出程序",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				lastBackTime = currentTime;
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_skip_guide:
			case R.id.tv_enter_app:
				if (isLoggedIn()) {
					startMainActivity();
				} else {
					startLoginActivity();
				}
				break;
		}
	}

	private void startMainActivity() {
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		finish();
	}

	private void startLoginActivity() {
		startActivity(new Intent(GuideActivity.this,
				LoginActivity.class));
		finish();
	}

	private boolean isLoggedIn() {
		return AccountUtil.isLoggedIn();
	}
}
