/*
 * Tests the My Creation and My Audio screens against a temporary Video Editor folder. ApiConfig
 * and AudioStore both point at that folder, so both screens list the same files by extension.
 * Files are created at exact byte sizes to pin the size labels, and the MediaScannerConnection
 * shadow returns a fixed content URI at once so share can build its intent. Every delete goes
 * through the confirm dialog and a main-looper idle before its result is checked. Back is expected
 * to return RESULT_OK, which the home screen's rate prompt relies on.
 */
package com.ralviria.videoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.videoeditor.media.AudioStore;
import com.ralviria.videoeditor.util.ApiConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The Scanner shadow is applied to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyListsTest.Scanner.class)
public class MyListsTest {
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            l.onScanCompleted(paths[0], Uri.parse("content://media/1"));
        }
    }

    /**
     * JUnit gives each test a new temporary root and deletes it afterwards, so files do not carry
     * over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File folder;

    @Before
    public void setUp() throws Exception {
        // Both list screens read the same Video Editor folder under the temporary root.
        ApiConfig.storageRoot = tmp.getRoot().getPath();
        folder = tmp.newFolder("Video Editor");
        ApiConfig.folderPath = AudioStore.folderPath = folder.getPath();
    }

    /**
     * setLength sets the file's size without writing any content, which is all the size labels
     * depend on.
     */
    File put(String name, long size) throws Exception {
        File f = new File(folder, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(size); }
        return f;
    }

    ListView list(Activity a) {
        // Idles the main looper first, so work posted while the activity was set up has already
        // filled the list.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.lstfavouriteVideo);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCreationPlaysSharesDeletesAndReturnsOk() throws Exception {
        File video = put("Trim_1.mp4", 5000);
        // Key 9 is MediaMetadataRetriever's METADATA_KEY_DURATION. 65000 ms should show as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 9, "65000");
        Activity a = Robolectric.buildActivity(MyVideoListActivity.class).setup().get();
        ListView list = list(a);
        View row = list.getChildAt(0);
        assertEquals("Trim_1", text(row, R.id.textView1));
        assertEquals("01:05", text(row, R.id.txtTime));
        // 5000 bytes divided by 1024 is about 4.88, which shows as 4KB, so the fraction is
        // dropped.
        assertEquals("4KB", text(row, R.id.txtSize));
        assertEquals(View.GONE, a.findViewById(R.id.novideotext).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(video), play.getData());

        row.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.btnDelete).performClick();
        confirm();
        assertFalse(video.exists());
        // Deleting the only row empties the adapter and shows the empty toast.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        // Back is expected to set RESULT_OK and finish.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void myAudioPlaysSharesDeletesByLongPressAndButton() throws Exception {
        // Two files of 2048 bytes each, so the audio list has two rows.
        File a1 = put("Audio_1.aac", 2048), a2 = put("Audio_2.aac", 2048);
        Activity a = Robolectric.buildActivity(MyAudioListActivity.class).setup().get();
        ListView list = list(a);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Audio_1", text(list.getChildAt(0), R.id.textView1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(a1), play.getData());
        list.getChildAt(0).findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("audio/*", send.getType());

        // A long press on the second row also asks for confirmation, and then deletes Audio_2.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        confirm();
        assertFalse(a2.exists());
        // The list is looked up again after idling, and its count is checked from there.
        list = list(a);
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        assertFalse(a1.exists());
        // Removing the last file shows the audio empty toast.
        assertEquals("No Audio Found..", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void rowWhoseFileIsAlreadyGoneCanBeDeleted() throws Exception {
        for (Class<? extends Activity> c : java.util.Arrays.asList(MyVideoListActivity.class, MyAudioListActivity.class)) {
            File gone = put(c == MyVideoListActivity.class ? "Gone.mp4" : "Gone.aac", 10);
            ListView list = list(Robolectric.buildActivity(c).setup().get());
            // The file is removed after the row is shown, so the delete runs on a path that no
            // longer exists and must still drop the row.
            gone.delete();
            list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
            confirm();
            assertEquals(0, list.getAdapter().getCount());
        }
    }

    @Test
    public void emptyFolderShowsTheEmptyViews() throws Exception {
        // A .txt file is listed by neither screen, so both show their empty views.
        put("notes.txt", 10);
        for (Class<? extends Activity> c : java.util.Arrays.asList(MyVideoListActivity.class, MyAudioListActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.novideotext).getVisibility());
            // The list is hidden as INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, list(a).getVisibility());
        }
    }

    @Test
    public void eachListTakesItsOwnFilesWithSizesInKbAndMb() throws Exception {
        // 3 MiB plus one byte shows as 3MB. A file of exactly 1024*1024 bytes still shows in KB,
        // as 1024KB.
        put("Big.mp4", 3 * 1024 * 1024 + 1);
        put("Edge.mkv", 1024 * 1024);
        put("Song.aac", 2048);
        put("notes.txt", 10);
        // A directory named like a video is not counted, so only Big and Edge are listed as
        // videos, .mkv included.
        new File(folder, "old.mp4").mkdir();
        ListView videos = list(Robolectric.buildActivity(MyVideoListActivity.class).setup().get());
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals("Big", text(videos.getChildAt(0), R.id.textView1));
        assertEquals("3MB", text(videos.getChildAt(0), R.id.txtSize));
        assertEquals("1024KB", text(videos.getChildAt(1), R.id.txtSize));
        ListView audios = list(Robolectric.buildActivity(MyAudioListActivity.class).setup().get());
        assertEquals(1, audios.getAdapter().getCount());
        assertEquals("Song", text(audios.getChildAt(0), R.id.textView1));
        assertEquals("2KB", text(audios.getChildAt(0), R.id.txtSize));
        // This audio file has no duration metadata, so its time shows as 00:00.
        assertEquals("00:00", text(audios.getChildAt(0), R.id.txtTime));
    }
}
