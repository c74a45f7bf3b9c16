/*
 * Shows app entries in a RecyclerView, each row holding a name and an icon, and opens an entry's
 * link when its icon is tapped. onCreateViewHolder and onBindViewHolder hand straight off to
 * inflateHolder and bindHolder. Each holder wires its click listener once, and every click reads
 * from the same items list that the adapter was built with.
 */
package com.ralviria.videoeditor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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

public class AppStoreAdapter extends RecyclerView.Adapter<AppStoreAdapter.AppStoreHolder> {

    Context context;
    LayoutInflater inflater;
    ArrayList<AppItem> items = new ArrayList<AppItem>();
    /**
     * Keeps only the row view from the latest inflateHolder call, since each call overwrites it.
     */
    View currentView;

    /* Construct The AppStoreAdapter Class */
    public AppStoreAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /* Bind The ViewHolder */
    @Override
    public void onBindViewHolder(AppStoreHolder holder, int position) {
        bindHolder(holder, position);
    }

    /* Create The ViewHolder */
    @Override
    public AppStoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public AppStoreHolder inflateHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.list_appstore, parent, false);
        return new AppStoreHolder(currentView);
    }

    public void bindHolder(AppStoreHolder holder, int position) {
        holder.titleView.setText(this.items.get(position).getName());
        // The appicon drawable fills the logo until Glide has loaded the icon URL and
        // center-cropped it.
        Glide.with(this.context).load(this.items.get(position).getIconUrl()).asBitmap().centerCrop().placeholder(R.drawable.appicon).into(holder.logoView);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /* Construct The ViewHolder Class */
    class AppStoreHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView logoView;

        public AppStoreHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.txtname);
            this.logoView = (ImageView) itemView.findViewById(R.id.imglogo);

            // getAdapterPosition is read on each click, so a recycled holder opens the link of the
            // item it is bound to at that moment.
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
