/*
 * Creates an account from a phone number, an SMS verification code and a password. The get-code
 * button checks the phone and asks AccountUtil to send a code, reporting a too-frequent request
 * separately. The confirm button runs validateInput, which also fills the phone, code and password
 * fields that registerAccount then sends. On success it hands over to RegisterDetailActivity and
 * closes; otherwise known error codes become specific toasts.
 */
package com.bridarex.kika.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridarex.kika.R;
import com.bridarex.kika.helper.Info;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.DialogUtil;

public class RegisterActivity extends MyBaseAppCompatActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText verCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;

    /**
     * Set by validateInput right before registration. The get-code click also writes phone, but
     * validateInput reads it again from the field.
     */
    private String phone;
    private String password;
    private String verCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initActionBar();
        bindViews();
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.et_register_phonenumber);
        verCodeEdit = (EditText) findViewById(R.id.et_register_vercode);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_register_confirm_password);

        findViewById(R.id.btn_register_getcode).setOnClickListener(this);
        findViewById(R.id.btn_confirm_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_getcode:
                // Trimmed so that spaces around the number neither fail the format check nor reach
                // the SMS request.
                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (AccountUtil.isValidPhoneNumber(phone)) {
                    // The request is sent only once the phone is non-empty and passes
                    // isValidPhoneNumber.
                    AccountUtil.requestSmsCode(phone, new AccountUtil.GetSMSCodeCallback() {
                        @Override
                        public void onResult(boolean success, int code) {
                            if (success) {
                                Toast.makeText(getApplicationContext(), "已发送验证码，请查收", Toast.LENGTH_SHORT).show();
                            } else if (code == Info.SMS_CODE_FREQUENTLY_ERROR_CODE) {
                                Toast.makeText(getApplicationContext(), "发送验证码过于频繁，请稍后重试", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "发送验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "请确认手机号格式正确", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_confirm_register:
                register();
                break;

        }
    }

    private void register() {
        String errorInput = validateInput();
        // validateInput returns an empty string when every check passes, so any text here is the
        // message of the first failing check.
        if (!TextUtils.isEmpty(errorInput)) {
            Toast.makeText(getApplicationContext(), errorInput, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed in the callback before any branch, so it closes on both
            // success and failure.
            DialogUtil.showProgressDialog(this, "注册用户");
            AccountUtil.registerAccount(phone, password, verCode, new AccountUtil.RegisterAccountCallback() {
                @Override
                public void onResult(boolean success, int code) {
                    DialogUtil.dismissProgressDialog();
                    if (success) {
                        goToDetail();
                    } else if(code == Info.PHONENUMBER_BEEN_TAKEN_ERROR_CODE) {
                        Toast.makeText(getApplicationContext(), "注册失败，该手机号已被注册。", Toast.LENGTH_SHORT).show();
                    } else if(code == Info.PHONENUMBER_INVALID_ERROR_CODE){
                        Toast.makeText(getApplicationContext(), "注册失败，该手机号无效。", Toast.LENGTH_SHORT).show();
                    } else if(code == Info.SMS_CODE_INVALID_ERROR_CODE) {
                        Toast.makeText(getApplicationContext(), "验证码验证失败，请确认输入正确，或重新获取验证码", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Runs the checks in order and reports only the first failure. Phone, code and passwords are
     * trimmed, as the code request trims the phone.
     */
    private String validateInput() {
        // Stays empty, and so signals success, when no check below fails.
        String errorInput = "";
        phone = phoneEdit.getText().toString().trim();
        verCode = verCodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String conPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            errorInput = "手机号为空";
        } else if (!AccountUtil.isValidPhoneNumber(phone)) {
            errorInput = "手机格式不正确";
        } else if (TextUtils.isEmpty(verCode)) {
            errorInput = "验证码为空";
        } else if (TextUtils.isEmpty(password)) {
            errorInput = "密码为空";
        } else if (!AccountUtil.isValidPassword(password)) {
            errorInput = "密码建议6至16位的数字字母和下划线";
        } else if (TextUtils.isEmpty(conPassword)) {
            errorInput = "请填写确认密码";
        } else if (!password.equals(conPassword)) {
            errorInput = "两次密码填写不一致";
        }

        return errorInput;
    }

    final void goToDetail() {
        Intent intent = new Intent(this, RegisterDetailActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT makes the result that RegisterDetailActivity sets go to
        // whoever started this activity, which is why this one can finish right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

}
