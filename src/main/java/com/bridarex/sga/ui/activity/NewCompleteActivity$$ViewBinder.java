/*
 * Wires the completion screen's views and click handlers to a NewCompleteActivity for ButterKnife.
 * bind looks up each view in the source by resource id, casts it to the field's type and stores it
 * on the target. It then attaches debounced click listeners that call the activity's shareProject
 * and back methods. unbind nulls the same sixteen fields, so the activity stops referencing its
 * views. bind must run after the layout is set, since every lookup here is required.
 */
package com.bridarex.sga.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridarex.kika.R;

/**
 * The type parameter lets one binder serve NewCompleteActivity subclasses, but bind and unbind
 * only touch fields declared on NewCompleteActivity.
 */
public class NewCompleteActivity$$ViewBinder<T extends NewCompleteActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Holds the single looked-up instance for a view that is both stored on a field and given
        // a click listener.
        View view;
        // findRequiredView throws when the id is absent from the source, and castView throws when
        // the view is not the field's type. The quoted text names the field in that error.
        target.mIconTitleLeft = finder.castView(finder.findRequiredView(source, R.id.icon_left_layout_title_img, "field 'mIconTitleLeft'"), R.id.icon_left_layout_title_img, "field 'mIconTitleLeft'");
        // One lookup serves both the mBtnTitleRight field and the shareProject handler, which is
        // why its description mentions both.
        view = finder.findRequiredView(source, R.id.btn_right_layout_title_rl, "field 'mBtnTitleRight' and method 'shareProject'");
        target.mBtnTitleRight = finder.castView(view, R.id.btn_right_layout_title_rl, "field 'mBtnTitleRight'");
        // The listener is debounced, so a second tap arriving before the first tap's frame
        // finishes is dropped instead of capturing and opening the share panel twice.
        view.setOnClickListener(new ShareClick(this, target));
        target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.text_title_layout_title_tv, "field 'mTitleText'"), R.id.text_title_layout_title_tv, "field 'mTitleText'");
        target.mTitleDrop = finder.castView(finder.findRequiredView(source, R.id.btn_drop_layout_title_img, "field 'mTitleDrop'"), R.id.btn_drop_layout_title_img, "field 'mTitleDrop'");
        target.mSportType = finder.castView(finder.findRequiredView(source, R.id.sport_type_new_comp, "field 'mSportType'"), R.id.sport_type_new_comp, "field 'mSportType'");
        target.mTitle = finder.castView(finder.findRequiredView(source, R.id.title_new_comp, "field 'mTitle'"), R.id.title_new_comp, "field 'mTitle'");
        target.mSlogan = finder.castView(finder.findRequiredView(source, R.id.slogan_new_comp, "field 'mSlogan'"), R.id.slogan_new_comp, "field 'mSlogan'");
        target.mSloganLayout = finder.castView(finder.findRequiredView(source, R.id.layout_slogan, "field 'mSloganLayout'"), R.id.layout_slogan, "field 'mSloganLayout'");
        target.mGatherAddr = finder.castView(finder.findRequiredView(source, R.id.gatheraddr_new_comp, "field 'mGatherAddr'"), R.id.gatheraddr_new_comp, "field 'mGatherAddr'");
        target.mPlanTime = finder.castView(finder.findRequiredView(source, R.id.plantime_new_comp, "field 'mPlanTime'"), R.id.plantime_new_comp, "field 'mPlanTime'");
        target.mGoalDistances = finder.castView(finder.findRequiredView(source, R.id.goal_distances_new_comp, "field 'mGoalDistances'"), R.id.goal_distances_new_comp, "field 'mGoalDistances'");
        target.mQRCode = finder.castView(finder.findRequiredView(source, R.id.qrcode_new_complete_img, "field 'mQRCode'"), R.id.qrcode_new_complete_img, "field 'mQRCode'");
        target.mInviteCode = finder.castView(finder.findRequiredView(source, R.id.invite_code_new_complete_et, "field 'mInviteCode'"), R.id.invite_code_new_complete_et, "field 'mInviteCode'");
        target.mCompleteLayout = finder.castView(finder.findRequiredView(source, R.id.new_project_complete_layout, "field 'mCompleteLayout'"), R.id.new_project_complete_layout, "field 'mCompleteLayout'");
        target.mShareBtn = finder.castView(finder.findRequiredView(source, R.id.icon_right_layout_title_img, "field 'mShareBtn'"), R.id.icon_right_layout_title_img, "field 'mShareBtn'");
        // After the last field, the back button's view is looked up only to receive BackClick and
        // is stored on no field.
        target.new_complete_layout = finder.castView(finder.findRequiredView(source, R.id.new_complete_layout, "field 'new_complete_layout'"), R.id.new_complete_layout, "field 'new_complete_layout'");
        ((View) finder.findRequiredView(source, R.id.btn_left_layout_title_rl, "method 'back'")).setOnClickListener(new BackClick(this, target));
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared here; the listeners attached in bind stay on their views and
        // keep their target reference for as long as those views live.
        target.mIconTitleLeft = null;
        target.mBtnTitleRight = null;
        target.mTitleText = null;
        target.mTitleDrop = null;
        target.mSportType = null;
        target.mTitle = null;
        target.mSlogan = null;
        target.mSloganLayout = null;
        target.mGatherAddr = null;
        target.mPlanTime = null;
        target.mGoalDistances = null;
        target.mQRCode = null;
        target.mInviteCode = null;
        target.mCompleteLayout = null;
        target.mShareBtn = null;
        target.new_complete_layout = null;
    }

    /**
     * Forwards a debounced click on the title bar's right button to the target's shareProject.
     */
    static class ShareClick extends DebouncingOnClickListener {
        final NewCompleteActivity$$ViewBinder binder;
        final NewCompleteActivity target;

        ShareClick(NewCompleteActivity$$ViewBinder binder, NewCompleteActivity newCompleteActivity) {
            this.binder = binder;
            this.target = newCompleteActivity;
        }

        @Override
        public void doClick(View p0) {
            // The clicked view p0 is not consulted; every click does the same thing.
            this.target.shareProject();
        }
    }

    /**
     * Forwards a debounced click on the title bar's left button to the target's back method, which
     * finishes the activity.
     */
    static class BackClick extends DebouncingOnClickListener {
        final NewCompleteActivity$$ViewBinder binder;
        final NewCompleteActivity target;

        BackClick(NewCompleteActivity$$ViewBinder binder, NewCompleteActivity newCompleteActivity) {
            this.binder = binder;
            this.target = newCompleteActivity;
        }

        @Override
        public void doClick(View p0) {
            this.target.back();
        }
    }
}
