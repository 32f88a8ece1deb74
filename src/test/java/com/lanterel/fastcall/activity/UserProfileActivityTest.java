/*
 * Each test signs in a certified goddess through the Phone helpers, opens her own page in preview
 * mode, and goes into the profile editor from its edit button. The tests edit the nickname,
 * birthday, sign, hobbies, avatar, voice, album and videos through simulated camera, gallery,
 * crop, microphone and drag input, and check both the refusals the screens give and what the
 * server then stores. Changed text and media are saved into separate v-prefixed server fields,
 * such as vNickName, vPhoto, vVoice and vAlbum, while the original fields keep their old values
 * until passReview. Reopening the editor shows audit marks until the review passes.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import appserver.AppServer;

import com.google.gson.JsonObject;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.network.RetrofitClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A certified goddess edits her profile from her homepage preview; what she changes waits for review. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Microphone.class)
public class UserProfileActivityTest {

    /**
     * A fresh server, signed-in user and preview screen are created in setUp for every test.
     */
    private AppServer server;
    private User me;
    private final Screens screens = new Screens();
    private Activity preview;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Phone is set up before signIn, which signs in a kind 2 user; the meaning of the true
        // flag belongs to Phone.
        Phone.setUp();
        me = Phone.signIn(server, "13900000101", 2, true);
        // The is_preview extra opens her own detail page in preview mode, the page that has the
        // bottom_edit button used by openProfile.
        preview = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("is_preview", true).putExtra("userId", me.getId()));
    }

    /** Lets ButterKnife's click debounce (re-enabled by a post) settle for the next test. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity openProfile() throws Exception {
        Screens.click(preview.findViewById(R.id.bottom_edit));
        // settleOn waits until a UserProfileActivity is on top and returns it, so the same helper
        // also reopens the editor after an earlier one has finished.
        return (UserProfileActivity) screens.settleOn(UserProfileActivity.class);
    }

    /** Whether the AudEleLayout shows its "审核中" mark. */
    private static boolean underReview(Activity screen, int auditLayout) {
        // Reads the child view tagged "audit" inside the given layout; the test fails with an
        // exception if that layout has no such child.
        return screen.findViewById(auditLayout).findViewWithTag("audit").getVisibility() == View.VISIBLE;
    }

    /** The uploaded avatar is the cropped square. */
    private static void assertSquare(int side, byte[] picture) {
        // Decodes the bytes the server stored and checks that both sides equal the side length
        // Phone.crop returned.
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertEquals(side, bitmap.getWidth());
        assertEquals(side, bitmap.getHeight());
    }

    @Test
    public void nameBirthdaySignHobbiesAndAPhotoFromTheCameraGoToReview() throws Exception {
        Activity profile = openProfile();
        ((EditText) profile.findViewById(R.id.et_profile_nickname)).setText("小美");
        ((EditText) profile.findViewById(R.id.et_profile_sign)).setText("爱唱歌的女孩");
        profile.findViewById(R.id.ll_profile_birthday).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the dialog's date to the profile screen before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();

        profile.findViewById(R.id.rl_profile_hobby).performClick();
        Activity hobbies = screens.settle();
        GridView grid = hobbies.findViewById(R.id.gv_hobby_list);
        // Four hobbies are tapped but only three may be chosen: the fourth tap is refused with a
        // toast, and the first three are saved joined by underscores.
        for (int i : new int[]{0, 2, 4, 6}) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals("最多选择3个", ShadowToast.getTextOfLatestToast());
        hobbies.findViewById(R.id.txt_toolbar_right).performClick();
        Screens.await("hobbies saved", hobbies::isFinishing);
        List<String> shown = Screens.visibleTexts(profile);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("唱歌", "聊天", "电影", "1995-06-15")));

        profile.findViewById(R.id.rl_profile_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_camera).performClick();
        Phone.takePicture(profile);
        // crop returns the side length of the cropped square, which assertSquare later checks
        // against the uploaded file.
        int side = Phone.crop(profile);
        Phone.toast("上传成功");
        profile.findViewById(R.id.txt_toolbar_right).performClick();
        Screens.await("profile saved", profile::isFinishing);
        assertEquals("修改成功，您的修改将在系统审核通过后生效", ShadowToast.getTextOfLatestToast());

        JsonObject saved = server.user(me.getId());
        // The original nick_name is unchanged; the new name waits in vNickName until review.
        assertEquals(me.getNick_name(), saved.get("nick_name").getAsString());
        assertEquals("小美", saved.get("vNickName").getAsString());
        assertEquals("爱唱歌的女孩", saved.get("vSign").getAsString());
        assertEquals("1995-06-15", saved.get("birthday").getAsString());
        assertEquals("唱歌_聊天_电影", saved.get("sup_ability").getAsString());
        String photo = saved.get("vPhoto").getAsString();
        // Cuts the stored URL down to the part starting at "head/", which is the key the server's
        // file store uses.
        assertSquare(side, server.file(photo.substring(photo.indexOf("head/"))));

        profile = openProfile();
        assertEquals("小美", ((TextView) profile.findViewById(R.id.et_profile_nickname)).getText().toString());
        // Reopened before review, the editor already shows the new name, but with the audit marks
        // visible.
        assertTrue(underReview(profile, R.id.et_profile_nickname_audit));
        assertTrue(underReview(profile, R.id.riv_profile_avatar_audit));
        profile.finish();

        // Once review passes, the same fields show no audit mark.
        server.passReview(me.getId());
        profile = openProfile();
        assertEquals("小美", ((TextView) profile.findViewById(R.id.et_profile_nickname)).getText().toString());
        assertFalse(underReview(profile, R.id.et_profile_nickname_audit));
        assertFalse(underReview(profile, R.id.riv_profile_avatar_audit));
    }

    @Test
    public void aVoiceOfTenSecondsOrMoreAndAPhotoFromTheGallery() throws Exception {
        File picture = Phone.picture("me", 0xFFAA3366);
        Activity profile = openProfile();
        profile.findViewById(R.id.rl_profile_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        Phone.choosePicture(profile, picture);
        int side = Phone.crop(profile);
        Phone.toast("上传成功");

        profile.findViewById(R.id.iv_profile_audio_record).performClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        recording.findViewById(R.id.btn_recording_start).performClick();
        // After one second of talking, the start button presses end with the too-short toast, so
        // nothing is kept; tx_left is tapped before the second try.
        Phone.talk(1);
        recording.findViewById(R.id.btn_recording_start).performClick();
        recording.findViewById(R.id.btn_recording_start).performClick();
        assertEquals("录音时间不能小于10秒", ShadowToast.getTextOfLatestToast());
        recording.findViewById(R.id.tx_left).performClick();
        Phone.talk(10);
        recording.findViewById(R.id.btn_recording_start).performClick();
        recording.findViewById(R.id.btn_recording_start).performClick();
        // Ten seconds meets the minimum, so the dialog closes and the screen shows the length as
        // 10” with its progress bar at 33.
        assertFalse(recording.isShowing());
        assertEquals("10”", ((TextView) profile.findViewById(R.id.tv_profile_audio_length)).getText().toString());
        assertEquals(33, ((ProgressBar) profile.findViewById(R.id.pgb_profile_audio)).getProgress());

        profile.findViewById(R.id.txt_toolbar_right).performClick();
        Screens.await("profile saved", profile::isFinishing);
        JsonObject saved = server.user(me.getId());
        String voice = saved.get("vVoice").getAsString();
        // The stored voice file must equal, byte for byte, what the microphone shadow produced.
        assertArrayEquals("#!AMR\n voice".getBytes("UTF-8"), server.file(voice.substring(voice.indexOf("voice/"))));
        assertEquals(10, saved.get("vVoice_time_length").getAsInt());
        String photo = saved.get("vPhoto").getAsString();
        assertSquare(side, server.file(photo.substring(photo.indexOf("head/"))));
    }

    @Test
    public void albumPhotosAreAddedInTheDraggedOrderAndDeleted() throws Exception {
        File[] pictures = new File[6];
        for (int i = 0; i < pictures.length; i++) {
            // Each picture gets a different colour, so each stored album file can be matched to
            // its source picture by its bytes.
            pictures[i] = Phone.picture("p" + i, 0xFF000000 + i * 0x202020);
        }
        Activity profile = openProfile();
        profile.findViewById(R.id.ll_profile_album_empty).performClick();
        Activity album = screens.settle();
        RecyclerView photos = album.findViewById(R.id.rv_album_list);
        // Two pictures are below the minimum of three, so saving is refused; adding four more
        // reaches six, and the add cell at position 6 then refuses a seventh.
        pick(album, photos, 0, 1);
        album.findViewById(R.id.txt_toolbar_right).performClick();
        assertEquals("请至少上传3张照片", ShadowToast.getTextOfLatestToast());
        pick(album, photos, 2, 3, 4, 5);
        photos.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals("相册上传不超过6张", ShadowToast.getTextOfLatestToast());

        // Dragging position 0 onto 1 swaps the first two pictures. Deleting positions 5, 4 and 3
        // from the end leaves p1, p0, p2, which is the order {1, 0, 2} checked below and the count
        // (3/6).
        Phone.drag(photos, 0, 1);
        for (int last = 5; last >= 3; last--) {
            photos.findViewHolderForAdapterPosition(last).itemView.performClick();
            Phone.tapMenuItem("删除");
        }
        assertEquals("(3/6)", ((TextView) album.findViewById(R.id.tv_album_num)).getText().toString());
        album.findViewById(R.id.txt_toolbar_right).performClick();
        Screens.await("album saved", album::isFinishing);

        // split drops the trailing empty string, so three paths with a trailing underscore still
        // split into exactly three parts.
        String[] added = server.user(me.getId()).get("vAlbum").getAsString().split("_");
        assertEquals(3, added.length);
        int[] order = {1, 0, 2};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(Files.readAllBytes(pictures[order[i]].toPath()), server.file(added[i].substring(added[i].indexOf("album/"))));
        }

        profile.finish();
        profile = openProfile();
        // After saving, the album add button on the editor shows the audit mark.
        assertTrue(underReview(profile, R.id.iv_profile_album_num_add_audit));
        profile.findViewById(R.id.iv_profile_album_num_add).performClick();
        album = screens.settle();
        photos = album.findViewById(R.id.rv_album_list);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Phone.tapMenuItem("删除");
        Phone.toast("删除成功");
        // Deleting from the saved album updates the server at once: the first path is removed and
        // the other two keep their order.
        assertEquals(added[1] + "_" + added[2], server.user(me.getId()).get("vAlbum").getAsString());
    }

    /** Opens the album picker from the add cell and picks these pictures of the gallery. */
    private void pick(Activity album, RecyclerView photos, int... pictures) throws Exception {
        // The last adapter position is the add cell, which opens the gallery picker for a result.
        photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView.performClick();
        IntentForResult started = Phone.started(album, "com.jalvilix.AlbumSelectorActivity");
        Activity picker = screens.settle();
        GridView grid = picker.findViewById(R.id.album_grid);
        for (int i : pictures) {
            grid.getChildAt(i).findViewById(R.id.iv_change_check).performClick();
        }
        picker.findViewById(R.id.album_confirm).performClick();
        // The picker's result is fed back to the album screen by hand, the way the system would
        // deliver it.
        Phone.returnResult(album, started, picker);
        screens.settle();
    }

    @Test
    public void videosAreAddedReorderedAndDeleted() throws Exception {
        Activity profile = openProfile();
        // The video count starts at (0/15).
        assertEquals("(0/15)", ((TextView) profile.findViewById(R.id.tv_profile_video_num)).getText().toString());
        profile.findViewById(R.id.iv_profile_video_num_add).performClick();
        Activity mine = screens.settle();
        RecyclerView publicVideos = mine.findViewById(R.id.rv_user_video_public);
        String[] files = {"a.mp4", "b.mp4", "c.avi"};
        String[] answers = {"上传成功", "上传成功", "请选择MP4格式的视频文件"};
        for (int i = 0; i < files.length; i++) {
            // The toast is reset before each upload so that each awaited answer belongs to this
            // file; the .avi file is refused as not MP4.
            ShadowToast.reset();
            publicVideos.findViewHolderForAdapterPosition(publicVideos.getAdapter().getItemCount() - 1).itemView.performClick();
            Phone.chooseVideo(mine, Phone.video(files[i]));
            Phone.toast(answers[i]);
        }
        // Two uploaded videos plus the trailing add cell make 3 items.
        assertEquals(3, publicVideos.getAdapter().getItemCount());
        RecyclerView privateVideos = mine.findViewById(R.id.rv_user_video_private);
        // The private list is empty here, so position 0 is its add cell; after the upload,
        // position 0 is the new video, which is then deleted.
        privateVideos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Phone.chooseVideo(mine, Phone.video("d.mp4"));
        Phone.toast("上传成功");

        Phone.drag(publicVideos, 0, 1);
        privateVideos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Phone.tapMenuItem("删除");
        Phone.toast("删除成功");
        // Pressing back saves the dragged order; the editor then reloads and shows (2/15), the two
        // public videos, with the audit mark.
        mine.onBackPressed();
        Screens.await("order saved", mine::isFinishing);
        TextView count = profile.findViewById(R.id.tv_profile_video_num);
        Screens.await("profile reloaded", () -> "(2/15)".equals(count.getText().toString()));
        assertTrue(underReview(profile, R.id.iv_profile_video_num_add_audit));

        // Passing -1 to getVideo returns both saved videos, each of type 2, in the dragged order:
        // b.mp4 before a.mp4.
        List<Video> saved = call(RetrofitClient.getInstance().getApiService().getVideo(me.getId(), me.getId(), -1)).data;
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            String path = saved.get(i).getPath();
            assertEquals(2, saved.get(i).getType());
            byte[] file = server.file(path.substring(path.indexOf("video/")));
            assertEquals("video " + (i == 0 ? "b.mp4" : "a.mp4"), new String(file, "UTF-8"));
        }
    }

    @Test
    public void anEmptyNicknameAndNoChatAbilityAreRefused() throws Exception {
        Activity profile = openProfile();
        profile.findViewById(R.id.rl_profile_hobby).performClick();
        Activity hobbies = screens.settle();
        // Saving hobbies with none chosen is refused and the screen stays open; it is finished and
        // idled so the editor is back on top.
        hobbies.findViewById(R.id.txt_toolbar_right).performClick();
        assertEquals("请至少选择1种聊天能力", ShadowToast.getTextOfLatestToast());
        assertFalse(hobbies.isFinishing());
        hobbies.finish();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) profile.findViewById(R.id.et_profile_nickname)).setText(" ");
        profile.findViewById(R.id.txt_toolbar_right).performClick();
        assertEquals("您的昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertFalse(server.user(me.getId()).has("vNickName"));
    }
}
