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

/**
 * Plays the video named by the "key" extra and exports a copy rotated by FFmpeg transpose filters,
 * written to the app folder under a "Rotate_" name.
 */
public class RotateVideoActivity extends BaseActivity implements View.OnClickListener,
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
	/** The transpose filter. */
	String transposeFilter;
	
	/** The rotation group. */
	private RadioGroup rotationGroup;
	
	/** The rotate90 button. */
	private RadioButton rotate90Button;
	
	/** The rotate180 button. */
	private RadioButton rotate180Button;
	
	/** The rotate270 button. */
	private RadioButton rotate270Button;
	
	/** The selected rotation id. */
	private int selectedRotationId;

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
		rotationGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		rotationGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Only the three rotation ids change rotationIndex; any other id, such as
						// -1 when the check is cleared, keeps the previous value. rotationIndex
						// starts at 1, so exporting without a choice rotates 90°.
						if (checkedId == R.id.rb90) {

							rotationIndex = 1;
						} else if (checkedId == R.id.rb180) {
							rotationIndex = 2;
						} else if (checkedId == R.id.rb270) {
							rotationIndex = 3;

						}

					}
				});

		rotate90Button = (RadioButton) findViewById(R.id.rb90);
		rotate180Button = (RadioButton) findViewById(R.id.rb180);
		rotate270Button = (RadioButton) findViewById(R.id.rb270);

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

			selectedRotationId = rotationGroup.getCheckedRadioButtonId();
			new RotateExportTask().execute();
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

		setContentView(R.layout.activity_rotate_video);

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
	 * The Class RotateExportTask.
	 */
	private class RotateExportTask extends AsyncTask<Void, Void, Void> {

		/** The progress dialog. */
		ProgressDialog progressDialog;

		/** The output path. */
		private String outputPath;

		@Override
		protected void onPreExecute() {

			progressDialog =
					new ProgressDialog(RotateVideoActivity.this);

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
							+ ApiConfig.appFolder + "/Rotate_"
							+ timestamp + ".mp4";

			// rotationIndex is read here on the worker thread, at export time. transpose=1 turns
			// 90° clockwise and transpose=2 turns 90° counter-clockwise, so two of the latter give
			// 180° and one alone gives 270° clockwise.
			if (rotationIndex == 1) {
				transposeFilter = "transpose=1";
			} else if (rotationIndex == 2) {
				transposeFilter = "transpose=2,transpose=2";
			} else if (rotationIndex == 3) {
				transposeFilter = "transpose=2";
			}
			// Runs on the worker thread; its result is not checked, so the "Done" toast follows
			// whatever happens here.
			FfmpegRunner
					.applyVideoFilter(
							videoPath,
							transposeFilter,
							outputPath);
			MediaScannerConnection
					.scanFile(
							RotateVideoActivity.this,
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

			Toast.makeText(RotateVideoActivity.this,
					"Done",
					Toast.LENGTH_LONG)
					.show();
		}

	}

	/** The rotation index. */
	int rotationIndex = 1;
}
