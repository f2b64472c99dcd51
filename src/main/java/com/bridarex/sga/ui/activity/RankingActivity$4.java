package com.bridarex.sga.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the current tab from the service, and pull-up appends the next page. Both then
 * post refreshAdapterTask after 3000 ms.
 */
class RankingActivity$4 implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final RankingActivity activity;

    RankingActivity$4(RankingActivity activity) {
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
