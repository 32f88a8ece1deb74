/*
 * Creates and resumes every activity declared in the app's manifest under Robolectric, against a
 * running AppServer with two signed-up users. Activities that need extras get the Intent from the
 * extras map, and the rest get an empty Intent. Each one is set up, then the main looper runs for
 * a while so its startup work can finish. Any Throwable is caught and recorded, and the single
 * assertion at the end reports every failure at once instead of stopping at the first.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import appserver.AppServer;

import com.app.commonlibrary.photopicker.PhotoPreviewActivity;
import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every Activity of the manifest can be created and resumed with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {

    /** A fresh list each time: Robolectric hands extras over without parcelling them. */
    private static ArrayList<Image> images() {
        // Arrays.asList alone is fixed-size; wrapping it gives a real ArrayList, and two entries
        // keep index 1, which AmplificationActivity receives, in range.
        ArrayList<Image> images = new ArrayList<>(Arrays.asList(new Image(), new Image()));
        images.get(0).setPath("a.jpg");
        images.get(1).setPath("b.jpg");
        return images;
    }

    @Test
    public void everyActivityIsCreatedAndResumed() throws Exception {
        AppServer server = AppServer.start();
        ApiService api = RetrofitClient.getInstance().getApiService();
        User goddess = TestUsers.signUp(server, "13900000001", 2);
        server.certify(goddess.getId());
        User me = TestUsers.signUp(server, "13900000002", 1);
        App.getInstance().setUser(me);

        Application app = RuntimeEnvironment.getApplication();
        // Keyed by activity class; each Intent here is reused as is, and setClass below sets its
        // component in place.
        Map<Class<? extends Activity>, Intent> extras = new LinkedHashMap<>();
        extras.put(UserDetailWomenActivity.class, new Intent().putExtra("userId", goddess.getId()));
        extras.put(UserDetailManActivity.class, new Intent().putExtra("userInfo", me));
        extras.put(AmplificationActivity.class, new Intent().putExtra("index", 1).putExtra("list", images()));
        extras.put(AttentionListActivity.class, new Intent().putExtra("userId", me.getId()));
        extras.put(FansListActivity.class, new Intent().putExtra("userId", me.getId()));
        extras.put(GiftListActivity.class, new Intent().putExtra("userId", goddess.getId()));
        extras.put(MessageDetailActivity.class, new Intent().putExtra("userId", goddess.getId()));
        extras.put(MessageCallFinishActivity.class, new Intent().putExtra("userInfo", goddess)
                .putExtra("keyCallTime", 65000L).putExtra("keyCallReason", 1).putExtra("keyCallType", 1));
        extras.put(WebViewActivity.class, new Intent().putExtra("title", "购买").putExtra("url", "about:blank"));
        extras.put(GirlRightWebViewActivity.class, new Intent().putExtra("title", "播主协议").putExtra("url", "about:blank"));
        extras.put(GodessVideoListActivity.class, new Intent().putExtra("userInfo", goddess));
        extras.put(VideoPlayActivityNew.class, new Intent().putExtra(VideoPlayActivityNew.EXTRA_VIDEO_ID, "1")
                .putExtra(VideoPlayActivityNew.EXTRA_VIDEO_URL, "http://127.0.0.1/v.mp4"));
        extras.put(UserAlbumActivity.class, new Intent().putExtra("album_list", images()));
        extras.put(ReportActivity.class, new Intent().putExtra(ReportActivity.OTHER_ID_KEY, goddess.getId()));
        extras.put(UserHobbyActivity.class, new Intent().putExtra(UserHobbyActivity.HOBBY_EXTRA, "唱歌"));
        extras.put(BindPhoneMumberActivity.class, new Intent().putExtra("Bundle_verification", "changeaccountbind"));
        extras.put(PhoneNumberVerificationActivity.class, new Intent().putExtra("Bundle_verification", "withdraw"));
        extras.put(PhotoPreviewActivity.class, new Intent().putStringArrayListExtra("photos",
                new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"))).putExtra("current_item", 0));

        List<String> failures = new ArrayList<>();
        PackageManager pm = app.getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // Loading happens outside the try, so a manifest entry that is not an Activity
            // subclass aborts the whole test with ClassCastException instead of being collected.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // Activities without an entry in extras start from an empty Intent.
            Intent intent = extras.containsKey(type) ? extras.get(type) : new Intent();
            intent.setClass(app, type);
            try {
                // setup() runs create, start, postCreate, resume and visible, so the screen
                // reaches the resumed state.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Ten rounds of 200 ms on the main looper advance two seconds of looper time, and
                // the 10 ms real sleep between rounds lets background threads post their results.
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    Thread.sleep(10);
                }
                activity.isFinishing();
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                // Each trace is cut to its first 1500 characters to keep the combined message
                // readable.
                failures.add(info.name + ": " + trace.toString().substring(0, Math.min(1500, trace.toString().length())));
            }
        }
        // The joined traces form the failure message, so one run shows every broken screen.
        assertEquals(String.join("\n\n", failures), 0, failures.size());
    }
}
