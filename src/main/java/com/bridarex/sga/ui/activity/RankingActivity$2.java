package com.bridarex.sga.ui.activity;

/**
 * Posted 3000 ms after a pull, because loadMoreTotal adds rows without notifying the adapter.
 */
class RankingActivity$2 implements Runnable {
    final RankingActivity activity;

    RankingActivity$2(RankingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
