package com.bridarex.kika.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridarex.kika.R;
import com.bridarex.kika.helper.Info;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.DialogUtil;

/**
 * Lost password: an SMS code to the registered phone, then a new password with that code. On
 * success it returns to login.
 */
public class SetPasswordActivity extends MyBaseAppCompatActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText verCodeEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initActionBar();
        setToolbarTitle("重置密码");
        phoneEdit = (EditText) findViewById(R.id.et_set_password_phonenumber);
        verCodeEdit = (EditText) findViewById(R.id.et_set_password_vercode);
        passwordEdit = (EditText) findViewById(R.id.et_set_password_new);
        findViewById(R.id.btn_set_password_getcode).setOnClickListener(this);
        findViewById(R.id.btn_confirm_set_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_password_getcode:
                requestCode();
                break;
            case R.id.btn_confirm_set_password:
                resetPassword();
                break;
        }
    }

    private void requestCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
        } else if (!AccountUtil.isValidPhoneNumber(phone)) {
            toast("请确认手机号格式正确");
        } else {
            AccountUtil.requestPasswordResetSmsCode(phone, new AccountUtil.ResetPasswordGetSmsCodeCallback() {
                @Override
                public void onResult(boolean success, int code) {
                    if (success) {
                        toast("已发送验证码，请查收");
                    } else if (code == 213) {
                        toast("该手机号未注册");
                    } else if (code == Info.SMS_CODE_FREQUENTLY_ERROR_CODE) {
                        toast("发送验证码过于频繁，请稍后重试");
                    } else {
                        toast("发送验证码失败，请稍后重试");
                    }
                }
            });
        }
    }

    private void resetPassword() {
        String verCode = verCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verCode)) {
            toast("验证码为空");
        } else if (TextUtils.isEmpty(password)) {
            toast("密码为空");
        } else if (!AccountUtil.isValidPassword(password)) {
            toast("密码建议6至16位的数字字母和下划线");
        } else {
            DialogUtil.showProgressDialog(this, "重置密码");
            AccountUtil.resetPasswordBySmsCode(verCode, password, new AccountUtil.ResetPasswordBySmsCodeCallback() {
                @Override
                public void onResult(boolean success, int code) {
                    DialogUtil.dismissProgressDialog();
                    if (success) {
                        toast("密码已重置，请登录");
                        finish();
                    } else if (code == Info.SMS_CODE_INVALID_ERROR_CODE) {
                        toast("验证码验证失败，请确认输入正确，或重新获取验证码");
                    } else {
                        toast("重置密码失败");
                    }
                }
            });
        }
    }

    private void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
