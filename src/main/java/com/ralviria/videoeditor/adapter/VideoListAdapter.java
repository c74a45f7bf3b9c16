/*
 * Backs a ListView of VideoFile entries, and each row shows a Glide thumbnail, the name, the file
 * size and the formatted duration. getView inflates a new row each time and reads every value from
 * the VideoFile at that position, so the list passed in is the only source of row data.
 */
package com.ralviria.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.AudioStore;
import com.ralviria.videoeditor.media.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    public Context context;
    LayoutInflater inflater;
    public List<VideoFile> videos;

    public VideoListAdapter(Context context, ArrayList<VideoFile> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.videos.size();
    }

    public Object getItem(int position) {
        // Returns the VideoFile at the position, so callers can read the entry directly.
        return this.videos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the layout's own root params are dropped and the row is
        // given list params right after.
        View view = this.inflater.inflate(R.layout.list_video, null);
        // Each row is as wide as the screen, and its height wraps its content.
        view.setLayoutParams(new AbsListView.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, AbsListView.LayoutParams.WRAP_CONTENT));
        ImageView imgVideo = (ImageView) view.findViewById(R.id.ImageView);
        Glide.with(this.context).load(this.videos.get(position).path).asBitmap().into(imgVideo);
        TextView nameView = (TextView) view.findViewById(R.id.TextView);
        TextView sizeView = (TextView) view.findViewById(R.id.txtSize);
        TextView durationView = (TextView) view.findViewById(R.id.txtTime);
        nameView.setText(this.videos.get(position).name);
        // Size is in whole kilobytes, switching to whole megabytes above 1024 KB: 2,097,152 bytes
        // is 2048 KB, shown as 2MB.
        int size = (int) (new File(this.videos.get(position).getPath()).length() / 1024);
        if (size > 1024) {
            sizeView.setText((size / 1024) + "MB");
        } else {
            sizeView.setText(size + "KB");
        }
        try {
            // The duration string is parsed to a long for AudioStore.formatDuration, and a null or
            // non-numeric value throws, so the row shows 00:00.
            durationView.setText(AudioStore.formatDuration(Long.parseLong(this.videos.get(position).getDuration())));
        } catch (Exception e) {
            durationView.setText("00:00");
        }
        return view;
    }
}
