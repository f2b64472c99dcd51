/*
 * Lets the user create a group sport event or edit an existing one, then submits it to a cloud
 * function. onCreate binds the views, sets up the title bar and, when the launching intent's flag
 * is "edit", fills the form from a serialized GroupSport. The sport buttons set the shared
 * sportType code, and saveNewProject validates the form before calling createGroupSport or
 * updateGroupSport depending on flag. Both disable saving, show the loading overlay and send a
 * JSON parameter object in the background. Each reply is handled in its callback, which then posts
 * enableButtonTask through the shared handler to restore the controls and, after a successful
 * edit, close the screen.
 */
package com.bridarex.sga.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.bridarex.sga.data.model.IntentModel;
import com.bridarex.sga.outTool.DateUtils;
import com.bridarex.sga.outTool.ImageFactory;
import com.bridarex.sga.outTool.ToastUtil;
import com.bridarex.sga.service.DBSyncService;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bridarex.sga.ui.widget.DateTimePickDialogUtil;
import com.bridarex.sga.ui.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建新约伴
 */
public class NewProjectActivity extends BaseActivity {
    /**
     * Kept so the create callback can build an Intent; inside the anonymous callback a plain this
     * would be the callback, not the activity.
     */
    Context context = this;
    /**
     * 返回按钮
     */
    @Bind(R.id.btn_left_layout_title_rl)
    RelativeLayout mLeftLayout;
    /**
     * 返回按钮图标
     */
    @Bind(R.id.icon_left_layout_title_img)
    ImageView mIconTitleLeft;
    /**
     * 显示标题
     */
    @Bind(R.id.text_title_layout_title_tv)
    TextView mTitleText;
    /**
     * 不显示
     */
    @Bind(R.id.btn_drop_layout_title_img)
    ImageView mBtnDrop;
    /**
     * The save icon; the submit methods disable it while a request is pending.
     */
    @Bind(R.id.icon_right_layout_title_img)
    ImageView mImgTitleRight;
    /**
     * 运动类型按钮
     */
    @Bind(R.id.run_new_project_img)
    CircleImageView mRunType;
    @Bind(R.id.walk_new_project_img)
    CircleImageView mWalkType;

    /**
     * 创建的约伴名称
     */
    @Bind(R.id.name_new_project_et)
    EditText mName;
    /**
     * 选择的约伴时间
     */
    @Bind(R.id.time_new_project_et)
    TextView mTime;
    @Bind(R.id.address_new_project_et)
    EditText mAddress;
    @Bind(R.id.lenght_new_project_et)
    EditText mLength;
    @Bind(R.id.describe_new_project_et)
    EditText mDescribe;
    @Bind(R.id.slogan_new_project_et)
    EditText mSlogan;
    @Bind(R.id.picture_new_project)
    RoundImageView mPicture;

    /**
     * Shown over the form while a cloud request is pending and hidden again by enableButtonTask.
     */
    @Bind(R.id.new_loading_rl)
    RelativeLayout mLoading;
    @Bind(R.id.ride_new_project_img)
    CircleImageView mRideType;
    @Bind(R.id.goal_mem_new_project_et)
    EditText mGoalMem;



    /**
     * 运动类型：1走，2跑，3骑
     */
    String sportType = "";
    /**
     * 发起人类型
     */
    int sponsorType = 1;
    /**
     * Formatted once when the activity is constructed; setTime uses it only while mTime is empty,
     * so a screen left open offers that earlier time.
     */
    private String defaultTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

    /**
     * Read from the intent extra "flag"; saveNewProject submits only for "create" or "edit", so
     * any other value, including a missing extra, passes validation and then sends nothing.
     */
    private String flag;//标记是新建约伴还是修改约伴
    /**
     * Set only in edit mode from the "gsport" extra; updateGroupSport sends its uid as the record
     * to change.
     */
    private GroupSport groupSport;
    /**
     * Set true only by a 200 reply to the update call; enableButtonTask reads it to decide whether
     * to finish.
     */
    boolean updated;

