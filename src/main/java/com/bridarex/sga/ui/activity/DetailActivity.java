/*
 * Shows one group sport in detail and lets the signed-in user act on it according to their role
 * and the sport's status. onCreate binds the views, binds DBSyncService and registers for its sync
 * broadcast. Once the service connects, loadIntentData reads the sport, sponsor, current user and
 * participants from the launching intent and calls updateDetails, which refills the participants
 * from the binder and redraws the fields, action buttons and avatar grid. The start, cancel,
 * finish, join and leave buttons call a cloud function with the user and sport ids; on success
 * they start the sync service and redraw, and each later sync broadcast redraws again.
 */
package com.bridarex.sga.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.sga.base.BaseActivity;
import com.bridarex.sga.data.model.GroupSport;
import com.bridarex.sga.data.model.Participant;
import com.bridarex.sga.data.model.UserInfo;
import com.bridarex.sga.outTool.DateUtils;
import com.bridarex.sga.outTool.ToastUtil;
import com.bridarex.sga.outTool.ViewHolder;
import com.bridarex.sga.service.DBSyncService;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bridarex.sga.ui.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页面
 */

public class DetailActivity extends BaseActivity {
    // 背景容器
    @Bind(R.id.detail_scroll_view)
    ScrollView detail_scroll_view;
    // 标题栏左侧按钮容器
    @Bind(R.id.btn_left_layout_title_rl)
    RelativeLayout mLeftLayout;
    // 返回按钮
    @Bind(R.id.icon_left_layout_title_img)
    ImageView mBtnTitleLeft;
    // 标题
    @Bind(R.id.text_title_layout_title_tv)
    TextView mTitleText;
    // 编辑按钮
    @Bind(R.id.icon_right_layout_title_img)
    ImageView mBtnTitleRight;
    // 更多按钮
    @Bind(R.id.btn_drop_layout_title_img)
    ImageView mBtnDrop;
    // 运动类型
    @Bind(R.id.type_detail_img)
    ImageView mSportType;
    // 约伴标题
    @Bind(R.id.title_detail_tv)
    TextView mTitle;
    // 标语
    @Bind(R.id.slogan_detail_tv)
    TextView mSlogan;
    // 描述
    @Bind(R.id.desc_detail_tv)
    TextView mDesc;
    // 集合日期
    @Bind(R.id.date_detail_tv)
    TextView mDate;
    // 集合时间
    @Bind(R.id.time_detail_tv)
    TextView mTime;
    // 计划长度
    @Bind(R.id.length_detail_tv)
    TextView mLength;
    // 开始时间
    @Bind(R.id.start_time_detail_tv)
    TextView mStartTime;
    // 结束时间
    @Bind(R.id.end_time_detail_tv)
    TextView mEndTime;
    // 实际总里程
    @Bind(R.id.total_length_detail_tv)
    TextView mTotalLength;
    // 实际平均里程
    @Bind(R.id.average_length_detail_tv)
    TextView mAverLength;
    // 发起人头像
    @Bind(R.id.avatar_lead_detail_img)
    ImageView mAvatarLead;
    // 实际人数
    @Bind(R.id.real_members_detail_tv)
    TextView mRealMembers;
    // 用户头像及状态
    @Bind(R.id.group_list_detail_gv)
    GridViewForScrollView mAvatarGv;
    // 最下底部的按钮
    @Bind(R.id.btn_end_detail_tv)
    TextView mBtnEnd;
    //开始和取消按钮的布局
    @Bind(R.id.start_cancel_ll)
    LinearLayout mStart_Cancel_LL;
    // 开始按钮
    @Bind(R.id.btn_start_detail)
    TextView mBtnStart;
    // 取消按钮
    @Bind(R.id.btn_cancel_detail)
    TextView mBtnCancel;
    // 状态图片
    @Bind(R.id.state_detail)
    ImageView mState;
    // 标语布局
    @Bind(R.id.slogan_detail_ll)
    LinearLayout mSloganLl;
    // 完成统计布局
    @Bind(R.id.complete_count_detail_ll)
    LinearLayout mCompCount;
    // 用户信息层,平时隐藏掉
    @Bind(R.id.relative_l)
    RelativeLayout mUserInfoLl;
    // 用户头像
    @Bind(R.id.avatar_1)
    CircleImageView mAvatar_1;
    // 用户昵称
    @Bind(R.id.name_1)
    TextView mName_1;
    // 用户签名
    @Bind(R.id.sign_1)
    TextView mSign_1;
    // 约伴地址
    @Bind(R.id.detail_address)
    TextView mAddress;

    /**
     * Initialised to the activity itself and used wherever a Context is passed.
     */
    private Context context = this;
    // 判断是发起方还是合作方
    private String role = "";

