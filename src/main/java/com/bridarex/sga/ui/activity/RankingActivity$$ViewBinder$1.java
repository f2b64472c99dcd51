package com.bridarex.sga.ui.activity;

/**
 * Debounced click on the total tab that forwards to totaRank.
 */
class RankingActivity$$ViewBinder$1 extends butterknife.internal.DebouncingOnClickListener {
  final RankingActivity$$ViewBinder binder;

  final RankingActivity activity;

  RankingActivity$$ViewBinder$1(RankingActivity$$ViewBinder binder, RankingActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }
  @Override
  public void doClick(
    android.view.View view
  ) {
    activity.totaRank();
  }
}
