/*
 * Lets the user play a video, choose a start and end on a range bar, and export that span to a new
 * MP4 in the background. The path comes from the launching intent; once the player is prepared,
 * the range bar spans the whole clip and its listener writes the handle times into the min and max
 * labels. Two self-reposting runnables drive the screen: one polls every 100 ms to move the
 * progress bar and pause at the end label, the other refreshes the position text each second.
 * Export parses the labels back into whole seconds and hands them, with the input and output
 * paths, to FfmpegRunner on a worker thread.
 */
package com.ralviria.videoeditor.edit_activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralviria.videoeditor.BaseActivity;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;
import com.ralviria.videoeditor.view.TrimVideoSeek;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TrimVideoActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private String videoPath;
    private VideoView videoView;
    private ImageView playButton;
    private Button exportButton;
    private TextView durationText;
    private TextView minTimeText;
    private TextView maxTimeText;
    private TrimVideoSeek trimSeekBar;

    /**
     * Trim bounds in whole seconds, set on the main thread in onClick just before ExportTask
     * starts and read by its background step.
     */
    private long startSeconds, endSeconds;

    /**
     * Created on the main thread, so progressUpdater runs there and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Its max is reset to the video duration on each poll, so its progress values are
     * milliseconds.
     */
    private SeekBar progressSeekBar;

    /**
     * Splits milliseconds into minutes and seconds, dropping the sub-second part and never
     * wrapping minutes into hours: 75500 gives 1 minute 15 seconds, shown as "01:15" with
     * leadingZero, and 3725000 gives "62:05". Seconds are always two digits; leadingZero only pads
     * minutes under 10.
     */
    public static String formatTime(int millis, boolean leadingZero) {
        String output = "";
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        if (leadingZero && minutes < 10) {
            output += "0";
        }
        output += minutes + ":";
        if (seconds < 10) {
            output += "0" + seconds;
        } else {
            output += seconds;
        }
        return output;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacks drops every pending post of each runnable, so all repeating chains stop,
        // not just the latest one.
        handler.removeCallbacks(progressUpdater);
        trimSeekBar.removeCallbacks(rangeUpdater);
    }

    /**
     * Reposts itself every second whether or not the video is playing, showing the playback
     * position. Each post from elsewhere starts another repeating chain; onDestroy removes them.
     */
    private Runnable rangeUpdater = new Runnable() {
        @Override
        public void run() {
            if (trimSeekBar != null) {
                durationText.setText(formatTime(videoView.getCurrentPosition(), true));
            }
            if (videoView.isPlaying()) {
                trimSeekBar.postDelayed(rangeUpdater, 1000);
            } else {
                videoView.seekTo(videoView.getCurrentPosition());
                trimSeekBar.postDelayed(rangeUpdater, 1000);
            }
        }
    };

    /**
     * The first poll runs after 100 ms; progressUpdater then reposts itself at the same interval.
     */
    private void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Left empty: the video seeks only once the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress(videoView.getCurrentPosition());
            progressSeekBar.setMax(videoView.getDuration());
            handler.postDelayed(this, 100);
            durationText.setText("" + ApiConfig.formatDuration(videoView.getCurrentPosition()));
            String trim_end = maxTimeText.getText().toString();

            Log.e("Log same trim_end", trim_end);
            String current_pos = "" + ApiConfig.formatDuration(videoView.getCurrentPosition());
            Log.e("Log same current_pos", current_pos);
            // Stops playback when the formatted position text equals the end label text, ignoring
            // case; positions are not compared numerically, so the pause happens only on a poll
            // whose text matches exactly.
            if (current_pos.equalsIgnoreCase(trim_end)) {
                videoView.pause();
                playButton.setBackgroundResource(R.drawable.ic_movie_play);
                Log.e("Log same value", "" + current_pos + trim_end);
            } else {
                Log.e("Log same else value", "" + current_pos + trim_end);
            }

        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekVideo1:
                // Polling stops during a drag so it does not pull the thumb back to the playing
                // position.
                handler.removeCallbacks(progressUpdater);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekVideo1:
                // Removing before restarting leaves a single polling chain; the seek uses the
                // thumb position in milliseconds.
                handler.removeCallbacks(progressUpdater);
                videoView.seekTo(progressSeekBar.getProgress());
                startProgressUpdates();
                break;
        }
    }

    /**
     * Must run after setContentView, since it looks up the layout's views; it also loads the video
     * and sets up the player.
     */
    public void initViews() {
        videoView = (VideoView)findViewById(R.id.vvVideoView);
        playButton = (ImageView)findViewById(R.id.btnvideoPlayy);

        progressSeekBar = (SeekBar)findViewById(R.id.seekVideo1);
        progressSeekBar.setOnSeekBarChangeListener(this);

        trimSeekBar = (TrimVideoSeek)findViewById(R.id.seek_bar);

        durationText = (TextView)findViewById(R.id.txtDuration);
        minTimeText = (TextView)findViewById(R.id.tvminduration);
        maxTimeText = (TextView)findViewById(R.id.tvmaxduration);
        exportButton = (Button)findViewById(R.id.btnMute);
        exportButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        readVideoPath();
        Uri uri = Uri.parse(videoPath);

        videoView.setVideoURI(uri);

        setupPlayer();
    }

    public void setupPlayer() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                trimSeekBar.postDelayed(rangeUpdater, 1000);
                trimSeekBar.setSeekBarChangeListener(new TrimVideoSeek.RangeChangeListener() {
                    @Override
                    public void onRangeChanged(int left, int right) {
                        minTimeText.setText(formatTime(left, true));
                        maxTimeText.setText(formatTime(right, true));
                    }
                });

                trimSeekBar.setMaxValue(mp.getDuration());
                trimSeekBar.setLeftProgress(0);
                trimSeekBar.setRightProgress(mp.getDuration());
                // The minimum handle gap passed is a tenth of the duration, e.g. 6000 for a 60000
                // ms clip.
                trimSeekBar.setProgressMinDiff(mp.getDuration() / 10);
            }
        });
        videoView.setVideoPath(videoPath);
    }

    public void readVideoPath() {
        // Requires a string extra "key" in the launching intent; getExtras() returns null when the
        // intent carries no extras.
        videoPath = getIntent().getExtras().getString("key");
    }

    public void togglePlayback() {

        if (videoView.isPlaying()) {
            videoView.pause();
            durationText.setText("" + ApiConfig.formatDuration(videoView.getCurrentPosition()));
            playButton.setBackgroundResource(R.drawable.ic_movie_play);
            trimSeekBar.postDelayed(rangeUpdater, 1000);
            trimSeekBar.setSliceBlocked(false);
            trimSeekBar.stopPlaybackProgress();
        } else {
            playButton.setBackgroundResource(R.drawable.ic_movie_pause);
            videoView.start();
            startProgressUpdates();
            // Seeking after start() makes each play, including one after a pause, begin at the
            // left handle instead of resuming.
            videoView.seekTo(trimSeekBar.getLeftProgress());
            trimSeekBar.postDelayed(rangeUpdater, 1000);
            trimSeekBar.setSliceBlocked(false);
            trimSeekBar.startPlaybackProgress(trimSeekBar.getLeftProgress());
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlayy:
                togglePlayback();
                break;
            case R.id.btnMute:

                String startLabel = minTimeText.getText().toString();
                String endLabel = maxTimeText.getText().toString();

                // Labels are read as minutes and seconds in UTC, so getTime() equals the offset
                // with no local time-zone shift: "01:15" gives 75000 ms and startSeconds 75.
                // Lenient parsing accepts minutes past 59, so "62:05" gives 3725.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date startTime = null;
                Date endTime = null;

                try {
                    startTime = simpleDateFormat.parse(startLabel);
                    endTime = simpleDateFormat.parse(endLabel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                startSeconds = startTime.getTime() / 1000;
                endSeconds = endTime.getTime() / 1000;


                ExportTask task = new ExportTask();
                task.execute();

                break;
            default:
                break;
        }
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
                TrimVideoActivity.this.setResult(RESULT_OK);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Shows a non-cancelable dialog while the trim runs off the main thread, then dismisses it and
     * shows a toast.
     */
    private class ExportTask extends AsyncTask<Void, Void, Void> {
        private String outputPath;

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(TrimVideoActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // kk is the hour of the day, so morning and evening names differ.
            String timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()).toString();
            outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Trim_" + timeStamp + ".mp4";

            // Bounds are passed as decimal strings of whole seconds, e.g. "75" and "90".
            FfmpegRunner.trimVideo(videoPath, "" + startSeconds, "" + endSeconds, outputPath);
            // Registers the new file with the media scanner as video/mp4 so it appears in media
            // listings; no completion callback is given.
            MediaScannerConnection.scanFile(TrimVideoActivity.this, new String[]{outputPath},
                    new String[]{"video/mp4"},
                    null);

            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once the background step returns.
            progressDialog.dismiss();
            ApiConfig.showToast(getApplicationContext(), "Done");
        }
    }
}
