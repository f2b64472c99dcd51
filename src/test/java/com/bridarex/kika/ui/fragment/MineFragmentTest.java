/*
 * Checks the main activity's profile tab. Presets are imported and a user is logged in with a
 * nickname and sex. A local UserInfo is given milestones holding two achieved entries. The tab
 * must show the nickname, the gender icon and the achieved count, and a grid that puts achieved
 * milestones newest first ahead of the rest. Tapping a grid item must open a milestone dialog, and
 * tapping the portrait must start the profile screen.
 */
package com.bridarex.kika.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.MilestoneDao;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.Milestone;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.ui.activity.MainActivity;
import com.bridarex.kika.ui.activity.UserDetailInfoActivity;
import com.bridarex.kika.ui.widget.MilestoneDialog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void mineShowsTheProfileAndTheAchievedMilestonesFirstNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenUsers.presets(app);
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "小跑");
        // The test expects sex 1 to show female_icon.
        profile.put("sex", 1);
        MainScreenUsers.logIn("mine-user", profile);
        UserInfo info = new UserInfo();
        info.userId = "mine-user";
        // The milestones value is itself a JSON string holding an array, hence the double
        // escaping. Orders 1 and 3 are achieved, and order 3 is the later one.
        info.milestones = "{\"milestones\":\"[{\\\"milestone_order\\\":1,\\\"achievedTime\\\":\\\"2016-05-01 08:00:00\\\"},"
                + "{\\\"milestone_order\\\":3,\\\"achievedTime\\\":\\\"2016-06-01 08:00:00\\\"}]\"}";
        UserInfoDao.getInstance(app).insert(info);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Runs the tab switch's queued fragment work before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("小跑", ((TextView) activity.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals(R.drawable.female_icon, shadowOf(((ImageView) activity.findViewById(R.id.iv_user_gender)).getDrawable()).getCreatedFromResId());
        int total = MilestoneDao.getInstance(app).listAll().size();
        // Two achieved out of every stored milestone, e.g. "2/12" when the presets hold 12.
        assertEquals("2/" + total, ((TextView) activity.findViewById(R.id.tv_milestones_got)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.milestones_gridview);
        assertEquals(total, grid.getAdapter().getCount());
        // Achieved milestones come first, newest first (3, then 1), and the unachieved ones follow
        // in order starting at 2.
        assertEquals(3, ((Milestone) grid.getAdapter().getItem(0)).order);
        assertEquals(1, ((Milestone) grid.getAdapter().getItem(1)).order);
        assertEquals(2, ((Milestone) grid.getAdapter().getItem(2)).order);

        // A null view is enough here: position 0 is the newest achieved milestone, order 3.
        grid.performItemClick(null, 0, 0);
        MilestoneDialog dialog = (MilestoneDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(((Milestone) grid.getAdapter().getItem(0)).title,
                ((TextView) dialog.findViewById(R.id.tv_milestone_dialog_title)).getText().toString());
        // The dialog's time must carry the achievedTime given for order 3.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_milestone_dialog_time)).getText().toString().contains("2016-06-01"));

        activity.findViewById(R.id.iv_user_portrait).performClick();
        // The portrait click is only recorded, so the started intent is read back rather than a
        // live activity.
        Intent profileScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailInfoActivity.class.getName(), profileScreen.getComponent().getClassName());
    }
}
