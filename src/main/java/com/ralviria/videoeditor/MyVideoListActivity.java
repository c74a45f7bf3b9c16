package com.ralviria.videoeditor;
// SKELETON: compile-only
public class MyVideoListActivity extends BaseActivity {
}
