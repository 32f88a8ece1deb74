/*
 * Robolectric test of PhotoPreviewActivity in delete mode. It opens on the second of three photos,
 * deletes it, and checks that leaving through the back button returns RESULT_OK with the remaining
 * paths.
 */
package com.app.commonlibrary.photopicker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.app.commonlibrary.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPreviewActivityTest {

    @Test
    public void deletingAPhotoReturnsTheRestToTheCaller() {
        // as GirlVerify_PersionInfoActiviy starts it for an album photo
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
        // The index is zero-based, so 1 shows as "2/3".
        intent.putExtra("current_item", 1);
        intent.putExtra("photos", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "http://app.example/b.jpg", "/sdcard/c.jpg")));
        intent.putExtra("show_delete", true);
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        TextView index = activity.findViewById(R.id.photo_preview_index);
        assertEquals("2/3", index.getText().toString());

        activity.findViewById(R.id.photo_preview_delete).performClick();
        // Runs posted main-thread work so the counter reflects the deletion; after the middle
        // photo is removed, the view is on c, the second of two.
        shadowOf(getMainLooper()).idle();
        assertEquals("2/2", index.getText().toString());

        activity.findViewById(R.id.photo_preview_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // SELECTED_PHOTOS holds the remaining paths in their original order.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/c.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }
}
