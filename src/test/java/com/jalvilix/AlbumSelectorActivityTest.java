/*
 * Robolectric tests for AlbumSelectorActivity, backed by a fake media-store provider that returns
 * four image paths: three in a Camera folder and one screenshot. startPicker launches the picker
 * with a maximum count and an empty list of earlier picks. It then pumps the main looper until the
 * grid adapter appears, because the adapter is set asynchronously. The tests cover switching
 * folders from the directory list, the maximum-count toast and confirm label, single-pick
 * replacement and selection from the big-picture view, and each checks the paths returned in the
 * result intent.
 */
package com.jalvilix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumSelectorActivityTest {

    private static final String CAMERA_1 = "/sdcard/DCIM/Camera/IMG_3.jpg";
    private static final String CAMERA_2 = "/sdcard/DCIM/Camera/IMG_2.jpg";
    private static final String CAMERA_3 = "/sdcard/DCIM/Camera/IMG_1.jpg";
    private static final String SHOT = "/sdcard/Pictures/Screenshots/S_1.png";

    /** The device's media store: answers the image query with these files, newest first. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows come back in this fixed order whatever the selection or sort. Each row holds
            // one value, so the picker's projection must name exactly one column, or
            // MatrixCursor.addRow throws.
            for (String path : new String[]{CAMERA_1, SHOT, CAMERA_2, CAMERA_3}) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registers the fake provider under the media-store authority so the picker's queries
        // reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Starts the picker as ReportActivity / PickPhotoDialog do and waits for the media query. */
    private AlbumSelectorActivity startPicker(int maxNum) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectorActivity.class);
        // intent_max_num caps the selection, and haved_photo_list is passed empty, so no earlier
        // picks are handed in.
        intent.putExtra("intent_max_num", maxNum);
        intent.putStringArrayListExtra("haved_photo_list", new ArrayList<String>());
        AlbumSelectorActivity activity = Robolectric.buildActivity(AlbumSelectorActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.album_grid);
        // Waits up to ten seconds of wall time for the adapter, idling the looper so that posted
        // results are applied.
        long deadline = System.currentTimeMillis() + 10000;
        while (grid.getAdapter() == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the check box inside the grid cell and runs posted work; getChildAt counts visible
     * children, so the positions rely on every cell being laid out.
     */
    private void tapCheck(AlbumSelectorActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.album_grid);
        grid.getChildAt(position).findViewById(R.id.iv_change_check).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void picksAtMostMaxFromAFolderAndReturnsThePaths() throws Exception {
        AlbumSelectorActivity activity = startPicker(2);
        GridView grid = activity.findViewById(R.id.album_grid);
        // All four images are shown before a folder is chosen.
        assertEquals(4, grid.getAdapter().getCount());

        // the folder list: all pictures, then one entry per directory
        activity.findViewById(R.id.album_title).performClick();
        ListView dirList = activity.findViewById(R.id.album_dir_list);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, dirList.getVisibility());
        // Three rows: the all-pictures entry plus Camera and Screenshots, with Camera as row 1
        // here.
        assertEquals(3, dirList.getAdapter().getCount());
        View cameraRow = dirList.getChildAt(1);
        assertEquals("Camera", ((TextView) cameraRow.findViewById(R.id.id_dir_item_name)).getText().toString());
        assertEquals("3张", ((TextView) cameraRow.findViewById(R.id.id_dir_item_count)).getText().toString());
        // Choosing a folder hides the list and narrows the grid to that folder's three images.
        dirList.performItemClick(cameraRow, 1, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, dirList.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());

        // The Camera folder shows CAMERA_1, CAMERA_2 and CAMERA_3 in order; the third tap goes
        // past the maximum of 2, is refused with a toast, and leaves the label at 2/2.
        tapCheck(activity, 0);
        tapCheck(activity, 1);
        tapCheck(activity, 2);
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        TextView confirm = activity.findViewById(R.id.album_confirm);
        assertEquals("完成(2/2)", confirm.getText().toString());

        confirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The paths are returned in selection order, without CAMERA_3.
        assertEquals(Arrays.asList(CAMERA_1, CAMERA_2),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("key_picture_arraylist"));
    }

    @Test
    public void singlePickReplacesTheChoiceAndReturnsOnePath() throws Exception {
        AlbumSelectorActivity activity = startPicker(1);
        // With a maximum of 1, tapping SHOT replaces CAMERA_1, and the single path comes back
        // under key_picture_image instead of the list key.
        tapCheck(activity, 0);
        tapCheck(activity, 1);
        activity.findViewById(R.id.album_confirm).performClick();
        assertEquals(SHOT, shadowOf(activity).getResultIntent().getStringExtra("key_picture_image"));
    }

    @Test
    public void bigPictureSelectsAndConfirms() throws Exception {
        AlbumSelectorActivity activity = startPicker(6);
        GridView grid = activity.findViewById(R.id.album_grid);
        // Tapping the cell itself rather than its check box opens the big-picture view; position 2
        // is CAMERA_2, shown as 3 of 4.
        grid.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        TextView index = activity.findViewById(R.id.big_picture_index);
        assertEquals("3/4", index.getText().toString());

        // Checking and confirming in that view returns only that image in the list extra.
        activity.findViewById(R.id.big_picture_check).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.big_picture_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(CAMERA_2),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("key_picture_arraylist"));
    }
}
