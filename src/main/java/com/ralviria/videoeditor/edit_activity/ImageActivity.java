/*
 * Lets the user preview a video and capture the frame at the current playback position as an
 * image. The play button, the seek bar and a repeating 100 ms runnable keep playback and the
 * position label in step. The snapshot button stores the current position and calls
 * captureSnapshot. That method pulls the frame with MediaMetadataRetriever on the UI thread, shows
 * it in a full-screen dialog for one second and saves it through ApiConfig.
 */
package com.ralviria.videoeditor.edit_activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralviria.videoeditor.BaseActivity;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.util.ApiConfig;

import java.io.IOException;

public class ImageActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private VideoView videoView;
	private ImageView playButton;

	private SeekBar seekBar;
	private TextView durationText;
	private Button snapshotButton;
	/**
	 * Playback position in milliseconds, set by the click handler just before captureSnapshot
	 * reads it.
	 */
	private int position;
	private String videoPath;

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

		// Max is refreshed on every tick because getDuration reports -1 until the media is
		// prepared.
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
	 * Must follow setContentView; the intent path is read before being parsed into the VideoView's
	 * Uri.
	 */
	public void initViews() {
		videoView = (VideoView) findViewById(R.id.vvVideoView);
		playButton = (ImageView) findViewById(R.id.btnvideoPlay);
		seekBar = (SeekBar) findViewById(R.id.seekVideo);
		durationText = (TextView) findViewById(R.id.txtDuration);
		snapshotButton = (Button) findViewById(R.id.btnMute);

		seekBar.setOnSeekBarChangeListener(this);
		snapshotButton.setOnClickListener(this);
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
	 * Precondition: the launching intent carries a string extra named key; without any extras,
	 * getExtras returns null and this throws.
	 */
	public void readVideoPath() {

		videoPath = getIntent().getExtras().getString("key");

	}

	public void captureSnapshot() {
		if(isNetworkAvailable()) {
		}

		// The retriever opens the same Uri as the VideoView and is released after one frame; the
		// decoded bitmap stays usable after the release.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(getApplicationContext(), Uri.parse(videoPath));
		// getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000, a long product.
		Bitmap snapshot = retriever.getFrameAtTime(position * 1000L);
		try {
			// release is declared to throw IOException, so it is wrapped; a failure is only
			// printed and the snapshot is still shown.
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getFrameAtTime returns null when no frame can be decoded; that case only shows a toast
		// and nothing is saved.
		if (snapshot == null) {

			Toast.makeText(this, "Something may be Wrong...", Toast.LENGTH_LONG)
					.show();
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			int height = display.getHeight() - 200;
			int width = display.getWidth() - 100;
			// Title-less, non-cancelable dialog stretched to full screen with background dimming
			// turned off, showing the captured frame.
			final Dialog snapshotDialog = new Dialog(ImageActivity.this);
			snapshotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			snapshotDialog.setContentView(R.layout.dialog_snapshot);
			snapshotDialog.setCancelable(false);
			Window window = snapshotDialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			ImageView ivImage = (ImageView) snapshotDialog
					.findViewById(R.id.imgSnapshot);
			ivImage.setImageBitmap(snapshot);
			snapshotDialog.show();

			// Saved after the dialog is shown; the same bitmap object is also held by the dialog's
			// ImageView.
			ApiConfig.saveBitmap(snapshot);
			Toast.makeText(ImageActivity.this, "Captured Snapshot",
					Toast.LENGTH_LONG).show();
			// The new Handler is created on the UI thread, so the dismiss also runs there, 1000 ms
			// later.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					snapshotDialog.dismiss();
				}
			}, 1000);
		}
	}

	/**
	 * True only for an active network that is connected or connecting; missing network info counts
	 * as unavailable.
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
		// Stops automatic updates while the user drags the thumb.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Clears every pending post before seeking, so exactly one updater is queued afterwards.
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
			// Read at click time so the frame matches what the player shows; captureSnapshot
			// converts it to microseconds.
			position = videoView.getCurrentPosition();
			captureSnapshot();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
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

}
