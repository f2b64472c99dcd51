package com.bridarex.kika.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bridarex.kika.R;
import com.bridarex.kika.events.MilestonePresetEvent;
import com.bridarex.kika.events.VirtualgoodPresetEvent;
import com.bridarex.kika.helper.SharedPrefKey;
import com.bridarex.kika.service.MilestonePresetTask;
import com.bridarex.kika.service.VirtualgoodPresetTask;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.FileManager;
import com.bridarex.kika.utils.SharedPrefUtil;
import com.bridarex.pda.outTool.FileHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher and the push notification target. It imports the bundled milestones and virtual
 * goods once, then opens the guide on a first start, else the synced advertising image, else the
 * main screen when logged in, else login.
 */
public class SplashActivity extends MyBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		presetData();
		route();
	}

	/**
	 * The tasks outlive this screen; each marks its key done and posts its event when finished.
	 */
	private void presetData() {
		final Context context = getApplicationContext();
		final SharedPrefUtil prefUtil = SharedPrefUtil.getInstance(context);
		if (!prefUtil.getBoolean(null, SharedPrefKey.STR_KEY_MILE_STONE_PRESET, false)) {
			new MilestonePresetTask(context, new MilestonePresetTask.MilestonePresetCallback() {
				@Override
				public void onPresetFinished(boolean result) {
					prefUtil.putBoolean(null, SharedPrefKey.STR_KEY_MILE_STONE_PRESET, result);
					EventBus.getDefault().post(new MilestonePresetEvent());
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		if (!prefUtil.getBoolean(null, SharedPrefKey.STR_KEY_VIRTUAL_GOOD_PRESET, false)) {
			new VirtualgoodPresetTask(context, new VirtualgoodPresetTask.VirtualgoodPresetCallback() {
				@Override
				public void onPresetFinished(boolean success) {
					prefUtil.putBoolean(null, SharedPrefKey.STR_KEY_VIRTUAL_GOOD_PRESET, success);
					EventBus.getDefault().post(new VirtualgoodPresetEvent());
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void route() {
		Intent intent;
		String advertisingPath = FileManager.getAdvertisingImagePath(this) + "/" + FileManager.ADVERTISING_NAME;
		if (!SharedPrefUtil.getInstance(this).getBoolean(null, SharedPrefKey.STR_KEY_SOFT_GUIDE_SHOWED, false)) {
			intent = new Intent(this, GuideActivity.class);
		} else if (FileHelper.fileExists(advertisingPath)) {
			intent = new Intent(this, AdvertisingActivity.class);
			intent.putExtra("advertising", advertisingPath);
		} else if (AccountUtil.isLoggedIn()) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
