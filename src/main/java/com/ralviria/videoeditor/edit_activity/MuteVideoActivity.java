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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralviria.videoeditor.BaseActivity;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;

import java.util.Date;

/**
 * Plays the video named by the "key" extra and exports a copy with its audio removed, written to
 * the app folder under a "Mute_" name.
 */
public class MuteVideoActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private final Handler handler = new Handler();
	/**
	 * VideoView.
	 */
	private VideoView videoView;
	/**
	 * SeekBar.
	 */
	private SeekBar seekBar;
	/**
	 * TextView.
	 */
	private TextView durationText;
	/**
	 * videoPath.
	 */
	private String videoPath;
	/**
	 * playButton.
	 */
	private ImageView playButton;
	/**
	 * muteButton.
	 */
	private Button muteButton;

	/**
	 * Starts the playback, repeatedly calling back to the
	 * progressUpdater Runnable to update the SeekBar progress
	 * .
	 */
	private void startPlayback() {
		videoView.start();
		scheduleProgressUpdate();
	}

	/**
	 * Schedules the next progress update.
	 */
	private void scheduleProgressUpdate() {
		// The runnable reposts itself every 100 ms once started, so each call here begins a
		// repeating chain until its callbacks are removed.
		handler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Binds the views and listeners, loads the video path and
	 * sets it on the VideoView.
	 */
	public void initViews() {
		videoView = (VideoView) findViewById(R.id.vvVideoView);
		playButton = (ImageView) findViewById(R.id.btnvideoPlay);
		seekBar = (SeekBar) findViewById(R.id.seekVideo);
		durationText = (TextView) findViewById(R.id.txtDuration);

		muteButton = (Button) findViewById(R.id.btnMute);

		seekBar.setOnSeekBarChangeListener(this);
		muteButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		loadVideoPath();

		Uri uri = Uri.parse(videoPath);
		videoView.setVideoURI(uri);
	}

	/**
	 * Toggles the playback between starting/pausing depending
	 * on the current status.
	 */
	public void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton
					.setBackgroundResource(R.drawable.ic_movie_play);
		} else {
			playButton
					.setBackgroundResource(R.drawable.ic_movie_pause);
			startPlayback();
		}
	}

	/**
	 * Load video path.
	 */
	public void loadVideoPath() {
		// The launching intent must carry extras with a "key" string; if getExtras() returns null
		// this line throws.
		videoPath = getIntent().getExtras().getString("key");
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view
	 * .View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMute:
			new MuteExportTask().execute();
			break;
		case R.id.btnvideoPlay:
			togglePlayback();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mute_video);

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
		switch (item.getItemId()) {
		case R.id.action_home:
			// Reports RESULT_OK to the caller before closing.
			setResult(RESULT_OK);
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged
	 * (android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void
			onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch
	 * (android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pausing updates while the thumb is dragged keeps the updater from pulling it back to the
		// playback position.
		handler.removeCallbacks(progressUpdater);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch
	 * (android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Removing pending posts before rescheduling leaves one update chain after the seek.
		handler.removeCallbacks(progressUpdater);
		// Progress is in milliseconds because the updater sets the max to getDuration(), which is
		// the unit seekTo() takes.
		videoView.seekTo(this.seekBar.getProgress());

		scheduleProgressUpdate();
	}

	/**
	 * The Runnable used to constantly update the SeekBar
	 * progress during playback. Updates the duration text
	 * TextView with the current time of playback.
	 */

	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread; position and duration are both in milliseconds.
			seekBar.setProgress(videoView.getCurrentPosition());
			seekBar.setMax(videoView.getDuration());

			handler.postDelayed(this, 100);

			durationText
					.setText(""
							+ ApiConfig
									.formatDuration(videoView.getCurrentPosition()));
		}
	};

	/**
	 * The Class MuteExportTask.
	 */
	private class MuteExportTask extends AsyncTask<Void, Void, Void> {

		/** The progress dialog. */
		ProgressDialog progressDialog;

		/** The output path. */
		private String outputPath;

		@Override
		protected void onPreExecute() {

			progressDialog =
					new ProgressDialog(MuteVideoActivity.this);

			progressDialog.setIndeterminate(true);

			// Not cancelable, so the dialog stays up until showResult dismisses it on the UI
			// thread.
			progressDialog.setCancelable(false);

			progressDialog.setMessage("Loading...");

			progressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			return exportVideo(params);

		}

		/**
		 * Export video.
		 * @param params
		 *            the params
		 * @return the void
		 */
		protected Void exportVideo(Void... params) {

			// "kk" is the hour of the day, so 2:05:09 PM gives "14_05_09_"
			// followed by day, month and year.
			String timestamp =
					DateFormat
							.format("kk_mm_ss_dd_MM_yyyy",
									new Date())
							.toString();

			outputPath =
					ApiConfig.storageRoot
							+ ApiConfig.appFolder + "/Mute_"
							+ timestamp + ".mp4";

			// Runs on the worker thread; its result is not checked, so the "Done" toast follows
			// whatever happens here.
			FfmpegRunner
					.removeAudio(videoPath, outputPath);
			MediaScannerConnection
					.scanFile(
							MuteVideoActivity.this,
							new String[] { outputPath },
							new String[] { "video/mp4" }, null);

			System.out.println("input = " + videoPath);
			System.out.println("output = " + outputPath);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			showResult(result);
		}

		/**
		 * Show result.
		 * @param result
		 *            the result
		 */
		protected void showResult(Void result) {

			progressDialog.dismiss();

			Toast.makeText(MuteVideoActivity.this,
					"Done",
					Toast.LENGTH_LONG)
					.show();
		}

	}
}
