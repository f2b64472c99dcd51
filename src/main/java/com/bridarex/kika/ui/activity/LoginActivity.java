/*
 * Collects a phone number and password, checks that both are filled, and signs in through
 * AccountUtil while a loading dialog is shown. On success it fetches the user's portrait to a
 * local path when one exists and opens the main screen. On failure it maps two known error codes
 * to specific toasts. Other buttons open password reset, registration (started for a result) and
 * the terms page.
 */
package com.bridarex.kika.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.helper.Info;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.DialogUtil;
import com.bridarex.kika.utils.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginActivity extends MyBaseAppCompatActivity implements View.OnClickListener {
	private static final int REQUEST_REGISTER = 1;

	private EditText phoneInput;
	private EditText passwordInput;
	private CircleImageView portraitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

	private void initViews() {
		portraitView = (CircleImageView) findViewById(R.id.iv_user_portrait);
		phoneInput = (EditText) findViewById(R.id.login_user_number);
		passwordInput = (EditText) findViewById(R.id.login_user_password);

		findViewById(R.id.view_lost_password).setOnClickListener(this);
		findViewById(R.id.login_register_btn).setOnClickListener(this);
		findViewById(R.id.login_login_btn).setOnClickListener(this);
		findViewById(R.id.tv_provision).setOnClickListener(this);
	}

	/**
	 * Displays the current user's portrait from the per-uid local path that AccountUtil derives;
	 * with no current user nothing is loaded.
	 */
	private void loadPortrait() {
		KIKAUser user = AVUser.getCurrentUser(KIKAUser.class);
		if (user != null) {
			String path = AccountUtil.getPortraitPath(this, user.getUid());
			ImageLoader.getInstance().displayImage("file://" + path, portraitView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_lost_password:
				openSetPassword();
				break;
			case R.id.login_login_btn:
				login();
				break;
			case R.id.login_register_btn:
				openRegister();
				break;
			case R.id.tv_provision:
				openProvision();
				break;
		}
	}

	private void openProvision() {
		startActivity(new Intent(this, ProvisionActivity.class));
	}

	private void openSetPassword() {
		startActivity(new Intent(this, SetPasswordActivity.class));
	}

	private void login() {
		String phone = phoneInput.getText().toString();
		String password = passwordInput.getText().toString();
		// An empty error text means the input passed validation.
		String errorText = validateInput(phone, password);
		if (TextUtils.isEmpty(errorText)) {
			DialogUtil.showLoadingDialog(this, "登录中...");
			AccountUtil.logIn(phone, password, new AccountUtil.AccountLoginCallback() {
				@Override
				public void onResult(boolean success, int errorCode) {
					// The dialog is dismissed before either branch, so it closes whether the login
					// succeeded or failed.
					DialogUtil.dismissLoadingDialog();
					if (success) {
						KIKAUser user = AVUser.getCurrentUser(KIKAUser.class);
						// The download target is the same per-uid path that loadPortrait reads
						// from, so the two stay in step; a user without a portrait skips the
						// download.
						if (user != null && user.getPortrait() != null) {
							String path = AccountUtil.getPortraitPath(LoginActivity.this, user.getUid());
							AccountUtil.downloadFile(user.getPortrait(), path);
						}
						startMainActivity();
					} else {
						if (errorCode == Info.USERNAME_PASSWORD_MISMATCH_ERROR_CODE) {
							Toast.makeText(
									getApplicationContext(),
									"登录失败，用户名和密码不匹配。", Toast.LENGTH_SHORT)
									.show();
						} else if (errorCode == Info.USER_NOT_FOUND_ERROR_CODE) {
							Toast.makeText(
									getApplicationContext(),
									"登录失败，该用户未注册。", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(),
									"登录失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks the phone before the password and reports only the first missing field, so with both
	 * empty the result is the phone prompt. Only emptiness is checked, not format.
	 */
	private String validateInput(String phone, String password) {
		String errorText = "";
		if (TextUtils.isEmpty(phone)) {
			errorText = "请输入手机号";
		} else if (TextUtils.isEmpty(password)) {
			errorText = "请输入密码";
		}
		return errorText;
	}

	final void startMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void openRegister() {
		startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
	}

	private boolean isLoggedIn() {
		return AccountUtil.isLoggedIn();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a registration that returns RegisterDetailActivity's saved-details code is handled,
		// and the main screen opens only if that flow left a user logged in. Any other result
		// keeps the login screen.
		if (resultCode == RegisterDetailActivity.RESULT_DETAIL_SAVED) {
			switch (requestCode) {
				case REQUEST_REGISTER:
					LogUtil.log("注册详情", "保存返回");
					if (isLoggedIn()) {
						startMainActivity();
					}
					break;
			}
		}
	}
}
