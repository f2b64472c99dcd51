/*
 * Hosts the four bottom tabs in a FragmentTabHost. On creation it ties the push installation to
 * the current user's uid, subscribes to the push channel and starts the data sync services, and
 * onDestroy unsubscribes the channel again. Activity results are forwarded to every fragment in
 * the support manager. Back needs two presses within two seconds, and the second also passes
 * through the sport module's exit check.
 */
package com.bridarex.kika.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.service.DataSyncService;
import com.bridarex.kika.ui.fragment.MainFragment;
import com.bridarex.kika.ui.fragment.MineFragment;
import com.bridarex.kika.ui.fragment.NewsFragment;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.LogUtil;
import com.bridarex.pda.outTool.PdaTool;
import com.bridarex.sga.ui.activity.SportGroupHomeFragment;
import com.bridarex.sport.ui.SportTool;

import java.util.List;

public class MainActivity extends MyBaseAppCompatActivity {
	private static final int EXIT_INTERVAL_MS = 2000;
	private long lastBackTime = 0;

	/**
	 * The three arrays are parallel and read by the same index in setupTabs. The fragment array's
	 * length sets the tab count, so titles and icons need at least as many entries.
	 */
	private String[] tabTitles = new String[]{"运动", "跑团", "活动", "我的"};
	private int[] tabIcons = new int[]{R.drawable.tab_main_btn, R.drawable.tab_group_sport_btn, R.drawable.tab_news_btn, R.drawable.tab_mine_btn};
	private Class[] tabFragments = new Class[]{MainFragment.class, SportGroupHomeFragment.class, NewsFragment.class, MineFragment.class};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log("MainActivity", "onCreate");
		setContentView(R.layout.activity_main);
		setupTabs();
		KIKAUser user = AVUser.getCurrentUser(KIKAUser.class);
		AccountUtil.updateInstallationUserId(user.getUid());
		AccountUtil.subscribePushChannel(getApplicationContext());

		startServices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AccountUtil.unsubscribePushChannel(getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each fragment the support manager holds receives the same request and result codes, so
		// each tab has to ignore codes it did not request.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (int i = 0; i < fragments.size(); i++) {
			fragments.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startServices() {
		Intent intent = new Intent(getApplication(), DataSyncService.class);
		getApplication().startService(intent);
		SportTool.getInstance(getApplicationContext()).startSportDataSyncService(getApplication());
		// These getInstance results are discarded; the calls are made only to obtain the PdaTool
		// and SportTool instances.
		PdaTool.getInstance(getApplicationContext());
		SportTool.getInstance(getApplicationContext());
	}

	private void setupTabs() {
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.getTabWidget().setDividerDrawable(null);

		for (int i = 0, size = tabFragments.length; i < size; i++) {
			// Each tab's tag is its title, and its indicator is the inflated icon-and-label view
			// for the same index.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
			tabHost.addTab(tabSpec, tabFragments[i], null);
		}
	}

	private View createTabView(int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		((ImageView) view.findViewById(R.id.iv_tab_item)).setImageResource(tabIcons[position]);
		((TextView) view.findViewById(R.id.tv_tab_text)).setText(tabTitles[position]);

		return view;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			// Past the 2000 ms window a press only shows the hint. Inside it, doExitApp decides:
			// when it returns false the key is consumed and finishing is left to the callback, and
			// when it returns true the default back handling runs.
			if (currentTime - lastBackTime > EXIT_INTERVAL_MS) {
				Toast.makeText(getApplicationContext(), "再按一次 退出程序", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				lastBackTime = currentTime;
				return true;
			} else if (!SportTool.getInstance(getApplicationContext()).doExitApp(this, new SportTool.DoneCallback() {
				@Override
				public void onDone() {
					finish();
				}
			})) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
