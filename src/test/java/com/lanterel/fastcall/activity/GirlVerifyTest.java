/*
 * Drives the goddess certification flow the way a user would, from MainActivity's tabs through
 * three step screens, with Phone helpers standing in for camera, microphone, album and video
 * pickers. The Phone.Microphone shadow is installed by @Config so that recording gets audio. Each
 * action is followed by Screens.settle, settleOn or await so that started activities and posted
 * work finish before the next check. The main test ends by reading the server's user record and
 * stored files and comparing them with what was entered and picked. A second test checks two other
 * entry points that open the first step.
 */
package com.lanterel.fastcall.activity;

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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import appserver.AppServer;

import com.app.commonlibrary.photopicker.PhotoPreviewActivity;
import com.google.gson.JsonObject;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.lanterel.fastcall.widget.dialog.RecordingDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** A woman applies to be a certified goddess: base profile, photos and videos, a recorded video, then review. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Microphone.class)
public class GirlVerifyTest {

    /**
     * me is the signed-in user; its id locates the applied record on the server at the end.
     */
    private AppServer server;
    private User me;
    /**
     * JUnit makes a new test instance per test, so each test gets its own Screens.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        // The server is started before Phone.signIn, which signs in against it.
        server = AppServer.start();
        Phone.setUp();
        me = Phone.signIn(server, "13900000201", 2, false);
        // not under market review: the splash screen stored the switch
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "is_tab_show", "yes");
    }

    /** Lets ButterKnife's click debounce (re-enabled by a post) settle for the next test. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs MainActivity through its full start-up with setup(); setClass forces the component, so
     * callers pass only extras, such as "is_from".
     */
    private ActivityController<MainActivity> main(Intent intent) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        screens.settle();
        return main;
    }

    /**
     * Switching tabs is done by checking the footer RadioButton whose id is given.
     */
    private void tab(MainActivity main, int tab) throws Exception {
        ((RadioButton) main.findViewById(tab)).setChecked(true);
        screens.settle();
    }

    @Test
    public void fromMyPageThroughTheThreeStepsToTheReview() throws Exception {
        ActivityController<MainActivity> main = main(new Intent());
        tab(main.get(), R.id.main_footbar_personal);
        main.get().findViewById(R.id.txt_Certification_Goddess).performClick();
        Activity base = (GirlVerify_BaseActiviy) screens.settleOn(GirlVerify_BaseActiviy.class);

        // step 1: a name and a new avatar are required
        ((EditText) base.findViewById(R.id.et_profile_nickname)).setText("");
        base.findViewById(R.id.nextBtn).performClick();
        Phone.toast("您的昵称不能为空");
        ((EditText) base.findViewById(R.id.et_profile_nickname)).setText("星星");
        base.findViewById(R.id.nextBtn).performClick();
        Phone.toast("请修改头像");
        base.findViewById(R.id.rl_profile_avatar).performClick();
        // The avatar chooser is the latest dialog; its camera option leads to the take-picture and
        // crop helpers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_camera).performClick();
        Phone.takePicture(base);
        Phone.crop(base);
        Phone.toast("上传成功");
        base.findViewById(R.id.ll_profile_birthday).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1998, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog's OK button before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        base.findViewById(R.id.rl_profile_hobby).performClick();
        Activity hobbies = screens.settle();
        GridView grid = hobbies.findViewById(R.id.gv_hobby_list);
        // Picks the second hobby (position 1), checked at the end as sup_ability "跳舞".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        hobbies.findViewById(R.id.txt_toolbar_right).performClick();
        // The hobby screen finishes once its save completes.
        Screens.await("hobby saved", hobbies::isFinishing);
        base.findViewById(R.id.lin_profile_voice).performClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        recording.findViewById(R.id.btn_recording_start).performClick();
        // Ten seconds of speech, matching voice_time_length 10 in the server record.
        Phone.talk(10);
        recording.findViewById(R.id.btn_recording_start).performClick();
        recording.findViewById(R.id.btn_recording_start).performClick();
        // the voice doesn't upload (its file is gone): she is told, and stays on step 1 to try again
        File voice = ((RecordingDialog) recording).getRecordFile();
        // The bytes are kept so the same recording can be put back after the failed upload.
        byte[] spoken = Files.readAllBytes(voice.toPath());
        assertTrue(voice.delete());
        base.findViewById(R.id.nextBtn).performClick();
        Phone.toast("上传失败");
        // After the failure no dialog is left showing over step 1.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Files.write(voice.toPath(), spoken);
        base.findViewById(R.id.nextBtn).performClick();
        Activity info = (GirlVerify_PersionInfoActiviy) screens.settleOn(GirlVerify_PersionInfoActiviy.class);

        // step 2: at least three photos; one is looked at and dropped in the preview; a public video
        info.findViewById(R.id.nextBtn).performClick();
        Phone.toast("请至少上传3张照片");
        File[] pictures = new File[4];
        for (int i = 0; i < pictures.length; i++) {
            // Each picture gets a different value from its index, so their contents differ and the
            // album check at the end can tell them apart.
            pictures[i] = Phone.picture("p" + i, 0xFF102030 + i * 0x101010);
        }
        RecyclerView photos = info.findViewById(R.id.rv_user_photo_public);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The album selector is started for a result; the captured request is later answered with
        // returnResult.
        IntentForResult started = Phone.started(info, "com.jalvilix.AlbumSelectorActivity");
        Activity albumPicker = screens.settle();
        GridView gallery = albumPicker.findViewById(R.id.album_grid);
        for (int i = 0; i < 4; i++) {
            // Selects the first four pictures in the album grid.
            gallery.getChildAt(i).findViewById(R.id.iv_change_check).performClick();
        }
        albumPicker.findViewById(R.id.album_confirm).performClick();
        Phone.returnResult(info, started, albumPicker);
        screens.settle();
        // Position 3 is the fourth photo; its menu item "查看" opens the preview, which shows "4/4".
        photos.findViewHolderForAdapterPosition(3).itemView.performClick();
        Phone.tapMenuItem("查看");
        started = Phone.started(info, PhotoPreviewActivity.class.getName());
        Activity preview = screens.settle();
        assertTrue(Screens.visibleTexts(preview).contains("4/4"));
        // The fourth photo is deleted in the preview, and the result is sent back to step 2.
        preview.findViewById(R.id.photo_preview_delete).performClick();
        preview.onBackPressed();
        Phone.returnResult(info, started, preview);
        screens.settle();
        assertEquals(4, photos.getAdapter().getItemCount());
        // The public video slot takes a picked file, which uploads on its own.
        RecyclerView publicVideos = info.findViewById(R.id.rv_user_video_public);
        publicVideos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Phone.chooseVideo(info, Phone.video("hello.mp4"));
        Phone.toast("上传成功");
        info.findViewById(R.id.nextBtn).performClick();
        Activity video = (GirlVerify_VideoActiviy) screens.settleOn(GirlVerify_VideoActiviy.class);
        // back to step 2 and on again: the photos uploaded already are saved once, in order
        video.findViewById(R.id.btn_back).performClick();
        screens.settle();
        info.findViewById(R.id.nextBtn).performClick();
        video = (GirlVerify_VideoActiviy) screens.settleOn(GirlVerify_VideoActiviy.class);

        // step 3: the recorded video is required
        video.findViewById(R.id.btn_audit_video_ok).performClick();
        Phone.toast("您还没有上传视频");
        video.findViewById(R.id.rel_audit_video_video).performClick();
        started = Phone.started(video, UserAuthRecordActivity.class.getName());
        Activity recorder = screens.settle();
        recorder.findViewById(R.id.iv_record_start).performClick();
        // the countdown runs ten seconds of the app's clock, then RecordEndDialog asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // This dialog is the support-library AlertDialog, not the android.app one used for the
        // date picker.
        android.support.v7.app.AlertDialog end = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await("video saved", recorder::isFinishing);
        Phone.returnResult(video, started, recorder);
        Phone.toast("上传成功");
        video.findViewById(R.id.btn_audit_video_ok).performClick();
        Phone.toast("申请成功");
        // Submitting closes the two earlier steps as well as step 3.
        Screens.await("all three steps closed", () -> base.isFinishing() && info.isFinishing());
        assertTrue(video.isFinishing());

        JsonObject applied = server.user(me.getId());
        assertEquals(2, applied.get("play_ident").getAsInt());
        assertEquals("星星", applied.get("nick_name").getAsString());
        assertEquals("1998-03-08", applied.get("birthday").getAsString());
        assertEquals("跳舞", applied.get("sup_ability").getAsString());
        assertEquals(10, applied.get("voice_time_length").getAsInt());
        assertTrue(applied.get("photo").getAsString().contains("/head/"));
        assertEquals("2", applied.get("playState").getAsString());
        // The album is one string joined by "_"; each entry's path from "album/" onward is fetched
        // from the server and must equal pictures 0 to 2 in order, while pictures[3], deleted in
        // the preview, is absent.
        String[] album = applied.get("album").getAsString().split("_");
        assertEquals(3, album.length);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(Files.readAllBytes(pictures[i].toPath()), server.file(album[i].substring(album[i].indexOf("album/"))));
        }
        String recorded = applied.get("video").getAsString();
        // The stored recording is read as UTF-8 text and checked by its start.
        assertTrue(new String(server.file(recorded.substring(recorded.indexOf("verify_video/"))), "UTF-8").startsWith("short video"));

        // back on my page, the application is under review
        main.pause().resume();
        screens.settle();
        main.get().findViewById(R.id.txt_Certification_Goddess).performClick();
        Activity audit = (UserAuditActivity) screens.settleOn(UserAuditActivity.class);
        assertTrue(Screens.visibleTexts(audit).contains("资料审核中"));
    }

    @Test
    public void theNewcomerDialogAndThePairScreenLeadToCertification() throws Exception {
        // "is_from" 1 makes MainActivity show the newcomer dialog on start.
        ActivityController<MainActivity> main = main(new Intent().putExtra("is_from", 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.one_key_pick).performClick();
        ((GirlVerify_BaseActiviy) screens.settleOn(GirlVerify_BaseActiviy.class)).finish();

        tab(main.get(), R.id.main_footbar_pickup);
        // On the pair tab, a tips dialog offers the route to certification.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_auth_submit).performClick();
        assertTrue(screens.settleOn(GirlVerify_BaseActiviy.class) instanceof GirlVerify_BaseActiviy);
    }
}
