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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralviria.videoeditor.BaseActivity;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.media.AudioStore;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;

import java.util.ArrayList;
import java.util.Date;

/**
 * Previews the video passed in the "key" extra and exports it with one of the saved audio files
 * as its sound, as Mix_ plus a timestamp with the .mp4 extension, in the app folder.
 */
public class AudioMixActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private final Handler handler = new Handler();
    private String videoPath;
    private Button exportButton;
    private Spinner audioSpinner;
    private ArrayList<String> audioPaths;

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
        audioSpinner = (Spinner) findViewById(R.id.spAudio);
        exportButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);

        audioPaths = AudioStore.getAudioFiles(AudioStore.folderPath);
        ArrayList<String> names = new ArrayList<>();
        for (String path : audioPaths) {
            names.add(AudioStore.getFileName(path, "Video Editor/", ".aac"));
        }
        audioSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));

        videoPath = getIntent().getExtras().getString("key");
        videoView.setVideoURI(Uri.parse(videoPath));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:
                if (audioPaths.isEmpty()) {
                    ApiConfig.showToast(this, "No saved audio: make one with Video to Audio");
                } else {
                    new MixTask(audioPaths.get(audioSpinner.getSelectedItemPosition())).execute();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mix);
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
        if (item.getItemId() == R.id.action_home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
        videoView.seekTo(this.seekBar.getProgress());
        scheduleProgressUpdates();
    }

    private Runnable progressUpdater = new Runnable() {
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            handler.postDelayed(this, 100);
            durationText.setText("" + ApiConfig.formatDuration(videoView.getCurrentPosition()));
        }
    };

    /**
     * Runs the mix on a worker thread behind a dialog that cannot be cancelled.
     */
    private class MixTask extends AsyncTask<Void, Void, Void> {
        private final String audioPath;
        ProgressDialog progressDialog;

        MixTask(String audioPath) {
            this.audioPath = audioPath;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AudioMixActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()).toString();
            String outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Mix_" + timeStamp + ".mp4";
            FfmpegRunner.replaceAudio(videoPath, audioPath, outputPath);
            MediaScannerConnection.scanFile(AudioMixActivity.this,
                    new String[]{outputPath},
                    new String[]{"video/mp4"}, null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            ApiConfig.showToast(AudioMixActivity.this, "Done");
        }
    }
}
