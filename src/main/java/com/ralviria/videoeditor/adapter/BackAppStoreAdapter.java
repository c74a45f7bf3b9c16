/*
 * Shows app entries in a RecyclerView using the list_appstore_back row layout, setting each row's
 * name and icon and opening the entry's link when its icon is tapped. onCreateViewHolder and
 * onBindViewHolder hand off to inflateHolder and bindHolder. Each holder, when built, also writes
 * the screen size into the adapter's fields and wires its click listener, which looks up the item
 * at click time.
 */
package com.ralviria.videoeditor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.data.AppItem;

import java.util.ArrayList;

public class BackAppStoreAdapter extends RecyclerView.Adapter<BackAppStoreAdapter.BackAppStoreHolder> {

    Context context;
    LayoutInflater inflater;
    ArrayList<AppItem> items = new ArrayList<AppItem>();
    /**
     * Keeps only the row view from the last inflateHolder call.
     */
    View currentView;
    /**
     * Written by every holder constructor from the current display metrics, in pixels, so they
     * hold the values seen when the latest holder was made.
     */
    private int screenWidth;
    private int screenHeight;

    /* Construct The BackAppStoreAdapter Class */
    public BackAppStoreAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /* Bind The ViewHolder */
    @Override
    public void onBindViewHolder(BackAppStoreHolder holder, int position) {
        bindHolder(holder, position);
    }

    /* Create The ViewHolder */
    @Override
    public BackAppStoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public BackAppStoreHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        currentView = inflater.inflate(R.layout.list_appstore_back, parent, false);
        return new BackAppStoreHolder(currentView);
    }

    public void bindHolder(BackAppStoreHolder holder, int position) {
        holder.titleView.setText(this.items.get(position).getName());
        // The appicon drawable stays in the logo until Glide has loaded the icon from its URL and
        // center-cropped it.
        Glide.with(this.context).load(this.items.get(position).getIconUrl()).asBitmap().centerCrop().placeholder(R.drawable.appicon).into(holder.logoView);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /* Construct The ViewHolder Class */
    class BackAppStoreHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView logoView;

        public BackAppStoreHolder(View itemView) {
            super(itemView);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;

            this.titleView = (TextView) itemView.findViewById(R.id.txtname);
            this.logoView = (ImageView) itemView.findViewById(R.id.imglogo);

            // getAdapterPosition is resolved on each click, so a recycled holder opens the link of
            // the item it is bound to now.
            this.logoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
