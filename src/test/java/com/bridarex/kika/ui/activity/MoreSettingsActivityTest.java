/*
 * Walks the settings screen for a logged-in user through share, feedback, customer service, about
 * and log-out, all on one activity instance. Each action is checked by its visible effect: an
 * intent with its extras, a feedback counter, clipboard text, a toolbar title, and finally the
 * user being cleared. Log-out comes last because it removes the current user that the earlier
 * actions run under.
 */
package com.bridarex.kika.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingsActivityTest {

    @Test
    public void settingsOpenShareFeedbackServiceAboutAndLogOut() throws Exception {
        MainScreenUsers.logIn("settings-user", Collections.<String, Object>emptyMap());
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        settings.findViewById(R.id.tv_share_app).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share kind travels as the int extra share_type. The default of -1 makes a missing
        // extra fail the check instead of passing by chance.
        assertEquals(5, share.getIntExtra("share_type", -1));

        // The counter is read before the click, so the check is an increase of exactly one no
        // matter how many starts happened earlier in the process.
        int feedbacks = FeedbackAgent.getThreadActivityStarts();
        settings.findViewById(R.id.tv_feed_back).performClick();
        assertEquals(feedbacks + 1, FeedbackAgent.getThreadActivityStarts());

        // The customer-service dialog is a support AlertDialog. Clicking its first list row copies
        // the account name to the system clipboard.
        settings.findViewById(R.id.tv_contact_customer_service).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        settings.findViewById(R.id.tv_about_app).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The about screen is built from the intent the settings screen started, and its toolbar
        // title text must equal the activity title.
        AboutAppActivity aboutScreen = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
        assertEquals(aboutScreen.getTitle().toString(), ((TextView) aboutScreen.findViewById(R.id.toolbar_title)).getText().toString());

        // Log-out is confirmed through a framework AlertDialog, unlike the support dialog above,
        // and its positive button is what is clicked.
        settings.findViewById(R.id.btn_user_logout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the log-out work finish before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared with equals, so NEW_TASK and CLEAR_TASK must be the only flags
        // set; the login screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(AVUser.getCurrentUser(AVUser.class));
    }
}
