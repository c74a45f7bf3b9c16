package com.ralviria.videoeditor.media;
// SKELETON: compile-only
import java.util.ArrayList;
public class AudioStore {
    public static String folderPath;
    public static ArrayList<String> getAudioFiles(String folder) { return new ArrayList<>(); }
    public static ArrayList<String> getVideoFiles(String folder) { return new ArrayList<>(); }
    public static String getFileName(String path, String marker, String ext) { return path; }
    public static String formatDuration(long millis) { return ""; }
}
