/*
 * Shows today's distance as text and as an arc on a HoloCircleSeekBar that cannot be dragged. The
 * fragment is on EventBus from onStart to onStop, and each TodayMilesEvent stores the distance,
 * updates the text and maps the distance onto 0 to 360 degrees. todayMiles lives in a field, so a
 * recreated view shows the last value as text, but the arc restarts at 0 until the next event
 * arrives.
 */
package com.bridarex.kika.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridarex.kika.MainApplication;
import com.bridarex.kika.R;
import com.bridarex.kika.events.TodayMilesEvent;
import com.bridarex.kika.ui.widget.HoloCircleSeekBar;
import com.bridarex.kika.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TodayMilesFragment extends Fragment {
    private static final String TAG = "TodayMilesFragment";

    private TextView milesText;
    private HoloCircleSeekBar seekBar;

    private float todayMiles;//里程

    private View rootView;

    private static final float MAX_MILES = 10f;//10公里对应最大弧度360度
    private static final int MAX_ANGLE = 360;

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused and detached from any previous parent before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today_miles, container, false);
        }

        final ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }

        seekBar = (HoloCircleSeekBar) rootView.findViewById(R.id.todayMilesSeekBar);
        seekBar.setChangeable(false);//不可手动滑动
        seekBar.setMax(MAX_ANGLE);
        seekBar.setInitPosition(0);

        milesText = (TextView) rootView.findViewById(R.id.tv_today_miles);
        milesText.setText(String.valueOf(todayMiles));

        return rootView;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Subscribe
    public void onEvent(TodayMilesEvent todayMilesEvent) {
        LogUtil.log("今日里程", "done");

        todayMiles = todayMilesEvent.todayMiles;
        milesText.setText(String.valueOf(todayMiles));

        int targetAngle = 0;
        // Example: 2.5 gives (int)(2.5 / 10 * 360) = 90. Anything above 10 is capped at 360, and
        // fractional degrees are truncated.
        if (todayMiles > MAX_MILES) {
            targetAngle = MAX_ANGLE;
        } else {//todayMiles <=MAX_MILES
            targetAngle = (int) (todayMiles / MAX_MILES * MAX_ANGLE);
        }

        LogUtil.log(TAG, "今日里程--" + todayMiles + "换算角度--" + targetAngle);

        seekBar.setInitPosition(targetAngle);
    }

}
