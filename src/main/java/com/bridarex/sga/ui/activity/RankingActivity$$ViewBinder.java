/*
 * Connects RankingActivity's view fields and click handlers to its inflated layout. bind looks up
 * each id through the Finder, casts the view to the field's type and assigns it. For the two rank
 * tabs and the back area it also attaches a debounced listener that calls the matching activity
 * method. unbind nulls the eight fields that bind assigned. It leaves the listeners set on the
 * views.
 */
package com.bridarex.sga.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bridarex.kika.R;

public class RankingActivity$$ViewBinder<T extends RankingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with an error carrying the quoted description when the id is absent
    // from the layout, so a renamed id shows up at bind time rather than as a later null field.
    target.mRankLv = finder.castView(finder.<View>findRequiredView(source, R.id.rank_list_lv_ranking, "field 'mRankLv'"), R.id.rank_list_lv_ranking, "field 'mRankLv'");
    target.mIconLeft = finder.castView(finder.<View>findRequiredView(source, R.id.icon_left_layout_title_img, "field 'mIconLeft'"), R.id.icon_left_layout_title_img, "field 'mIconLeft'");
    target.mIconRight = finder.castView(finder.<View>findRequiredView(source, R.id.icon_right_layout_title_img, "field 'mIconRight'"), R.id.icon_right_layout_title_img, "field 'mIconRight'");
    target.mTitleText = finder.castView(finder.<View>findRequiredView(source, R.id.text_title_layout_title_tv, "field 'mTitleText'"), R.id.text_title_layout_title_tv, "field 'mTitleText'");
    target.mBtnDrop = finder.castView(finder.<View>findRequiredView(source, R.id.btn_drop_layout_title_img, "field 'mBtnDrop'"), R.id.btn_drop_layout_title_img, "field 'mBtnDrop'");
    View view;
    // One lookup serves both the field and the click listener. That is why view is held in a local
    // across the next two steps instead of being looked up twice.
    view = finder.findRequiredView(source, R.id.total_km_rank_title, "field 'mTotalRank' and method 'totalRank'");
    target.mTotalRank = finder.castView(view, R.id.total_km_rank_title, "field 'mTotalRank'");
    view.setOnClickListener(new TotalTabClick(this, target));
    view = finder.findRequiredView(source, R.id.avag_km_rank_title, "field 'mAvagRank' and method 'avagRank'");
    target.mAvagRank = finder.castView(view, R.id.avag_km_rank_title, "field 'mAvagRank'");
    view.setOnClickListener(new AvagTabClick(this, target));
    target.mLoading = finder.castView(finder.<View>findRequiredView(source, R.id.rank_loading_rl, "field 'mLoading'"), R.id.rank_loading_rl, "field 'mLoading'");
    // The back area is bound only for its click and gets no field, so unbind has nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.btn_left_layout_title_rl, "method 'back'");
    view.setOnClickListener(new BackClick(this, target));
  }

  @Override
  public void unbind(T target) {
    // After this runs, every bound field on the activity is null. RankingActivity calls this
    // through ButterKnife.unbind in onDestroy, so nothing may touch these fields afterwards.
    target.mRankLv = null;
    target.mIconLeft = null;
    target.mIconRight = null;
    target.mTitleText = null;
    target.mBtnDrop = null;
    target.mTotalRank = null;
    target.mAvagRank = null;
    target.mLoading = null;
  }

  /**
   * Debounced click on the total tab that forwards to totalRank.
   */
  static class TotalTabClick extends butterknife.internal.DebouncingOnClickListener {
    final RankingActivity$$ViewBinder binder;

    final RankingActivity activity;

    TotalTabClick(RankingActivity$$ViewBinder binder, RankingActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }
    /**
     * The debouncing base class calls doClick only for clicks it does not swallow, so a quick
     * double tap reaches totalRank once.
     */
    @Override
    public void doClick(
      android.view.View view
    ) {
      activity.totalRank();
    }
  }

  /**
   * Debounced click on the average tab that forwards to avagRank.
   */
  static class AvagTabClick extends butterknife.internal.DebouncingOnClickListener {
    final RankingActivity$$ViewBinder binder;

    final RankingActivity activity;

    AvagTabClick(RankingActivity$$ViewBinder binder, RankingActivity activity) {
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

  /**
   * Debounced click on the title's back area that forwards to back, which finishes the activity.
   */
  static class BackClick extends butterknife.internal.DebouncingOnClickListener {
    final RankingActivity$$ViewBinder binder;

    final RankingActivity activity;

    BackClick(RankingActivity$$ViewBinder binder, RankingActivity activity) {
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
}
