/*
 * Tests a goddess's detail page as a man sees it, as a viewer for whom calls and gifts are hidden,
 * and as the goddess herself previewing it from her own tab. The goddess helper builds a full
 * profile through the API: name, sign, album, voice, birthday, certification, two reviewed videos
 * and an online state. The page helper opens the activity by user id, and noGuidesSeen resets the
 * three one-time guide preferences. Each test starts its own AppServer, signs in the viewer with
 * useApp, and waits for the name text before it asserts anything.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.TestUsers.awaitToast;
import static com.lanterel.fastcall.TestUsers.awaitText;
import static com.lanterel.fastcall.TestUsers.giveGift;
import static com.lanterel.fastcall.TestUsers.api;
import static com.lanterel.fastcall.TestUsers.row;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.texts;
import static com.lanterel.fastcall.TestUsers.useApp;
import static com.lanterel.fastcall.TestUsers.withText;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.utils.SharedPrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserDetailWomenActivityTest {

    /**
     * Preference keys for the video, voice and gift guides, in the same order as the shownGuide
     * texts in the guide test.
     */
    private static final String[] GUIDES = {"user_detail_video_dialog", "user_detail_voice_dialog", "user_detail_gift_dialog"};

    /** A goddess with an album, a sign and a voice introduction, in the app (online). */
    static User goddess(AppServer server, String tel) throws Exception {
        // Kind 2 is the kind this helper uses for a goddess; the man tests sign up viewers with
        // kind 1.
        User user = signUp(server, tel, 2);
        // The album value holds two underscore-separated paths with a trailing underscore, and it
        // yields the two album photos in the banner. The voice length of 12 shows as 12". The
        // birthday feeds the age and zodiac texts asserted in the first test.
        call(api().editData("{\"id\":\"" + user.getId() + "\",\"nick_name\":\"小美\",\"sign\":\"爱唱歌\","
                + "\"album\":\"album/a.jpg_album/b.jpg_\",\"voice_ident\":\"voice/v.mp3\",\"voice_time_length\":12,"
                + "\"birthday\":\"2000-05-01\"}"));
        server.certify(user.getId());
        // a cover video and a public one, reviewed
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Writes a tiny clip into the cache directory so that it can be uploaded as a video file.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Uploads the same clip twice and saves it once as type 1 and once as type 2, passing the
        // path the upload returned; the page then shows two videos.
        for (int type = 1; type <= 2; type++) {
            call(api().saveVideo(user.getId(), call(UploadModel.uploadVideo(user.getId(), clip)).data, type));
        }
        // Review is passed after all edits, so the profile data and videos shown to other users
        // are the reviewed ones.
        server.passReview(user.getId());
        call(api().updateImState(user.getId(), "1", "1"));
        return user;
    }

    private static Intent page(User user) {
        // The women's page is opened with only the user id, so it loads the profile itself from
        // the server.
        return new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class).putExtra("userId", user.getId());
    }

    /**
     * Overwrites each guide key so that no guide counts as already shown when the visits loop
     * starts.
     */
    private static void noGuidesSeen() {
        for (String guide : GUIDES) {
            SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), guide, "");
        }
    }

    @Test
    public void aManSeesAGoddessPageHerPhotosAndGiftsAndFollowsAndUnfollowsHer() throws Exception {
        AppServer server = AppServer.start();
        User her = goddess(server, "13900000001");
        User me = useApp(signUp(server, "13900000002", 1));
        // Three of gift "1" show up as the "(3)" count and an x3 entry.
        giveGift(server, me, her, "1", 3);
        Screens screens = new Screens();
        Activity detail = screens.start(page(her));
        awaitText(detail.getWindow().getDecorView(), "小美");
        awaitText(detail.getWindow().getDecorView(), "x3");

        List<String> texts = Screens.visibleTexts(detail);
        for (String text : new String[] {"小美", "LV.1", "金牛座", "空闲", "12\"", "爱唱歌", "收到的礼物", "(3)", "x3"}) {
            assertTrue(text, texts.contains(text));
        }
        // The expected age is read from the server's own record, so the check does not depend on
        // today's date.
        assertTrue(texts.contains(String.format("%s岁", server.user(her.getId()).get("age").getAsInt())));

        // the banner: her cover video, then her album; the video plays, a photo opens full screen
        assertTrue(texts.contains("她的视频(2)"));
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner_user_img)).getChildAt(0);
        // Three banner pages: the cover video first, then the two album photos.
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Activity video = screens.settle();
        assertTrue(video instanceof VideoPlayActivityNew);
        // Each launched activity is finished before the next click, so the next settle returns the
        // newly started screen.
        video.finish();
        banner.getChildAt(1).performClick();
        Activity full = screens.settle();
        assertTrue(full instanceof AmplificationActivity);
        // Index 1 means the tapped photo. The full-screen list keeps the banner's positions, so
        // the album photos sit at 1 and 2, each prefixed with the server base URL and "file/".
        assertEquals(1, full.getIntent().getIntExtra("index", -1));
        ArrayList<Image> shown = full.getIntent().getParcelableArrayListExtra("list");
        assertEquals(server.baseUrl() + "file/album/a.jpg", shown.get(1).getPath());
        assertEquals(server.baseUrl() + "file/album/b.jpg", shown.get(2).getPath());
        full.finish();

        Screens.click(detail.findViewById(R.id.txt_already_attention));
        awaitToast("关注成功!");
        assertTrue(Screens.visibleTexts(detail).contains("已关注"));
        assertEquals(1, server.user(her.getId()).get("fanssize").getAsInt());
        Screens.click(detail.findViewById(R.id.txt_already_attention));
        awaitToast("取消关注成功!");
        // The follow count on the server goes 0 → 1 → 0 across the two clicks.
        assertEquals(0, server.user(her.getId()).get("fanssize").getAsInt());
    }

    @Test
    public void theCallGiftAndChatGuidesShowOnceEachOnLaterVisits() throws Exception {
        AppServer server = AppServer.start();
        User her = goddess(server, "13900000001");
        useApp(signUp(server, "13900000002", 1));
        // Guides begin unseen, so on visit v exactly guide v appears: video on the first visit,
        // voice on the second, gift on the third, and none on the fourth.
        noGuidesSeen();
        String[] shownGuide = {"女神在线，点这里和她视频聊天吧", "女神在线，点这里和她语音聊天吧", "送她一份礼物，让她更快注意到你"};
        for (int visit = 0; visit < 4; visit++) {
            // A new Screens per visit gives each visit a fresh activity, so a guide shown once
            // must be remembered through preferences.
            Screens screens = new Screens();
            Activity detail = screens.start(page(her));
            awaitText(detail.getWindow().getDecorView(), "小美");
            // Settling after the name appears gives any guide popup time to be shown before the
            // texts are read.
            screens.settle();
            List<String> texts = Screens.visibleTexts(detail);
            for (int guide = 0; guide < 3; guide++) {
                assertEquals(visit + " " + guide, visit == guide, texts.contains(shownGuide[guide]));
            }
            detail.finish();
        }
    }

    @Test
    public void underMarketReviewOrForAnUncertifiedWomanThePageOffersNoCallsOrGifts() throws Exception {
        AppServer server = AppServer.start();
        User her = goddess(server, "13900000001");
        useApp(signUp(server, "13900000002", 1));
        // Setting "is_tab_show" to "no" puts the app in the review mode this test names; the
        // preference is not reset before the second viewer.
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "is_tab_show", "no");
        Activity detail = new Screens().start(page(her));
        awaitText(detail.getWindow().getDecorView(), "小美");
        assertEquals(View.GONE, detail.findViewById(R.id.rl_gift).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_user_bottom_status).getVisibility());

        // The second viewer signs up with kind 2, the same kind the goddess helper uses, but is
        // never certified.
        useApp(signUp(server, "13900000003", 2));
        detail = new Screens().start(page(her));
        awaitText(detail.getWindow().getDecorView(), "小美");
        assertEquals(View.GONE, detail.findViewById(R.id.rl_gift).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_user_bottom_status).getVisibility());
    }

    @Test
    public void aGoddessPreviewsHerOwnPageFromTheMyTab() throws Exception {
        AppServer server = AppServer.start();
        // She is both the viewer and the page owner; addPaste gives her one follow, him, who is
        // listed on her follows screen later.
        User me = useApp(goddess(server, "13900000001"));
        User him = signUp(server, "13900000002", 1);
        call(api().addPaste(me.getId(), him.getId()));
        Screens screens = new Screens();
        MainActivity main = (MainActivity) screens.start(MainActivity.class);
        // Opens the personal tab and then its edit entry, which shows her page in preview: the
        // call bar is hidden and the edit button is shown.
        main.findViewById(R.id.main_footbar_personal).performClick();
        screens.settle();
        main.findViewById(R.id.rel_go_edit).performClick();
        Activity preview = screens.settle();

        assertTrue(preview instanceof UserDetailWomenActivity);
        awaitText(preview.getWindow().getDecorView(), "小美");
        assertEquals(View.GONE, preview.findViewById(R.id.ll_user_bottom_status).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bottom_edit).getVisibility());

        // her follow count opens her follows; unfollowing asks first
        preview.findViewById(R.id.tv_post_num).performClick();
        Activity follows = screens.settle();
        assertTrue(follows instanceof UserFollowingActivity);
        awaitText(follows.getWindow().getDecorView(), "用户" + him.getId());
        row(follows.findViewById(R.id.recycleView), "用户" + him.getId())
                .findViewById(R.id.tv_user_button).performClick();
        // Unfollowing from the list first shows a confirmation dialog, and the server changes only
        // after its confirm button is tapped.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("真的不再关注她了么？"));
        withText(ask.getWindow().getDecorView(), "确定").performClick();
        // The list refreshes asynchronously, so the test waits until his row is gone before
        // checking that his fanssize is back to 0.
        Screens.await("unfollowed", () -> !Screens.visibleTexts(follows).contains("用户" + him.getId()));
        assertEquals(0, server.user(him.getId()).get("fanssize").getAsInt());
        follows.finish();

        Screens.click(preview.findViewById(R.id.bottom_edit));
        // The edit button on the preview opens UserProfileActivity.
        assertTrue(screens.settle() instanceof UserProfileActivity);
    }
}
