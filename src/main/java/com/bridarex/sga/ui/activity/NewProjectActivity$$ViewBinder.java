/*
 * Wires NewProjectActivity's views and click handlers to its layout. bind looks up each view id in
 * source, casts it to the field's type and stores it on the target. For ids that also carry a
 * handler, it attaches a listener that calls the matching target method. unbind clears the stored
 * fields. bind must run after the content view is set, because every lookup is required and fails
 * if the id is absent.
 */
package com.bridarex.sga.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bridarex.kika.R;

public class NewProjectActivity$$ViewBinder<T extends com.bridarex.sga.ui.activity.NewProjectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The same view local is reused: a view that has a handler is looked up once, cast into its
   * field, then given its listener. The quoted description names the field and method, so a
   * missing or wrongly typed view reports which binding failed.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_left_layout_title_rl, "field 'mLeftLayout' and method 'back'");
    target.mLeftLayout = finder.castView(view, R.id.btn_left_layout_title_rl, "field 'mLeftLayout'");
    // DebouncingOnClickListener suppresses clicks that arrive before the previous one has been
    // processed, so quick repeat taps do not reach the target method again.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // A back tap hides the keyboard and finishes the activity through target.back.
          target.back();
        }
      });
    target.mIconTitleLeft = finder.castView(finder.findRequiredView(source, R.id.icon_left_layout_title_img, "field 'mIconTitleLeft'"), R.id.icon_left_layout_title_img, "field 'mIconTitleLeft'");
    target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.text_title_layout_title_tv, "field 'mTitleText'"), R.id.text_title_layout_title_tv, "field 'mTitleText'");
    target.mBtnDrop = finder.castView(finder.findRequiredView(source, R.id.btn_drop_layout_title_img, "field 'mBtnDrop'"), R.id.btn_drop_layout_title_img, "field 'mBtnDrop'");
    view = finder.findRequiredView(source, R.id.icon_right_layout_title_img, "field 'mImgTitleRight' and method 'saveNewProject'");
    target.mImgTitleRight = finder.castView(view, R.id.icon_right_layout_title_img, "field 'mImgTitleRight'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // A save tap starts validation; the activity also disables this view itself while a
          // request is in flight.
          target.saveNewProject();
        }
      });
    view = finder.findRequiredView(source, R.id.run_new_project_img, "field 'mRunType' and method 'createRunGroup'");
    target.mRunType = finder.castView(view, R.id.run_new_project_img, "field 'mRunType'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.createRunGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.walk_new_project_img, "field 'mWalkType' and method 'createWalkGroup'");
    target.mWalkType = finder.castView(view, R.id.walk_new_project_img, "field 'mWalkType'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.createWalkGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.ride_new_project_img, "field 'mRideType' and method 'createRideGroup'");
    target.mRideType = finder.castView(view, R.id.ride_new_project_img, "field 'mRideType'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.createRideGroup();
        }
      });
    // The eight form views are bound without handlers; saveNewProject and the submit methods read
    // their text.
    target.mName = finder.castView(finder.findRequiredView(source, R.id.name_new_project_et, "field 'mName'"), R.id.name_new_project_et, "field 'mName'");
    target.mTime = finder.castView(finder.findRequiredView(source, R.id.time_new_project_et, "field 'mTime'"), R.id.time_new_project_et, "field 'mTime'");
    target.mAddress = finder.castView(finder.findRequiredView(source, R.id.address_new_project_et, "field 'mAddress'"), R.id.address_new_project_et, "field 'mAddress'");
    target.mLength = finder.castView(finder.findRequiredView(source, R.id.lenght_new_project_et, "field 'mLength'"), R.id.lenght_new_project_et, "field 'mLength'");
    target.mDescribe = finder.castView(finder.findRequiredView(source, R.id.describe_new_project_et, "field 'mDescribe'"), R.id.describe_new_project_et, "field 'mDescribe'");
    target.mSlogan = finder.castView(finder.findRequiredView(source, R.id.slogan_new_project_et, "field 'mSlogan'"), R.id.slogan_new_project_et, "field 'mSlogan'");
    target.mPicture = finder.castView(finder.findRequiredView(source, R.id.picture_new_project, "field 'mPicture'"), R.id.picture_new_project, "field 'mPicture'");
    target.mGoalMem = finder.castView(finder.findRequiredView(source, R.id.goal_mem_new_project_et, "field 'mGoalMem'"), R.id.goal_mem_new_project_et, "field 'mGoalMem'");
    // The loading overlay gets a listener whose target method is empty, which makes it clickable
    // so taps on it are consumed.
    view = finder.findRequiredView(source, R.id.new_loading_rl, "field 'mLoading' and method 'disableWhileLoading'");
    target.mLoading = finder.castView(view, R.id.new_loading_rl, "field 'mLoading'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.disableWhileLoading();
        }
      });
    // These two ids are bound only for clicks and have no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.btn_picture_new_project_ll, "method 'setPicture'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPicture();
        }
      });
    view = finder.findRequiredView(source, R.id.time_ll, "method 'setTime'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setTime();
        }
      });
  }

  /**
   * Clears all 17 view fields so the activity no longer references the views; the listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mLeftLayout = null;
    target.mIconTitleLeft = null;
    target.mTitleText = null;
    target.mBtnDrop = null;
    target.mImgTitleRight = null;
    target.mRunType = null;
    target.mWalkType = null;
    target.mRideType = null;
    target.mName = null;
    target.mTime = null;
    target.mAddress = null;
    target.mLength = null;
    target.mDescribe = null;
    target.mSlogan = null;
    target.mPicture = null;
    target.mGoalMem = null;
    target.mLoading = null;
  }
}
