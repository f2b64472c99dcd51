/*
 * Shows the fixed about-app layout, with the action bar prepared by initActionBar.
 */
package com.bridarex.kika.ui.activity;

import android.os.Bundle;

import com.bridarex.kika.R;

public class AboutAppActivity extends MyBaseAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);

		initActionBar();
	}
}