    /**
     * Reads avatarUsers directly, so a change to that list only appears after
     * notifyDataSetChanged, which updateDetails calls at its end.
     */
    private AvatAdapter avatarAdapter;
    // 参与者列表
    private List<Participant> participants = new ArrayList<>();
    // 包含发起人在内的所有需要在头像列表展示的用户信息
    private List<UserInfo> avatarUsers = new ArrayList<>();
    // 发起人
    private UserInfo leader = null;
    // 当前登录用户信息
    private UserInfo curr = null;
    // 当前登录用户ID
    private String currentUid = "";

    // 约伴
    GroupSport groupSport;
    // 是否已参与约伴
    private boolean joined;
    // 是否已存在参与者列表中
    private boolean currentUserListed;
    // 当前运动参与者
    private Participant currentParticipant;
    // 是否已显示用户信息层
    private boolean userInfoShown;

    /**
     * setContentView must come before bindServiceAndReceiver because that method runs
     * ButterKnife.bind. Binding must in turn come before setupViews, which reads the bound views.
     * Loading the data waits for the service connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        bindServiceAndReceiver();

        setupViews();
    }

    /**
     * Undoes what onCreate set up: the view fields are nulled, the service connection is released
     * and the receiver is unregistered. Each of these assumes the matching bind or register call
     * in onCreate succeeded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        unbindService(serviceConnection);
        unregisterReceiver(syncReceiver);
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if needed and the binder arrives
     * later through onServiceConnected.
     */
    private void bindServiceAndReceiver() {
        ButterKnife.bind(this);
        this.bindService(new Intent(context, DBSyncService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // 注册receiver
        IntentFilter filter = new IntentFilter();
        // This is the only action listened for; onReceive checks the same literal again.
        filter.addAction("android.intent.action.kika.product_synced");
        registerReceiver(syncReceiver, filter);
    }

    // 同步数据ServiceBinder
    DBSyncService.DBBinder syncBinder = null;

    // 服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Nothing is reset here, so syncBinder keeps the last binder after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is stored before loadIntentData because updateDetails, reached from
            // there, calls syncBinder.getAllParticipants().
            syncBinder = (DBSyncService.DBBinder) service;
            loadIntentData();
        }
    };

