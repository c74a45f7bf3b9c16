/*
 * Lists the audio files that AudioStore finds under its folderPath. A tap opens the file in an
 * outside player through ACTION_VIEW, and a long press asks for confirmation, deletes the file and
 * rebuilds the list. The static itemClicked flag is cleared in onCreate and set on each tap. Back
 * always finishes with RESULT_OK.
 */
package com.ralviria.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.videoeditor.adapter.AudioAdapter;
import com.ralviria.videoeditor.media.AudioStore;

import java.io.File;

public class MyAudioListActivity extends BaseActivity{

	AudioAdapter audioAdapter;
	private ListView audioList;
	ImageView noVideoImage;
	TextView noVideoText;
	public static boolean itemClicked = false;
	public void initAudioList()
	{
		audioList = (ListView) findViewById(R.id.lstfavouriteVideo);
		noVideoImage = (ImageView) findViewById(R.id.novideoimg);
		noVideoText = (TextView) findViewById(R.id.novideotext);

		// getAudioFiles is called again at each use rather than its result being kept, and every
		// use relies on it returning the files in the same order.
		if((AudioStore.getAudioFiles(AudioStore.folderPath)).size() == 0)
		{
			noVideoText.setVisibility(View.VISIBLE);
			noVideoText.setVisibility(View.VISIBLE);
			// In the empty case the list is hidden and the no-files text is shown instead.
			audioList.setVisibility(View.INVISIBLE);
		}
		else{
			noVideoText.setVisibility(View.GONE);
			noVideoImage.setVisibility(View.GONE);
			audioAdapter = new AudioAdapter(this, AudioStore.getAudioFiles(AudioStore.folderPath));
			audioList.setAdapter(audioAdapter);
		}

		System.out.println("DD--"+AudioStore.getAudioFiles(AudioStore.folderPath));
		System.out.println("DD--"+AudioStore.getAudioFiles(AudioStore.folderPath).size());

		audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View v,int position,long rowId) {
				// The tap position indexes a fresh listing, which matches the rows only if the
				// folder has not changed since the adapter was built.
				String audioPath = AudioStore.getAudioFiles(AudioStore.folderPath).get(position);
				// Static, so the flag stays set across instances until onCreate clears it.
				MyAudioListActivity.itemClicked  = true; 

				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(audioPath);
				// The MIME type is fixed to audio/mp3 whatever the file's real format.
				intent.setDataAndType(Uri.fromFile(file), "audio/mp3");
				startActivity(intent);
			}
		});

		audioList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long rowId) {
				System.out.println("DDD-");
				AlertDialog.Builder builder = new AlertDialog.Builder(MyAudioListActivity.this);
				builder.setMessage("Are you sure to delete ?.");
				builder.setCancelable(true);

				builder.setPositiveButton("Yes",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String audioPath = AudioStore.getAudioFiles(AudioStore.folderPath).get(position);
						File file = new File (audioPath);
						// The result of delete is not checked, and the list is rebuilt either way.
						if (file.exists ()) file.delete ();
						audioList = (ListView) findViewById(R.id.lstfavouriteVideo);
						// A fresh listing drops the deleted file, so a new adapter replaces the
						// old one.
						audioAdapter = new AudioAdapter(MyAudioListActivity.this, AudioStore.getAudioFiles(AudioStore.folderPath));
						audioList.setAdapter(audioAdapter);
					}
				});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}});
	}


	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_audio_list);
		initAudioList();
		// The flag is cleared after initAudioList has set up the listeners.
		itemClicked = false;
	}

}
