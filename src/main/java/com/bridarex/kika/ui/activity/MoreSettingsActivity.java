/*
 * Settings menu that opens sharing with share type 5, the feedback thread, a contact dialog, the
 * about page and logout. The contact dialog offers to copy the public account name to the
 * clipboard or to dial customer service. Logout first consults the sport module, then clears the
 * account and restarts at the login screen.
 */
package com.bridarex.kika.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.bridarex.kika.R;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.sport.ui.SportTool;

public class MoreSettingsActivity extends MyBaseAppCompatActivity implements View.OnClickListener {
	//微信公众号
	private static final String publicAccountName = "示例公众号";
	//客服电话号码
	private static final String customerServicePhone = "4000000000";

	/**
	 * Obtained in onCreate and used by the contact dialog's copy option.
	 */
	ClipboardManager clipboardManager;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_settings);
		initActionBar();
		bindClickListeners();
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private void bindClickListeners() {
		findViewById(R.id.tv_share_app).setOnClickListener(this);
		findViewById(R.id.tv_feed_back).setOnClickListener(this);
		findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
		findViewById(R.id.tv_about_app).setOnClickListener(this);
		findViewById(R.id.btn_user_logout).setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// 打开Activity时不自动弹出软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_share_app:
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("share_type", 5);
				startActivity(intent);
				break;
			case R.id.tv_feed_back:
				openFeedback();
				break;
			case R.id.tv_contact_customer_service:
				showContactDialog();
				break;
			case R.id.tv_about_app:
				startActivity(new Intent(this, AboutAppActivity.class));
				break;
			case R.id.btn_user_logout:
				// When doLogout returns true, logout runs at once; when it returns false, logout
				// runs only if the sport module later calls onDone.
				if (SportTool.getInstance(getApplicationContext()).doLogout(this, new SportTool.DoneCallback() {
					@Override
					public void onDone() {
						logout();
					}
				})) {
					logout();
				}
				break;
			default:
				break;
		}
	}

	private void openFeedback() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startDefaultThreadActivity();
	}

	private void showContactDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[]{"复制微信公众号", "拨打客服电话"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The item index follows the order of the labels array: 0 copies the account name
				// and 1 places the call.
				switch (which) {
					case 0:
						clipboardManager.setPrimaryClip(ClipData.newPlainText(null, publicAccountName));
						Toast.makeText(getApplicationContext(), "已复制微信公众号到剪贴板", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						callCustomerService();
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission. When
	 * that permission is not granted the tap does nothing, since no permission request is made
	 * here.
	 */
	final void callCustomerService() {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerServicePhone));
		// Permission Check

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(intent);
		}
	}

	final void logout() {
		AccountUtil.logOut();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the existing task, so the login screen becomes
		// its only activity and back cannot return to settings or the main tabs.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
