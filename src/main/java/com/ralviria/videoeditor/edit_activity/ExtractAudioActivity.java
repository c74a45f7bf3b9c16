/*
 * Previews a video and saves its audio track to a separate .aac file. initViews reads the path
 * from the intent, wires the play and export buttons and the seek bar, and gives the VideoView
 * that URI. A Runnable reposted every 100 ms mirrors playback position onto the seek bar and the
 * duration label. Pressing export starts an ExtractAudioTask. The task calls
 * FfmpegRunner.extractAudio on a worker thread behind a blocking dialog, then registers the file
 * with the media scanner.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralviria.videoeditor.BaseActivity;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;

import java.util.Date;

public class ExtractAudioActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    /**
     * Bound to the main thread at construction, so progressUpdater may update the seek bar and
     * label directly.
     */
    private final Handler handler = new Handler();
    private String videoPath;
    private Button exportButton;

    private void startPlayback() {
        videoView.start();
        scheduleProgressUpdates();
    }

    private void scheduleProgressUpdates() {
        handler.postDelayed(progressUpdater, 100);
    }

    public void initViews() {
        videoView = (VideoView) findViewById(R.id.vvVideoView);
        playButton = (ImageView) findViewById(R.id.btnvideoPlay);
        seekBar = (SeekBar) findViewById(R.id.seekVideo);
        durationText = (TextView) findViewById(R.id.txtDuration);
        exportButton = (Button) findViewById(R.id.btnMute);
        // In this layout the export button has the id btnMute, which onClick routes to the audio
        // extraction.
        exportButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        // Has to precede Uri.parse on the next line, which turns videoPath into the URI to play.
        loadVideoPath();
        Uri video = Uri.parse(videoPath);
        videoView.setVideoURI(video);
    }

    public void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setBackgroundResource(R.drawable.ic_movie_play);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_movie_pause);
            startPlayback();
        }
    }

    public void loadVideoPath() {
        // getExtras() returns null when the intent has no extras, so callers must supply the path
        // under "key".
        videoPath = getIntent().getExtras().getString("key");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:
                // A new task is needed on each press, because an AsyncTask instance can be
                // executed only once.
                new ExtractAudioTask().execute();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_audio);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the self-reposting updater, so it does not keep running against this activity's
        // views after it is destroyed.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean consumed = true;
        switch(item.getItemId()){
            case R.id.action_home:
                setResult(RESULT_OK);
                this.finish();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // Progress is in milliseconds because the updater sets the max to getDuration(); a thumb
        // at 30000 seeks to the 30-second mark.
        videoView.seekTo(this.seekBar.getProgress());
        scheduleProgressUpdates();
    }

    private Runnable progressUpdater = new Runnable() {
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            // Reposts itself on every run, paused or not; only removeCallbacks in the touch
            // handlers or onDestroy ends the loop.
            handler.postDelayed(this, 100);
            durationText.setText("" + ApiConfig.formatDuration(videoView.getCurrentPosition()));
        }
    };

    /**
     * onPreExecute shows the dialog, extractAudio runs off the UI thread, and onExtractFinished
     * dismisses the dialog after it returns.
     */
    private class ExtractAudioTask extends AsyncTask<Void, Void, Void>{
        private String outputPath;
        ProgressDialog progressDialog;
        protected Void extractAudio(Void... params){
            String timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()).toString();
            // The output is named Audio_ plus hour (kk, 1 to 24), minute, second, day, month and
            // year, and placed under ApiConfig's app folder.
            outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Audio_"  + timeStamp + ".aac";
            FfmpegRunner.extractAudio(videoPath, outputPath);
            MediaScannerConnection.scanFile(ExtractAudioActivity.this,
                    new String[]{outputPath},
                    new String[]{"audio/*"}, null);
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);
            return null;
        }

        protected void onExtractFinished(Void result) {
            progressDialog.dismiss();
            Toast.makeText(ExtractAudioActivity.this, "Done", Toast.LENGTH_LONG).show();
        }



        @Override
        protected Void doInBackground(Void... params) {
            // Runs on AsyncTask's worker thread, so the FfmpegRunner extraction does not block the
            // UI.
            return extractAudio(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onExtractFinished(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ExtractAudioActivity.this);
            progressDialog.setIndeterminate(true);
            // With cancelable set to false, the back key cannot close the dialog during
            // extraction.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

    }
}
