/*
 * Shows news items as cards in a RecyclerView, each card showing only the item's featured image.
 * onCreateViewHolder and onBindViewHolder delegate to createCardViewHolder and bindCardViewHolder,
 * so every row is a CardViewHolder. Item ids come from each item's hashCode, and a listener set
 * through setOnItemClickListener is wired up during binding and reports the position that was
 * bound.
 */
package com.bridarex.kika.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarex.kika.R;
import com.bridarex.kika.data.model.News;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter {

    private List<News> news;
    OnItemClickListener itemClickListener;

    public NewsListAdapter(List<News> news) {
        this.news = news;
        // Stable ids let RecyclerView match items by getItemId instead of by position when
        // notifyDataSetChanged runs. They must be turned on before the adapter is attached, which
        // is why this happens in the constructor.
        setHasStableIds(true);
    }

    public void setNews(List<News> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_card_view, parent, false);
        return new CardViewHolder(view);
    }

    public void bindCardViewHolder(final CardViewHolder viewHolder, final int position) {
        String imageUrl = news.get(position).featured_image_url;
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.featuredImage);
        // The click handler is attached only when a listener already exists.
        // setOnItemClickListener has to come before rows are bound for clicks on those rows to
        // reach it.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public long getItemId(int position) {
        return news.get(position).hashCode();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView featuredImage;

        public CardViewHolder(View itemView) {
            super(itemView);
            featuredImage = (ImageView) itemView.findViewById(R.id.news_featured_image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
