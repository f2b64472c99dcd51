/*
 * Edits a user's profile and real-name details through their two screens and checks what reaches
 * the in-process cloud's _User row. The detail screen is prefilled from the logged-in user, takes
 * a picked portrait through an activity result, and saves from a menu item. The real-info screen
 * is started from it and validates the emergency phone before saving. After each save, the looper
 * is idled so the cloud callback has run before the row is read with CloudStore.findBy.
 */
package com.bridarex.kika.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.utils.AccountUtil;

import java.io.File;
import java.nio.file.Files;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileAndRealInfoAreSavedToTheCloudWithTheEmergencyPhoneChecked() throws Exception {
        // The user starts with a stored nickname and sex 2, so the test can check that the screen
        // is prefilled and that the save replaces both values.
        Map<String, Object> fields = new HashMap<>();
        fields.put("nickname", "旧名");
        fields.put("sex", 2);
        MainScreenUsers.logIn("profile-user", fields);

        UserDetailInfoActivity detail = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
        EditText nickname = (EditText) detail.findViewById(R.id.et_user_nickname);
        assertEquals("旧名", nickname.getText().toString());
        nickname.setText("新名");
        ((EditText) detail.findViewById(R.id.et_user_height)).setText("172");
        // A small file whose first bytes are the PNG signature is what the image picker hands
        // back.
        File picked = File.createTempFile("portrait", ".png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        detail.findViewById(R.id.iv_user_portrait).performClick();
        // The picker request is answered with RESULT_OK and the file's URI. The screen then writes
        // the portrait to the per-user path returned by AccountUtil.getPortraitPath.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertTrue(new File(AccountUtil.getPortraitPath(detail, "profile-user")).exists());
        // Picking list row 0 shows 女 and is later stored as sex 1, so stored sex is the row index
        // plus one.
        detail.findViewById(R.id.modify_sex_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("女", ((TextView) detail.findViewById(R.id.tv_user_sex)).getText().toString());
        // Saving goes through the options menu item. Idling lets the cloud save and its callback
        // finish before the row is read.
        shadowOf(detail).clickMenuItem(R.id.save_user_data);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> row = CloudStore.findBy("_User", "uid", "profile-user");
        assertEquals("新名", row.get("nickname"));
        // Values are read as Number so the check holds whichever numeric type the store keeps. Sex
        // changes from 2 to 1, and the height text "172" is stored as the number 172.
        assertEquals(1, ((Number) row.get("sex")).intValue());
        assertEquals(172, ((Number) row.get("height")).intValue());
        assertNotNull(row.get("portrait"));
        // A successful save also sets RESULT_OK for whichever screen started the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The real-info screen is built from the intent the detail screen started.
        detail.findViewById(R.id.tv_real_info).performClick();
        Intent realInfoIntent = shadowOf(detail).getNextStartedActivity();
        RealInfoActivity realInfo = Robolectric.buildActivity(RealInfoActivity.class, realInfoIntent).setup().get();
        ((EditText) realInfo.findViewById(R.id.et_user_real_name)).setText("张三");
        ((EditText) realInfo.findViewById(R.id.et_emergency_phone)).setText("12345");
        // Emergency phone 12345 fails the phone format check. The result is a toast, no realName
        // in the row, and the screen stays open, so nothing is written when validation fails.
        shadowOf(realInfo).clickMenuItem(R.id.save_user_data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(CloudStore.findBy("_User", "uid", "profile-user").get("realName"));
        assertFalse(realInfo.isFinishing());

        ((EditText) realInfo.findViewById(R.id.et_emergency_phone)).setText("13800138000");
        realInfo.findViewById(R.id.modify_blood_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("AB型", ((TextView) realInfo.findViewById(R.id.tv_user_blood)).getText().toString());
        shadowOf(realInfo).clickMenuItem(R.id.save_user_data);
        shadowOf(Looper.getMainLooper()).idle();
        row = CloudStore.findBy("_User", "uid", "profile-user");
        assertEquals("张三", row.get("realName"));
        assertEquals("13800138000", row.get("emergencyMobile"));
        assertEquals(3, ((Number) row.get("blood")).intValue());
        // A valid save finishes the real-info screen with RESULT_OK.
        assertTrue(realInfo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(realInfo).getResultCode());
    }
}
