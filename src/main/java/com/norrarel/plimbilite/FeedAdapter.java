/*
 * Shows Feed entries in a RecyclerView, one inflated feed row per entry with its title, date and
 * an image loaded by Glide. onCreateViewHolder makes the rows, onBindViewHolder fills them, and a
 * tap hands the bound Feed to the OnClickListener passed in. The adapter keeps the caller's list
 * reference, so each bind reads whatever that list holds at that moment.
 */
package com.norrarel.plimbilite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder>{

    private List<Feed> feeds;
    private Context context;
    private OnClickListener listener;

    public FeedAdapter(List<Feed> feeds, Context context, OnClickListener listener) {
        this.feeds = feeds;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public FeedAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FeedAdapter.ViewHolder viewHolder, int i) {
        Feed feed = feeds.get(i);
        String url = feed.getmImgUrl();
        // The click listener is set again on every bind, so a recycled row reports the Feed now at
        // this position, not the one it showed before.
        viewHolder.bind(feed, listener);
        viewHolder.feedsTittle.setText(feed.getmTittle());
        viewHolder.feedsDate.setText(feed.getmDate());
        // Loads the image link as a bitmap and caches it on disk; entries built without an image
        // link pass null here.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.feedsImage);
    }

    @Override
    public int getItemCount() {
        // A null list, as when no download has stored one yet, gives zero rows and shows a toast
        // each time the count is asked for.
        int count = 0;
        try {
            count = feeds.size();
        } catch (NullPointerException npe) {
            Toast.makeText(context, "Error Timed Out", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView feedsImage;
        /**
         * The constructor looks up only the image, title and date; feedsAuthor and feedsPreview
         * stay null.
         */
        TextView feedsTittle, feedsAuthor, feedsPreview, feedsDate;


        public ViewHolder(View itemView) {
            super(itemView);

            feedsImage = itemView.findViewById(R.id.feeds_image);
            feedsTittle = itemView.findViewById(R.id.feeds_title);
            feedsDate = itemView.findViewById(R.id.feeds_date);
        }

        public void bind(final Feed feed, final OnClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(feed);
                }
            });
        }
    }
}
