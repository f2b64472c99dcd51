package com.bridarex.sga.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the left title button. It forwards to back(), with rapid repeat taps debounced
 * by the base class.
 */
class NewCompleteActivity$$ViewBinder$2 extends DebouncingOnClickListener {
    final NewCompleteActivity$$ViewBinder binder;
    final NewCompleteActivity target;

    NewCompleteActivity$$ViewBinder$2(NewCompleteActivity$$ViewBinder binder, NewCompleteActivity newCompleteActivity) {
        this.binder = binder;
        this.target = newCompleteActivity;
    }

    @Override
    public void doClick(View p0) {
        this.target.back();
    }
}
