package com.ralviria.videoeditor.view;
// SKELETON: compile-only
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class TrimVideoSeek extends View {
    public interface RangeChangeListener { void onRangeChanged(int left, int right); }
    public TrimVideoSeek(Context c, AttributeSet a) { super(c, a); }
    public void setSeekBarChangeListener(RangeChangeListener l) {}
    public void setMaxValue(int v) {}
    public void setLeftProgress(int v) {}
    public void setRightProgress(int v) {}
    public void setProgressMinDiff(int v) {}
    public int getLeftProgress() { return 0; }
    public void setSliceBlocked(boolean b) {}
    public void startPlaybackProgress(int v) {}
    public void stopPlaybackProgress() {}
}