    /**
     * Created while the activity is constructed on the main thread, so tasks posted to it run
     * there whatever thread the cloud callback uses.
     */
    Handler handler = new Handler();
    /**
     * Runs 100 ms after each handled cloud reply. It re-enables save and hides the overlay; after
     * a successful edit it also sets result code 1, broadcasts the refresh and finishes.
     */
    Runnable enableButtonTask = new Runnable() {
        @Override
        public void run() {
            // A reply that arrives after onDestroy posts this task too late to be removed there.
            if (isDestroyed()) {
                return;
            }
            mImgTitleRight.setEnabled(true);
            mLoading.setVisibility(View.GONE);
            if (updated) {
                setResult(1);
                sendRefreshBroadcast();
                finish();
            }
        }
    };

    /**
     * The layout must be set before bind, and the views must be bound before initViews and
     * populateFromIntent touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        ButterKnife.bind(this);
        initViews();
        populateFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Drops a pending enableButtonTask so it cannot touch views after unbind has cleared them.
        handler.removeCallbacks(enableButtonTask);
    }

    private void initViews() {
        mIconTitleLeft.setImageResource(R.drawable.back_icon);
        // The create title; populateFromIntent replaces it in edit mode.
        mTitleText.setText("发起约伴");
        mBtnDrop.setVisibility(View.GONE);
        mImgTitleRight.setImageResource(R.drawable.icon_save);
        // Places the cursor at the end of whatever text the name field holds.
        mName.setSelection(mName.getText().length());
        mPicture.setType(RoundImageView.TYPE_ROUND);
    }

    /**
     * Only the "edit" flag changes anything here; any other flag leaves the form empty under the
     * create title.
     */
    private void populateFromIntent() {
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        if ("edit".equals(flag)) {
            mTitleText.setText("修改约伴");
            groupSport = (GroupSport) intent.getSerializableExtra("gsport");
            if (groupSport != null) {
                String name = groupSport.getTitle();
                String imageUrl = groupSport.getBgPic();
                groupSport.getStatus();
                groupSport.getCreatedAt();
                String address = groupSport.getGatherAddr();
                String length = groupSport.getGoalDistances();
                String goalMems = groupSport.getGoalMembers();
                String time = groupSport.getPlanTime();
                groupSport.getUpdatedAt();
                String routeDesc = groupSport.getRouteDesc();
                String slogan = groupSport.getSlogan();
                groupSport.getSponsorId();
                groupSport.getSponsorType();
                String sportType = groupSport.getSportType();
                groupSport.getEndTime();


                // Only codes "1", "2" and "3" select a button; any other code leaves sportType
                // empty, so saving asks for a sport type.
                if ("1".equals(sportType)) {// 走
                    mRunType.setSelected(false);
                    mWalkType.setSelected(true);
                    mRideType.setSelected(false);
                    this.sportType = "1";
                } else if ("2".equals(sportType)) {// 跑
                    mRunType.setSelected(true);
                    mWalkType.setSelected(false);
                    mRideType.setSelected(false);
                    this.sportType = "2";
                } else if ("3".equals(sportType)) {// 骑
                    mRunType.setSelected(false);
                    mWalkType.setSelected(false);
                    mRideType.setSelected(true);
                    this.sportType = "3";
                }

                mName.setText(name);
                // The stored planTime is turned into minute text; saveNewProject validates that
                // text, and parseDateMinuteMillis turns it back into milliseconds when saving.
                String timeText = DateUtils.formatMinuteFromMillis(time);
                mTime.setText(timeText);
                mAddress.setText(address);
                mLength.setText(length);
                mGoalMem.setText(goalMems);
                mDescribe.setText(routeDesc);
                mSlogan.setText(slogan);
                // ImageLoader loads the background picture into the view asynchronously.
                ImageLoader.getInstance().displayImage(imageUrl, mPicture);
            }
        }
    }

    /**
     * Each sport button forwards its own id to selectSportType, which keeps one button selected.
     */
    @OnClick(R.id.run_new_project_img)
    protected void createRunGroup() {
        selectSportType(R.id.run_new_project_img);
    }

    @OnClick(R.id.walk_new_project_img)
    protected void createWalkGroup() {
        selectSportType(R.id.walk_new_project_img);
    }

    @OnClick(R.id.ride_new_project_img)
    protected void createRideGroup() {
        selectSportType(R.id.ride_new_project_img);
    }

