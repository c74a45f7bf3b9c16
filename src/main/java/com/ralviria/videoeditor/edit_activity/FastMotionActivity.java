/*
 * Lets the user preview a video and export a sped-up copy. The video path arrives in the launching
 * intent. Playback is driven by the play button and a seek bar, which a repeating 100 ms runnable
 * keeps in step with the player. A radio group sets the speed field. The export button starts an
 * AsyncTask that turns that speed into an ffmpeg setpts filter, writes a timestamped MP4 into the
 * app folder and asks the media scanner to index it.
 */
package com.ralviria.videoeditor.edit_activity;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralviria.videoeditor.BaseActivity;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;

import java.util.Date;

public class FastMotionActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private VideoView videoView;
	private ImageView playButton;
	private SeekBar seekBar;
	private TextView durationText;
	private RadioGroup radioGroup;
	private RadioButton radio1x, radio2x, radio3x, radio4x, radio5x;
	private int selectedId;
	private Button exportButton;
	private String videoPath;
	private final Handler handler = new Handler();
	/**
	 * Speed factor from 1 to 5. The radio-group listener writes it and the export task reads it
	 * when building the filter; it starts at 1, so an export with no radio change uses the first
	 * mapping.
	 */
	int speed = 1;
	/**
	 * Set in the export task's background step; as a field it keeps the last chosen filter between
	 * exports.
	 */
	String filter;

	/**
	 * Each call queues a progress update, so the seek bar starts following playback as soon as it
	 * begins.
	 */
	private void startPlayback() {
		videoView.start();
		scheduleProgress();
	}

	private void scheduleProgress() {
		handler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Re-posts itself every 100 ms. The seek-bar touch handlers and onDestroy remove it.
	 */
	private Runnable progressUpdater = new Runnable() {

		// Max is reset on every tick because VideoView reports -1 for duration until the media is
		// prepared; position, max and the label all use milliseconds.
		@Override
		public void run() {
			seekBar.setProgress(videoView.getCurrentPosition());
			seekBar.setMax(videoView.getDuration());
			handler.postDelayed(this, 100);

			durationText.setText(""
					+ ApiConfig.formatDuration(videoView.getCurrentPosition()));

		}
	};

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout; the path is
	 * read before it is parsed into the Uri that loads the video.
	 */
	public void initViews() {
		videoView = (VideoView) findViewById(R.id.vvVideoView);
		playButton = (ImageView) findViewById(R.id.btnvideoPlay);
		seekBar = (SeekBar) findViewById(R.id.seekVideo);
		durationText = (TextView) findViewById(R.id.txtDuration);
		exportButton = (Button) findViewById(R.id.btnMute);
		radioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Maps each of the five radio ids to a factor; any other id leaves speed as it was.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb1x) {
					speed = 1;
				} else if (checkedId == R.id.rb2x) {
					speed = 2;
				} else if (checkedId == R.id.rb3x) {
					speed = 3;
				} else if (checkedId == R.id.rb4x) {
					speed = 4;
				} else if (checkedId == R.id.rb5x) {
					speed = 5;
				}
			}
		});
		radio1x = (RadioButton) findViewById(R.id.rb1x);
		radio2x = (RadioButton) findViewById(R.id.rb2x);
		radio3x = (RadioButton) findViewById(R.id.rb3x);
		radio4x = (RadioButton) findViewById(R.id.rb4x);
		radio5x = (RadioButton) findViewById(R.id.rb5x);
		seekBar.setOnSeekBarChangeListener(this);
		exportButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		readVideoPath();
		Uri uri = Uri.parse(videoPath);
		videoView.setVideoURI(uri);
	}

	/**
	 * The button image shows what the next tap will do: the play icon while paused, the pause icon
	 * while playing.
	 */
	public void togglePlayback() {
		if (videoView.isPlaying()) {

			videoView.pause();
			playButton.setBackgroundResource(R.drawable.ic_movie_play);

		} else {
			playButton.setBackgroundResource(R.drawable.ic_movie_pause);
			startPlayback();
		}
	}

	/**
	 * Precondition: the launching intent carries a string extra named key; with no extras at all,
	 * getExtras returns null and this line throws.
	 */
	public void readVideoPath() {
		videoPath = getIntent().getExtras().getString("key");

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops automatic updates while the user drags, so the thumb isn't pulled back to the
		// playing position.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// removeCallbacks drops every pending post of the updater, so after the seek exactly one
		// update is queued again.
		handler.removeCallbacks(progressUpdater);
		videoView.seekTo(seekBar.getProgress());
		scheduleProgress();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btnvideoPlay:
			togglePlayback();
			break;
		case R.id.btnMute:
			selectedId = radioGroup.getCheckedRadioButtonId();

			// A new task is built on each click because an AsyncTask instance can be executed only
			// once.
			new FastMotionExportTask().execute();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_motion);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_home_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case R.id.action_home:
			// Home returns RESULT_OK to the caller and closes the screen; other items fall through
			// to the base class.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private class FastMotionExportTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		private String outputPath;

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the work starts; the dialog can't be cancelled, so it
			// covers the screen until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(FastMotionActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The file name embeds the current time and date down to the second, so exports
			// started in different seconds get different files.
			CharSequence timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy",
					new Date());
			outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/" + "Fast_" + timeStamp
					+ ".mp4";

			// Map the selected speed to an ffmpeg setpts filter
			if (speed == 1) {
				// A multiplier below 1 shortens timestamps: 0.50 makes a 10 s clip play in about 5
				// s, and 0.16 at speed 5 makes it about 1.6 s.
				filter = "setpts=0.50*PTS";
			} else if (speed == 2) {
				filter = "setpts=0.33*PTS";
			} else if (speed == 3) {
				filter = "setpts=0.25*PTS";
			} else if (speed == 4) {
				filter = "setpts=0.20*PTS";
			} else if (speed == 5) {
				filter = "setpts=0.16*PTS";
			}
			FfmpegRunner.exportSilentVideo(videoPath, filter, outputPath);
			// Registers the new file with the media store so gallery apps can list it; no
			// completion callback is passed.
			MediaScannerConnection.scanFile(FastMotionActivity.this,
					new String[] { outputPath }, new String[] { "video/mp4" },
					null);

			System.out.println("input = " + videoPath);
			System.out.println("output = " + outputPath);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Back on the UI thread; the background step returns no result, so every run ends with
			// the same toast.
			progressDialog.dismiss();
			Toast.makeText(FastMotionActivity.this, "Done",
					Toast.LENGTH_LONG).show();
		}

	}

}
