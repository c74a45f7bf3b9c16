/*
 * Backs a ListView of saved video files given as path strings, and each row shows the file's name,
 * size, duration and a thumbnail, with buttons to share or delete it. getView inflates a fresh row
 * per call and takes the name from AudioStore.getFileName, the size from the file length, the
 * duration from MediaMetadataRetriever and the thumbnail from Glide. Delete asks for confirmation,
 * removes the file and its entry from the shared paths list, then refreshes the list. Share waits
 * for a media scan so it can send the file's content URI.
 */
package com.ralviria.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.AudioStore;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    /**
     * Made from this adapter's activity and kept only as long as the adapter.
     */
    private LayoutInflater inflater = null;
    Context context;
    /**
     * The same list object the caller passed in, so removals made on delete are visible to the
     * caller.
     */
    ArrayList<String> paths;

    public VideoAdapter(Activity context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the path stored there.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call makes a new holder and row without using convertView, so the listeners set
        // below hold this call's position and path.
        VideoHolder holder = new VideoHolder();
        View rowView;
        rowView = inflater.inflate(R.layout.list_favouritevideo, null);
        holder.nameView = (TextView) rowView.findViewById(R.id.textView1);
        holder.durationView = (TextView) rowView.findViewById(R.id.txtTime);
        holder.sizeView = (TextView) rowView.findViewById(R.id.txtSize);
        holder.thumbView = (ImageView) rowView.findViewById(R.id.imageView1);
        holder.shareButton = (ImageView) rowView.findViewById(R.id.btnShare);
        holder.deleteButton = (ImageView) rowView.findViewById(R.id.btnDelete);

        final String path = paths.get(position);

        Log.e("Log Adapter Video:- ", path);

        // Passes the folder marker and the .mp4 extension to AudioStore.getFileName to get the
        // text shown as the row's title.
        String name = AudioStore.getFileName(path, "Video Editor/", ".mp4");
        // Whole kilobytes from the byte length, which is 0 when the file is missing. Over 1024 KB
        // the text switches to whole megabytes: 5,000,000 bytes is 4882 KB, shown as 4MB.
        int size = (int) (new File(path).length() / 1024);

        if (size > 1024) {
            holder.sizeView.setText((size / 1024) + "MB");
        } else {
            holder.sizeView.setText(size + "KB");
        }

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareFile("Converted Video", path);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setMessage("Are you sure to delete ?.");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The path is read again from the list at the captured position,
                                // and the removal below is by value, which drops the first equal
                                // string.
                                String filePath = paths.get(position);
                                File file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The entry is removed even when the file was already gone from
                                // storage, so a stale row can still be deleted.
                                paths.remove(filePath);
                                notifyDataSetChanged();
                                // Whether to warn is decided by rescanning the video folder on
                                // disk with AudioStore, not by checking this adapter's list.
                                if (AudioStore.getVideoFiles(AudioStore.folderPath).size() == 0) {
                                    Toast.makeText(context,
                                            "No Video Found..",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Any failure from setDataSource, or a missing or non-numeric duration, lands in the
        // catch, which shows 00:00 in place of a time.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, Uri.parse(path));
            long timeInmillisec = Long
                    .parseLong(mmr
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            holder.durationView.setText(AudioStore.formatDuration(timeInmillisec));
        } catch (Exception e) {
            holder.durationView.setText("00:00");
            e.printStackTrace();
        } finally {
            // release is wrapped on its own, so an error there is only printed and the row is
            // still returned.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.nameView.setText(name);

        // Glide loads the video file at path as a bitmap into the thumbnail view.
        Glide
                .with(context).load(path).asBitmap().into(holder.thumbView);

        return rowView;
    }

    public class VideoHolder {
        ImageView deleteButton;
        TextView durationView;
        TextView nameView;
        TextView sizeView;
        ImageView shareButton;
        ImageView thumbView;
    }

    /* Start Share Function */
    public void shareFile(final String title, String filePath) {
        // The chooser opens only from the scan callback, since the share needs the content URI
        // that the scanner reports for this file.
        MediaScannerConnection.scanFile(context, new String[]{filePath},
                null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent share = new Intent(
                                android.content.Intent.ACTION_SEND);
                        // The video MIME wildcard lets any app that accepts video offer itself in
                        // the chooser.
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, title);
                        share.putExtra(Intent.EXTRA_TITLE, title);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
                    }
                });
    }

}
