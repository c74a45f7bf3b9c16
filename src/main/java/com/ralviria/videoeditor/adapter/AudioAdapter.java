/*
 * Backs a ListView of saved audio files given as path strings, and shows each file's name, size
 * and duration with share and delete buttons per row. getView builds every row from scratch: it
 * reads the size from the file, the duration through MediaMetadataRetriever and the name through
 * AudioStore.getFileName. Delete asks for confirmation, then removes both the file and its path
 * from the shared paths list and refreshes the list. Share runs a media scan first and sends the
 * scanned content URI through a chooser.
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

import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.AudioStore;

import java.io.File;
import java.util.ArrayList;

public class AudioAdapter extends BaseAdapter {
    /**
     * Made from this adapter's activity and kept only as long as the adapter.
     */
    private LayoutInflater inflater = null;
    Context context;
    /**
     * The caller's list is kept by reference, so a path removed on delete is gone from the
     * caller's list too.
     */
    ArrayList<String> paths;

    public class AudioHolder {
        ImageView deleteButton;
        TextView durationView;
        TextView nameView;
        TextView sizeView;
        ImageView shareButton;
        ImageView thumbView;
    }

    public AudioAdapter(Activity context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.paths.size();
    }

    /**
     * Returns the position itself rather than the path, so code that needs the path must read
     * paths directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call makes a new holder and a new row and ignores convertView, so each row's
        // listeners capture that call's position and path.
        AudioHolder holder = new AudioHolder();
        View rowView = inflater.inflate(R.layout.list_favouritevideo, null);
        holder.nameView = (TextView) rowView.findViewById(R.id.textView1);
        holder.durationView = (TextView) rowView.findViewById(R.id.txtTime);
        holder.sizeView = (TextView) rowView.findViewById(R.id.txtSize);
        holder.thumbView = (ImageView) rowView.findViewById(R.id.imageView1);
        holder.shareButton = (ImageView) rowView.findViewById(R.id.btnShare);
        holder.deleteButton = (ImageView) rowView.findViewById(R.id.btnDelete);
        final String path = this.paths.get(position);
        Log.e("Log Adapter Video:- ", path);
        String name = AudioStore.getFileName(path, "Video Editor/", ".aac");
        // Size is in whole kilobytes, and File.length is 0 for a missing file, so that row shows
        // 0KB. Above 1024 KB the size is shown in whole megabytes: 3,500,000 bytes gives 3417 KB
        // and then 3MB, while exactly 1024 KB still shows 1024KB.
        int size = (int) (new File(path).length() / 1024);
        if (size > 1024) {
            holder.sizeView.setText((size / 1024) + "MB");
        } else {
            holder.sizeView.setText(size + "KB");
        }
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                shareFile("Converted Video", path);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is deleted until the user confirms with Yes. No or cancel leaves the
                // file and the list unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure to delete ?.");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String filePath = paths.get(position);
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // The path is removed even when the file was already missing, so its row
                        // leaves the list.
                        AudioAdapter.this.paths.remove(filePath);
                        AudioAdapter.this.notifyDataSetChanged();
                        // The empty toast rescans the audio folder on disk rather than checking
                        // the adapter's list, so it depends on what AudioStore finds there.
                        if (AudioStore.getAudioFiles(AudioStore.folderPath).size() == 0) {
                            Toast.makeText(context, "No Audio Found..", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(this.context, Uri.parse(path));
            // The duration is in milliseconds. A null or non-numeric value throws, and the catch
            // shows "00:00".
            long timeInmillisec = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            holder.durationView.setText(AudioStore.formatDuration(timeInmillisec));
        } catch (Exception e) {
            holder.durationView.setText("00:00");
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.nameView.setText(name);
        // Audio rows always use the fixed music drawable as their thumbnail.
        holder.thumbView.setImageResource(R.drawable.music);
        return rowView;
    }

    public void shareFile(final String title, String filePath) {
        // The share intent is built only after the scan completes, because it needs the content
        // URI that the scanner reports for the file.
        MediaScannerConnection.scanFile(this.context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TITLE, title);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
            }
        });
    }
}
