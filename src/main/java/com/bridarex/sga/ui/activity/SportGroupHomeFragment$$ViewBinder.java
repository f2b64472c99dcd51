/*
 * Connects the fragment's layout to its fields and click handlers through Butter Knife. bind()
 * looks up each view by id, stores the drop-down title image in mBtnDrop and attaches click
 * listeners to the other four views. Each listener forwards to one fragment method. unbind() only
 * clears the stored field.
 */
package com.bridarex.sga.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridarex.kika.R;

public class SportGroupHomeFragment$$ViewBinder<T extends SportGroupHomeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception when an id is missing from the inflated layout, so
   * every id here must exist in the fragment's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_drop_layout_title_img, "field 'mBtnDrop'");
    target.mBtnDrop = finder.castView(view, R.id.btn_drop_layout_title_img, "field 'mBtnDrop'");
    view = finder.findRequiredView(source, R.id.btn_left_layout_title_rl, "method 'showDialog'");
    // DebouncingOnClickListener filters repeated rapid clicks, so a quick double tap on the left
    // title area opens the dialog once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.showDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.home_loading_rl, "method 'donothingwhileloading'");
    // Attaching any listener makes the loading overlay clickable, so taps on it are consumed
    // instead of reaching views underneath.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.donothingwhileloading();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_scan_home_img, "method 'qrScan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.qrScan();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_submit_home_tv, "method 'qrSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.qrSubmit();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_right_layout_title_rl, "method 'ranking'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.ranking();
        }
      });
  }

  /**
   * Only the field is cleared; listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mBtnDrop = null;
  }
}
