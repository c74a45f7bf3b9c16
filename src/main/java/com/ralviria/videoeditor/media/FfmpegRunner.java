package com.ralviria.videoeditor.media;

import com.ralviria.videoeditor.util.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs the ffmpeg binary for the tools, one method a tool, each blocking until ffmpeg ends.
 */
public class FfmpegRunner {

    /** Where SplashActivity.setupFfmpeg installs the binary; the start and the tests point it elsewhere. */
    public static String binaryPath = "/data/data/com.ralviria.videoeditor/ffmpeg";

    public static void copyAudioTrack(String in, String out) {
        run(out, "-i", in, "-c:a", "copy");
    }

    public static void encodeLowBitrate(String in, String out) {
        run(out, "-i", in, "-c:v", "mpeg4", "-b:v", "200k", "-c:a", "aac", "-b:a", "32k", "-ac", "1", "-ar", "8000");
    }

    public static void remuxToFlv(String in, String out) {
        run(out, "-i", in, "-c", "copy");
    }

    public static void remuxToMov(String in, String out) {
        run(out, "-i", in, "-c", "copy");
    }

    public static void scaleTo360p(String in, String out) {
        run(out, "-i", in, "-vf", "scale=-2:360");
    }

    public static void encodeLossless(String in, String out) {
        run(out, "-i", in, "-c:v", "ffv1", "-c:a", "copy");
    }

    public static void cropVideo(String in, int x, int y, int w, int h, String out) {
        run(out, "-i", in, "-vf", "crop=" + w + ":" + h + ":" + x + ":" + y, "-c:a", "copy");
    }

    public static void extractAudio(String in, String out) {
        run(out, "-i", in, "-vn", "-c:a", "aac");
    }

    public static void exportSilentVideo(String in, String filter, String out) {
        run(out, "-i", in, "-filter:v", filter, "-an");
    }

    public static void convertToRgbFrames(String in, String out) {
        run(out, "-i", in, "-pix_fmt", "rgb8");
    }

    /** Every frame of the first seconds, one JPEG each, numbered where out has %d. */
    public static void extractFrames(String in, String seconds, String out) {
        run(out, "-i", in, "-t", seconds, "-an");
    }

    public static void removeAudio(String in, String out) {
        run(out, "-i", in, "-c:v", "copy", "-an");
    }

    public static void applyVideoFilter(String in, String filter, String out) {
        run(out, "-i", in, "-vf", filter, "-c:a", "copy");
    }

    public static void trimVideo(String in, String start, String end, String out) {
        run(out, "-i", in, "-ss", start, "-to", end);
    }

    /** The video with the audio file as its sound, as long as the shorter of the two. */
    public static void replaceAudio(String video, String audio, String out) {
        run(out, "-i", video, "-i", audio, "-map", "0:v", "-map", "1:a", "-c", "copy", "-shortest");
    }

    private static void run(String out, String... args) {
        ApiConfig.createFolder(new File(out).getParent());
        ArrayList<String> command = new ArrayList<>();
        command.add(binaryPath);
        command.add("-y");
        command.addAll(Arrays.asList(args));
        command.add(out);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[8192];
            while (output.read(buffer) != -1) {
                // ffmpeg's log is read only so that it can't fill the pipe and stall
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
