/*
 * Exercises each editing tool on a real clip and checks the files it writes with the ffprobe
 * command line, so ffmpeg and ffprobe must be installed. The clip is generated once per class into
 * a class-wide temporary folder, and each test gets a fresh storage root. The Scanner shadow
 * records every MediaScannerConnection.scanFile request, and scanned() asserts that exactly the
 * expected one arrived. press() clicks the tool's btnMute and pumps the main looper until a new
 * toast appears. made() then finds the single output file by name.
 */
package com.ralviria.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.VideoView;

import com.ralviria.videoeditor.edit_activity.*;
import com.ralviria.videoeditor.media.AudioStore;
import com.ralviria.videoeditor.media.FfmpegRunner;
import com.ralviria.videoeditor.util.ApiConfig;
import com.ralviria.videoeditor.view.TrimVideoSeek;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolsTest.Scanner.class)
public class ToolsTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static String video;
    File folder;

    @BeforeClass
    public static void makeVideo() throws Exception {
        // Static because @BeforeClass runs once and every test reads the same clip.
        video = tmp.getRoot() + "/in.mp4";
        // The clip is 3 s long at 320x240 and 10 fps, with a sine audio track. The expected
        // numbers below follow from this: 6 s at double length, 1.5 s at half, 10 frames per
        // second of images, and 240x320 after rotating.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-f", "lavfi",
                "-i", "sine", "-t", "3", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", video);
    }

    @Before
    public void setUp() throws Exception {
        // The tools run ffmpeg from this absolute path.
        FfmpegRunner.binaryPath = "/usr/bin/ffmpeg";
        // A new folder for every test keeps outputs from earlier tests out of made(), which
        // demands exactly one match.
        ApiConfig.storageRoot = tmp.newFolder().getPath();
        // The folder is only named here, not created; audioMixGivesTheVideoTheChosenAudio relies
        // on it not existing yet.
        ApiConfig.folderPath = AudioStore.folderPath = ApiConfig.storageRoot + ApiConfig.appFolder;
        folder = new File(ApiConfig.folderPath);
        // The list is static and outlives each test, so it is emptied here.
        Scanner.scanned.clear();
    }

    /** The media scanner: notes each path it is asked for, with its type and whether the file is there yet. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Each entry is the path, a space, and the type, plus a suffix if the file did not exist
         * when the scan was requested.
         */
        static List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener done) {
            for (int i = 0; i < paths.length; i++) {
                // A null types array is recorded as "by extension", which resizeWritesEachFormat
                // expects. The completion listener is never called.
                scanned.add(paths[i] + " " + (types == null ? "by extension" : types[i])
                        + (new File(paths[i]).exists() ? "" : " before it was written"));
            }
        }
    }

    /** The file, checked to be the one the tool had scanned, as type, once written. */
    static File scanned(File file, String type) {
        // Passes only for a single scan of this path with this type, made after the file was
        // written; any extra scan or the "before it was written" suffix breaks the equality.
        assertEquals(Arrays.asList(file.getPath() + " " + type), Scanner.scanned);
        // Cleared so a second check in the same test, as in
        // slowAndFastChangeTheLengthAndDropTheAudio, starts empty.
        Scanner.scanned.clear();
        return file;
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout so that an ffmpeg or ffprobe error message becomes the
        // assertion message. The output is read to the end before waitFor.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    static String probe(File file, String entries) throws Exception {
        // With csv=p=0, ffprobe prints values comma-separated without section names, one line per
        // stream, e.g. "video,320,240\naudio".
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath());
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    <T extends Activity> T open(Class<T> tool) {
        // The clip path goes in the "key" extra, and setup() takes the activity through create,
        // start and resume.
        return Robolectric.buildActivity(tool, new Intent().putExtra("key", video)).setup().get();
    }

    /** Presses btnMute and waits for the toast that ends the export. */
    static void press(Activity tool) throws Exception {
        // Counting toasts detects a new one even when its text repeats an earlier toast's text.
        // After 30 s the loop ends without failing.
        int toasts = ShadowToast.shownToastCount();
        tool.findViewById(R.id.btnMute).performClick();
        for (long end = System.currentTimeMillis() + 30000;
             ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The one file in the folder that starts with prefix and ends with suffix. */
    static File made(File folder, String prefix, String suffix) {
        // Matches on prefix and suffix only, so outputs of other tools or formats in the same
        // folder are ignored.
        File[] files = folder.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(suffix));
        assertEquals(1, files.length);
        return files[0];
    }

    static void check(Activity tool, int id) {
        ((RadioButton) tool.findViewById(id)).setChecked(true);
    }

    static void addFrame(long timeUs) {
        // Registers a 320x240 bitmap as the frame of the clip's URI at timeUs microseconds, for
        // ShadowMediaMetadataRetriever to return.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.parse(video), timeUs,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void audioMixGivesTheVideoTheChosenAudio() throws Exception {
        // The first press comes before the folder exists, so the tool has no audio to offer.
        press(open(AudioMixActivity.class));
        assertEquals("No saved audio: make one with Video to Audio", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.mkdirs());
        // Different sample rates make the chosen track identifiable in the output; the test
        // expects the item at index 1 to be the 22050 Hz file.
        for (String rate : new String[]{"16000", "22050"}) {
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=sample_rate=" + rate, "-t", "2",
                    new File(folder, "Audio_" + rate + ".aac").getPath());
        }
        AudioMixActivity mix = open(AudioMixActivity.class);
        ((Spinner) mix.findViewById(R.id.spAudio)).setSelection(1);
        press(mix);
        assertEquals("video\naudio,22050", probe(made(folder, "Mix_", ".mp4"), "stream=codec_type,sample_rate"));
    }

    @Test
    public void videoToImageSavesTheFrameAsJpeg() throws Exception {
        // 40 minutes is 40*60*1000 = 2,400,000 ms for seekTo, or 2,400,000,000 µs here. That
        // exceeds Integer.MAX_VALUE (2,147,483,647), hence the long literal.
        addFrame(40 * 60 * 1000000L);
        ImageActivity snapshot = open(ImageActivity.class);
        ((VideoView) snapshot.findViewById(R.id.vvVideoView)).seekTo(40 * 60 * 1000);
        // Clicked without press(), since the toast is expected immediately, without pumping the
        // looper.
        snapshot.findViewById(R.id.btnMute).performClick();
        assertEquals("Captured Snapshot", ShadowToast.getTextOfLatestToast());
        File image = made(new File(folder, ApiConfig.imageFolder), "Image_", ".jpg");
        assertEquals("mjpeg,320,240", probe(image, "stream=codec_name,width,height"));
    }

    @Test
    public void videoToAudioKeepsOnlyTheAudio() throws Exception {
        press(open(ExtractAudioActivity.class));
        assertEquals("audio", probe(scanned(made(folder, "Audio_", ".aac"), "audio/*"), "stream=codec_type"));
    }

    @Test
    public void gifIsAGif() throws Exception {
        press(open(GifActivity.class));
        assertEquals("gif", probe(made(folder, "Gif", ".gif"), "stream=codec_name"));
    }

    @Test
    public void cutKeepsTheChosenRange() throws Exception {
        TrimVideoActivity trim = open(TrimVideoActivity.class);
        // ShadowMediaPlayer needs media info for the data source before prepare(): here a 3000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video);
        player.prepare();
        // Fires the VideoView's prepared callback by hand with the 3000 ms player, as real
        // playback would.
        shadowOf((VideoView) trim.findViewById(R.id.vvVideoView)).getOnPreparedListener().onPrepared(player);
        TrimVideoSeek range = (TrimVideoSeek) trim.findViewById(R.id.seek_bar);
        // Keeps 1000–2000 ms, so the output should last 1.0 s, within 0.3 s.
        range.setLeftProgress(1000);
        range.setRightProgress(2000);
        View play = trim.findViewById(R.id.btnvideoPlayy);
        // Plays, seeks to 500 ms (before the range), lets the looper run one second, then pauses.
        // The export must still be 1 s long.
        play.performClick();
        ((VideoView) trim.findViewById(R.id.vvVideoView)).seekTo(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        play.performClick();
        press(trim);
        assertEquals(1.0, duration(scanned(made(folder, "Trim_", ".mp4"), "video/mp4")), 0.3);
    }

    @Test
    public void slowAndFastChangeTheLengthAndDropTheAudio() throws Exception {
        SlowMotionActivity slow = open(SlowMotionActivity.class);
        // With rb2x the 3 s clip must come out at 6 s, with only a video stream.
        check(slow, R.id.rb2x);
        press(slow);
        File slowFile = scanned(made(folder, "Slow_", ".mp4"), "video/mp4");
        assertEquals("video", probe(slowFile, "stream=codec_type"));
        assertEquals(6.0, duration(slowFile), 0.4);
        FastMotionActivity fast = open(FastMotionActivity.class);
        check(fast, R.id.rb1x);
        press(fast);
        File fastFile = scanned(made(folder, "Fast_", ".mp4"), "video/mp4");
        assertEquals("video", probe(fastFile, "stream=codec_type"));
        // The expected 1.5 s is half the 3 s source, again without audio.
        assertEquals(1.5, duration(fastFile), 0.3);
    }

    @Test
    public void cropKeepsTheRectangle() throws Exception {
        // The crop screen gets a frame at 1000 µs from the retriever shadow.
        addFrame(1000);
        press(open(CropVideoActivity.class));
        // The tool leaves its crop size in ApiConfig.scaleX and scaleY. These must be smaller than
        // the source, and the output must have exactly that size while keeping its audio.
        assertTrue(ApiConfig.scaleX < 320 && ApiConfig.scaleY < 240);
        assertEquals("video," + ApiConfig.scaleX + "," + ApiConfig.scaleY + "\naudio",
                probe(scanned(made(folder, "Crop_", ".mp4"), "video/mp4"), "stream=codec_type,width,height"));
    }

    @Test
    public void muteDropsTheAudio() throws Exception {
        press(open(MuteVideoActivity.class));
        assertEquals("video", probe(scanned(made(folder, "Mute_", ".mp4"), "video/mp4"), "stream=codec_type"));
    }

    @Test
    public void resizeWritesEachFormat() throws Exception {
        // Parallel arrays indexed together: button, file extension, and a text that ffprobe's
        // format name or major brand must contain, e.g. "qt" for .mov.
        int[] ids = {R.id.rbAvi, R.id.rb3gp, R.id.rbflv, R.id.rbmov, R.id.rbwmv, R.id.rbmkv};
        String[] types = {"avi", "3gp", "flv", "mov", "wmv", "mkv"};
        String[] formats = {"avi", "3gp4", "flv", "qt", "asf", "matroska"};
        for (int i = 0; i < ids.length; i++) {
            // A fresh activity for each format. Earlier outputs in the same folder have other
            // extensions, so made() still finds one file.
            ConvertVideoActivity convert = open(ConvertVideoActivity.class);
            check(convert, ids[i]);
            press(convert);
            File file = scanned(made(folder, "Vid_", "." + types[i]), "by extension");
            String format = probe(file, "format=format_name:format_tags=major_brand");
            assertTrue(format, format.contains(formats[i]));
        }
    }

    @Test
    public void imageSeriesNumbersTheFramesOfTheSeconds() throws Exception {
        ImageSeriesActivity series = open(ImageSeriesActivity.class);
        ((EditText) series.findViewById(R.id.edtSecond)).setText("1");
        press(series);
        File images = new File(folder, ApiConfig.imageFolder);
        // The regex keeps the digits before the last two digits and the underscore that follow,
        // e.g. "ImageSeries_712_34_x.jpg" gives 7. Sorting and comparing with 1..10 demands
        // exactly ten images with no duplicates.
        int[] numbers = Arrays.stream(images.list()).mapToInt(n ->
                Integer.parseInt(n.replaceAll("ImageSeries_(\\d+)\\d\\d_\\d\\d_.*\\.jpg", "$1"))).sorted().toArray();
        assertArrayEquals(IntStream.rangeClosed(1, 10).toArray(), numbers);
        assertEquals("mjpeg", probe(images.listFiles()[0], "stream=codec_name"));
    }

    @Test
    public void rotate90SwapsWidthAndHeight() throws Exception {
        press(open(RotateVideoActivity.class));
        // A 90° turn of 320x240 gives 240x320, with the audio kept.
        assertEquals("video,240,320\naudio", probe(scanned(made(folder, "Rotate_", ".mp4"), "video/mp4"), "stream=codec_type,width,height"));
    }

    @Test
    public void leavingAPlayingToolStopsItsProgressUpdates() {
        // Gives the crop tool a frame to show, as in cropKeepsTheRectangle.
        addFrame(1000);
        for (Class<? extends Activity> tool : Arrays.asList(AudioMixActivity.class, ImageActivity.class,
                ExtractAudioActivity.class, GifActivity.class, TrimVideoActivity.class, SlowMotionActivity.class,
                FastMotionActivity.class, CropVideoActivity.class, MuteVideoActivity.class, ConvertVideoActivity.class,
                ImageSeriesActivity.class, RotateVideoActivity.class)) {
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(tool, new Intent().putExtra("key", video)).setup();
            // Trim's play button has a different id from the other tools'.
            screen.get().findViewById(tool == TrimVideoActivity.class ? R.id.btnvideoPlayy : R.id.btnvideoPlay).performClick();
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Duration.ZERO means the main looper has nothing scheduled, so no progress update is
            // still posting itself after the screen is destroyed. The tool's name is the failure
            // message.
            assertEquals(tool.getSimpleName(), Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }
}
