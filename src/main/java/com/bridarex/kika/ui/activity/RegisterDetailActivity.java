package com.bridarex.kika.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.ui.fragment.DatePickerFragment;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The new user's profile after sign-up: nickname, sex, birthday, height and weight. Saving
 * returns result 17 through the forwarded result to login, which then opens the main screen.
 */
public class RegisterDetailActivity extends MyBaseAppCompatActivity implements View.OnClickListener {
    static final int RESULT_DETAIL_SAVED = 17;

    private KIKAUser user;
    private EditText nicknameEdit;
    private RadioGroup sexGroup;
    private TextView birthdayText;
    private EditText heightEdit;
    private EditText weightEdit;
    private long birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_detail);
        initActionBar();
        setToolbarTitle("完善资料");
        user = AVUser.getCurrentUser(KIKAUser.class);
        nicknameEdit = (EditText) findViewById(R.id.et_register_nickname);
        sexGroup = (RadioGroup) findViewById(R.id.rg_register_sex);
        birthdayText = (TextView) findViewById(R.id.tv_register_birthday);
        heightEdit = (EditText) findViewById(R.id.et_register_height);
        weightEdit = (EditText) findViewById(R.id.et_register_weight);
        nicknameEdit.setText(user.getNickname());
        setBirthday(user.getBirthday());
        birthdayText.setOnClickListener(this);
        findViewById(R.id.btn_save_register_detail).setOnClickListener(this);
    }

    private void setBirthday(long date) {
        birthday = date;
        birthdayText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(date)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_birthday:
                DatePickerFragment picker = new DatePickerFragment();
                picker.setDate(new Date(birthday));
                picker.setCallback(new DatePickerFragment.SetNewDateCallback() {
                    @Override
                    public void onDateChanged(long newDate) {
                        setBirthday(newDate);
                    }
                });
                picker.show(getSupportFragmentManager(), "birthday");
                break;
            case R.id.btn_save_register_detail:
                save();
                break;
        }
    }

    private void save() {
        String nickname = nicknameEdit.getText().toString().trim();
        String height = heightEdit.getText().toString().trim();
        String weight = weightEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(nickname)) {
            user.setNickname(nickname);
        }
        user.setSex(sexGroup.getCheckedRadioButtonId() == R.id.rb_register_female ? KIKAUser.SEX_FEMALE : KIKAUser.SEX_MALE);
        user.setBirthday(birthday);
        if (!TextUtils.isEmpty(height)) {
            user.setHeight(Integer.parseInt(height));
        }
        if (!TextUtils.isEmpty(weight)) {
            user.setWeight(Float.parseFloat(weight));
        }
        DialogUtil.showProgressDialog(this, "正在保存数据");
        AccountUtil.saveUserData(user, new AccountUtil.SaveAccountDataCallback() {
            @Override
            public void onResult(boolean success, int code) {
                DialogUtil.dismissProgressDialog();
                if (success) {
                    setResult(RESULT_DETAIL_SAVED);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "保存失败，请查看网络，或稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
