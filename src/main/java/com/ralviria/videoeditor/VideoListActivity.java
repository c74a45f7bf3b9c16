package com.ralviria.videoeditor;
// SKELETON: compile-only
public class VideoListActivity extends BaseActivity {
}
