package com.ralviria.videoeditor;
// SKELETON: compile-only
public class WebActivity extends BaseActivity {
}
