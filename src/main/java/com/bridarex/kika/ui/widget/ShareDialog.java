package com.bridarex.kika.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.bridarex.kika.R;

/**
 * Share menu of the points tab: my exchange, today's route, my milestone. Every item goes to the
 * same callback, which tells them apart by the view's id.
 */
public class ShareDialog extends AlertDialog implements View.OnClickListener {

    private ShareDialogItemOnClickListener itemClickListener;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.tv_share_my_exchange).setOnClickListener(this);
        findViewById(R.id.tv_share_my_today_route).setOnClickListener(this);
        findViewById(R.id.tv_share_my_milestone).setOnClickListener(this);
    }

    public void setItemOnClickListener(ShareDialogItemOnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onShareItemClick(view);
        }
    }

    public interface ShareDialogItemOnClickListener {
        void onShareItemClick(View view);
    }
}
