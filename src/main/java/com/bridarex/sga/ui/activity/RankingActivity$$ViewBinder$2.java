package com.bridarex.sga.ui.activity;

/**
 * Debounced click on the average tab that forwards to avagRank.
 */
class RankingActivity$$ViewBinder$2 extends butterknife.internal.DebouncingOnClickListener {
  final RankingActivity$$ViewBinder binder;

  final RankingActivity activity;

  RankingActivity$$ViewBinder$2(RankingActivity$$ViewBinder binder, RankingActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }
  @Override
  public void doClick(
    android.view.View view
  ) {
    activity.avagRank();
  }
}