    // 同步完成时的receiver
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The syncBinder check stops a broadcast that arrives before the service connects from
            // reaching updateDetails, which needs both the binder and the sport that
            // loadIntentData reads.
            if ("android.intent.action.kika.product_synced".equals(intent.getAction())) {
                if (syncBinder != null) {
                    // 同步完成后更新详情
                    updateDetails();
                }
            }
        }
    };

    /**
     * Runs once the binder is available and reads the extras "gsport", "gsport_sponsor",
     * "curr_user_info" and "participants". When the sponsor or current user extra is absent, a
     * UserInfo holding only the id and empty strings is used instead, so position 0 of the avatar
     * list always holds a non-null leader. groupSport is used without a null check, so the intent
     * must carry "gsport".
     */
    final void loadIntentData() {
        // 获得当前用户ID
        currentUid = KIKAUser.getCurrentUser(KIKAUser.class).getUid();

        // 用户点击的约伴实体
        Intent intent = getIntent();
        groupSport = (GroupSport) intent.getSerializableExtra("gsport");
        // 发起者
        leader = intent.getParcelableExtra("gsport_sponsor");
        // 当前用户
        curr = intent.getParcelableExtra("curr_user_info");
        // 参与者列表
        List<UserInfo> participants = intent.getParcelableArrayListExtra("participants");

        // 如果没有取到发起方信息，采用兜底方式
        leader = (leader != null) ? leader : new UserInfo(groupSport.getSponsorId(), "", "", "");
        // 如果没有得到当前用户信息，同样采用兜底方式
        curr = (curr != null) ? curr : new UserInfo(currentUid, "", "", "");

        // avatarUsers is appended to and never cleared here, so it relies on this method running
        // once per activity. The sponsor at index 0 is what showUserInfo(0) and the grid's first
        // slot show.
        avatarUsers.add(leader);
        // currentUserListed records whether the user was already in the list passed in, using
        // UserInfo.equals, and stays false when the extra is missing. updateDetails compares it
        // with the fresh participant state to adjust the headcount.
        if (participants != null) {
            avatarUsers.addAll(participants);
            // 用户参与者列表是否包含自己的单独标示
            currentUserListed = participants.contains(curr);
        }

        // 加载发起人头像
        String leaderPortrait = leader.getPortrait();
        // A null or empty portrait URL shows the bundled default icon instead of calling the image
        // loader.
        if(leaderPortrait == null || "".equals(leaderPortrait)) {
            mAvatarLead.setImageResource(R.drawable.icon_default);
        } else {
            ImageLoader.getInstance().displayImage(leaderPortrait, mAvatarLead);
        }
        updateDetails();
    }

    /**
     * Fills only the parts that do not depend on the sport: the title bar, the hidden drop button
     * and the grid adapter. Everything else waits for updateDetails.
     */
    private void setupViews() {
        // 将ScrollView滚动到最上方
        detail_scroll_view.smoothScrollTo(0,20);

        // 设置标题栏
        mBtnTitleLeft.setImageResource(R.drawable.back_icon);
        mTitleText.setText("约伴详情");
        mBtnTitleRight.setImageResource(R.drawable.icon_bianji);

        mBtnDrop.setVisibility(View.GONE);

        avatarAdapter = new AvatAdapter();
        mAvatarGv.setAdapter(avatarAdapter);
        // Grid positions match avatarUsers indexes, so item 0 shows the sponsor and later items
        // show the participants.
        mAvatarGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position==0时是发起方，其后是合作方
                showUserInfo(position);
            }
        });
    }

    /**
     * Redraws the whole page from groupSport and the binder's participant list, so syncBinder and
     * groupSport must both be set. It is called after loading, on each sync broadcast and after a
     * successful cloud call. Sport type and status are compared as the strings "0" to "3", and an
     * unmatched code leaves the previous image in place.
     */
    final void updateDetails() {
        // 获取获得实体的最新状态
        List<Participant> latestParticipants = syncBinder.getAllParticipants();
        // participants is cleared and refilled rather than replaced, so the same list object is
        // kept.
        participants.clear();
        participants.addAll(latestParticipants);

        // 运动类型
        if ("1".equals(this.groupSport.getSportType())) {
            this.mSportType.setImageResource(R.drawable.icon_walk_detail);
        } else if ("2".equals(this.groupSport.getSportType())) {
            this.mSportType.setImageResource(R.drawable.icon_run_detail);
        } else if ("3".endsWith(this.groupSport.getSportType())) {
            this.mSportType.setImageResource(R.drawable.icon_ride_detail);
        }
        // 标题
        this.mTitle.setText(this.groupSport.getTitle());

        // 标语
        if ("".equals(this.groupSport.getSlogan())) {
            // Only an exactly empty slogan hides its row; a null slogan takes the else branch and
            // is passed to setText.
            this.mSloganLl.setVisibility(View.GONE);
        } else {
            this.mSlogan.setText(this.groupSport.getSlogan());
            this.mSloganLl.setVisibility(View.VISIBLE);
        }
        // 描述
        if ("".equals(this.groupSport.getRouteDesc())) {
            this.mDesc.setVisibility(View.GONE);
        } else {
            this.mDesc.setText(this.groupSport.getRouteDesc());
            this.mDesc.setVisibility(View.VISIBLE);
        }
        // 地址
        this.mAddress.setText(this.groupSport.getGatherAddr() + " 集合");
        // 集合日期与时间
        String[] meetingNode = DateUtils.formatMinuteFromMillis(this.groupSport.getPlanTime()).split(" ");
        // formatMinuteFromMillis must return the date and the time separated by a single space. [0] is the
        // date and [1] is the time.
        this.mDate.setText(meetingNode[0]);
        this.mTime.setText(meetingNode[1]);
        // 开始时间与结束时间
        if (this.groupSport.getStartTime() != null && !"".equals(this.groupSport.getStartTime())) {
            if (this.groupSport.getStartTime().contains("=")) {
                // Trace of the "=" form "{iso=yyyy-MM-ddTHH:mm:ss.SSSZ, ...}": substring(1, first
                // comma) gives "iso=...SSSZ". Dropping one more character removes the Z, parseMap
                // maps iso to "yyyy-MM-ddTHH:mm:ss.SSS", and the split on T then trimming 4 leaves
                // "HH:mm:ss". So iso must be the first entry. With no comma, indexOf gives -1 and
                // substring throws StringIndexOutOfBoundsException.
                String startTimeMap = this.groupSport.getStartTime().substring(1, this.groupSport.getStartTime().indexOf(","));
                Map<String, String> startTimeFields = parseMap(startTimeMap.substring(0, startTimeMap.length() - 1));
                String[] sTime = startTimeFields.get("iso").split("T");
                // The date and the time are shown on two lines of the same view.
                this.mStartTime.setText(sTime[0] + "\n" + sTime[1].substring(0, sTime[1].length() - 4));
            } else {
                try {
                    // JSON form: only "iso" is read. If parsing fails, mStartTime keeps its
                    // previous text. Its time part still ends in the Z, "HH:mm:ss.SSSZ", so
                    // removing the last 5 leaves "HH:mm:ss".
                    JSONObject jsonObject = new JSONObject(this.groupSport.getStartTime());
                    String[] sTime = jsonObject.getString("iso").split("T");
                    this.mStartTime.setText(sTime[0] + "\n" + sTime[1].substring(0, sTime[1].length() - 5));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Same two input forms, each trimmed as its startTime branch above.
        if (this.groupSport.getEndTime() != null && !"".equals(this.groupSport.getEndTime())) {
            if (this.groupSport.getEndTime().contains("=")) {
                String endTimeMap = this.groupSport.getEndTime().substring(1, this.groupSport.getEndTime().indexOf(","));
                Map<String, String> endTimeFields = parseMap(endTimeMap.substring(0, endTimeMap.length() - 1));
                String[] eTime = endTimeFields.get("iso").split("T");
                this.mEndTime.setText(eTime[0] + "\n" + eTime[1].substring(0, eTime[1].length() - 4));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(this.groupSport.getEndTime());
                    String[] eTime = jsonObject.getString("iso").split("T");
                    this.mEndTime.setText(eTime[0] + "\n" + eTime[1].substring(0, eTime[1].length() - 5));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 计划长度
        this.mLength.setText(this.groupSport.getGoalDistances() + "km");
        // 实际总长度
        float actual_total_length;
        // A null or empty total counts as 0. Otherwise it is parsed and rounded to two decimals,
        // e.g. "12.3456" gives 1234.56, rounds to 1235, and shows as 12.35. A non-numeric string
        // makes parseFloat throw.
        if (this.groupSport.getTotalKm() == null || this.groupSport.getTotalKm().length() <= 0) {
            actual_total_length = 0;
        } else {
            actual_total_length = Float.parseFloat(this.groupSport.getTotalKm());
            actual_total_length = Math.round(actual_total_length * 100) / 100f;
        }
        // 参与人数
        int participatedCount = Integer.parseInt(this.groupSport.getAttendCount());
        // 队员平均里程
        float actual_average_length = Math.round(actual_total_length / participatedCount * 100) / 100f;
        // The average is the total divided by attendCount and rounded the same way: 12.35 over 4
        // is 3.0875, times 100 is 308.75, which rounds to 309 and shows as 3.09. attendCount must
        // parse as an integer or parseInt throws.
        this.mAverLength.setText("" + actual_average_length);
        this.mTotalLength.setText("" + actual_total_length);

        // 状态
        String status = this.groupSport.getStatus();
        if ("0".equals(status)) {
            this.mState.setImageResource(R.drawable.icon_fq);
        } else if ("1".equals(status)) {
            this.mState.setImageResource(R.drawable.icon_jx);
        } else if ("2".equals(status)) {
            this.mState.setImageResource(R.drawable.icon_js);
        } else if ("3".equals(status)) {
            this.mState.setImageResource(R.drawable.icon_qx);
        }

        //判断是发起方还是合作方  作为发起方，根据其状态显示可进行的操作
        if (currentUid.equals(this.groupSport.getSponsorId())) {
            this.role = "sponsor";
            //发起方
            if ("0".equals(this.groupSport.getStatus()))//发起
            {
                this.mStart_Cancel_LL.setVisibility(View.VISIBLE);
                this.mBtnEnd.setVisibility(View.GONE);
                this.mBtnTitleRight.setVisibility(View.VISIBLE);
            } else if ("1".equals(this.groupSport.getStatus()))//进行中
            {
                this.mStart_Cancel_LL.setVisibility(View.GONE);
                this.mBtnEnd.setText("结束");
                this.mBtnTitleRight.setVisibility(View.GONE);
                this.mBtnEnd.setVisibility(View.VISIBLE);
            } else if ("2".equals(this.groupSport.getStatus()))//结束
            {
                this.mStart_Cancel_LL.setVisibility(View.GONE);
                this.mBtnEnd.setText("已结束");
                this.mBtnTitleRight.setVisibility(View.GONE);
                this.mCompCount.setVisibility(View.VISIBLE);
                this.mBtnEnd.setVisibility(View.GONE);
            } else if ("3".equals(this.groupSport.getStatus()))//取消
            {
                this.mStart_Cancel_LL.setVisibility(View.GONE);
                this.mBtnEnd.setText("已取消");
                this.mBtnTitleRight.setVisibility(View.GONE);
                this.mBtnEnd.setVisibility(View.GONE);
            }
        } else //作为合作方，根据其状态及参加状态，显示可进行的操作
        {
            this.role = "participant";
            //合作方

            if ("0".equals(this.groupSport.getStatus()))//发起中
            {
                this.mBtnTitleRight.setVisibility(View.GONE);
                // Takes the first synced participant record that matches both this sport's uid and
                // the current user. currentParticipant is not reset before the loop, so when
                // nothing matches it keeps the value from an earlier call.
                for (int i = 0; i < participants.size(); i++) {
                    String sportId = participants.get(i).getGroupSportId();
                    if ((this.groupSport.getUid().equals(sportId)) && (currentUid.equals(participants.get(i).getUserId()))) {
                        currentParticipant = participants.get(i);
                        break;
                    }
                }
                // Joined means the exact string "true"; anything else, including null, counts as
                // not joined. The current user is added to or removed from the avatar list to
                // match, with contains and remove relying on UserInfo.equals.
                if (currentParticipant != null && "true".equals(currentParticipant.getJoined())) {
                    this.mStart_Cancel_LL.setVisibility(View.GONE);
                    this.mBtnEnd.setText("取消参加");
                    this.mBtnEnd.setVisibility(View.VISIBLE);
                    joined = true;

                    //将当前登录用户信息添加到头像列表
                    if (!avatarUsers.contains(curr)) {
                        avatarUsers.add(curr);
                    }
                } else {
                    this.mStart_Cancel_LL.setVisibility(View.GONE);
                    this.mBtnEnd.setText("参加");
                    this.mBtnEnd.setVisibility(View.VISIBLE);
                    joined = false;

                    //将当前登录用户信息移除头像列表
                    if (avatarUsers.contains(curr)) {
                        avatarUsers.remove(curr);
                    }
                }
            } else if ("1".equals(this.groupSport.getStatus()))//进行中
            {
                this.mStart_Cancel_LL.setVisibility(View.GONE);
                this.mBtnEnd.setText("进行中");
                this.mBtnTitleRight.setVisibility(View.GONE);
                this.mBtnEnd.setVisibility(View.GONE);
            } else if ("2".equals(this.groupSport.getStatus()))//结束
            {
                this.mStart_Cancel_LL.setVisibility(View.GONE);
                this.mBtnEnd.setText("已结束");
                this.mBtnTitleRight.setVisibility(View.GONE);
                this.mBtnEnd.setVisibility(View.GONE);
                this.mCompCount.setVisibility(View.VISIBLE);
            } else if ("3".equals(this.groupSport.getStatus()))//取消
            {
                this.mStart_Cancel_LL.setVisibility(View.GONE);
                this.mBtnEnd.setText("已取消");
                this.mBtnTitleRight.setVisibility(View.GONE);
                this.mBtnEnd.setVisibility(View.GONE);
            }
        }

        // Corrects the server's attendCount for the user's own change. It adds 1 when the synced
        // record says joined but the user was not in the passed list, and subtracts 1 when there
        // is no record or it says "false" while the user was listed. E.g. attendCount "3" plus a
        // fresh join shows 4. The correction only applies to participants while the status is "0".
        int participantDiffCount = 0;

        if ("participant".equals(role) && "0".equals(groupSport.getStatus())) {
            // 根据用户操作，自动调整参与人数
            if (currentParticipant != null && "true".equals(currentParticipant.getJoined()) && !currentUserListed) {
                // 用户已经参加
                participantDiffCount = 1;
            } else if (currentParticipant == null || "false".equals(currentParticipant.getJoined())) {
                if (currentUserListed) {
                    // 用户已经取消
                    participantDiffCount = -1;
                }
            }
        }

        // 实际参与人数
        this.mRealMembers.setText("共" + (participantDiffCount + participatedCount) + "个人参与");

        // Refreshes the grid after avatarUsers may have gained or lost the current user above.
        avatarAdapter.notifyDataSetChanged();
    }

    /**
     * 返回按钮的点击事件
     */
    @OnClick(R.id.btn_left_layout_title_rl)
    protected void back() {
        finish();
    }

    /**
     * 编辑按钮的点击事件
     */
    @OnClick(R.id.btn_right_layout_title_rl)
    protected void edit() {
        // Only status "0" opens the editor, started for a result with request code 0 that
        // onActivityResult handles. The status is dereferenced for equals, so a null status throws
        // here.
        if (this.groupSport.getStatus().equals("0"))//发起中，可以编辑
        {
            // 跳转到活动修改页面
            Intent intent = new Intent(this.context, NewProjectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("gsport", groupSport);
            intent.putExtras(bundle);
            intent.putExtra("flag", "edit");
            startActivityForResult(intent, 0);
        } else if (this.groupSport.getStatus().equals("1"))//进行中，不可编辑
        {
            ToastUtil.show("约伴进行中，无法修改");
        } else if (this.groupSport.getStatus().equals("2"))//结束，不可编辑
        {
            ToastUtil.show("约伴已经结束，无法修改");
        } else if (this.groupSport.getStatus().equals("3"))//取消，不可编辑
        {
            ToastUtil.show("约伴已经取消，无法修改");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only request 0 returning result code 1 is acted on: an "update" broadcast is sent and
        // this page closes rather than redrawing.
        if (requestCode == 0 && resultCode == 1) {
            // send update broadcast
            sendUpdateBroadcast();
            this.finish();
        }
    }

    /**
     * 发送更新广播
     */
    private void sendUpdateBroadcast() {
        // A broadcast carrying only the action "update" and no extras, delivered to any receiver
        // registered for that action.
        Intent mIntent = new Intent();
        mIntent.setAction("update");
        sendBroadcast(mIntent);
    }

    /**
     * 发起方的操作 开始按钮的点击事件
     */
    @OnClick(R.id.btn_start_detail)
    protected void start() {
        String sportid = this.groupSport.getUid();
        // Sends {"userId", "groupSportId"} to the "StartGroupSport" cloud function. A
        // JSONException while building it is only printed, and the call goes ahead with whatever
        // was put.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", currentUid);
            params.put("groupSportId", sportid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AVCloud.rpcFunctionInBackground("StartGroupSport", params, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                handleResult((HashMap<String, Object>) object, e);
            }

            public void handleResult(HashMap<String, Object> result, AVException e) {
                // The result is cast to HashMap and resultCode is unboxed to int, so the function
                // must return a map with an integer resultCode. Codes other than the four handled
                // show nothing.
                if (e == null && result != null) {
                    int resultCode = (int) result.get("resultCode");
                    if (resultCode == 200)
                    {
                        ToastUtil.show("约伴运动已开始");
                        // 启动同步服务
                        startService(new Intent(getApplicationContext(), DBSyncService.class));
                        mStart_Cancel_LL.setVisibility(View.GONE);
                        mBtnEnd.setText("结束");
                        mBtnEnd.setVisibility(View.VISIBLE);
                        // The status is set to "1" locally so the following updateDetails draws
                        // the running layout. The start time shown is the device's current time
                        // until a synced start time replaces it on a later redraw.
                        groupSport.setStatus("1");

                        String startTime = DateUtils.getCurrentDateTime();
                        mStartTime.setText(startTime);

                        // 运动做更新
                        updateDetails();
                    } else if (resultCode == 402)//已经开始
                    {
                        ToastUtil.show("约伴运动已开始");
                    } else if (resultCode == 400)//权限不足
                    {
                        ToastUtil.show("权限不足");
                    } else if (resultCode == 403)//状态异常
                    {
                        ToastUtil.show("状态异常，无法开始约伴运动");
                    }
                } else if (e != null) {

                    Log.e("exception", "StartGroupSport=====================" + e.getCode() + "---------" + e.getMessage());
                    // Only error code 0 gets the network toast; any other error is just logged.
                    if (e.getCode() == 0) {
                        ToastUtil.show("网络连接出错，请检查您的网络");
                    }
                }
            }
        });
    }

    /**
     * 发起方取消约跑
     */
    @OnClick(R.id.btn_cancel_detail)
    protected void cancel() {
        String groupSportId = this.groupSport.getUid();
        // Same request shape as start, sent to "CancelGroupSport".
        JSONObject params = new JSONObject();
        try {
            params.put("userId", currentUid);
            params.put("groupSportId", groupSportId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AVCloud.rpcFunctionInBackground("CancelGroupSport", params, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                handleResult((HashMap<String, Object>) object, e);

            }

            public void handleResult(HashMap<String, Object> result, AVException e) {
                if (e == null && result != null) {
                    int resultCode = (int) result.get("resultCode");
                    if (resultCode == 200)
                    {
                        ToastUtil.show("约伴已取消");
                        // 启动同步服务
                        startService(new Intent(getApplicationContext(), DBSyncService.class));
                        mStart_Cancel_LL.setVisibility(View.GONE);
                        mBtnEnd.setText("已取消");
                        mBtnEnd.setVisibility(View.VISIBLE);

                        // With the status now "3", the updateDetails below applies the cancelled
                        // layout, which hides mBtnEnd again after it was made visible above.
                        groupSport.setStatus("3");

                        // 运动做更新
                        updateDetails();

                    } else if (resultCode == 402)//已经取消
                    {
                        ToastUtil.show("约伴运动已取消");
                    } else if (resultCode == 400)//权限不足
                    {
                        ToastUtil.show("权限不足");
                    } else if (resultCode == 403)//状态异常
                    {
                        ToastUtil.show("状态异常，无法取消约伴");
                    }
                } else if (e != null) {

                    Log.e("exception", "CancelGroupSport=====================" + e.getCode() + "---------" + e.getMessage());
                    if (e.getCode() == 0) {
                        ToastUtil.show("网络连接出错，请检查您的网络");
                    }
                }
            }
        });
    }

    /**
     * 结束按钮
     */
    @OnClick(R.id.btn_end_detail_tv)
    protected void end() {
        // Dispatches on role and status. The sponsor can only finish a running ("1") sport. A
        // participant can join or leave only while the status is "0", choosing between them by the
        // joined flag from the last updateDetails. Every other combination does nothing.
        if ("sponsor".equals(this.role))//发起方  在“进行中”状态下，需要点击结束按钮来完成约跑
        {
            if ("1".equals(this.groupSport.getStatus())) {
                finishGroupSport();
            }
        } else //合作方  在“发起中”状态下，需要点击此按钮来进行约跑的参加或取消参加
        {
            if ("0".equals(this.groupSport.getStatus()) && !joined)//发起中，且没有参加此约跑的情况下
            {
                makeParticipation();
            } else if ("0".equals(this.groupSport.getStatus()) && joined)//发起中，且已经参加此约跑的情况下
            {
                cancelParticipation();
            }
        }
    }

    @OnClick(R.id.avatar_lead_detail_img)
    protected void showSponsorInfo() {
        // 展示发起人信息
        showUserInfo(0);
    }

    @OnClick(R.id.relative_l)
    protected void hideLayout() {
        // Only hides the layer when it is shown, which keeps userInfoShown in step with its
        // visibility.
        if (userInfoShown) {
            mUserInfoLl.setVisibility(View.GONE);
            userInfoShown = false;
        }
    }

    private void showUserInfo(int position) {
        // position==0时是发起方，其后是合作方
        if (position < 0 || position >= avatarUsers.size()) {
            return;
        }

        UserInfo curr = avatarUsers.get(position);

        if (null == curr) {
            return;
        }

        String portrait = curr.getPortrait() != null ? curr.getPortrait() : "";
        String nickname = curr.getNickname() != null ? curr.getNickname() : "";
        String sign = curr.getSign() != null ? curr.getSign() : "";

        if (portrait.length() > 0 || nickname.length() > 0 || sign.length() > 0) {
            // 如果要显示的数据不为空
            if (portrait.length() > 0) {
                ImageLoader.getInstance().displayImage(portrait, mAvatar_1);
            } else {
                mAvatar_1.setImageResource(R.drawable.icon_default);
            }

            mName_1.setText(nickname);
            mSign_1.setText(sign);

            // 显示用户信息层
            mUserInfoLl.setVisibility(View.VISIBLE);
            userInfoShown = true;
        }
    }

    private void cancelParticipation() {
        // Sends the same request shape to "CancelParticipation". On success it does not change
        // groupSport or joined itself: the redraw reads the participant state from the binder, and
        // the sync service started here refreshes that state.
        String sportid = this.groupSport.getUid();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", currentUid);
            params.put("groupSportId", sportid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AVCloud.rpcFunctionInBackground("CancelParticipation", params, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                handleResult((HashMap<String, Object>) object, e);

            }

            public void handleResult(HashMap<String, Object> result, AVException e) {
                if (e == null && result != null) {
                    int resultCode = (int) result.get("resultCode");
                    if (resultCode == 200)
                    {
                        ToastUtil.show("已取消参与约伴");
                        // 启动同步服务
                        startService(new Intent(getApplicationContext(), DBSyncService.class));

                        // 运动做更新
                        updateDetails();
                    } else if (resultCode == 402)//已经取消
                    {
                        ToastUtil.show("已取消参与约伴");
                    } else if (resultCode == 400)//权限不足
                    {
                        ToastUtil.show("权限不足");
                    } else if (resultCode == 403)//状态异常
                    {
                        ToastUtil.show("状态异常，无法取消参与约伴");
                    }
                } else if (e != null) {

                    Log.e("exception", "CancelParticipation=====================" + e.getCode() + "---------" + e.getMessage());
                    if (e.getCode() == 0) {
                        ToastUtil.show("网络连接出错，请检查您的网络");
                    }
                }
            }
        });
    }

    private void makeParticipation() {
        // Sends the same request shape to "MakeParticipation". On success, as with leaving, the
        // joined state comes from the binder on the redraw, not from a local change.
        String groupSportId = this.groupSport.getUid();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", currentUid);
            params.put("groupSportId", groupSportId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AVCloud.rpcFunctionInBackground("MakeParticipation", params, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                handleResult((HashMap<String, Object>) object, e);

            }

            public void handleResult(HashMap<String, Object> result, AVException e) {
                if (e == null && result != null) {
                    int resultCode = (int) result.get("resultCode");
                    if (resultCode == 200)
                    {
                        ToastUtil.show("成功参与约伴");
                        // 启动同步服务
                        startService(new Intent(getApplicationContext(), DBSyncService.class));
                        // 运动做更新
                        updateDetails();
                    } else if (resultCode == 402)//已经参加
                    {
                        ToastUtil.show("已参与该约伴,不能重复参加");
                    } else if (resultCode == 400)//权限不足
                    {
                        ToastUtil.show("权限不足");
                    } else if (resultCode == 403)//状态异常
                    {
                        ToastUtil.show("状态异常，无法参与约伴");
                    }
                } else if (e != null) {
                    Log.e("exception", "MakeParticipation=====================" + e.getCode() + "---------" + e.getMessage());
                    if (e.getCode() == 0) {
                        ToastUtil.show("网络连接出错，请检查您的网络");
                    }
                }
            }
        });
    }

    private void finishGroupSport() {
        // Sends the same request shape to "FinishGroupSport". On success the status is set to "2"
        // locally and the device's current time is shown as the end time before the redraw.
        String groupSportId = this.groupSport.getUid();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", currentUid);
            params.put("groupSportId", groupSportId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AVCloud.rpcFunctionInBackground("FinishGroupSport", params, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                handleResult((HashMap<String, Object>) object, e);

            }

            public void handleResult(HashMap<String, Object> result, AVException e) {
                if (e == null && result != null) {
                    int resultCode = (int) result.get("resultCode");
                    if (resultCode == 200)
                    {
                        ToastUtil.show("约伴已结束");
                        mStart_Cancel_LL.setVisibility(View.GONE);
                        mBtnEnd.setText("已结束");
                        // 启动同步服务
                        startService(new Intent(getApplicationContext(), DBSyncService.class));
                        mBtnEnd.setVisibility(View.VISIBLE);
                        groupSport.setStatus("2");

                        String endTime = DateUtils.getCurrentDateTime();
                        mEndTime.setText(endTime);

                        updateDetails();
                    } else if (resultCode == 402)//已经结束
                    {
                        ToastUtil.show("约伴已结束");
                    } else if (resultCode == 400)//权限不足
                    {
                        ToastUtil.show("权限不足");
                    } else if (resultCode == 403)//状态异常
                    {
                        ToastUtil.show("状态异常，无法结束约伴");
                    }
                } else if (e != null) {

                    Log.e("exception", "FinishGroupSport=====================" + e.getCode() + "---------" + e.getMessage());
                    if (e.getCode() == 0) {
                        ToastUtil.show("网络连接出错，请检查您的网络");
                    }
                }
            }
        });
    }

    /**
     * A grid adapter backed directly by avatarUsers. getItem returns null and getItemId returns 0,
     * so the click listener relies on the position alone. A convertView passed in is reused
     * instead of inflating a new one.
     */
    private class AvatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return avatarUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated with a null parent, so the root layout parameters in the item layout
                // are not applied from the grid.
                view = getLayoutInflater().inflate(R.layout.item_detail_avatar_gv, null);
            }

            ImageView detail_avatar_item = ViewHolder.get(view, R.id.detail_avatar_item);
            ImageView avatar_top_detail = ViewHolder.get(view, R.id.avatar_top_detail);

            // 第四个及之后的队员不显示皇冠
            if (i != 0 && i != 1 && i != 2) {
                avatar_top_detail.setImageResource(R.drawable.icon_none_detail);
            }

            UserInfo curr = avatarUsers.get(i);
            // A null entry is treated like an empty portrait and shows the default icon.
            String portrait = curr != null ? curr.getPortrait() : "";

            if (portrait == null || "".equals(portrait)) {
                detail_avatar_item.setImageResource(R.drawable.icon_default);
            } else {
                ImageLoader.getInstance().displayImage(portrait, detail_avatar_item);
            }
            return view;
        }
    }

    /**
     * Splits on ',' and then each entry on '=', taking the first piece as the key and the second
     * as the value, or null when there is no second piece, e.g. "a=1,b" gives {a=1, b=null}.
     * StringTokenizer skips empty entries, a later duplicate key overwrites an earlier one, and an
     * empty string yields an empty map. Spaces are kept, so " iso" and "iso" are different keys.
     * Text after a second '=' is dropped, and an entry made only of '=' has no key token, so
     * nextToken throws NoSuchElementException.
     */
    public static Map parseMap(String mapString) {
        Map map = new HashMap();
        StringTokenizer st = new StringTokenizer(mapString, ",");
        while (st.hasMoreTokens()) {
            StringTokenizer st1 = new StringTokenizer(st.nextToken(), "=");
            map.put(st1.nextToken(), st1.hasMoreTokens() ? st1.nextToken() : null);
        }
        return map;
    }

}
