/*
 * Shows the end-of-session screen. It reads a distance string and an integer score from the
 * launching intent and displays them. The back key and the ok button both close the screen with
 * RESULT_OK. The restart button first opens MapRouteActivity, tagged with this screen's name, and
 * then closes the same way.
 */
package com.bridarex.sport.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.kika.R;
import com.bridarex.sport.base.BaseActivity;

public class SportFinishActivity extends BaseActivity implements OnClickListener {
	private ImageView restartButton;
	private ImageView okButton;
	private TextView completedText;
	private TextView scoreText;
	private String distance;
	private int score;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sport_finish);
		// initView must run before initData, because initData attaches listeners to the views that
		// initView looks up.
		initView();
		initData();
		distance = getIntent().getStringExtra("distance");
		// A missing "score" extra falls back to 0.
		score = getIntent().getIntExtra("score", 0);
		completedText.setText(distance);
		// Concatenating with an empty string turns the int into text; passing the int directly to
		// setText would treat it as a string resource id.
		scoreText.setText(score+"");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;

		// Returning true consumes the back press, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	@Override
	protected void initView() {
		restartButton = (ImageView) findViewById(R.id.restart);
		okButton = (ImageView) findViewById(R.id.ok);
		completedText = (TextView) findViewById(R.id.completed);
		scoreText = (TextView) findViewById(R.id.score);
	}

	@Override
	protected void initData() {
		restartButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.restart:
			Intent intent = new Intent(this, MapRouteActivity.class);
			// The "fromReason" extra carries this screen's name so the started activity can tell
			// where it was launched from.
			intent.putExtra("fromReason", "SportFinishActivity");
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ok:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
}
