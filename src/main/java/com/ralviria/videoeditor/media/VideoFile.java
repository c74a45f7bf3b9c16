package com.ralviria.videoeditor.media;

/**
 * A video on the device, as VideoListActivity reads it from MediaStore.
 */
public class VideoFile {
    public String name;
    public String path;
    /** Milliseconds, as MediaStore gives it. */
    private String duration;

    public VideoFile(String name, String path, String duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }
}
