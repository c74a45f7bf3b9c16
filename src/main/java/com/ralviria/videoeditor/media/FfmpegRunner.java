package com.ralviria.videoeditor.media;
// SKELETON: compile-only
public class FfmpegRunner {
    public static void copyAudioTrack(String in, String out) {}
    public static void encodeLowBitrate(String in, String out) {}
    public static void remuxToFlv(String in, String out) {}
    public static void remuxToMov(String in, String out) {}
    public static void scaleTo360p(String in, String out) {}
    public static void encodeLossless(String in, String out) {}
    public static void cropVideo(String in, int x, int y, int w, int h, String out) {}
    public static void extractAudio(String in, String out) {}
    public static void exportSilentVideo(String in, String filter, String out) {}
    public static void convertToRgbFrames(String in, String out) {}
    public static void extractFrames(String in, String seconds, String out) {}
    public static void removeAudio(String in, String out) {}
    public static void applyVideoFilter(String in, String filter, String out) {}
    public static void trimVideo(String in, String start, String end, String out) {}
}