    @OnClick(R.id.btn_picture_new_project_ll)
    protected void setPicture() {
        // Item 0 opens the camera and item 1 the gallery; the two request codes tell
        // onActivityResult which result arrived.
        new AlertDialog.Builder(NewProjectActivity.this)
                .setTitle("请选择")
                .setItems(new String[] { "拍摄照片", "从相册获取" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent takePicIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                startActivityForResult(takePicIntent, IntentModel.REGISTER_IMAGE_CAPTURE);
                                break;

                            case 1:
                                Intent pickPicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(pickPicIntent, IntentModel.REGISTER_ACTION_PICK);
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    @OnClick(R.id.btn_left_layout_title_rl)
    protected void back() {
        hideKeyboard();
        finish();
    }

    @OnClick(R.id.time_ll)
    protected void setTime() {
        // The picker opens on the time already chosen, or on defaultTime while the field is empty.
        String initialTime = defaultTime;
        if (mTime.getText().toString().length() > 0) {
            initialTime = mTime.getText().toString();
        }
        DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
                this, initialTime);
        // The dialog is given mTime as its target view.
        dateTimePickDialog.show(mTime);
    }

    @OnClick(R.id.icon_right_layout_title_img)
    protected void saveNewProject() {
        hideKeyboard();

        String name = mName.getText().toString();
        String time = mTime.getText().toString();
        String address = mAddress.getText().toString();
        String length = mLength.getText().toString();
        String desc = mDescribe.getText().toString();
        String slogan = mSlogan.getText().toString();
        String goalMems = mGoalMem.getText().toString();
        // currTime is the reference the planned time is compared against below.
        String currTime = DateUtils.getCurrentDateTime();
        // Checks run in this order and stop at the first failure, showing one toast. Slogan,
        // description and goal members are never checked. The length must be a plain decimal
        // number, such as "5" or "5.5", so Float.parseFloat accepts it when saving.
        if ("".equals(sportType)) {
            ToastUtil.show("请选择运动类型");
        } else if ("".equals(name)) {
            ToastUtil.show("请输入组织名称");
        } else if (!DateUtils.isValidDate(time)) {
            ToastUtil.show("时间格式不正确");
        } else if (DateUtils.daysBetween(time, currTime) > 0) {
            ToastUtil.show("运动时间不能早于当前时间");
        } else if ("".equals(address)) {
            ToastUtil.show("请设置集合地点");
        } else if ("".equals(length)) {
            ToastUtil.show("请设置目标里程");
        } else if (!length.matches("\\d+\\.?\\d*|\\.\\d+")) {
            ToastUtil.show("目标里程格式不正确");
        } else if ("create".equals(flag)) {
            createGroupSport();
        } else if ("edit".equals(flag)) {
            updateGroupSport();
        }
    }

    /**
     * An empty handler: its listener makes the overlay clickable, so taps landing on it do nothing
     * while a request is pending.
     */
    @OnClick(R.id.new_loading_rl)
    protected void disableWhileLoading() {
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user forced it open.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Disabling save and showing the overlay come first, so a second tap cannot send another
     * request before the reply arrives; enableButtonTask undoes both.
     */
    private void updateGroupSport() {
        mImgTitleRight.setEnabled(false);
        mLoading.setVisibility(View.VISIBLE);

        // Needs a logged-in current user and the groupSport read in populateFromIntent.
        String userID = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        String groupSportID = groupSport.getUid();
        String title = mName.getText().toString();
        String slogan = mSlogan.getText().toString();
        String planTime = mTime.getText().toString();
        String gatherAddr = mAddress.getText().toString();
        String routeDesc = mDescribe.getText().toString();
        String goalMems = mGoalMem.getText().toString();
        String goalDistances = mLength.getText().toString();
        JSONObject param = new JSONObject();
        try {
            param.put("userID", userID);
            param.put("groupSportID", groupSportID);
            // sportType is only ever "", "1", "2" or "3", and validation rejected "", so parseInt
            // succeeds here.
            param.put("sportType", Integer.parseInt(sportType));
            param.put("title", title);
            param.put("slogan", slogan);
            // planTime goes out as milliseconds, the inverse of the conversion in
            // populateFromIntent.
            param.put("planTime", DateUtils.parseDateMinuteMillis(planTime));
            param.put("gatherAddr", gatherAddr);
            param.put("routeDesc", routeDesc);
            // saveNewProject lets only a plain decimal number through, so parseFloat accepts it.
            param.put("goalDistances", Float.parseFloat(goalDistances));
        } catch (JSONException e) {
            // A failing put is only logged; the request still goes out with the keys set so far.
            e.printStackTrace();
        }
        AVCloud.rpcFunctionInBackground("UpdateGroupSport", param, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                // The reply is expected as a map with an integer resultCode; a null map or an
                // exception is reported as a network error.
                HashMap result = (HashMap) o;
                handleUpdateResult(result, e);
            }

            public void handleUpdateResult(HashMap result, AVException e) {
                if (e == null && result != null) {
                    int resultCode = (int) result.get("resultCode");
                    if (resultCode == 200) {
                        ToastUtil.show("约伴信息修改成功");
                        // On success a DBSyncService run is started and updated is set, so
                        // enableButtonTask closes the screen.
                        startService(new Intent(getApplicationContext(), DBSyncService.class));
                        updated = true;
                    } else if (resultCode == 400) {
                        ToastUtil.show("无效约伴，修改失败");
                    } else if (resultCode == 403) {
                        ToastUtil.show("权限不足或状态异常，修改失败");
                    } else {
                        ToastUtil.show("未知错误");
                    }

                } else {
                    if (e != null) {
                        Log.e("exception", "UpdateGroupSport========================" + e.getCode() + "-----" + e.getMessage());
                    }
                    ToastUtil.show("网络连接出错，请检查您的网络");
                }
                // Posted after each reply handled here, success or not, so the controls come back
                // either way.
                handler.postDelayed(enableButtonTask, 100);
            }
        });
    }

    /**
     * Sends an implicit broadcast with action "update" after a successful edit, for any receiver
     * registered for that action.
     */
    final void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("update");
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results carry a thumbnail bitmap in the "data" extra; gallery results carry a Uri
        // that ImageFactory decodes.
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitMap = null;
        if (requestCode == IntentModel.REGISTER_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                bitMap = (Bitmap) data.getExtras().get("data");
                mPicture.setImageBitmap(bitMap);
            }
        } else if (requestCode == IntentModel.REGISTER_ACTION_PICK) {
            if (resultCode == RESULT_OK) {
                bitMap = ImageFactory.decodeSampledBitmap(this, data.getData(), true);
            }
        }
        // A cancelled pick leaves bitMap null and keeps the picture already shown.
        if (bitMap != null) {
            mPicture.setImageBitmap(bitMap);
        }
    }


    /**
     * Uses the same guard as updateGroupSport: save stays disabled and the overlay shown until
     * enableButtonTask runs.
     */
    private void createGroupSport() {
        mImgTitleRight.setEnabled(false);
        mLoading.setVisibility(View.VISIBLE);

        // These locals are final so the callback can copy them into the next screen's intent.
        final String sponsorId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        final String title = mName.getText().toString();
        final String planTime = mTime.getText().toString();
        final String gatherAddr = mAddress.getText().toString();
        final String goalDistances = mLength.getText().toString();
        final String routeDesc = mDescribe.getText().toString();
        final String slogan = mSlogan.getText().toString();
        final String goalMems = mGoalMem.getText().toString();

        JSONObject param = new JSONObject();
        try {
            param.put("sponsorID", sponsorId);
            param.put("sponsorType", sponsorType);
            param.put("sportType", Integer.parseInt(sportType));
            param.put("title", title);
            param.put("slogan", slogan);
            param.put("planTime", DateUtils.parseDateMinuteMillis(planTime));
            param.put("gatherAddr", gatherAddr);
            param.put("routeDesc", routeDesc);
            param.put("goalDistances", Float.parseFloat(goalDistances));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AVCloud.rpcFunctionInBackground("CreateAGroupSport", param, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                HashMap result = (HashMap) o;
                handleCreateResult(result, e);
            }

            public void handleCreateResult(HashMap result, AVException e) {
                if (e == null && result != null) {
                    int resultCode = (int) result.get("resultCode");
                    // Only 200 counts as success; any other code shows the same unknown-error
                    // toast, while the update path tells 400 and 403 apart.
                    if (resultCode == 200) {
                        ToastUtil.show("发起成功");

                        startService(new Intent(getApplicationContext(), DBSyncService.class));
                        // invitationCode and uid come from the reply; the other extras are the
                        // submitted values, passed on to NewCompleteActivity with the numeric
                        // sponsorType.
                        String invitationcode = (String) result.get("invitationCode");
                        String uid = (String) result.get("uid");
                        Intent intentToNewComplete = new Intent(context, NewCompleteActivity.class);
                        intentToNewComplete.putExtra("title", title);
                        intentToNewComplete.putExtra("slogan", slogan);
                        intentToNewComplete.putExtra("address", gatherAddr);
                        intentToNewComplete.putExtra("time", planTime);
                        intentToNewComplete.putExtra("distances", goalDistances);
                        intentToNewComplete.putExtra("invitationcode", invitationcode);
                        intentToNewComplete.putExtra("uid", uid);
                        intentToNewComplete.putExtra("goalmems", goalMems);
                        intentToNewComplete.putExtra("routedesc", routeDesc);
                        intentToNewComplete.putExtra("sponsorid", sponsorId);
                        intentToNewComplete.putExtra("sporttype", sportType);
                        intentToNewComplete.putExtra("sponsortype", sponsorType);
                        startActivity(intentToNewComplete);
                        // The activity finishes here on success; the task still posted below is
                        // guarded by isDestroyed and removed in onDestroy.
                        finish();
                    } else {
                        ToastUtil.show("未知错误");
                    }

                } else {
                    if (e != null) {
                        Log.e("exception", "createGSPort=================" + e.getCode() + "----" + e.getMessage());
                    }
                    ToastUtil.show("网络连接出错，请检查您的网络");
                }
                handler.postDelayed(enableButtonTask, 100);
            }
        });
    }

    /**
     * 选择运动类型
     */
    private void selectSportType(int id) {
        // Codes follow walk 1, run 2, ride 3, not the button order; an id other than these three
        // leaves the selection and sportType unchanged.
        switch (id) {
            case R.id.run_new_project_img:
                mRunType.setSelected(true);
                mWalkType.setSelected(false);
                mRideType.setSelected(false);
                sportType = "2";
                break;
            case R.id.walk_new_project_img:
                mRunType.setSelected(false);
                mWalkType.setSelected(true);
                mRideType.setSelected(false);
                sportType = "1";
                break;
            case R.id.ride_new_project_img:
                mRunType.setSelected(false);
                mWalkType.setSelected(false);
                mRideType.setSelected(true);
                sportType = "3";
                break;
        }
    }

    /**
     * 格式化集合时间
     */
    private String formatPlanTime(String gatherTime) {
        // For an "iso" value of the form date + "T" + "hh:mm:ss.sssZ", splitting at T and cutting
        // at the last colon gives "hh:mm,date". On malformed JSON both parts stay empty and the
        // result is ",". Only JSONException is caught, so an iso value without "T" makes split[1]
        // throw out of the method.
        String timeStr = "";
        String dateStr = "";
        try {
            JSONObject planTimeJson = new JSONObject(gatherTime);
            String isoTime = planTimeJson.optString("iso");
            String[] split = isoTime.split("T");
            dateStr = split[0];
            timeStr = split[1];
            timeStr = timeStr.substring(0, timeStr.lastIndexOf(":"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timeStr + "," + dateStr;
    }

    /**
     * Splits on commas into pairs and each pair on "=": "a=1,b" gives {a=1, b=null}. A repeated
     * key keeps its last value and empty input gives an empty map. StringTokenizer skips empty
     * tokens, so "=x" gives key x with a null value. Anything after a second "=" is dropped.
     */
    public static Map parseParams(String params) {
        Map map = new HashMap();
        StringTokenizer st = new StringTokenizer(params, ",");
        while (st.hasMoreTokens()) {
            StringTokenizer st2 = new StringTokenizer(st.nextToken(), "=");
            map.put(st2.nextToken(), st2.hasMoreTokens() ? st2.nextToken() : null);
        }
        return map;
    }


}
