/*
 * Connects a DetailActivity's fields and click handlers to the views of its layout. bind looks
 * each id up in source through the finder, casts the view to the field's type and stores it. For
 * the clickable ids it also attaches a listener that calls the matching activity method. unbind
 * later sets the same fields back to null, so bind has to run after the layout is set and before
 * any bound field is read, and unbind only after the last use.
 */
package com.bridarex.sga.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridarex.kika.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bridarex.sga.ui.widget.GridViewForScrollView;

/**
 * T is bounded by DetailActivity so that the binder can write that class's package-private fields
 * and call its protected handlers directly, for the class itself or any subclass.
 */
public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, which throws when the id is absent from source and
   * puts the quoted description in the message. So a layout missing any of these ids fails here at
   * bind time rather than later as a null field. The single view local is reused for each id in
   * turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_scroll_view, "field 'detail_scroll_view'");
    target.detail_scroll_view = finder.castView(view, R.id.detail_scroll_view, "field 'detail_scroll_view'");
    // This view is both a field and a click target, so the description names both. The listener
    // below is attached to the same view that was just stored.
    view = finder.findRequiredView(source, R.id.btn_left_layout_title_rl, "field 'mLeftLayout' and method 'back'");
    target.mLeftLayout = finder.castView(view, R.id.btn_left_layout_title_rl, "field 'mLeftLayout'");
    // DebouncingOnClickListener ignores further clicks on any such listener until a message it
    // posts to the view re-enables them, so a quick double tap runs back() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // target is final so the anonymous listener can capture it, and the listener keeps a
        // reference to the activity for as long as the view holds it.
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.icon_left_layout_title_img, "field 'mBtnTitleLeft'");
    target.mBtnTitleLeft = finder.castView(view, R.id.icon_left_layout_title_img, "field 'mBtnTitleLeft'");
    view = finder.findRequiredView(source, R.id.text_title_layout_title_tv, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.text_title_layout_title_tv, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.icon_right_layout_title_img, "field 'mBtnTitleRight'");
    target.mBtnTitleRight = finder.castView(view, R.id.icon_right_layout_title_img, "field 'mBtnTitleRight'");
    view = finder.findRequiredView(source, R.id.btn_drop_layout_title_img, "field 'mBtnDrop'");
    target.mBtnDrop = finder.castView(view, R.id.btn_drop_layout_title_img, "field 'mBtnDrop'");
    view = finder.findRequiredView(source, R.id.type_detail_img, "field 'mSportType'");
    target.mSportType = finder.castView(view, R.id.type_detail_img, "field 'mSportType'");
    view = finder.findRequiredView(source, R.id.title_detail_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_detail_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.slogan_detail_tv, "field 'mSlogan'");
    target.mSlogan = finder.castView(view, R.id.slogan_detail_tv, "field 'mSlogan'");
    view = finder.findRequiredView(source, R.id.desc_detail_tv, "field 'mDesc'");
    target.mDesc = finder.castView(view, R.id.desc_detail_tv, "field 'mDesc'");
    view = finder.findRequiredView(source, R.id.date_detail_tv, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date_detail_tv, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.time_detail_tv, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time_detail_tv, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.length_detail_tv, "field 'mLength'");
    target.mLength = finder.castView(view, R.id.length_detail_tv, "field 'mLength'");
    view = finder.findRequiredView(source, R.id.start_time_detail_tv, "field 'mStartTime'");
    target.mStartTime = finder.castView(view, R.id.start_time_detail_tv, "field 'mStartTime'");
    view = finder.findRequiredView(source, R.id.end_time_detail_tv, "field 'mEndTime'");
    target.mEndTime = finder.castView(view, R.id.end_time_detail_tv, "field 'mEndTime'");
    view = finder.findRequiredView(source, R.id.total_length_detail_tv, "field 'mTotalLength'");
    target.mTotalLength = finder.castView(view, R.id.total_length_detail_tv, "field 'mTotalLength'");
    view = finder.findRequiredView(source, R.id.average_length_detail_tv, "field 'mAverLength'");
    target.mAverLength = finder.castView(view, R.id.average_length_detail_tv, "field 'mAverLength'");
    // Tapping the sponsor avatar opens the user-info layer for avatar position 0.
    view = finder.findRequiredView(source, R.id.avatar_lead_detail_img, "field 'mAvatarLead' and method 'showSponsorInfo'");
    target.mAvatarLead = finder.castView(view, R.id.avatar_lead_detail_img, "field 'mAvatarLead'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showSponsorInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.real_members_detail_tv, "field 'mRealMembers'");
    target.mRealMembers = finder.castView(view, R.id.real_members_detail_tv, "field 'mRealMembers'");
    view = finder.findRequiredView(source, R.id.group_list_detail_gv, "field 'mAvatarGv'");
    target.mAvatarGv = finder.castView(view, R.id.group_list_detail_gv, "field 'mAvatarGv'");
    view = finder.findRequiredView(source, R.id.btn_end_detail_tv, "field 'mBtnEnd' and method 'end'");
    target.mBtnEnd = finder.castView(view, R.id.btn_end_detail_tv, "field 'mBtnEnd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.end();
        }
      });
    view = finder.findRequiredView(source, R.id.start_cancel_ll, "field 'mStart_Cancel_LL'");
    target.mStart_Cancel_LL = finder.castView(view, R.id.start_cancel_ll, "field 'mStart_Cancel_LL'");
    view = finder.findRequiredView(source, R.id.btn_start_detail, "field 'mBtnStart' and method 'start'");
    target.mBtnStart = finder.castView(view, R.id.btn_start_detail, "field 'mBtnStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.start();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel_detail, "field 'mBtnCancel' and method 'cancel'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel_detail, "field 'mBtnCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.state_detail, "field 'mState'");
    target.mState = finder.castView(view, R.id.state_detail, "field 'mState'");
    view = finder.findRequiredView(source, R.id.slogan_detail_ll, "field 'mSloganLl'");
    target.mSloganLl = finder.castView(view, R.id.slogan_detail_ll, "field 'mSloganLl'");
    view = finder.findRequiredView(source, R.id.complete_count_detail_ll, "field 'mCompCount'");
    target.mCompCount = finder.castView(view, R.id.complete_count_detail_ll, "field 'mCompCount'");
    // The user-info overlay is itself the click target, so a tap anywhere on it hides it again
    // through hideLayout.
    view = finder.findRequiredView(source, R.id.relative_l, "field 'mUserInfoLl' and method 'hideLayout'");
    target.mUserInfoLl = finder.castView(view, R.id.relative_l, "field 'mUserInfoLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.hideLayout();
        }
      });
    view = finder.findRequiredView(source, R.id.avatar_1, "field 'mAvatar_1'");
    target.mAvatar_1 = finder.castView(view, R.id.avatar_1, "field 'mAvatar_1'");
    view = finder.findRequiredView(source, R.id.name_1, "field 'mName_1'");
    target.mName_1 = finder.castView(view, R.id.name_1, "field 'mName_1'");
    view = finder.findRequiredView(source, R.id.sign_1, "field 'mSign_1'");
    target.mSign_1 = finder.castView(view, R.id.sign_1, "field 'mSign_1'");
    view = finder.findRequiredView(source, R.id.detail_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.detail_address, "field 'mAddress'");
    // This id gets a click handler but no field, so unbind below has nothing to clear for it and
    // its listener stays attached.
    view = finder.findRequiredView(source, R.id.btn_right_layout_title_rl, "method 'edit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.edit();
        }
      });
  }

  /**
   * Sets each bound field to null so the activity no longer holds its views. Listeners installed
   * by bind are not removed, and the edit button, which has no field, is left untouched.
   */
  @Override public void unbind(T target) {
    target.detail_scroll_view = null;
    target.mLeftLayout = null;
    target.mBtnTitleLeft = null;
    target.mTitleText = null;
    target.mBtnTitleRight = null;
    target.mBtnDrop = null;
    target.mSportType = null;
    target.mTitle = null;
    target.mSlogan = null;
    target.mDesc = null;
    target.mDate = null;
    target.mTime = null;
    target.mLength = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mTotalLength = null;
    target.mAverLength = null;
    target.mAvatarLead = null;
    target.mRealMembers = null;
    target.mAvatarGv = null;
    target.mBtnEnd = null;
    target.mStart_Cancel_LL = null;
    target.mBtnStart = null;
    target.mBtnCancel = null;
    target.mState = null;
    target.mSloganLl = null;
    target.mCompCount = null;
    target.mUserInfoLl = null;
    target.mAvatar_1 = null;
    target.mName_1 = null;
    target.mSign_1 = null;
    target.mAddress = null;
  }
}
