/*
 * Lets the user preview a video and convert it to a GIF file. The path comes from the launching
 * intent and feeds the VideoView. The play button and the seek bar share one 100 ms runnable that
 * mirrors playback into the bar and the time label. The export button starts an AsyncTask that
 * builds a timestamped .gif path in the app folder. The task passes that path with the input path
 * to FfmpegRunner on a worker thread, and a blocking progress dialog stays up until the call
 * returns.
 */
package com.ralviria.videoeditor.edit_activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralviria.videoeditor.BaseActivity;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;

import java.util.Date;

public class GifActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private VideoView videoView;
	private ImageView playButton;
	private SeekBar seekBar;
	private TextView durationText;
	private Button exportButton;
	private String videoPath;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and the updater it runs may touch views.
	 */
	private final Handler handler = new Handler();

	private void startPlayback() {
		videoView.start();
		scheduleProgress();
	}

	private void scheduleProgress() {
		handler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Re-posts itself every 100 ms to track playback. The seek-bar touch handlers and onDestroy
	 * remove it.
	 */
	private Runnable progressUpdater = new Runnable() {

		// Max is set on every tick since getDuration reports -1 until the video is prepared; both
		// values are in milliseconds.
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
	 * Needs the layout to be set first; the intent path is read before it is parsed into the Uri
	 * that loads the video.
	 */
	public void initViews() {
		videoView = (VideoView) findViewById(R.id.vvVideoView);
		playButton = (ImageView) findViewById(R.id.btnvideoPlay);
		seekBar = (SeekBar) findViewById(R.id.seekVideo);
		durationText = (TextView) findViewById(R.id.txtDuration);
		exportButton = (Button) findViewById(R.id.btnMute);

		seekBar.setOnSeekBarChangeListener(this);
		exportButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		readVideoPath();
		Uri uri = Uri.parse(videoPath);
		videoView.setVideoURI(uri);
	}

	/**
	 * The icon shows the next action; starting playback also queues the progress updater again.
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
	 * Precondition: the launching intent carries a string extra named key; an intent with no
	 * extras makes getExtras return null and this throws.
	 */
	public void readVideoPath() {
		videoPath = getIntent().getExtras().getString("key");

	}
	
	/**
	 * True only when an active network exists and is connected or connecting; missing network info
	 * counts as unavailable.
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses automatic updates during a drag so the user's thumb position isn't overwritten.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Clearing every pending post before seeking leaves exactly one updater queued after this
		// call.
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
			if(isNetworkAvailable()) {
			}
			// A fresh task on each click, since an AsyncTask instance runs only once.
			new GifConvertTask().execute();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif);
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
			// Home reports RESULT_OK and closes; anything else goes to the base class.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private class GifConvertTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		private String outputPath;

		@Override
		protected void onPreExecute() {

			// The dialog can't be cancelled, so it holds the screen until onPostExecute dismisses
			// it.
			progressDialog = new ProgressDialog(GifActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Time and date down to the second keep file names from different seconds apart.
			CharSequence timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy",
					new Date());

			outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/" + "Gif" + timeStamp
					+ ".gif";

			// Called on the worker thread; the dialog stays up until doInBackground returns.
			FfmpegRunner.convertToRgbFrames(videoPath, 
					outputPath);
			
			System.out.println("input = " + videoPath);
			System.out.println("output = " + outputPath);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The background step passes no result, so every run ends with the same toast.
			progressDialog.dismiss();
			Toast.makeText(GifActivity.this,
					"Done", Toast.LENGTH_LONG).show();
		}

	}

}
