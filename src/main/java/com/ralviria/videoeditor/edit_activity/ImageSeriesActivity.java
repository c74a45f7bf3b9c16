/*
 * Lets the user preview a video and export a series of JPEG frames into the app's image folder.
 * Playback, the seek bar and the position label are kept in step by a 100 ms runnable on a
 * main-thread Handler. The export button copies the text from the input field. If that text is not
 * empty, it starts an AsyncTask that passes the text as typed, the input path and a numbered
 * output pattern to FfmpegRunner on a worker thread.
 */
package com.ralviria.videoeditor.edit_activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ImageSeriesActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private VideoView videoView;
	private ImageView playButton;
	private SeekBar seekBar;
	private TextView durationText;
	private Button exportButton;
	/**
	 * secondsText is copied from the input field on each export click and read later by the
	 * background task.
	 */
	private String videoPath, secondsText;
	private EditText secondsInput;
	private final Handler handler = new Handler();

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

		// Max is refreshed every tick since getDuration reports -1 until the video is prepared.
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
	 * Needs the layout set first; the path extra is read before being parsed into the VideoView's
	 * Uri.
	 */
	public void initViews() {
		videoView = (VideoView) findViewById(R.id.vvVideoView);
		playButton = (ImageView) findViewById(R.id.btnvideoPlay);
		seekBar = (SeekBar) findViewById(R.id.seekVideo);
		durationText = (TextView) findViewById(R.id.txtDuration);
		exportButton = (Button) findViewById(R.id.btnMute);
		secondsInput = (EditText) findViewById(R.id.edtSecond);
		seekBar.setOnSeekBarChangeListener(this);
		exportButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		readVideoPath();
		Uri uri = Uri.parse(videoPath);
		videoView.setVideoURI(uri);
	}

	/**
	 * The icon shows the next action; resuming also queues the progress updater again.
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
	 * Precondition: the launching intent carries a string extra named key; with no extras,
	 * getExtras returns null and this throws.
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
		// Stops automatic updates so a drag isn't overwritten by the playing position.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Removing every pending post before seeking leaves exactly one updater queued.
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

			// Only emptiness is checked; the text reaches the task as typed, with no parsing or
			// range check.
			secondsText = secondsInput.getText().toString();
			if (secondsInput.getText().length() == 0) {
				Toast.makeText(getApplicationContext(), "Enter second..",
						Toast.LENGTH_LONG).show();
			} else {
				// A new task on each click, because an AsyncTask instance executes only once.
				new ImageSeriesConvertTask().execute();
			}

			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_series);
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

		// Home reports RESULT_OK and closes; other items go to the base class.
		case R.id.action_home:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private class ImageSeriesConvertTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		private String outputPath;

		@Override
		protected void onPreExecute() {

			// The dialog can't be cancelled, so it blocks the screen until onPostExecute dismisses
			// it.
			progressDialog = new ProgressDialog(ImageSeriesActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			CharSequence timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy",
					new Date());
			// The %d is left unformatted here, so it reaches extractFrames inside the path, in the
			// placeholder form ffmpeg uses for numbered image sequences; the timestamp follows it,
			// before the .jpg extension.
			outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/" + ApiConfig.imageFolder
					+ "/" + "ImageSeries_%d" + timeStamp + ".jpg";

			// Called on the worker thread; the dialog stays up until doInBackground returns.
			FfmpegRunner.extractFrames(videoPath, secondsText,
					outputPath);
			
			System.out.println("input = " + videoPath);
			System.out.println("output = " + outputPath);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// No result comes back from the background step, so every run ends with the same
			// toast.
			progressDialog.dismiss();
			Toast.makeText(ImageSeriesActivity.this,
					"Done", Toast.LENGTH_LONG).show();
		}

	}

}
