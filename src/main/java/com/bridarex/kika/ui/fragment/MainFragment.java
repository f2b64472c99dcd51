/*
 * Runs the personal score screen: a progress bar and text for the user's score against a fixed
 * target, today's distance, and a pager of virtual goods that ends in a today-miles page.
 * onActivityCreated reads the current user and fills the score views from the local user record,
 * then loads the goods and wires the pager. Page changes toggle the arrows and the exchangeable
 * icon and post score or miles events. The fragment receives EventBus events only between onStart
 * and onStop, reloading the score after a sync event and the goods after a preset event.
 */
package com.bridarex.kika.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.avos.avoscloud.AVUser;
import com.bridarex.kika.MainApplication;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.dao.VirtualGoodDao;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.model.Virtualgood;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.events.DataSyncEvent;
import com.bridarex.kika.events.TodayMilesEvent;
import com.bridarex.kika.events.VirtualgoodPresetEvent;
import com.bridarex.kika.events.VirtualgoodProgressEvent;
import com.bridarex.kika.ui.activity.ShareActivity;
import com.bridarex.kika.ui.adapter.VirtualgoodAdapter;
import com.bridarex.kika.ui.widget.ShareDialog;
import com.bridarex.kika.utils.DpPxUtil;
import com.bridarex.kika.utils.LogUtil;
import com.bridarex.pda.ui.activity.ProductInfoActivity;
import com.bridarex.sport.ui.SportMain;
import com.bridarex.sport.ui.SportTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人积分页
 * <p/>
 */
public class MainFragment extends Fragment implements View.OnClickListener, ShareDialog.ShareDialogItemOnClickListener {

    private static final String TAG = "MainFragment";
    /**
     * Offsets in dp that showShareDialog uses to place the share dialog.
     */
    private static final int SHARE_DIALOG_Y_OFFSET_DP = 56;
    private static final int SPARE_DP_OFFSET = 43;
    /**
     * The progress text shows the score against this target, e.g. 250 gives "250K/1000K". The
     * bar's max below is the same target.
     */
    private static final int FULL_INTEGRAL = 1000;


    /**
     * Inflated once and kept when the view is recreated; onCreateView detaches it from any former
     * parent before returning it.
     */
    private View rootView;
    private ShareDialog shareDialog;


    //UI controls
    private RoundCornerProgressBar integralProgressBar;

    private TextView integralProgressText;

    private TextView milesCountText;

    private ImageView previewArrow;
    private ImageView nextArrow;

    ImageView exchangeableIcon;

    private ImageView fullProgressIcon;

    private ViewPager viewPager;
    /**
     * The same list the adapter holds, indexed by page position in onPageSelected. It is replaced
     * together with the adapter's list on a preset event.
     */
    List<Virtualgood> virtualGoods;
    VirtualgoodAdapter virtualGoodAdapter;

    //data model
    @Nullable
    private KIKAUser currentUser;
    @Nullable
    private UserInfo userInfo;

    // 当前积分
    int integral;

    /**
     * The last page reported by onPageSelected; the arrow buttons move one page away from it.
     */
    int currentPage;


    private  SportMain sportMain;


