/*
 * Lists milestones as rows, each with a title and a badge image loaded from local files.
 * setMilestones swaps the list and redraws; until it is called the list is null and getCount
 * reports zero rows. Each row view is reused through a ViewHolder kept in the view's tag, so the
 * child lookups run once per inflated view.
 */
package com.bridarex.kika.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.data.model.Milestone;
import com.bridarex.kika.utils.FileManager;

import java.util.List;

public class MilestonesAdapter extends BaseAdapter {

    private Context context;
    private List<Milestone> milestones;

    public MilestonesAdapter(Context context) {
        this.context = context;
    }

    public void setMilestones(List<Milestone> milestones) {
        this.milestones = milestones;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return milestones == null ? 0 : milestones.size();
    }

    @Override
    public Object getItem(int position) {
        return milestones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View singleView = convertView;
        // A new row is inflated only when the list has no recycled view to hand back.
        if (singleView == null) {
            singleView = LayoutInflater.from(context).inflate(R.layout.milestone_item_view, null);
        }
        ViewHolder holder = getViewHolder(singleView);
        Milestone milestone = milestones.get(position);
        holder.title.setText(milestone.title);
        String url = null;
        if (TextUtils.isEmpty(milestone.achievedTime)) {
            url = "file://"+FileManager.getMilestoneImagePath(context) + "/" +
                    milestone.order+ "_unachieve_image";
        } else {
            url = "file://"+FileManager.getMilestoneImagePath(context)  + "/" + milestone.order + "_achieve_image";
        }
        // ImageLoader loads the file into the row's ImageView, so a reused row gets this
        // milestone's badge rather than the one it showed before.
        ImageLoader.getInstance().displayImage(url, holder.image);

        return singleView;
    }

    private ViewHolder getViewHolder(View singleView) {
        // The tag is null on a freshly inflated view, so the holder is built and stored there once
        // and later calls reuse it.
        ViewHolder viewHolder = (ViewHolder) singleView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(singleView);
            singleView.setTag(viewHolder);
        }
        return viewHolder;
    }

    class ViewHolder {
        ImageView image;
        TextView title;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_mile_stone_image);
            title = (TextView) view.findViewById(R.id.tv_mile_stone_title);
        }
    }
}
