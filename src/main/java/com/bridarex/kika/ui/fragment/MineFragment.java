/*
 * Shows the signed-in user's profile header and a grid of every milestone, with achieved
 * milestones placed first. onActivityCreated runs loadUserProfile, loadAchievedMilestones and
 * loadMilestones in that order. The profile step sets currentUser, whose uid the achieved step
 * uses to read the stored JSON, and achievedMilestones must be filled before loadMilestones merges
 * it into displayMilestones. The fragment is on EventBus from onStart to onStop, and data-sync or
 * milestone-preset events rerun the last two steps. Clicks open the profile editor, the sport
 * records or the settings, and the header reloads when the editor returns RESULT_OK.
 */
package com.bridarex.kika.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.MainApplication;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.MilestoneDao;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.AchieveMilestone;
import com.bridarex.kika.data.model.Milestone;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.events.DataSyncEvent;
import com.bridarex.kika.events.MilestonePresetEvent;
import com.bridarex.kika.ui.activity.MoreSettingsActivity;
import com.bridarex.kika.ui.activity.UserDetailInfoActivity;
import com.bridarex.kika.ui.adapter.MilestonesAdapter;
import com.bridarex.kika.ui.widget.MilestoneDialog;
import com.bridarex.kika.ui.widget.NoScrollGridView;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.LogUtil;
import com.bridarex.sport.ui.SportTool;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MineFragment";

    private TextView myRecordText, milestonesGotText, nicknameText;
    private ImageView settingsButton, genderIcon;
    private CircleImageView userPortrait;
    private View rootView;
    private MilestonesAdapter milestonesAdapter;
    private NoScrollGridView milestonesGrid;

    private KIKAUser currentUser;
    private UserInfo userInfo;

    private MilestoneDialog milestoneDialog;

    /**
     * Request code passed to startActivityForResult for the profile editor and matched again in
     * onActivityResult.
     */
    final static private int REQUEST_USER_INFO = 33;
    private final static String MILESTONES_KEY = "milestones";

    /**
     * Portrait options: no memory or disk caching, so each loadUserProfile decodes the portrait
     * file again. RGB_565 stores two bytes per pixel and has no alpha channel.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .bitmapConfig(
                    Bitmap.Config.RGB_565).build();

    private List<Milestone> milestones;
    /**
     * onItemClick indexes this list by grid position, so it must be the same list handed to the
     * adapter by setMilestones.
     */
    private List<Milestone> displayMilestones = new ArrayList<>();/*已获得里程碑排在前面，未获得的排在后面*/
    /**
     * Kept sorted ascending by loadAchievedMilestones. It stays as it was when no user info or
     * milestones JSON is stored.
     */
    private List<AchieveMilestone> achievedMilestones = new ArrayList<>();

    public MineFragment() {
        super();
    }

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A view can have only one parent, so a
        // reused view is detached from its old parent before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The fields and listeners are rebound on every call, whether rootView was just inflated
        // or reused.
        myRecordText = (TextView) rootView.findViewById(R.id.tv_my_record);
        settingsButton = (ImageView) rootView.findViewById(R.id.iv_settings);
        userPortrait = (CircleImageView) rootView.findViewById(R.id.iv_user_portrait);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_user_nickname);
        genderIcon = (ImageView) rootView.findViewById(R.id.iv_user_gender);
        milestonesGotText = (TextView) rootView.findViewById(R.id.tv_milestones_got);
        milestonesGrid = (NoScrollGridView) rootView.findViewById(R.id.milestones_gridview);

        myRecordText.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        userPortrait.setOnClickListener(this);
        milestonesGrid.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*Initialize the adapter and load the milestones*/
        milestonesAdapter = new MilestonesAdapter(getActivity());
        milestonesGrid.setAdapter(milestonesAdapter);
        // Order matters: loadUserProfile sets currentUser, which loadAchievedMilestones reads, and
        // loadMilestones needs achievedMilestones already filled.
        loadUserProfile();
        loadAchievedMilestones();
        loadMilestones();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the fragment is destroyed, it is handed to the watcher returned by
        // MainApplication.getRefWatcher.
        MainApplication.getRefWatcher(getActivity()).watch(this);
    }

    private void loadUserProfile() {
        // currentUser is dereferenced here and in loadAchievedMilestones with no null check, so a
        // signed-in user is a precondition.
        currentUser = AVUser.getCurrentUser(KIKAUser.class);

        String portraitPath = AccountUtil.getPortraitPath(getActivity(), currentUser.getUid());
        // With no stored portrait path, the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(portraitPath)) {
            String imageUriString = "file://" + portraitPath;
            ImageLoader.getInstance().displayImage(imageUriString, userPortrait, imageOptions);
        }

        String nickName = currentUser.getNickname();
        // Falls back to the account username when the nickname is null or empty.
        if (TextUtils.isEmpty(nickName)) {
            nicknameText.setText(currentUser.getUsername());
        } else {
            nicknameText.setText(nickName);
        }

        updateGenderIcon(currentUser.getSex());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_USER_INFO reloads the header. A cancelled return leaves it
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_USER_INFO:
                    loadUserProfile();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取所有的里程碑，按照order排序
     */
    private void loadMilestones() {
        // The list is sorted in place by Milestone's natural ordering, which the doc comment gives
        // as order.
        milestones = MilestoneDao.getInstance(getActivity().getApplication()).listAll();

        Collections.sort(milestones);

        // Cleared because event handlers call this method again, and stale entries would otherwise
        // repeat.
        displayMilestones.clear();

        /*将已获得的里程碑放入数据源的前端*/
        for (AchieveMilestone am : achievedMilestones) {
            // For each achieved entry, the first milestone with the same order gets the achieved
            // time and moves from milestones to displayMilestones. The break right after remove
            // means the shifted index is never read. Example: with orders 1 to 5 and orders 2 and
            // 4 achieved, the display becomes 2, 4, 1, 3, 5.
            for (int i = 0; i < milestones.size(); i++) {
                Milestone ml = milestones.get(i);
                if (am.milestone_order == ml.order) {
                    ml.achievedTime = am.achievedTime;

                    displayMilestones.add(ml);
                    milestones.remove(ml);
                    break;
                }
            }
        }

        // What is left in milestones is the unachieved ones, still sorted, and they go after the
        // achieved ones.
        displayMilestones.addAll(milestones);

        milestonesAdapter.setMilestones(displayMilestones);

        // Shows achieved count over total, for example "2/5".
        milestonesGotText.setText(String.format("%d/%d", achievedMilestones.size(), displayMilestones.size()));
    }


    private void updateGenderIcon(int sex) {
        // Only SEX_FEMALE gets the female icon. Zero and every other value show the male icon.
        switch (sex) {
            case KIKAUser.SEX_FEMALE:
                genderIcon.setImageResource(R.drawable.female_icon);
                break;
            case 0:
            default:
                genderIcon.setImageResource(R.drawable.male_icon);
                break;
        }
    }

    /**
     * 已获取的里程碑
     */
    private void loadAchievedMilestones() {
        // The value under MILESTONES_KEY is read from the stored milestones JSON object as a
        // string, and fastjson parses it into AchieveMilestone items.
        userInfo = UserInfoDao.getInstance(getActivity().getApplication())
                .getByUserId(currentUser.getUid());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.milestones)) {
            JSONObject milestonesJSON = null;
            try {
                milestonesJSON = new JSONObject(userInfo.milestones);
                String milestonesString = milestonesJSON.getString(MILESTONES_KEY);
                if (!TextUtils.isEmpty(milestonesString)) {
                    achievedMilestones = new ArrayList<>(JSONArray.parseArray(milestonesString, AchieveMilestone.class));

                    /*order from small value to max value*/
                    Collections.sort(achievedMilestones);
                }
            } catch (JSONException e) {
                // A malformed object or a missing key raises JSONException. The exception is
                // printed, and achievedMilestones keeps its previous contents.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_user_portrait:
                intent = new Intent(getActivity(), UserDetailInfoActivity.class);
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult.
                startActivityForResult(intent, REQUEST_USER_INFO);
                break;
            case R.id.tv_my_record:
                SportTool.getInstance(getActivity().getApplicationContext()).openSportRecordListActivity(getActivity());
                break;
            case R.id.iv_settings:
                intent = new Intent(getActivity(), MoreSettingsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(DataSyncEvent dataSyncEvent) {
        LogUtil.log("数据同步", "done");
        loadAchievedMilestones();
        loadMilestones();
    }

    @Subscribe
    public void onEvent(MilestonePresetEvent milestonePresetEvent) {
        LogUtil.log("里程碑预置", "done");
        loadAchievedMilestones();
        loadMilestones();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is created lazily once and then reused. A tap while it is already showing
        // does nothing.
        if (milestoneDialog == null) {
            milestoneDialog = new MilestoneDialog(getActivity(), R.style.ShareDialogStyle);
        }
        milestoneDialog.setCanceledOnTouchOutside(true);
        if (!milestoneDialog.isShowing()) {//开启
            milestoneDialog.show();
            // The milestone is set after show(), taken from displayMilestones by the tapped grid
            // position.
            milestoneDialog.setMilestone(displayMilestones.get(position));
        }
    }
}
