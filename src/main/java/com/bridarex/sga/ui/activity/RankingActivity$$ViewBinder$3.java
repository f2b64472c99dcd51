package com.bridarex.sga.ui.activity;

/**
 * Debounced click on the title's left button that forwards to back.
 */
class RankingActivity$$ViewBinder$3 extends butterknife.internal.DebouncingOnClickListener {
  final RankingActivity$$ViewBinder binder;

  final RankingActivity activity;

  RankingActivity$$ViewBinder$3(RankingActivity$$ViewBinder binder, RankingActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }
  @Override
  public void doClick(
    android.view.View view
  ) {
    activity.back();
  }
}
