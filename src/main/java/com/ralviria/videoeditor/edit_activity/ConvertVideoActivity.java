/*
 * Previews a video passed in by path and converts it to one of six output formats in the
 * background. initViews reads the path from the intent, wires two radio groups, the seek bar and
 * both buttons, and gives the VideoView that URI. A Runnable reposted every 100 ms keeps the seek
 * bar and elapsed-time label in step with playback. The two radio groups act as one exclusive
 * choice that sets outputFormat. The export button starts a ConvertTask, which picks a file
 * extension and FfmpegRunner call from that value, writes under ApiConfig's app folder and asks
 * the media scanner to index the result.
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

/**
 * Acts as its own click and seek-bar listener, so onClick tells the play and export buttons apart
 * by view id.
 */
public class ConvertVideoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    /**
     * Created while the activity is built on the main thread, so progressUpdater runs on the UI
     * thread and may touch views directly.
     */
    private final Handler handler = new Handler();
    private String videoPath;
    private Button exportButton;
    private RadioButton aviButton;
    private RadioButton threeGpButton;
    private RadioButton flvButton;
    private RadioButton movButton;
    private RadioButton wmvButton;
    private RadioButton mkvButton;
    private RadioGroup containerGroup;
    private RadioGroup codecGroup;
    /**
     * Holds the container group's checked id at the moment export is pressed; it is -1 when a
     * codec-group button is checked, because the listeners clear whichever group was not touched.
     */
    private int selectedRadioId;
    /**
     * Codes 1 to 3 come from the container group (AVI, 3GP, FLV) and 4 to 6 from the codec group
     * (MOV, WMV, MKV); starting at 1 means an export with no button touched writes an .avi file.
     */
    int outputFormat = 1;

    private void startPlayback() {
        videoView.start();
        scheduleProgressUpdates();
    }

    private void scheduleProgressUpdates() {
        // Each run of progressUpdater reposts itself, so this one post starts a loop of roughly
        // ten refreshes a second that lasts until removeCallbacks is called.
        handler.postDelayed(progressUpdater, 100);
    }

    public void initViews() {
        videoView = (VideoView) findViewById(R.id.vvVideoView);
        playButton = (ImageView) findViewById(R.id.btnvideoPlay);
        seekBar = (SeekBar) findViewById(R.id.seekVideo);
        durationText = (TextView) findViewById(R.id.txtDuration);
        // In this layout the export button has the id btnMute, and onClick's btnMute case is the
        // export path.
        exportButton = (Button) findViewById(R.id.btnMute);
        containerGroup = (RadioGroup)findViewById(R.id.myRadioGroup);
        codecGroup = (RadioGroup)findViewById(R.id.myRadioGroup2);
        aviButton = (RadioButton)findViewById(R.id.rbAvi);
        threeGpButton = (RadioButton)findViewById(R.id.rb3gp);
        flvButton = (RadioButton)findViewById(R.id.rbflv);
        movButton = (RadioButton)findViewById(R.id.rbmov);
        wmvButton = (RadioButton)findViewById(R.id.rbwmv);
        mkvButton = (RadioButton)findViewById(R.id.rbmkv);

        containerGroup.setOnCheckedChangeListener(containerListener);
        codecGroup.setOnCheckedChangeListener(codecListener);

        seekBar.setOnSeekBarChangeListener(this);
        exportButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Has to come before the next line, which parses videoPath into the URI the VideoView
        // plays.
        loadVideoPath();
        Uri video = Uri.parse(videoPath);
        videoView.setVideoURI(video);
    }

    public void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            // The icon shows what the next tap will do: play while paused, pause while playing.
            playButton.setBackgroundResource(R.drawable.ic_movie_play);
        } else {
            playButton.setBackgroundResource(R.drawable.ic_movie_pause);
            startPlayback();
        }
    }

    public void loadVideoPath() {
        // getExtras() returns null when the launching intent carries no extras, so this activity
        // must be started with the path under "key".
        videoPath = getIntent().getExtras().getString("key");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:
                // Reads only the container group, so a codec choice leaves this at -1; the task
                // itself decides the format from outputFormat.
                selectedRadioId = containerGroup.getCheckedRadioButtonId();
                // A new task is needed on each press, because an AsyncTask instance can be
                // executed only once.
                new ConvertTask().execute();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_video);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                // The home action reports RESULT_OK to the caller and closes this screen; every
                // other item goes to the base class.
                setResult(RESULT_OK);
                this.finish();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
    /** Listener for the checked changed event. */
    private RadioGroup.OnCheckedChangeListener containerListener =
            new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    /** Ignore the event fired when the group is cleared. */
                    if(checkedId != -1) {
                        /** Clear the other group without triggering its listener. */
                        ConvertVideoActivity.this.codecGroup.setOnCheckedChangeListener(null);
                        ConvertVideoActivity.this.codecGroup.clearCheck();
                        ConvertVideoActivity.this.codecGroup.setOnCheckedChangeListener(codecListener);
                        // Ids from this group map to codes 1 to 3; an id outside these three
                        // leaves outputFormat at its previous value.
                        if(checkedId == R.id.rbAvi) {
                            outputFormat = 1;
                        }
                        else if(checkedId == R.id.rb3gp) {
                            outputFormat = 2;
                        }
                        else if(checkedId == R.id.rbflv) {
                            outputFormat = 3;
                        }
                    }
                }
            };
    private RadioGroup.OnCheckedChangeListener codecListener =
            new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    /** Ignore the event fired when the group is cleared. */
                    if(checkedId != -1) {
                        /** Clear the other group without triggering its listener. */
                        ConvertVideoActivity.this.containerGroup.setOnCheckedChangeListener(null);
                        ConvertVideoActivity.this.containerGroup.clearCheck();
                        ConvertVideoActivity.this.containerGroup.setOnCheckedChangeListener(containerListener);
                        // Ids from this group map to codes 4 to 6, continuing the numbering so
                        // that convertVideo can branch on a single field.
                        if(checkedId == R.id.rbmov) {
                            outputFormat = 4;
                        }
                        else if(checkedId == R.id.rbwmv) {
                            outputFormat = 5;
                        }
                        else if(checkedId == R.id.rbmkv) {
                            outputFormat = 6;
                        }
                    }
                }
            };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater while the user drags, so a tick cannot pull the thumb back to the
        // playing position.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing any pending post before rescheduling leaves one update loop running instead of
        // two.
        handler.removeCallbacks(progressUpdater);
        // Progress is in milliseconds because progressUpdater sets the max to the duration; for
        // example, on a 60000 ms video a thumb released at 15000 seeks to the 15-second mark.
        videoView.seekTo(this.seekBar.getProgress());
        scheduleProgressUpdates();
    }

    private Runnable progressUpdater = new Runnable() {
        public void run() {
            // Position and duration are both in milliseconds, so one seek-bar unit equals one
            // millisecond of video.
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            // The loop keeps going while playback is paused and ends only through removeCallbacks,
            // for example in onDestroy.
            handler.postDelayed(this, 100);
            durationText.setText("" + ApiConfig.formatDuration(videoView.getCurrentPosition()));
        }
    };

    /**
     * onPreExecute shows a blocking dialog on the UI thread, doInBackground runs the conversion
     * off it, and onPostExecute dismisses the dialog on the UI thread; progressDialog is always
     * set before it is dismissed.
     */
    private class ConvertTask extends AsyncTask<Void, Void, Void>{
        private String outputPath;
        ProgressDialog progressDialog;
        protected Void convertVideo(Void... params){
            // Names the file by hour (kk, 1 to 24), minute, second, day, month and year, separated
            // by underscores.
            String timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()).toString();
            // Each branch pairs an extension with one FfmpegRunner call and passes the same input
            // path and the new output path.
            if (outputFormat == 1) {
                outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Vid_"  + timeStamp + ".avi";
                FfmpegRunner.copyAudioTrack(videoPath, outputPath);
            }
            else if(outputFormat == 2) {
                outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Vid_"  + timeStamp + ".3gp";
                FfmpegRunner.encodeLowBitrate(videoPath, outputPath);
            }
            else if(outputFormat == 3) {
                outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Vid_"  + timeStamp + ".flv";
                FfmpegRunner.remuxToFlv(videoPath, outputPath);
            }
            else if(outputFormat == 4) {
                outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Vid_"  + timeStamp + ".mov";
                FfmpegRunner.remuxToMov(videoPath, outputPath);
            }
            else if(outputFormat == 5) {
                outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Vid_"  + timeStamp + ".wmv";
                FfmpegRunner.scaleTo360p(videoPath, outputPath);
            }
            else if(outputFormat == 6) {
                outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Vid_"  + timeStamp + ".mkv";
                FfmpegRunner.encodeLossless(videoPath, outputPath);
            }
            else{
                Toast.makeText(getApplicationContext(), "Select option", Toast.LENGTH_LONG).show();
            }
            // Registers the output with the media scanner so gallery apps can list it; with no
            // type given, the scanner takes it from the file's extension.
            MediaScannerConnection.scanFile(ConvertVideoActivity.this,
                    new String[]{outputPath},
                    null, null);

            // Writes both paths to standard output, which on Android goes to the log.
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);
            return null;
        }

        /**
         * Called from onPostExecute, so it runs on the UI thread after convertVideo has returned.
         */
        protected void onConvertFinished(Void result) {
            progressDialog.dismiss();
            Toast.makeText(ConvertVideoActivity.this, "Done", Toast.LENGTH_LONG).show();
        }



        @Override
        protected Void doInBackground(Void... params) {
            // Runs on AsyncTask's worker thread, keeping the FfmpegRunner call off the main
            // thread.
            return convertVideo(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onConvertFinished(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ConvertVideoActivity.this);
            progressDialog.setIndeterminate(true);
            // With cancelable set to false, the back key cannot dismiss the dialog while the
            // conversion runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

    }
}
