/*
 * Drives the editing flow under Robolectric. The tool grid starts the video picker with a
 * position, and the picker starts the tool for that position with the chosen video's path. OK from
 * the tool is passed back through each activity until all of them finish. A fake MediaStore
 * provider gives the picker exactly one video. The trim seek bar and the crop view are also tested
 * directly, with touch drags whose coordinates are traced to the progress and pixel values they
 * should produce.
 */
package com.ralviria.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.videoeditor.cropper.CropImageView;
import com.ralviria.videoeditor.edit_activity.*;
import com.ralviria.videoeditor.util.ApiConfig;
import com.ralviria.videoeditor.view.TrimVideoSeek;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The Robolectric runner gives every test a fresh application, so the provider registered in setUp
 * does not carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class EditItemTest {

    /** MediaStore's video table with one video. */
    public static class Videos extends ContentProvider {
        /**
         * Ignores the URI, projection, selection and order, so every query, whatever it asks for,
         * gets the same single row. The duration is in milliseconds, and 3000 is expected to show
         * as 00:03.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
            cursor.addRow(new Object[]{"clip.mp4", "/sdcard/clip.mp4", "3000"});
            return cursor;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Registered under MediaStore.AUTHORITY, so a query the picker makes on the video table
        // lands on Videos.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Videos());
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume, so the picker has already queried the provider and
     * filled its list when it is returned.
     */
    static VideoListActivity picker(Intent intent) {
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    /**
     * Sends exactly one move, so the view sees the touch jump straight from the start point to the
     * end point. All three events carry event time 0 and meta state 0.
     */
    static void drag(View view, float x, float y, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void gridOpensThePickerThatOpensTheToolAndOkClosesAll() {
        EditItemActivity grid = Robolectric.buildActivity(EditItemActivity.class).setup().get();
        GridView gridView = grid.findViewById(R.id.gridEditItem);
        // The 12 cells match the 12 tool classes that pickerOpensTheToolOfEachPosition maps by
        // position.
        assertEquals(12, gridView.getAdapter().getCount());
        View cell = gridView.getAdapter().getView(4, null, gridView);
        assertEquals("Cut Video", text(cell, R.id.txtEditItem));
        assertEquals(R.drawable.ic_cut_video,
                shadowOf(((ImageView) cell.findViewById(R.id.imgEditItem)).getDrawable()).getCreatedFromResId());

        // Position 4 is Cut Video, which is TrimVideoActivity at index 4 of the tools array below.
        shadowOf(gridView).performItemClick(4);
        Intent toPicker = shadowOf(grid).getNextStartedActivity();
        VideoListActivity picker = picker(toPicker);
        ListView list = picker.findViewById(R.id.lstVideo);
        // Lays out the list rows, so that getChildAt(0) returns a real row instead of null.
        shadowOf(list).populateItems();
        assertEquals("clip.mp4", text(list.getChildAt(0), R.id.TextView));
        assertEquals("00:03", text(list.getChildAt(0), R.id.txtTime));

        shadowOf(list).performItemClick(0);
        Intent toTool = shadowOf(picker).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), toTool.getComponent().getClassName());
        assertEquals("/sdcard/clip.mp4", toTool.getStringExtra("key"));
        TrimVideoActivity tool = Robolectric.buildActivity(TrimVideoActivity.class, toTool).setup().get();
        // Home in the tool's menu sets a result. Passing that result into the picker makes the
        // picker finish. Passing the picker's result into the grid then finishes the grid too.
        shadowOf(tool).clickMenuItem(R.id.action_home);
        shadowOf(picker).receiveResult(toTool, shadowOf(tool).getResultCode(), null);
        assertTrue(picker.isFinishing());
        shadowOf(grid).receiveResult(toPicker, shadowOf(picker).getResultCode(), null);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void pickerOpensTheToolOfEachPosition() {
        // The array index is the position extra the picker receives, so the order must follow the
        // picker's mapping from position to tool.
        Class<?>[] tools = {AudioMixActivity.class, ImageActivity.class, ExtractAudioActivity.class,
                GifActivity.class, TrimVideoActivity.class, SlowMotionActivity.class, FastMotionActivity.class,
                CropVideoActivity.class, MuteVideoActivity.class, ConvertVideoActivity.class,
                ImageSeriesActivity.class, RotateVideoActivity.class};
        for (int i = 0; i < tools.length; i++) {
            VideoListActivity picker = picker(new Intent().putExtra("position", i));
            shadowOf((ListView) picker.findViewById(R.id.lstVideo)).performItemClick(0);
            assertEquals(tools[i].getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void trimHandlesKeepTheMinDiffAndStayWhenBlocked() {
        // From the assertions, x 24 maps to progress 0 and x 1024 to 1000, one unit per pixel. For
        // example, x 524 gives 500.
        TrimVideoSeek seek = new TrimVideoSeek(RuntimeEnvironment.getApplication(), null);
        seek.layout(0, 0, 1048, 40);
        seek.setMaxValue(1000);
        seek.setProgressMinDiff(100);
        seek.setLeftProgress(0);
        seek.setRightProgress(1000);
        int[] range = new int[2];
        // Keeps only the last left and right pair reported, so each assert sees the state after
        // its own drag.
        seek.setSeekBarChangeListener((left, right) -> { range[0] = left; range[1] = right; });
        // The right handle moves from 1000 to 500. Then the left handle is dragged toward 976 but
        // stops at 500 minus the minimum gap of 100, which is 400.
        drag(seek, 1024, 20, 524, 20);
        assertArrayEquals(new int[]{0, 500}, range);
        drag(seek, 24, 20, 1000, 20);
        assertArrayEquals(new int[]{400, 500}, range);
        // Dragging the right handle to x 0 would put it below left plus 100, so it stays at 500.
        drag(seek, 524, 20, 0, 20);
        assertArrayEquals(new int[]{400, 500}, range);
        seek.setSliceBlocked(true);
        // With slices blocked, a drag that starts on the left handle at x 424 leaves its progress
        // at 400.
        drag(seek, 424, 20, 24, 20);
        assertEquals(400, seek.getLeftProgress());
    }

    @Test
    public void cropRectangleIsInBitmapPixels() {
        // A 400 by 300 bitmap in a 200 by 300 view is drawn at scale 0.5, so each view pixel
        // covers two bitmap pixels.
        CropImageView crop = new CropImageView(RuntimeEnvironment.getApplication(), null);
        crop.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        crop.layout(0, 0, 200, 300);
        // shown at half size from y 75: the rectangle (40,30)-(360,270) is at (20,90)-(180,210)
        drag(crop, 20, 90, 70, 140);
        assertEquals(220, crop.getCroppedImage().getWidth());
        // scaleX and scaleY hold the rectangle's width and height in bitmap pixels, and offsetX
        // and offsetY hold its top-left corner.
        assertArrayEquals(new int[]{140, 130, 220, 140},
                new int[]{ApiConfig.offsetX, ApiConfig.offsetY, ApiConfig.scaleX, ApiConfig.scaleY});
        // The point (120,170) is inside the rectangle, which is now at view (70,140)-(180,210), so
        // the whole rectangle moves. A move of 120 view pixels would put its left edge at -100
        // bitmap pixels, so it is held at 0 and keeps its 220 width.
        drag(crop, 120, 170, 0, 170);
        // The ApiConfig values are read only after getCroppedImage is called again, as the first
        // check did.
        crop.getCroppedImage();
        assertArrayEquals(new int[]{0, 130, 220, 140},
                new int[]{ApiConfig.offsetX, ApiConfig.offsetY, ApiConfig.scaleX, ApiConfig.scaleY});
    }
}
