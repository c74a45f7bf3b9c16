/*
 * Previews a video and crops it to a region through FfmpegRunner. initViews reads the path from
 * the intent, puts a transparent bitmap the size of the video's frame into a CropImageView, and
 * wires the seek bar and buttons. Playback position is copied to the seek bar by a Runnable
 * reposted every 100 ms. Pressing export calls getCroppedImage on the crop view and starts a
 * CropTask. The task reads the crop offsets and scale from ApiConfig's static fields, writes a
 * timestamped .mp4 under the app folder and registers it with the media scanner.
 */
package com.ralviria.videoeditor.edit_activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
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
import com.ralviria.videoeditor.cropper.CropImageView;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;

import java.io.IOException;
import java.util.Date;

public class CropVideoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private final Handler handler = new Handler();
    private String videoPath;
    private Button exportButton;
    /**
     * Holds the overlay the user drags to choose the crop region; its image comes from
     * getVideoFrame.
     */
    private CropImageView cropView;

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
        cropView = (CropImageView) findViewById(R.id.ivSet);
        // Must run before getVideoFrame and Uri.parse, which both read videoPath.
        loadVideoPath();
        Bitmap overlayImage = getVideoFrame();
        cropView.setImageBitmap(overlayImage);
        seekBar.setOnSeekBarChangeListener(this);
        exportButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        Uri video = Uri.parse(videoPath);
        videoView.setVideoURI(video);
    }

    /**
     * Takes the frame at 1000 microseconds (1 ms) only to learn the video's width and height, then
     * returns a transparent drawable scaled to exactly that size. The crop overlay therefore has
     * the video's own pixel dimensions.
     */
    public Bitmap getVideoFrame(){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getApplicationContext(), Uri.parse(videoPath));
        Bitmap bmp = retriever.getFrameAtTime(1000);
        try {
            // Releases the retriever before the bitmap is used, since only the frame already
            // fetched is needed.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Scaling with filtering to the frame's width and height makes overlay coordinates line up
        // one-to-one with video pixels; for example, a 1280x720 frame yields a 1280x720 overlay.
        Bitmap scaledOverlayImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transparent), width, height, true);
        return scaledOverlayImage;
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
        videoPath = getIntent().getExtras().getString("key");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:
                // Called just before the task starts, so that the offset and scale fields the task
                // reads can be taken from the crop view first.
                cropView.getCroppedImage();
                // A new task is needed on each press, because an AsyncTask instance can be
                // executed only once.
                new CropTask().execute();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_video);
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
        // Stops the updater while dragging, so a tick cannot move the thumb back to the playing
        // position.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // Progress is in milliseconds because the updater sets the max to getDuration(); a thumb
        // at 5000 seeks to 5 s.
        videoView.seekTo(this.seekBar.getProgress());
        scheduleProgressUpdates();
    }

    private Runnable progressUpdater = new Runnable() {
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            // The loop reposts itself whether or not the video is playing, and stops only through
            // removeCallbacks.
            handler.postDelayed(this, 100);
            durationText.setText("" + ApiConfig.formatDuration(videoView.getCurrentPosition()));
        }
    };

    /**
     * The dialog is shown in onPreExecute on the UI thread, cropVideo runs on a worker thread, and
     * onCropFinished dismisses the dialog back on the UI thread.
     */
    private class CropTask extends AsyncTask<Void, Void, Void>{
        private String outputPath;
        ProgressDialog progressDialog;
        protected Void cropVideo(Void... params){
            String timeStamp = DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()).toString();
            outputPath = ApiConfig.storageRoot + ApiConfig.appFolder + "/Crop_"  + timeStamp + ".mp4";
            // ApiConfig's static offset and scale values are read at the moment the background
            // work runs, not when export is pressed.
            FfmpegRunner.cropVideo(videoPath, ApiConfig.offsetX, ApiConfig.offsetY, ApiConfig.scaleX, ApiConfig.scaleY, outputPath);
            // The explicit video/mp4 type matches the .mp4 extension given to the output file.
            MediaScannerConnection.scanFile(CropVideoActivity.this,
                    new String[]{outputPath},
                    new String[]{"video/mp4"}, null);
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);
            return null;
        }

        protected void onCropFinished(Void result) {
            progressDialog.dismiss();
            Toast.makeText(CropVideoActivity.this, "Done", Toast.LENGTH_LONG).show();
        }



        @Override
        protected Void doInBackground(Void... params) {
            // Runs on AsyncTask's worker thread, keeping the FfmpegRunner crop off the main
            // thread.
            return cropVideo(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onCropFinished(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CropVideoActivity.this);
            progressDialog.setIndeterminate(true);
            // With cancelable set to false, the back key cannot close the dialog while the crop is
            // running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

    }
}
