package com.bridarex.sga.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the right title button. The debouncing base ignores rapid repeat taps, so one
 * burst starts only one share.
 */
class NewCompleteActivity$$ViewBinder$1 extends DebouncingOnClickListener {
    final NewCompleteActivity$$ViewBinder binder;
    final NewCompleteActivity target;

    NewCompleteActivity$$ViewBinder$1(NewCompleteActivity$$ViewBinder binder, NewCompleteActivity newCompleteActivity) {
        this.binder = binder;
        this.target = newCompleteActivity;
    }

    @Override
    public void doClick(View p0) {
        this.target.shareProject();
    }
}
