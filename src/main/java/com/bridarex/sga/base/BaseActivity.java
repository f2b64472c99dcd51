/*
 * Base activity that drops the title bar, locks the screen to portrait, shows the shared base
 * layout and keeps the soft keyboard hidden on entry.
 */
package com.bridarex.sga.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bridarex.kika.R;

@SuppressLint("InlinedApi")
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 标题栏

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 禁止横屏

		setContentView(R.layout.activity_base); // 基础界面

		// The state and adjust flags use separate bit fields, so adding them gives the same value
		// as OR-ing them.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
				+ WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 禁止弹出键盘
	}

}
