package com.bridarex.sga.ui.activity;

import android.view.View;

import com.bridarex.sga.outTool.ToastUtil;

/**
 * Runs once both cloud callbacks have finished. It hides the loader, re-enables the tabs and list,
 * and shows the update toast.
 */
class RankingActivity$1 implements Runnable {
    final RankingActivity activity;

    RankingActivity$1(RankingActivity activity) {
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
