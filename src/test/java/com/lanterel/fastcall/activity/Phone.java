package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone around the app, which a user's phone provides (hosts): mounted storage and granted permissions, the
 * camera, crop and gallery apps answering the app's requests, the media store, a microphone, and a finger that drags.
 */
final class Phone {

    /**
     * Only static helpers; never instantiated.
     */
    private Phone() {
    }

    static void setUp() throws ReflectiveOperationException {
        // FileProvider keeps the storage roots it read first in this JVM; each test's phone has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The app stores pictures, videos and recordings on external storage, so it must look
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Every media file plays as ten seconds long and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Indices in video URIs count from zero in each test.
        Gallery.PICTURES.clear();
        Gallery.VIDEOS.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** A user signed in through the API (a certified goddess if asked), as the app holds her. */
    static User signIn(AppServer server, String tel, int sex, boolean goddess) throws Exception {
        ApiService api = RetrofitClient.getInstance().getApiService();
        User user = TestUsers.signUp(server, tel, sex);
        if (goddess) {
            server.certify(user.getId());
        }
        // Read back after certifying so that the held user carries the certification.
        user = call(api.getPersionOne(user.getId())).data;
        App.getInstance().setUser(user);
        return user;
    }

    /** A picture taken earlier, in the phone's gallery. */
    static File picture(String name, int color) throws IOException {
        // The name is given without an extension; ".jpg" is added.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        write(file, bitmap);
        Gallery.PICTURES.add(file.getPath());
        return file;
    }

    /** A video in the phone's gallery, as the gallery app hands it back. */
    static Uri video(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(("video " + name).getBytes("UTF-8"));
        out.close();
        Gallery.VIDEOS.add(file.getPath());
        // The last path segment is the video's index in Gallery.VIDEOS, e.g. ".../media/0" for the
        // first video of a test.
        return Uri.parse("content://media/external/video/media/" + (Gallery.VIDEOS.size() - 1));
    }

    /** The activity the app started for a result from {@code caller} last, by its action or class. */
    static IntentForResult started(Activity caller, String what) {
        // This takes the request off the record, so each call checks the next request.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        // Explicit intents are matched by class name, implicit ones by action.
        String name = started.intent.getComponent() != null ? started.intent.getComponent().getClassName()
                : started.intent.getAction();
        assertEquals(what, name);
        return started;
    }

    /** Hands the result of an activity the app started (and that has finished) back to the app. */
    static void returnResult(Activity caller, IntentForResult started, Activity finished) {
        // A result is handed back only once the started activity has finished.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The camera app takes a picture into the file the app gave it. */
    static void takePicture(Activity caller) throws IOException {
        IntentForResult camera = started(caller, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider path "external/..." is the external storage
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // Not square, so a crop has work to do: 120 by 90 crops to a 90 square.
        bitmap.eraseColor(0xFF3366AA);
        // For example, "/external/Pictures/a.jpg" becomes "Pictures/a.jpg" under the external
        // storage directory.
        write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())), bitmap);
        // The camera hands back no data; the picture is only in the output file.
        shadowOf(caller).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The gallery app hands back the picture the user chose. */
    static void choosePicture(Activity caller, File picture) {
        IntentForResult pick = started(caller, Intent.ACTION_PICK);
        assertEquals("image/*", pick.intent.getType());
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The gallery app hands back the video the user chose. */
    static void chooseVideo(Activity caller, Uri video) {
        IntentForResult pick = started(caller, Intent.ACTION_PICK);
        assertEquals("video/*", pick.intent.getType());
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
    }

    /** The crop app cuts the middle square of the picture into the file the app gave it; answers its side. */
    static int crop(Activity caller) throws IOException {
        IntentForResult crop = started(caller, "com.android.camera.action.CROP");
        Bitmap picture = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        // For example, 120 by 90 gives side 90, cut from x 15, y 0.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is used as a plain file path, unlike the camera's provider path.
        write(new File(output.getPath()), square);
        shadowOf(caller).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return side;
    }

    /** The user talks for {@code seconds} of real time (the voice dialogs count with a Timer) while the app runs. */
    static void talk(int seconds) throws InterruptedException {
        // The 300 ms margin lets the timer's tick at the last whole second fire.
        long end = System.currentTimeMillis() + seconds * 1000L + 300;
        while (System.currentTimeMillis() < end) {
            // Idling runs what the Timer posts to the paused main looper; the sleep lets real time
            // pass for the Timer thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Taps the item of the menu dialog that reads {@code label}. */
    static void tapMenuItem(String label) {
        // Shows the dialog the last tap posted before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                // Position and row id are both the index.
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Long-presses the item at {@code from} and drags it onto the one at {@code to} (its right-hand neighbour). */
    static void drag(RecyclerView list, int from, int to) {
        // Both items must be laid out on screen; otherwise there is no view holder.
        View item = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // Three quarters across the target, well past its middle.
        float toX = target.getLeft() + target.getWidth() * 3 / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Held a second, longer than a long press needs, before moving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Five equal steps; the fifth lands exactly on toX.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 5, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the app run (at least what the last tap posted) until its latest toast says {@code text}. */
    static void toast(String text) throws InterruptedException {
        // Runs what the tap posted first, so the wait sees its toast and not an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void write(File file, Bitmap bitmap) throws IOException {
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The microphone: what MediaRecorder records from the moment it starts lands in its output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Writes the file when recording starts, so it exists and has content however soon
            // recording stops.
            super.start();
            try {
                OutputStream out = new FileOutputStream(getOutputPath());
                // Starts with the AMR file header.
                out.write("#!AMR\n voice".getBytes("UTF-8"));
                out.close();
            } catch (IOException e) {
                // start() cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
