package com.bridarex.kika.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.data.model.Milestone;
import com.bridarex.kika.utils.FileManager;

/**
 * Shows one milestone: its image (achieved or not), title, description and the time it was
 * achieved. setMilestone is called after show, when the views exist.
 */
public class MilestoneDialog extends AlertDialog {
    private Context context;
    private ImageView image;
    private TextView title, description, achievedTime;

    public MilestoneDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_milestone);
        image = (ImageView) findViewById(R.id.iv_milestone_dialog_image);
        title = (TextView) findViewById(R.id.tv_milestone_dialog_title);
        description = (TextView) findViewById(R.id.tv_milestone_dialog_description);
        achievedTime = (TextView) findViewById(R.id.tv_milestone_dialog_time);
    }

    public void setMilestone(Milestone milestone) {
        title.setText(milestone.title);
        description.setText(milestone.description);
        String name;
        if (TextUtils.isEmpty(milestone.achievedTime)) {
            achievedTime.setText("未获得");
            name = FileManager.MILESTONE_UNACHIEVE_IMAGE_NAME;
        } else {
            achievedTime.setText("获得于 " + milestone.achievedTime);
            name = FileManager.MILESTONE_ACHIEVE_IMAGE_NAME;
        }
        ImageLoader.getInstance().displayImage("file://" + FileManager.getMilestoneImagePath(context) + "/"
                + milestone.order + name, image);
    }
}
