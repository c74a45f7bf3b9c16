package com.ralviria.videoeditor.edit_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/**
 * Plays the video named by the "key" extra and exports a slowed copy using an FFmpeg setpts
 * filter, written to the app folder under a "Slow_" name.
 */
public class SlowMotionActivity extends BaseActivity implements View.OnClickListener,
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
	 * exportButton.
	 */
	private Button exportButton;
	/** The speed filter. */
	String speedFilter;

	/** The speed group. */
	private RadioGroup speedGroup;

	/** The speed1x button. */
	private RadioButton speed1xButton;

	/** The speed2x button. */
	private RadioButton speed2xButton;

	/** The speed3x button. */
	private RadioButton speed3xButton;

	/** The speed4x button. */
	private RadioButton speed4xButton;
	
	/** The speed5x button. */
	private RadioButton speed5xButton;

	/** The selected speed id. */
	private int selectedSpeedId;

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
		// The export button reuses the btnMute id, which is why onClick handles export under that
		// case.
		exportButton = (Button) findViewById(R.id.btnMute);
		speedGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		speedGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Only the five speed ids change speedIndex; any other id, such as -1 when
						// the check is cleared, keeps the previous value. speedIndex starts at 1,
						// so exporting without a choice uses 1.5*PTS.
						if (checkedId == R.id.rb1x) {

							speedIndex = 1;
						} else if (checkedId == R.id.rb2x) {
							speedIndex = 2;
						} else if (checkedId == R.id.rb3x) {
							speedIndex = 3;

						} else if (checkedId == R.id.rb4x) {
							speedIndex = 4;

						}else if (checkedId == R.id.rb5x) {
							speedIndex = 5;

						}

					}
				});

		speed1xButton = (RadioButton) findViewById(R.id.rb1x);
		speed2xButton = (RadioButton) findViewById(R.id.rb2x);
		speed3xButton = (RadioButton) findViewById(R.id.rb3x);
		speed4xButton = (RadioButton) findViewById(R.id.rb4x);
		speed5xButton = (RadioButton) findViewById(R.id.rb5x);

		seekBar.setOnSeekBarChangeListener(this);
		exportButton.setOnClickListener(this);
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

	/**
	 * Checks if is network available.
	 * @return true, if is network available
	 */

	public boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager =

		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo() returns null when no network is active, which the null check
		// turns into false.
		NetworkInfo activeNetworkInfo =
				connectivityManager.getActiveNetworkInfo();

		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();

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

			if (isNetworkAvailable()) {

			}

			selectedSpeedId = speedGroup.getCheckedRadioButtonId();
			new SlowMotionExportTask().execute();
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

		setContentView(R.layout.activity_slow_motion);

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
	 * The Class SlowMotionExportTask.
	 */
	private class SlowMotionExportTask extends
			AsyncTask<Void, Void, Void> {

		/** The progress dialog. */
		ProgressDialog progressDialog;

		/** The output path. */
		private String outputPath;

		@Override
		protected void onPreExecute() {

			progressDialog =
					new ProgressDialog(SlowMotionActivity.this);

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
							+ ApiConfig.appFolder
							+ "/Slow_" + timestamp
							+ ".mp4";

			// setpts multiplies every frame timestamp, so the factor is the slowdown: a 10 s clip
			// becomes 15 s at 1.5*PTS and 20 s at 2*PTS. The buttons rb1x to rb5x map to factors
			// 1.5 to 3.5 in steps of 0.5.
			if (speedIndex == 1) {
				speedFilter = "setpts=1.5*PTS";
			} else if (speedIndex == 2) {
				speedFilter = "setpts=2*PTS";
			} else if (speedIndex == 3) {
				speedFilter = "setpts=2.5*PTS";
			} else if (speedIndex == 4) {
				speedFilter = "setpts=3*PTS";
			} else if (speedIndex == 5) {
				speedFilter = "setpts=3.5*PTS";
			}

			// Runs on the worker thread with the filter chosen above; its result is not checked,
			// so the "Done" toast follows whatever happens here.
			FfmpegRunner
					.exportSilentVideo(
							videoPath,
							speedFilter,
							outputPath);
			MediaScannerConnection
					.scanFile(
							SlowMotionActivity.this,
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

			Toast.makeText(SlowMotionActivity.this,
					"Done",
					Toast.LENGTH_LONG)
					.show();
		}

	}

	/** The speed index. */
	int speedIndex = 1;
}
