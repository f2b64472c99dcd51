/*
 * Shows group mileage rankings in two tabs, total km and average km. Once DBSyncService binds,
 * loadRanking either reads today's cached ranking from the service's database or fires two cloud
 * calls. Their callbacks fill totalList and avagList, store them through the binder and mark the
 * day in shared preferences. loadCount counts finished callbacks, and the second to finish
 * schedules HideLoadingTask to re-enable the screen. displayList is the one list the adapter
 * renders, refilled on tab change, pull or fetch. Most paths read binder, so the service
 * connection must come first.
 */
package com.bridarex.sga.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridarex.kika.R;
import com.bridarex.sga.base.BaseActivity;
import com.bridarex.sga.data.model.GroupSport;
import com.bridarex.pda.outTool.ConnectedUtils;
import com.bridarex.sga.outTool.DateUtils;
import com.bridarex.pda.outTool.SharedPreferencesUtils;
import com.bridarex.sga.outTool.ToastUtil;
import com.bridarex.sga.outTool.ViewHolder;
import com.bridarex.sga.service.DBSyncService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingActivity extends BaseActivity {
    /**
     * Alias of the activity, read by the static helper classes as activity.context for preferences
     * and the service intent.
     */
    Context context=this;

    @Bind(R.id.rank_list_lv_ranking)PullToRefreshListView mRankLv;
    @Bind(R.id.icon_left_layout_title_img)ImageView mIconLeft;
    @Bind(R.id.icon_right_layout_title_img)ImageView mIconRight;
    @Bind(R.id.text_title_layout_title_tv)TextView mTitleText;
    @Bind(R.id.btn_drop_layout_title_img)ImageView mBtnDrop;
    @Bind(R.id.total_km_rank_title)TextView mTotalRank;
    @Bind(R.id.avag_km_rank_title)TextView mAvagRank;
    @Bind(R.id.rank_loading_rl)RelativeLayout mLoading;

    RankAdapter adapter;
    /**
     * Null until SyncServiceConnection receives the service. showTotalRank, showAvagRank and both
     * loadMore methods dereference it directly.
     */
    DBSyncService.DBBinder binder;

    /**
     * Rows from the two cloud calls. displayList holds the copy the adapter actually draws.
     */
    List<GroupSport> totalList=new ArrayList<>();
    List<GroupSport> avagList=new ArrayList<>();
    List<GroupSport> displayList=new ArrayList<>();

    /**
     * Used only by loadMore*, which advance pageIndex before computing the offset.
     */
    private int pageIndex;//请求页面的索引
    private int pageSize;//每页显示的数量

    /**
     * Indexed by list position 0 to 2, so only the first three rows get a medal image.
     */
    private int[] rankIcons={R.drawable.icon_ranking_first,R.drawable.icon_ranking_second,R.drawable.icon_ranking_third};

    /**
     * Either "total" or "avag". The pull listener uses it to decide which tab to reload.
     */
    String rankType="total";
    /**
     * Each of the two fetch callbacks adds one; reaching 2 means both replies are in.
     */
    int loadCount=0;//判断是否加载完成

    Handler handler=new Handler();
    /**
     * Posted on handler by the second callback and removed in onDestroy.
     */
    Runnable hideLoadingTask = new HideLoadingTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pending hide task is removed before ButterKnife.unbind. HideLoadingTask reads
        // mLoading and the tab fields, which are null after unbind.
        unbindService(serviceConnection);
        handler.removeCallbacks(hideLoadingTask);
        ButterKnife.unbind(this);
    }

    private void initViews(){
        // Must run first, because every line below uses the bound fields.
        ButterKnife.bind(this);

        Intent intent=new Intent(context,DBSyncService.class);
        // BIND_AUTO_CREATE starts the service if needed. Data loading waits for
        // onServiceConnected, not this call.
        bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);

        mIconLeft.setImageResource(R.drawable.back_icon);
        mIconRight.setVisibility(View.GONE);
        mBtnDrop.setVisibility(View.GONE);
        mTitleText.setText("昨日排行");

        // Highlights the total tab to match the initial rankType of "total".
        mTotalRank.setTextColor(getResources().getColor(R.color.colorPrimary));
        adapter=new RankAdapter();
        mRankLv.setAdapter(adapter);
        // Pull gestures are off in this mode. The refresh listener is still registered below.
        mRankLv.setMode(PullToRefreshBase.Mode.DISABLED);
        mRankLv.setRefreshingLabel("正在载入...");
        mRankLv.setReleaseLabel("释放立即刷新");
        mRankLv.setOnRefreshListener(new RankPullListener(this));
    }

    final void loadRanking(){
        String ranktime= (String) SharedPreferencesUtils.getValue(context, "ranktime", "");
        String todayTime= DateUtils.getToday();
        String hasrank= (String) SharedPreferencesUtils.getValue(context, "hasrank", "false");
        // Both conditions must hold. For example, a ranktime saved on an earlier day, or hasrank
        // still "false", sends the code to the network branch.
        if (todayTime.equals(ranktime)&&"true".equals(hasrank)){
            //今天已有排行数据，直接显示数据库中的总排行
            showTotalRank();
        }else {
            //今天还没有排行数据，则联网获取
            if (!ConnectedUtils.isNetworkConnected(context)){
                mLoading.setVisibility(View.GONE);
                ToastUtil.show("网络连接出错，请检查网络");
            }else {
                // Reset before starting both calls so the two new callbacks count from zero up to
                // 2.
                loadCount=0;
                fetchTotalTop();
                fetchAvagTop();
            }
        }
    }

    private ServiceConnection serviceConnection=new SyncServiceConnection(this);

    @OnClick(R.id.total_km_rank_title)
    protected void totalRank(){
        // No binder to read from until onServiceConnected, so a tap before it does nothing.
        if (binder != null && !mTotalRank.isSelected()){
            // Switching rankType also makes a later pull reload this tab rather than the other.
            rankType="total";
            mTotalRank.setTextColor(getResources().getColor(R.color.colorPrimary));
            mAvagRank.setTextColor(getResources().getColor(R.color.white));
            showTotalRank();
        }
    }
    @OnClick(R.id.avag_km_rank_title)
    protected void avagRank(){
        if (binder != null && !mAvagRank.isSelected()){
            rankType="avag";
            mTotalRank.setTextColor(getResources().getColor(R.color.white));
            mAvagRank.setTextColor(getResources().getColor(R.color.colorPrimary));
            showAvagRank();
        }
    }

    /**
     * Replaces the whole display with every stored total row from the service's database.
     */
    final void showTotalRank(){
        displayList.clear();
        // This local shadows the field of the same name, so the network list totalList is left
        // unchanged.
        List<GroupSport> totalList= binder.getAllTotalRanks();
        displayList.addAll(totalList);
        adapter.notifyDataSetChanged();
    }
    /**
     * Appends the next stored page without notifying the adapter. The pull listener's delayed
     * refreshAdapterTask shows the new rows.
     */
    final void loadMoreTotal(){
        pageIndex++;
        // Offset first, then count; for example pageIndex 2 with pageSize 20 asks for rows 40 to
        // 59 as {40, 20}.
        int[] params={pageIndex * pageSize, pageSize};
        List<GroupSport> moreList= binder.getTotalRankPage(params);
        displayList.addAll(moreList);
    }

    final void showAvagRank(){
        displayList.clear();
        List<GroupSport> avagList= binder.getAllAvarRanks();
        displayList.addAll(avagList);
        adapter.notifyDataSetChanged();
    }
    /**
     * Same paging as loadMoreTotal, but it also notifies the adapter at once.
     */
    final void loadMoreAvag(){
        pageIndex++;
        int[] params={pageIndex * pageSize, pageSize};
        List<GroupSport> moreList= binder.getAvarRankPage(params);
        displayList.addAll(moreList);
        adapter.notifyDataSetChanged();
    }

    private void fetchTotalTop(){
        // Locks the list and both tabs while the cloud call runs. HideLoadingTask unlocks them
        // after both replies arrive.
        mLoading.setVisibility(View.VISIBLE);
        mRankLv.setEnabled(false);
        mTotalRank.setEnabled(false);
        mAvagRank.setEnabled(false);
        // Cleared so a repeated fetch does not append a second copy of the rows.
        totalList.clear();
        Map<String, Integer> dimensions = new HashMap<String, Integer>();
        // Type 1 returns total_km rows, handled by TotalRankCallback. Type 2 returns average_km
        // rows, handled by AvagRankCallback.
        dimensions.put("type", 1);
        AVCloud.callFunctionInBackground("GetGroupTopList", dimensions, new TotalRankCallback(this));
    }
    private void fetchAvagTop(){
        mLoading.setVisibility(View.VISIBLE);
        mRankLv.setEnabled(false);
        mTotalRank.setEnabled(false);
        mAvagRank.setEnabled(false);
        // Cleared for the same reason as totalList in fetchTotalTop.
        avagList.clear();
        Map<String, Integer> dimensions = new HashMap<String, Integer>();
        dimensions.put("type", 2);
        AVCloud.callFunctionInBackground("GetGroupTopList", dimensions, new AvagRankCallback(this));
    }

    @OnClick(R.id.btn_left_layout_title_rl)
    protected void back(){
        finish();
    }

    /**
     * Draws displayList. getItem and getItemId return placeholders, so callers must read
     * displayList by position themselves.
     */
    class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Both visibility branches below reset the icon and
            // the rank text, so stale state from another position does not leak.
            if (convertView==null){
                convertView= getLayoutInflater().inflate(R.layout.item_ranking_list,null);
            }
            ImageView icon= ViewHolder.get(convertView, R.id.icon_rank_iv);
            TextView rank= ViewHolder.get(convertView, R.id.rank_text_rank_tv);
            TextView name=ViewHolder.get(convertView,R.id.group_name_ranking);
            TextView mileage=ViewHolder.get(convertView, R.id.mileage_ranking);
            String group=displayList.get(position).getTitle();
            String km=displayList.get(position).getTotalKm();
            // Positions 0 to 2 show the medal from rankIcons. Later rows show a 1-based number, so
            // position 3 displays "4".
            if (position<=2){
                icon.setVisibility(View.VISIBLE);
                rank.setVisibility(View.GONE);
                icon.setImageResource(rankIcons[position]);
            }else {
                icon.setVisibility(View.GONE);
                rank.setVisibility(View.VISIBLE);
                rank.setText((position+1)+"");
            }
            name.setText(group);
            // String concatenation turns a null km into the text "null" instead of throwing.
            mileage.setText(km + "");
            return convertView;
        }
    }

    /**
     * Separate from handler; it only carries the delayed adapter refresh after a pull.
     */
    Handler delayHandler=new Handler();
    Runnable refreshAdapterTask=new RefreshAdapterTask(this);

    /**
     * Undoes the disabling done by fetchTotalTop and fetchAvagTop, then reports completion with a
     * toast.
     */
    static class HideLoadingTask implements Runnable {
        final RankingActivity activity;

        HideLoadingTask(RankingActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            activity.mLoading.setVisibility(View.GONE);
            activity.mTotalRank.setEnabled(true);
            activity.mAvagRank.setEnabled(true);
            activity.mRankLv.setEnabled(true);
            ToastUtil.show("数据更新完成");
        }
    }

    /**
     * Posted 3000 ms after a pull so rows appended by loadMoreTotal appear.
     */
    static class RefreshAdapterTask implements Runnable {
        final RankingActivity activity;

        RefreshAdapterTask(RankingActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the binder and only then starts loadRanking, since both the cached and network paths
     * need it. Disconnect leaves the last binder in place.
     */
    static class SyncServiceConnection implements ServiceConnection {
        final RankingActivity activity;

        SyncServiceConnection(RankingActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            activity.binder = (DBSyncService.DBBinder) service;
            activity.loadRanking();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Pull down reloads the current tab from the database; pull up appends the next page. Each
     * direction then schedules refreshAdapterTask.
     */
    static class RankPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        final RankingActivity activity;

        RankPullListener(RankingActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.mRankLv.setPullLabel("下拉刷新...");
            if ("total".equals(activity.rankType)) {
                activity.showTotalRank();
            }
            if ("avag".equals(activity.rankType)) {
                activity.showAvagRank();
            }
            activity.delayHandler.postDelayed(activity.refreshAdapterTask, 3000);
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.mRankLv.setPullLabel("加载更多...");
            if ("total".equals(activity.rankType)) {
                activity.loadMoreTotal();
            }
            if ("avag".equals(activity.rankType)) {
                activity.loadMoreAvag();
            }
            activity.delayHandler.postDelayed(activity.refreshAdapterTask, 3000);
        }
    }

    /**
     * Receives the type 1 reply. It is the only path that refreshes the display and writes the
     * today flags.
     */
    static class TotalRankCallback extends FunctionCallback {
        final RankingActivity activity;

        TotalRankCallback(RankingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void done(Object o, AVException e) {
            // The reply is cast to HashMap, so any other reply type throws ClassCastException
            // here.
            handleTotalResponse((HashMap) o, e);
        }

        public void handleTotalResponse(HashMap result, AVException e) {
            if (e == null && result != null) {
                int resultCode = (int) result.get("resultCode");//返回码
                if (resultCode == 200) {
                    //成功
                    ArrayList<Object> info = (ArrayList<Object>) result.get("info");
                    if (info != null) {
                        for (int i = 0; i < info.size(); i++) {
                            HashMap<String, Object> topItem = (HashMap<String, Object>) info.get(i);
                            if (topItem != null) {
                                String groupSportId = (String) topItem.get("groupSportId");
                                String slogan = (String) topItem.get("slogan");
                                String title = (String) topItem.get("title");
                                // Kept as Object and turned to text below. A number such as 12.5
                                // becomes "12.5" and a missing key becomes "null".
                                Object km = topItem.get("total_km");
                                String gatherAddr = (String) topItem.get("gatherAddr");
                                        /*total_km公里排行榜*/
                                GroupSport sport = new GroupSport(groupSportId, "", "", "", title, "", gatherAddr, "", "", "", "", slogan,
                                        "", "", "", String.valueOf(km), "", "", "", "", "");
                                activity.totalList.add(sport);
                            }
                        }
                    }
                    // Only a 200 reply is shown, saved and flagged as today's ranking, so a failed one is
                    // fetched again next time.
                    activity.displayList.clear();
                    activity.displayList.addAll(activity.totalList);
                    //保存数据库
                    activity.binder.replaceTotalRanks(activity.displayList);

                    String todayTime = DateUtils.getToday();
                    SharedPreferencesUtils.putValue(activity.context, "ranktime", todayTime);
                    // Only this callback writes these flags, so whether today counts as cached
                    // depends on the total reply alone.
                    SharedPreferencesUtils.putValue(activity.context, "hasrank", "true");
                    // The tabs are disabled during the fetch, so the total tab is still the one on
                    // screen when this refresh lands.
                    activity.adapter.notifyDataSetChanged();
                }
            } else {
                if (e != null) {
                    Log.e("exception", "ranking======================" + e.getCode() + "------" + e.getMessage());
                }
                ToastUtil.show("网络连接出错，请检查您的网络");
            }

            // Counted on success, on a non-200 code and on error alike. For example, a failed
            // total call plus a successful average call still reaches 2 and hides the loading
            // view.
            activity.loadCount++;
            if (activity.loadCount >= 2) {
                activity.handler.postDelayed(activity.hideLoadingTask, 100);
            }
        }
    }

    /**
     * Mirrors TotalRankCallback for the type 2 reply. It leaves displayList alone, so averages
     * appear only when showAvagRank reads them from the database.
     */
    static class AvagRankCallback extends FunctionCallback {
        final RankingActivity activity;

        AvagRankCallback(RankingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void done(Object o, AVException e) {
            handleAvagResponse((HashMap) o, e);
        }

        public void handleAvagResponse(HashMap result, AVException e) {
            if (e == null && result != null) {
                int resultCode = (int) result.get("resultCode");//返回码
                if (resultCode == 200) {
                    //成功
                    ArrayList<Object> info = (ArrayList<Object>) result.get("info");
                    if (info != null) {
                        for (int i = 0; i < info.size(); i++) {
                            HashMap<String, Object> topItem = (HashMap<String, Object>) info.get(i);
                            if (topItem != null) {
                                String groupSportId = (String) topItem.get("groupSportId");
                                String slogan = (String) topItem.get("slogan");
                                String title = (String) topItem.get("title");
                                Object km = topItem.get("average_km");
                                String gatherAddr = (String) topItem.get("gatherAddr");
                                        /*average_km公里排行榜*/
                                GroupSport sport = new GroupSport(groupSportId, "", "", "", title, "", gatherAddr, "", "", "", "", slogan,
                                        "", "", "", String.valueOf(km), "", "", "", "", "");
                                activity.avagList.add(sport);
                            }
                        }
                    }
                    // Saved only for a 200 reply, so a failed one keeps the stored ranking.
                    activity.binder.replaceAvarRanks(activity.avagList);
                }
            } else {
                if (e != null) {
                    Log.e("exception", "ranking======================" + e.getCode() + "------" + e.getMessage());
                }
                ToastUtil.show("网络连接出错，请检查您的网络");
            }
            // Whichever callback finishes second is the one that schedules hideLoadingTask.
            activity.loadCount++;
            if (activity.loadCount >= 2) {
                activity.handler.postDelayed(activity.hideLoadingTask, 100);
            }
        }
    }
}
