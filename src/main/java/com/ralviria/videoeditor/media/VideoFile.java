package com.ralviria.videoeditor.media;
// SKELETON: compile-only
public class VideoFile {
    public String name;
    public String path;
    public String getPath() { return path; }
    public String getDuration() { return null; }
}
