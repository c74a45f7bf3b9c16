package com.ralviria.videoeditor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralviria.videoeditor.adapter.VideoListAdapter;
import com.ralviria.videoeditor.edit_activity.AudioMixActivity;
import com.ralviria.videoeditor.edit_activity.ConvertVideoActivity;
import com.ralviria.videoeditor.edit_activity.CropVideoActivity;
import com.ralviria.videoeditor.edit_activity.ExtractAudioActivity;
import com.ralviria.videoeditor.edit_activity.FastMotionActivity;
import com.ralviria.videoeditor.edit_activity.GifActivity;
import com.ralviria.videoeditor.edit_activity.ImageActivity;
import com.ralviria.videoeditor.edit_activity.ImageSeriesActivity;
import com.ralviria.videoeditor.edit_activity.MuteVideoActivity;
import com.ralviria.videoeditor.edit_activity.RotateVideoActivity;
import com.ralviria.videoeditor.edit_activity.SlowMotionActivity;
import com.ralviria.videoeditor.edit_activity.TrimVideoActivity;
import com.ralviria.videoeditor.media.VideoFile;

import java.util.ArrayList;

/**
 * Lists the device's videos; a tap opens the tool of the grid position ("position" extra) on that
 * video ("key" extra). An OK result from the tool is passed up to the grid.
 */
public class VideoListActivity extends BaseActivity {

    /** The tools in the order of EditItemActivity.getItemNames. */
    static final Class<?>[] TOOLS = {AudioMixActivity.class, ImageActivity.class,
            ExtractAudioActivity.class, GifActivity.class, TrimVideoActivity.class,
            SlowMotionActivity.class, FastMotionActivity.class, CropVideoActivity.class,
            MuteVideoActivity.class, ConvertVideoActivity.class, ImageSeriesActivity.class,
            RotateVideoActivity.class};

    private final ArrayList<VideoFile> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        loadVideos();
        ListView listView = (ListView) findViewById(R.id.lstVideo);
        listView.setAdapter(new VideoListAdapter(this, videos));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoListActivity.this,
                        TOOLS[getIntent().getIntExtra("position", 0)]);
                intent.putExtra("key", videos.get(position).getPath());
                startActivityForResult(intent, 16);
            }
        });
    }

    void loadVideos() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            videos.add(new VideoFile(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
