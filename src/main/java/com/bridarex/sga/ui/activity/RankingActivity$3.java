package com.bridarex.sga.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bridarex.sga.service.DBSyncService;

class RankingActivity$3 implements ServiceConnection {
    final RankingActivity activity;

    RankingActivity$3(RankingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // binder is assigned only here, so anything that reads it must wait for this callback.
        activity.binder = (DBSyncService.DBBinder) service;
        activity.loadRanking();
    }
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
