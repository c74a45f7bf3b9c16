package com.ralviria.videoeditor.media;

import com.ralviria.videoeditor.util.ApiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the audio and video files that the tools write into the app folder, in name order.
 */
public class AudioStore {

    public static String folderPath = ApiConfig.folderPath;

    private static final String[] AUDIO_TYPES = {".aac"};
    private static final String[] VIDEO_TYPES = {".mp4", ".avi", ".3gp", ".flv", ".mov", ".wmv", ".mkv"};

    public static ArrayList<String> getAudioFiles(String folder) {
        return listFiles(folder, AUDIO_TYPES);
    }

    public static ArrayList<String> getVideoFiles(String folder) {
        return listFiles(folder, VIDEO_TYPES);
    }

    private static ArrayList<String> listFiles(String folder, String[] types) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            for (String type : types) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(type)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** The part of the path after the folder marker, without the extension. */
    public static String getFileName(String path, String marker, String extension) {
        String name = path.contains(marker) ? path.substring(path.lastIndexOf(marker) + marker.length()) : path;
        return name.endsWith(extension) ? name.substring(0, name.length() - extension.length()) : name;
    }

    public static String formatDuration(long millis) {
        return ApiConfig.formatDuration(millis);
    }
}
