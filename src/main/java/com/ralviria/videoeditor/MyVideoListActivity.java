package com.ralviria.videoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.videoeditor.adapter.VideoAdapter;
import com.ralviria.videoeditor.media.AudioStore;

import java.io.File;
import java.util.ArrayList;

/**
 * My Creation: the videos the tools saved in the app folder; a tap plays one, the row's buttons
 * share or delete it.
 */
public class MyVideoListActivity extends BaseActivity {

	VideoAdapter videoAdapter;
	ListView videoList;
	ImageView noVideoImage;
	TextView noVideoText;
	// The adapter removes deleted rows from this same list, so taps keep matching the rows.
	ArrayList<String> videoPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_audio_list);
		videoList = (ListView) findViewById(R.id.lstfavouriteVideo);
		noVideoImage = (ImageView) findViewById(R.id.novideoimg);
		noVideoText = (TextView) findViewById(R.id.novideotext);

		videoPaths = AudioStore.getVideoFiles(AudioStore.folderPath);
		if (videoPaths.size() == 0) {
			videoList.setVisibility(View.INVISIBLE);
		} else {
			noVideoText.setVisibility(View.GONE);
			noVideoImage.setVisibility(View.GONE);
			videoAdapter = new VideoAdapter(this, videoPaths);
			videoList.setAdapter(videoAdapter);
		}

		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(videoPaths.get(position))), "video/*");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
}
