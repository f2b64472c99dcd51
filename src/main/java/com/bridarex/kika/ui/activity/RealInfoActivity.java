/*
 * Edits the signed-in user's personal details. The current KIKAUser is loaded once, its fields
 * fill the form, and the save menu item copies non-empty inputs back into that same object before
 * saving it through AccountUtil. Blood type and clothes size are stored as integer codes and
 * chosen from single-choice dialogs, which write the code into the user at once and refresh the
 * label. A successful save returns RESULT_OK to the caller and closes the screen; a failure keeps
 * the screen open and shows a toast.
 */
package com.bridarex.kika.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.DialogUtil;

public class RealInfoActivity extends MyBaseAppCompatActivity implements View.OnClickListener {

    private EditText realNameEdit;
    private EditText idNumberEdit;
    private EditText provinceCityEdit;
    private EditText addressEdit;
    private TextView bloodText;
    private TextView clothesSizeText;
    private EditText emergencyNameEdit;
    private EditText emergencyPhoneEdit;

    /**
     * Shared by the form, the pickers and saveData; picker choices change it in memory before any
     * save.
     */
    KIKAUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_info);
        user = AVUser.getCurrentUser(KIKAUser.class);
        initActionBar();
        // Views must be bound before fillForm writes into them.
        bindViews();
        fillForm();
    }

    private void bindViews() {
        realNameEdit = (EditText) findViewById(R.id.et_user_real_name);
        idNumberEdit = (EditText) findViewById(R.id.et_user_id_number);
        provinceCityEdit = (EditText) findViewById(R.id.et_user_province_and_city);
        addressEdit = (EditText) findViewById(R.id.et_user_address);
        bloodText = (TextView) findViewById(R.id.tv_user_blood);
        clothesSizeText = (TextView) findViewById(R.id.tv_user_clothes_size);
        emergencyNameEdit = (EditText) findViewById(R.id.et_emergency_name);
        emergencyPhoneEdit = (EditText) findViewById(R.id.et_emergency_phone);

        findViewById(R.id.modify_province_and_city_view).setOnClickListener(this);
        findViewById(R.id.modify_blood_view).setOnClickListener(this);
        findViewById(R.id.modify_clothes_size_view).setOnClickListener(this);

    }

    private void fillForm() {
        // Empty stored values leave the field as laid out rather than writing empty text into it.
        if (!TextUtils.isEmpty(user.getRealName())) {
            realNameEdit.setText(user.getRealName());
        }
        if (!TextUtils.isEmpty(user.getIDNumber())) {
            idNumberEdit.setText(user.getIDNumber());
        }
        if (!TextUtils.isEmpty(user.getCityName())) {
            provinceCityEdit.setText(user.getCityName());
        }
        if (!TextUtils.isEmpty(user.getAddress())) {
            addressEdit.setText(user.getAddress());
        }
        showBlood(user.getBlood());
        showClothesSize(user.getClothesSize());
        if (!TextUtils.isEmpty(user.getEmergencyName())) {
            emergencyNameEdit.setText(user.getEmergencyName());
        }
        if (!TextUtils.isEmpty(user.getEmergencyMobile())) {
            emergencyPhoneEdit.setText(user.getEmergencyMobile());
        }

    }

    /**
     * Maps codes 1 to 6 to S through XXXL; any other code, including 0, shows S. For example, 4
     * shows XL.
     */
    final void showClothesSize(int type) {
//        1 S 2 M 3 L 4 XL 5 XXL 6 XXXL
        String size;
        switch (type) {
            case 1:
                size = "S";
                break;
            case 2:
                size = "M";
                break;
            case 3:
                size = "L";
                break;
            case 4:
                size = "XL";
                break;
            case 5:
                size = "XXL";
                break;
            case 6:
                size = "XXXL";
                break;
            default:
                size = "S";
                break;
        }
        clothesSizeText.setText(size);
    }

    /**
     * Codes 1, 2 and 3 show A, B and AB; every other code, including 0, shows O.
     */
    final void showBlood(int type) {
        String stringType;
        switch (type) {
            case 1:
                stringType = "A型";
                break;
            case 2:
                stringType = "B型";
                break;
            case 3:
                stringType = "AB型";
                break;
            default:
                stringType = "O型";
                break;
        }
        bloodText.setText(stringType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_detail_info_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the save item is acted on; the selection then also passes to the base handling.
            case R.id.save_user_data:
                saveData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveData() {
        String realName = realNameEdit.getText().toString().trim();
        // Blank inputs are skipped, so clearing a field keeps the value already stored on the
        // user.
        if (!TextUtils.isEmpty(realName)) {
            user.setRealName(realName);
        }
        String idNumber = idNumberEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(idNumber)) {
            user.setIDNumber(idNumber);
        }
        String provinceCity = provinceCityEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(provinceCity)) {
            user.setCityName(provinceCity);
        }
        String address = addressEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(address)) {
            user.setAddress(address);
        }
        String emergencyName = emergencyNameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(emergencyName)) {
            user.setEmergencyName(emergencyName);
        }
        String emergencyMobile = emergencyPhoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(emergencyMobile)) {
            // An invalid emergency number stops the save with a toast, though the setters above
            // have already changed the in-memory user.
            if (!AccountUtil.isValidPhoneNumber(emergencyMobile)) {
                Toast.makeText(getApplicationContext(), "手机格式不正确", Toast.LENGTH_SHORT).show();
                return;
            } else {
                user.setEmergencyMobile(emergencyMobile);
            }
        }
        // The progress dialog stays up until the save callback dismisses it, whatever the result.
        DialogUtil.showProgressDialog(this, "正在保存数据");
        AccountUtil.saveUserData(user, new AccountUtil.SaveAccountDataCallback() {
            @Override
            public void onResult(boolean success, int code) {
                DialogUtil.dismissProgressDialog();
                if (success) {
                    // RESULT_OK is delivered to the starting activity before this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "保存失败，请查看网络，或稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // *****************************************************************
    // -----------------------------------------------------------------
    // ********************* methods for changing info here **************
    // -----------------------------------------------------------------
    // *****************************************************************

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_blood_view:
                pickBlood();
                break;
            case R.id.modify_clothes_size_view:
                pickClothesSize();
                break;
        }
    }



    private void pickBlood() {
        // Converts the stored code to a list index. 0 selects the last entry, O, matching
        // showBlood's default; other codes drop by one, so 2 (B) selects index 1.
        int blood = user.getBlood();
        if (blood == 0) {
            blood = 3;
        } else {
            blood--;
        }
        String[] bloods = {"A型", "B型", "AB型", "O型"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择血型");
        // The dialog preselects the current value and closes on the first tap, so no OK button is
        // needed.
        builder.setSingleChoiceItems(bloods, blood, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Index plus one gives back the stored code; for example, choosing AB at index 2
                // stores 3.
                user.setBlood(which + 1);
                showBlood(which+1);
            }
        });
        builder.create().show();
    }

    private void pickClothesSize() {
        int clothesSize = user.getClothesSize();
        // Code 0 stays at index 0, S, matching showClothesSize's default; other codes drop by one,
        // so 3 (L) selects index 2.
        if (clothesSize == 0) {
            clothesSize = 0;
        } else {
            clothesSize--;
        }
        String[] sizes = {"S", "M", "L", "XL", "XXL", "XXXl"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择衣服尺码");
        builder.setSingleChoiceItems(sizes, clothesSize, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stores index plus one, so picking XL at index 3 saves code 4 and shows XL.
                user.setClothesSize(which + 1);
                showClothesSize(which+1);
            }
        });
        builder.create().show();
    }


}