    /**
     * Overwritten by refreshIntegralView with today's distance, and this value is what each
     * TodayMilesEvent carries.
     */
    float todayMiles=4.1f;

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so events posted while the fragment is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        }
        // A view can have only one parent. When the cached rootView is returned again after an
        // earlier view was destroyed, it must be removed from its old container first, or adding
        // it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        //初始化UI控件
        integralProgressBar = (RoundCornerProgressBar) rootView.findViewById(R.id.integral_progress_bar);
        integralProgressText = (TextView) rootView.findViewById(R.id.tv_integral_progress);
        milesCountText = (TextView) rootView.findViewById(R.id.tv_miles_count);
        previewArrow = (ImageView) rootView.findViewById(R.id.iv_preview_one);
        nextArrow = (ImageView) rootView.findViewById(R.id.iv_next_one);
        exchangeableIcon = (ImageView) rootView.findViewById(R.id.iv_virtual_good_exchangeable);
        fullProgressIcon = (ImageView) rootView.findViewById(R.id.iv_integral_progress_full);
        viewPager = (ViewPager) rootView.findViewById(R.id.virtual_good_viewpager);

        //绑定监听
        rootView.findViewById(R.id.ib_exchange).setOnClickListener(this);
        rootView.findViewById(R.id.ib_share).setOnClickListener(this);
        rootView.findViewById(R.id.ib_rank_list).setOnClickListener(this);
        previewArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);

        // A new SportMain is made each time the view is created and attached to the cached root.
        // onResume refreshes it and onDestroyView detaches it.
        sportMain = new SportMain(this);
        if (sportMain != null) {
            sportMain.attachView(rootView);
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取当前用户
        currentUser = AVUser.getCurrentUser(KIKAUser.class);


        //初始化数据，更新界面
        refreshIntegralView();

        // The pager shows one page per good plus a trailing today-miles page. For example, 3 goods
        // give pages 0 to 2 for the goods and page 3 for miles.
        virtualGoods = VirtualGoodDao.getInstance(getActivity().getApplication()).listAll();
        virtualGoodAdapter = new VirtualgoodAdapter(getChildFragmentManager(), virtualGoods);
        viewPager.setAdapter(virtualGoodAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Calling setCurrentItem(0) on a pager already at page 0 does not fire
                // onPageSelected. So the first scroll callback at zero offset calls it by hand,
                // and the flag keeps this to a single time.
                if (initialPageSelect && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(0); // 强制加载第0页面
                    initialPageSelect = false; // 只强制加载一次
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The last position is the today-miles page, which has no good behind it. On that
                // page the exchangeable icon is hidden, the next arrow is disabled, and today's
                // distance is posted instead of the score.
                if (position == virtualGoodAdapter.getCount() - 1) { // 当前页是最后1个，显示今日里程成就
                    exchangeableIcon.setVisibility(View.GONE);
                    updateNextArrow(false);
                    TodayMilesEvent event = new TodayMilesEvent();
                    event.todayMiles = todayMiles;
                    EventBus.getDefault().post(event);
                } else {
                    updateNextArrow(true);
                    if (position == 0) {
                        updatePreviewArrow(false);
                    } else {
                        updatePreviewArrow(true);
                    }
                    //根据积分设置可兑换图标
                    int needKi = virtualGoods.get(position).integral_need;
                    if (integral >= needKi) {
                        exchangeableIcon.setVisibility(View.VISIBLE);
                    } else {
                        exchangeableIcon.setVisibility(View.GONE);
                    }

                    // The score is posted on every good-page change as well as in
                    // refreshIntegralView, so subscribers receive it again whichever good is
                    // shown.
                    VirtualgoodProgressEvent event = new VirtualgoodProgressEvent();
                    event.ki = integral;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    private void refreshIntegralView() {
        //获取积分信息
        userInfo = UserInfoDao.getInstance(getActivity().getApplication()).getByUserId(currentUser.getUid());
        if (userInfo != null) {
            integral = userInfo.ki;
            LogUtil.log(TAG, "积分"+integral);
            VirtualgoodProgressEvent event = new VirtualgoodProgressEvent();
            event.ki = integral;
            EventBus.getDefault().post(event);
        }

        //设置积分进度显示
        integralProgressBar.setMax(FULL_INTEGRAL);
        integralProgressBar.setProgress(integral);
        integralProgressText.setText(String.format("%dK/%dK", integral, FULL_INTEGRAL));
        // At or above the target the full icon is shown and blinks; below the target it is hidden.
        if (integral >= FULL_INTEGRAL) {
            fullProgressIcon.setVisibility(View.VISIBLE);
            startBlinkAnimation(fullProgressIcon);
        } else {
            fullProgressIcon.setVisibility(View.GONE);
        }

        //设置今日行程
        todayMiles=SportTool.getInstance(getActivity().getApplicationContext()).getCurrUserTodaySportDistance();
        milesCountText.setText(String.format("%sKm", todayMiles));
    }

    private void startBlinkAnimation(ImageView imageView) {
        // Fades from opaque to clear over 500 ms and back again, repeating without end, so one
        // full blink takes a second.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        imageView.setAnimation(anim);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (sportMain != null) {
            sportMain.refresh();
        }
    }

    private void updateNextArrow(boolean enable) {
        if (enable) {
            nextArrow.setImageResource(R.drawable.next_enable_arrow);
            nextArrow.setClickable(true);
            nextArrow.setEnabled(true);

        } else {
            nextArrow.setImageResource(R.drawable.next_disable_arrow);
            nextArrow.setClickable(false);
            nextArrow.setEnabled(false);
        }
    }

    final void updatePreviewArrow(boolean enable) {
        if (enable) {
            previewArrow.setImageResource(R.drawable.preview_enable_arrow);
            previewArrow.setClickable(true);
            previewArrow.setEnabled(true);
        } else {
            previewArrow.setImageResource(R.drawable.preview_disable_arrow);
            previewArrow.setClickable(false);
            previewArrow.setEnabled(false);
        }
    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (sportMain != null) {
            sportMain.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's ref watcher, which checks that nothing
        // keeps it alive afterwards.
        MainApplication.getRefWatcher(getActivity()).watch(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_exchange:
                //打开兑换页面
                Intent intentH5 = new Intent(getActivity(), ProductInfoActivity.class);
                startActivity(intentH5);
                break;
            case R.id.ib_share:
                showShareDialog();
                break;
            case R.id.ib_rank_list:
                SportTool.getInstance(getActivity().getApplicationContext()).openSportScoreBoardActivity(getActivity());
                break;
            case R.id.iv_preview_one:
                // The arrows step one page from currentPage, and onPageSelected disables the arrow
                // at each end of the goods.
                viewPager.setCurrentItem(currentPage - 1, true);
                break;
            case R.id.iv_next_one:
                viewPager.setCurrentItem(currentPage + 1, true);
                break;

            default:
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is built and placed only once, then reused. It is anchored top-right,
        // SPARE_DP_OFFSET + 6 = 49 dp in from the right edge and 56 dp down.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity(), R.style.ShareDialogStyle);
            shareDialog.setItemOnClickListener(this);
            WindowManager.LayoutParams wlp = shareDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.TOP | Gravity.RIGHT;
            wlp.x = DpPxUtil.dpToPx(getActivity(), SPARE_DP_OFFSET + 6);
            wlp.y = DpPxUtil.dpToPx(getActivity(), SHARE_DIALOG_Y_OFFSET_DP);
            shareDialog.setCanceledOnTouchOutside(true);
        }

        shareDialog.show();
    }

    @Override
    public void onShareItemClick(View view) {
        // share_type tells ShareActivity what to share: 1 for an exchange, 2 for today's route and
        // 3 for a milestone. Any other item starts it with no type.
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        switch (view.getId()) {
            case R.id.tv_share_my_exchange:
                intent.putExtra("share_type", 1);
                break;
            case R.id.tv_share_my_today_route:
                intent.putExtra("share_type", 2);
                break;
            case R.id.tv_share_my_milestone:
                intent.putExtra("share_type", 3);
                break;
        }
        startActivity(intent);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }


    //响应同步事件
    @Subscribe
    public void onEvent(DataSyncEvent dataSyncevent) {
        boolean newVirtualgood = dataSyncevent.newVirtualgood;
        LogUtil.log("数据同步", "done");
        // After a sync, the score, progress bar, full icon and today's distance are all read
        // again.
        refreshIntegralView();
    }


    //响应虚拟商品预置事件
    @Subscribe
    public void onEvent(VirtualgoodPresetEvent virtualgoodPresetEvent) {
        LogUtil.log("虚拟产品预置", "done");
        // The field is replaced along with the adapter's list, so onPageSelected indexes the same
        // goods the pages show. The adapter then rebuilds every page.
        virtualGoods = VirtualGoodDao.getInstance(getActivity().getApplication()).listAll();
        virtualGoodAdapter.setVirtualgoods(virtualGoods);
    }

    //首次滚动时强制选中第0页
    boolean initialPageSelect = true;
}
