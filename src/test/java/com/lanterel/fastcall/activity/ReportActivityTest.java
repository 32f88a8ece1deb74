/*
 * Tests the report screen end to end. One test reaches it through a goddess's detail page and its
 * more menu, picks a reason from a popup list, types text and adds one photo through the album
 * picker, which reads a fake MediaStore provider. It then submits and checks the single complaint
 * and the uploaded file kept by the test server. The other test checks that the screen refuses
 * empty text first, then a missing reason, and that the server itself rejects an empty reason.
 * setUp starts the server, signs up a certified goddess and the reporting user, and makes that
 * user current before any screen opens.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import appserver.AppServer;

import com.google.gson.JsonObject;
import com.jalvilix.AlbumSelectorActivity;
import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a user: reason, text and a photo from the album go to the server's complaints. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private final Screens screens = new Screens();
    private AppServer server;
    private ApiService api;
    private User goddess;
    private User me;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        goddess = TestUsers.signUp(server, "13900000031", 2);
        server.certify(goddess.getId());
        me = TestUsers.signUp(server, "13900000032", 1);
        // The report is sent as this user, and the complaint's self_id is checked against it
        // below.
        App.getInstance().setUser(me);
    }

    /**
     * Opens the reason popup from textView_issue and clicks the row at position.
     */
    private void chooseReason(Activity report, int position) throws Exception {
        report.findViewById(R.id.textView_issue).performClick();
        screens.settle();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView reasons = list.findViewById(R.id.recyclerView);
        // A RecyclerView inside a popup is not laid out in Robolectric, so it is measured and laid
        // out by hand to create its rows. Because of this, getChildAt reaches only rows that fit
        // in 1000x2000, and with no scroll the child index matches the adapter position.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        reasons.getChildAt(position).performClick();
        screens.settle();
    }

    @Test
    public void reportFromTheMoreMenuSendsReasonTextAndPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These bytes serve as a marker; the server's stored file must equal them exactly.
        byte[] photo = "a photo".getBytes(StandardCharsets.UTF_8);
        String photoPath = new File(app.getFilesDir(), "IMG_1.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(photoPath)) {
            out.write(photo);
        }
        // The list is cleared first so the album shows only this photo, from the provider
        // registered just below under the MediaStore authority.
        Gallery.PICTURES.clear();
        Gallery.PICTURES.add(photoPath);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The write-storage permission is granted in the sandbox before the album is opened.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity detail = screens.start(new Intent(app, UserDetailWomenActivity.class).putExtra("userId", goddess.getId()));
        // The more button opens a popup window, and its report entry starts ReportActivity.
        detail.findViewById(R.id.img_head_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.report_tv).performClick();
        Activity report = screens.settle();
        assertTrue(report instanceof ReportActivity);

        // Position 1 is the reason that arrives on the server as label 1.
        chooseReason(report, 1);
        ((EditText) report.findViewById(R.id.edt_report)).setText("一直发骚扰消息");

        // the add cell of the photo grid opens the album, which hands back the chosen photo
        GridView photos = report.findViewById(R.id.publish_gridView);
        // A fresh view is built for position 0, the add cell, and its photo view is clicked to
        // open the album.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_photo).performClick();
        Activity album = screens.settle();
        assertTrue(album instanceof AlbumSelectorActivity);
        GridView grid = album.findViewById(R.id.album_grid);
        grid.getChildAt(0).findViewById(R.id.iv_change_check).performClick();
        album.findViewById(R.id.album_confirm).performClick();
        // The report screen asked the album for at most 6 photos.
        Intent albumRequest = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(6, albumRequest.getIntExtra("intent_max_num", 0));
        // Robolectric does not carry results between activities, so the album's result code and
        // intent are handed back to the report screen by hand.
        shadowOf(report).receiveResult(albumRequest, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The count is now 2: the chosen photo plus the add cell.
        assertEquals(2, photos.getAdapter().getCount());

        report.findViewById(R.id.txt_toolbar_right).performClick();
        screens.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // Exactly one complaint must exist, so a double submit would fail here.
        List<JsonObject> complaints = server.complaints();
        assertEquals(1, complaints.size());
        JsonObject complaint = complaints.get(0);
        assertEquals(me.getId(), complaint.get("self_id").getAsString());
        assertEquals(goddess.getId(), complaint.get("other_id").getAsString());
        assertEquals("一直发骚扰消息", complaint.get("reason").getAsString());
        assertEquals(1, complaint.get("label").getAsInt());
        // The complaint's photo field is a key that the server resolves to the uploaded bytes.
        assertArrayEquals(photo, server.file(complaint.get("photo").getAsString()));
    }

    @Test
    public void emptyTextOrReasonIsRefused() throws Exception {
        // Opened directly with OTHER_ID_KEY, skipping the detail page and its menu.
        Activity report = screens.start(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra(ReportActivity.OTHER_ID_KEY, goddess.getId()));
        View submit = report.findViewById(R.id.txt_toolbar_right);
        // With nothing filled in, the text check comes first.
        submit.performClick();
        screens.settle();
        assertEquals("请输入补充意见", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.edt_report)).setText("虚假照片");
        // The text is now set but no reason is chosen, so the reason check refuses the report.
        submit.performClick();
        screens.settle();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        assertTrue(server.complaints().isEmpty());

        // the server refuses an empty reason too
        assertEquals("0 参数错误", call(api.complaint(me.getId(), goddess.getId(), "", "", "0")).error);
        // The rejected call stored nothing either.
        assertTrue(server.complaints().isEmpty());
    }
}
