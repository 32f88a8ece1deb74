/*
 * Drives the female side of the lightning-pair tab through the real MainActivity against a local
 * AppServer: each test signs a woman in over the API, sets her gender, opens the pickup tab and
 * checks both the screen and her server record. setUp must run before openPairTab, because the
 * account it creates is what openPairTab loads into App. The tests cover setting a price, starting
 * and stopping the live wait, saving the beauty panel's choices and sending an uncertified woman
 * to verification. tearDown closes the screens before disconnecting the IM and draining the main
 * looper.
 */
package com.lanterel.fastcall.fragment;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.GirlVerify_BaseActiviy;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.SharedPrefUtils;

import java.util.Collections;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lightning pair, the goddess's side: her price, going live and stopping; beauty settings; certification first. */
@RunWith(RobolectricTestRunner.class)
public class FemalePickupFragmentTest {

    /**
     * Started fresh in each setUp; field() reads her record from it.
     */
    private AppServer server;
    private ApiService api;
    /**
     * Tracks the activities the tests start so tearDown can close them.
     */
    private final Screens screens = new Screens();
    /**
     * Set by openPairTab; the first test uses it again later to leave the tab through the footer.
     */
    private FragmentActivity main;
    /**
     * Her account as login returned it; only its id is used afterwards, because openPairTab
     * fetches a fresh copy.
     */
    private User goddess;

