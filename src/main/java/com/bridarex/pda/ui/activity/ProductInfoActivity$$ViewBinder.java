/*
 * Binds ProductInfoActivity's annotated view fields to views found in source by resource id, and
 * wires four buttons to the activity's click methods. The activity calls bind through
 * ButterKnife.bind(this) after setContentView, and calls unbind through ButterKnife.unbind in
 * onDestroy to drop the view references.
 */
package com.bridarex.pda.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridarex.kika.R;

public class ProductInfoActivity$$ViewBinder<T extends ProductInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, which fails with the quoted description if the
   * layout lacks that view. castView then converts the view to the field's declared type, and the
   * same local view receives the listener for that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qrcode_product_info_img, "field 'mQRCode'");
    target.mQRCode = finder.castView(view, R.id.qrcode_product_info_img, "field 'mQRCode'");
    view = finder.findRequiredView(source, R.id.pic_viewpager_product_info, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pic_viewpager_product_info, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.product_loading_rl, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.product_loading_rl, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.product_no_data, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.product_no_data, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.product_data_layout, "field 'mDataLayout'");
    target.mDataLayout = finder.castView(view, R.id.product_data_layout, "field 'mDataLayout'");
    view = finder.findRequiredView(source, R.id.btn_last_img_product_info, "field 'mLastImg' and method 'lastImg'");
    target.mLastImg = finder.castView(view, R.id.btn_last_img_product_info, "field 'mLastImg'");
    // The debouncing listener drops a repeat click that arrives before it re-enables itself on the
    // main thread, so one tap calls lastImg once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.lastImg();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next_img_product_info, "field 'mNextImg' and method 'nextImg'");
    target.mNextImg = finder.castView(view, R.id.btn_next_img_product_info, "field 'mNextImg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.nextImg();
        }
      });
    view = finder.findRequiredView(source, R.id.product_no_new, "field 'mNoNew'");
    target.mNoNew = finder.castView(view, R.id.product_no_new, "field 'mNoNew'");
    view = finder.findRequiredView(source, R.id.btn_shops_product_info_ll, "field 'mBtnShops' and method 'shops'");
    target.mBtnShops = finder.castView(view, R.id.btn_shops_product_info_ll, "field 'mBtnShops'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shops();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_exchange_desc, "field 'mBtnExDesc'");
    target.mBtnExDesc = finder.castView(view, R.id.btn_exchange_desc, "field 'mBtnExDesc'");
    view = finder.findRequiredView(source, R.id.product_tick, "field 'mProductTick'");
    target.mProductTick = finder.castView(view, R.id.product_tick, "field 'mProductTick'");
    // The back button is bound only for its click, so no field is assigned and unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.btn_back_product_info, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Nulls every bound field but leaves the click listeners on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mQRCode = null;
    target.mViewPager = null;
    target.mLoading = null;
    target.mNoData = null;
    target.mDataLayout = null;
    target.mLastImg = null;
    target.mNextImg = null;
    target.mNoNew = null;
    target.mBtnShops = null;
    target.mBtnExDesc = null;
    target.mProductTick = null;
  }
}