    @Before
    public void setUp() throws Exception {
        // an IM connection an earlier test left would be kicked by this test's (which signs the app out)
        RongIMClient.getInstance().disconnect();
        // The server must be running before RetrofitClient's ApiService is used on the next line
        // and in the calls below.
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        // Grants the camera, microphone and storage permissions up front so that starting the
        // stream does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Written before any screen is started, so MainActivity reads "yes" for this key when it
        // builds its tabs.
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "is_tab_show", "yes");
        // An SMS code is requested first, so that server.smsCode can return it for the login on
        // the next line.
        call(api.getSmsCode("13900000001"));
        goddess = call(api.login("13900000001", server.smsCode("13900000001"), 3, "device", "7")).data;
        // Selects gender 2 for her, which the pickup tab needs in order to show the female screen
        // cast in openPairTab.
        call(api.selectGender(goddess.getId(), 2));
    }

    @After
    public void tearDown() {
        // Closes the screens before the IM is disconnected, so no activity is still running when
        // the connection drops.
        screens.close();
        // MainActivity connected her to the IM
        RongIMClient.getInstance().disconnect();
        // Drains callbacks left on the main looper so they do not run in the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** She signs in on this device and opens the pair tab. */
    private FemalePickupFragment openPairTab() throws Exception {
        // Fetches her record from the server again rather than reusing goddess, so a certify call
        // made before this point is reflected in the App user.
        App.getInstance().setUser(call(api.getPersionOne(goddess.getId())).data);
        main = (FragmentActivity) screens.start(MainActivity.class);
        main.findViewById(R.id.main_footbar_pickup).performClick();
        // Lets the tab switch and its fragment transactions finish; otherwise the child fragment
        // lookup below could return null.
        screens.settle();
        // The pickup page is nested: PickupMainFragment is found by its class-name tag, and the
        // female fragment is the child in its content_fl container.
        return (FemalePickupFragment) main.getSupportFragmentManager().findFragmentByTag(PickupMainFragment.class.getName())
                .getChildFragmentManager().findFragmentById(R.id.content_fl);
    }

    /** A field of her record on the server, or null. */
    private String field(String name) {
        // A key missing from her server record returns null, for example status before she has
        // ever gone live.
        return server.user(goddess.getId()).has(name) ? server.user(goddess.getId()).get(name).getAsString() : null;
    }

    @Test
    public void sheSetsHerPriceGoesLiveAndStops() throws Exception {
        // Certified before the tab opens, because openPairTab loads the user that MainActivity
        // then sees.
        server.certify(goddess.getId());
        final FemalePickupFragment pickup = openPairTab();
        final View page = pickup.getView();

        Screens.click(page.findViewById(R.id.iv_multi_video_start_describe));
        screens.settle();
        // The price dialog is shown under the tag "VideoMoneyDialog" on the fragment's manager; it
        // exists only after the settle above.
        DialogFragment priceDialog = (DialogFragment) pickup.getFragmentManager().findFragmentByTag("VideoMoneyDialog");
        ((SeekBar) priceDialog.getDialog().findViewById(R.id.seekBar)).setProgress(70);
        // A seek progress of 70 ends up as a price of 100, both in the label the test waits for
        // and in video_money on the server.
        Screens.click(priceDialog.getDialog().findViewById(R.id.confirm_tv));
        Screens.await("her price", () -> Screens.visibleTexts(page).contains("100金豆/分钟"));
        assertEquals("100", field("video_money"));

        // A plain click is used here, rather than Screens.click, because the result is awaited
        // through the visible text on the next line.
        page.findViewById(R.id.iv_multi_video_start_).performClick();
        Screens.await("live", () -> Screens.visibleTexts(page).contains("正在为您匹配中..."));
        assertEquals("1", field("status"));
        assertTrue(field("rtmp_url").startsWith("rtmp://"));
        // the men's pair list shows her stream
        assertEquals(goddess.getId(), call(api.getWomenPairList("", 2)).data.getUsers().get(0).getId());

        // she leaves the pair tab: her stream stops and she no longer waits
        main.findViewById(R.id.main_footbar_home).performClick();
        // Stopping happens asynchronously after the tab changes, so the test polls her status
        // until it reads "0".
        Screens.await("stopped", () -> "0".equals(field("status")));
    }

    @Test
    public void beautyFilterAndLevelsAreKeptForTheNextStartButNotDrawnWithoutTheLicence() throws Exception {
        server.certify(goddess.getId());
        FemalePickupFragment pickup = openPairTab();
        // Opening the beauty panel shows a PopupWindow, which is read back through the application
        // shadow's latest popup.
        pickup.getView().findViewById(R.id.iv_beautiful_face).performClick();
        screens.settle();
        PopupWindow beauty = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = beauty.getContentView();

        panel.findViewById(R.id.filter_ll).performClick();
        screens.settle();
        RecyclerView filters = panel.findViewById(R.id.rv_filter);
        // Selects the filter at adapter position 2; its holder exists only because the settle
        // above laid the list out.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        panel.findViewById(R.id.blur_ll).performClick();
        ((SeekBar) panel.findViewById(R.id.beauty_seek_bar)).setProgress(50);
        beauty.dismiss();

        // the next start reads what was saved
        App.getInstance().setLiveFilter(null);
        // setLiveFilter(null) clears the in-memory copy first, so loadLiveFilter has to rebuild
        // the values from what the panel saved.
        LiveFilterEntity restored = App.getInstance().loadLiveFilter();
        assertEquals("原片", restored.getName());
        assertEquals("delta", restored.getFilterName());
        // A seek progress of 50 is read back as a blur level of 3.0.
        assertEquals(3.0f, restored.getBlurLevel(), 0.001f);
        assertEquals("原片", AppPreferences.getInstance().getBeautyFilter().getName());

        // the streaming SDK's preview callbacks: without FaceUnity's licence the frame goes out untouched
        pickup.onSurfaceCreated();
        // 1280*720*3/2 = 1,382,400 bytes, the size of a 4:2:0 YUV frame with one luma byte per
        // pixel plus half as much chroma.
        pickup.onPreviewFrame(new byte[1280 * 720 * 3 / 2], 1280, 720, 0, 0, 0L);
        // Texture id 7 goes in and the same id comes back, which shows that no processed texture
        // was substituted.
        assertEquals(7, pickup.onDrawFrame(7, 720, 1280, null));
    }

    @Test
    public void anUncertifiedGoddessIsSentToCertification() throws Exception {
        // She is not certified in this test, so tapping start opens the verification activity
        // instead of going live.
        FemalePickupFragment pickup = openPairTab();
        pickup.getView().findViewById(R.id.iv_multi_video_start_).performClick();
        assertTrue(screens.settle() instanceof GirlVerify_BaseActiviy);
        // Her status field is never written; compare the "1" set when a certified woman goes live.
        assertEquals(null, field("status"));
        // The server refuses the same request made directly, with the message that only certified
        // goddesses can start pairing.
        assertEquals("认证女神才能开启闪配", call(api.openWaitToPair(goddess.getId())).msg);
    }
}
