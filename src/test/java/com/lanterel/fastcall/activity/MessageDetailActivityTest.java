/*
 * Drives the chat screen end to end against an in-process app server: each test signs in "me" and
 * a peer account, opens the chat from her detail page, acts only through views, then checks her
 * inbox, the local message store and the server's records. setUp runs the main looper after the IM
 * login and before the peer connects, so what the login posted has run by the time she is online.
 * The helpers row, menu, recordVoice, send and exchange wrap the taps. Screens.settle hands back
 * whatever activity ends up on top. Timed behaviour is driven by moving the main looper's clock
 * with idleFor instead of waiting.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import appserver.AppServer;

import com.google.gson.JsonObject;

import com.jalvilix.AlbumSelectorActivity;
import com.lanterel.fastcall.ChatPeer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.adapter.MessageDetailAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.widget.dialog.PayDialog;
import com.lanterel.fastcall.widget.record.AudioRecorder;
import com.lanterel.fastcall.widget.record.RecordButton;
import com.lanterel.fastcall.widget.record.VoicePlayer;
import com.mellanix.im.MessageManager;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.MsgImageEntity;
import com.mellanix.model.ReceStatus;
import com.mellanix.model.SentStatus;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    private AppServer server;
    private ApiService api;
    private User me;
    /**
     * The other side of the chat; the tests read her inbox by index, so each message that reaches
     * her is expected at the next position.
     */
    private ChatPeer goddess;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        goddess = ChatPeer.goddess(server, "13900000001", 10);
        me = ChatPeer.signInApp(server, "13900000002", 100);
        // The callback is null, so nothing here waits on the login; the idle on the next line runs
        // whatever it posted to the main looper.
        ImLoginManager.getInstance().login(me, null);
        shadowOf(Looper.getMainLooper()).idle();
        goddess.connect();
    }

    /** The chat button of her detail page. */
    private Activity openChat() throws Exception {
        // The chat is reached the way a user gets there, from her detail page opened by her id;
        // settle then returns the chat activity now on top.
        Activity detail = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", goddess.user.getId()));
        Screens.click(detail.findViewById(R.id.rl_chat));
        return screens.settle();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span;
     * no real time passes.
     */
    private void idle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Holds the finger on the record button (a long press starts recording) while the device's encoder writes the file. */
    private void recordVoice(Activity chat, byte[] sound) throws Exception {
        RecordButton button = chat.findViewById(R.id.voice_btn);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 600 ms of looper time with the finger down lets the long-press fire, which starts
        // recording.
        idle(600);
        Files.write(new File(AudioRecorder.getInstance().getOutputPath()).toPath(), sound);
        // Twelve rounds of 100 ms on both the real clock and the looper clock make about 1.2 s on
        // each, so timers of either kind see the voice last over a second; the voice test then
        // expects a duration extra of at least 1.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            idle(100);
        }
        // The up event's time of 1200 matches the span held above; lifting the finger ends the
        // recording and sends it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 1, 1, 0));
        screens.settle();
    }

    @Test
    public void voiceAndPictureAreUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mounts storage and grants the camera, storage and microphone permissions, which both the
        // recorder and the picture picker need.
        Phone.setUp();
        Activity chat = openChat();
        chat.findViewById(R.id.rel_voice_img).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_btn).getVisibility());
        byte[] sound = "#!AMR\n a second of voice".getBytes();
        recordVoice(chat, sound);

        MessageEntity voice = goddess.inbox.get(0);
        assertEquals(MessageType.TYPE_VOICE.getValue(), voice.getType());
        assertTrue(Integer.parseInt(voice.getExtra()) >= 1);
        // The upload key is whatever follows "/file/" in the URL, and 6 is that marker's length;
        // for ".../file/abc" the key is "abc". The server's copy must match the recorded bytes
        // exactly.
        String key = voice.getContent().substring(voice.getContent().indexOf("/file/") + 6);
        assertArrayEquals(sound, server.file(key));

        // 相册里的一张图片
        File picture = Phone.picture("IMG_1", Color.RED);
        chat.findViewById(R.id.rel_picture).performClick();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the source dialog opens the album picker rather than the camera.
        sources.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(app).getNextStartedActivity();
        // The picker is not launched on its own here, so it is built from the very intent the chat
        // started, which keeps the result routable back to the chat.
        AlbumSelectorActivity picker = Robolectric.buildActivity(AlbumSelectorActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.album_grid);
        // Up to 100 rounds of 20 ms real time (about 2 s) wait until the grid gets its adapter.
        // The sleep lets background work run; idle(0) runs what that work posted.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        grid.getChildAt(0).findViewById(R.id.iv_change_check).performClick();
        picker.findViewById(R.id.album_confirm).performClick();
        // The result goes back with the same pick intent the chat issued, so the chat matches it
        // to its own request.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        screens.settle();

        MsgImageEntity image = (MsgImageEntity) goddess.inbox.get(1).getMsgContent();
        // 48 is the side of the square bitmap Phone.picture draws, so the sent image keeps its
        // size.
        assertEquals(48, image.getWidth());
        key = image.getImageUri().substring(image.getImageUri().indexOf("/file/") + 6);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(key));
        // The last stored entry must carry the uploaded image URI and the SENT status, not only
        // the delivered copy.
        List<MessageEntity> stored = MessageManager.getInstance().getHistory(goddess.user.getId(), 0);
        assertEquals(image.getImageUri(), ((MsgImageEntity) stored.get(stored.size() - 1).getMsgContent()).getImageUri());
        assertEquals(SentStatus.SENT.getValue(), stored.get(stored.size() - 1).getSendStatus());
    }

    /** The message row's text view showing {@code text}, or null. */
    private static TextView row(Activity chat, String text) {
        // Only rows currently laid out are searched, so a message scrolled out of view yields null
        // just like a deleted one.
        RecyclerView list = chat.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (View view : list.getChildAt(i).getTouchables()) {
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    return (TextView) view;
                }
            }
            // A voice row's duration label is not among its touchables, so it is looked up by id
            // after the text search misses.
            TextView voice = list.getChildAt(i).findViewById(R.id.voice_tv);
            if (voice != null && text.equals(voice.getText().toString())) {
                return voice;
            }
        }
        return null;
    }

    /** Long-presses the row (a voice row's bubble) and picks the item of the message menu. */
    private void menu(Activity chat, String text, String item) throws Exception {
        View pressed = row(chat, text);
        (pressed.isLongClickable() ? pressed : (View) pressed.getParent()).performLongClick();
        // The message menu is a popup whose content view holds one TextView per item, matched by
        // label. If no label matches, nothing is clicked and the next assertion fails.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        screens.settle();
    }

    @Test
    public void peerMessagesAppearReadAndHerVoicePlays() throws Exception {
        Activity chat = openChat();
        goddess.send(me.getId(), MessageType.TYPE_TEXT, "在吗", null);
        screens.settle();
        assertTrue(Screens.visibleTexts(chat).contains("在吗"));
        // Having the chat open while her message arrives leaves her conversation with no unread
        // count.
        assertEquals(0, MessageManager.getInstance().getRecordByTarget(goddess.user.getId()).getUnReadNum());

        // 她的客户端上传语音再发来地址
        File recorded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "her.amr");
        Files.write(recorded.toPath(), "#!AMR\n her voice".getBytes());
        // She uploads through the API as her client would, then sends the file's URL with "3" as
        // the extra, which the row shows as the 3" label.
        String key = call(UploadModel.uploadVoice(goddess.user.getId(), recorded)).data;
        goddess.send(me.getId(), MessageType.TYPE_VOICE, server.baseUrl() + "file/" + key, "3");
        screens.settle();
        // A 60 s reported duration with no preparation delay keeps the player in the playing state
        // when it is checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((View) row(chat, "3\"").getParent()).performClick();
        screens.settle();

        MediaPlayer player = VoicePlayer.getInstance().getPlayer();
        assertTrue(player.isPlaying());
        List<MessageEntity> stored = MessageManager.getInstance().getHistory(goddess.user.getId(), 0);
        // After playback the stored content is a local file path, no longer the URL. It must be
        // the player's data source, hold the uploaded bytes and be marked DOWNLOADED.
        String local = stored.get(stored.size() - 1).getContent();
        assertEquals(DataSource.toDataSource(local), shadowOf(player).getDataSource());
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), Files.readAllBytes(new File(local).toPath()));
        assertEquals(ReceStatus.DOWNLOADED.getValue(), stored.get(stored.size() - 1).getReceiveStatus());
    }

    @Test
    public void longPressCopiesRecallsDeletesAndResends() throws Exception {
        Activity chat = openChat();
        EditText input = chat.findViewById(R.id.comment_et);
        for (String text : new String[]{"第一句", "第二句"}) {
            input.setText(text);
            chat.findViewById(R.id.tv_send_comment).performClick();
            screens.settle();
        }
        menu(chat, "第一句", "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(chat, "第一句", "撤回");
        // Her inbox holds the two texts at 0 and 1, so the recall arrives at index 2 and is marked
        // CANCELED.
        assertEquals(SentStatus.CANCELED.getValue(), goddess.inbox.get(2).getSendStatus());
        assertTrue(Screens.visibleTexts(chat).contains(chat.getString(R.string.recall_send)));
        menu(chat, "第二句", "删除");
        assertEquals(null, row(chat, "第二句"));

        // 断网时语音上传了却没发出去，连上后重发
        RongIMClient.getInstance().disconnect();
        // Phone.setUp isn't called in this test, so the recording permissions are granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.rel_voice_img).performClick();
        recordVoice(chat, "#!AMR\n".getBytes());
        goddess.connect();
        // findViewById returns the first voice label in view order, the only voice row in this
        // chat.
        TextView voice = ((RecyclerView) chat.findViewById(R.id.recycleView)).findViewById(R.id.voice_tv);
        menu(chat, voice.getText().toString(), "重发");
        assertEquals(MessageType.TYPE_VOICE.getValue(), goddess.inbox.get(3).getType());

        List<MessageEntity> stored = MessageManager.getInstance().getHistory(goddess.user.getId(), 0);
        // Two entries remain: the recalled first text (CANCELED) and the resent voice (SENT). The
        // second text was deleted.
        assertEquals(2, stored.size());
        assertEquals(SentStatus.CANCELED.getValue(), stored.get(0).getSendStatus());
        assertEquals(SentStatus.SENT.getValue(), stored.get(1).getSendStatus());
    }

    @Test
    public void historyIsShownInOrderAndPagedBack() throws Exception {
        // All 25 messages exist before the chat opens, so they arrive as history rather than live.
        for (int i = 0; i < 25; i++) {
            goddess.send(me.getId(), MessageType.TYPE_TEXT, "m" + i, null);
        }
        Activity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.recycleView);
        // The first load holds the newest 20 (m5 to m24), oldest first, so m24 is at index 19.
        assertEquals(20, texts(list).size());
        assertEquals("m24", texts(list).get(19));
        // Scrolling to the top loads the five older messages in front, giving m0 to m24 in order.
        list.scrollToPosition(0);
        screens.settle();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            expected.add("m" + i);
        }
        assertEquals(expected, texts(list));
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // The adapter's data is read, not the views, so rows scrolled out of view still count.
        // Only text messages are kept.
        for (MessageEntity message : ((MessageDetailAdapter) list.getAdapter()).getData()) {
            if (message.getType() == MessageType.TYPE_TEXT.getValue()) {
                texts.add(message.getContent());
            }
        }
        return texts;
    }

    private void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.comment_et)).setText(text);
        chat.findViewById(R.id.tv_send_comment).performClick();
        screens.settle();
    }

    @Test
    public void maleWhoCantPayHerPriceGetsTheRechargePrompt() throws Exception {
        // Sets her per-message price to 200, above what me is seeded with in setUp.
        call(api.setChargingInfo(goddess.user.getId(), Collections.singletonMap("sms_money", "200")));
        Activity chat = openChat();
        send(chat, "你好");

        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.visibleTexts(chat).contains("你的账户余额不足， 为保证聊天体验，请及时充值"));
        // The recharge prompt replaces the send: nothing is stored locally and nothing reaches
        // her.
        assertTrue(MessageManager.getInstance().getHistory(goddess.user.getId(), 0).isEmpty());
        assertTrue(goddess.inbox.isEmpty());
    }

    @Test
    public void peerWhoBlackedMeNeverGetsTheMessage() throws Exception {
        // Once she has blacked me, my send still looks successful on my side and is stored as
        // SENT, but her inbox stays empty.
        call(api.addBlack(goddess.user.getId(), me.getId()));
        Activity chat = openChat();
        send(chat, "你好");

        assertTrue(Screens.visibleTexts(chat).contains("你好"));
        assertEquals(SentStatus.SENT.getValue(), MessageManager.getInstance().getHistory(goddess.user.getId(), 0).get(0).getSendStatus());
        assertTrue(goddess.inbox.isEmpty());
    }

    @Test
    public void blackedPeerCantBeMessaged() throws Exception {
        Activity chat = openChat();
        chat.findViewById(R.id.more_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.black_tv).performClick();
        // btn_left confirms the black-list dialog; settle runs the request before the next send.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        screens.settle();
        send(chat, "你好");

        assertEquals(chat.getString(R.string.message_black_warn), ShadowToast.getTextOfLatestToast());
        assertTrue(MessageManager.getInstance().getHistory(goddess.user.getId(), 0).isEmpty());
        // 她只收到拉黑通知
        assertEquals(1, goddess.inbox.size());
        // Blacking her sends her one notice of type pull-black, and that notice is all she
        // receives.
        assertEquals(MessageType.TYPE_PULL_BLACK.getValue(), goddess.inbox.get(0).getType());
    }

    /** One exchange: I write, she answers. */
    private void exchange(Activity chat, long afterMs) throws Exception {
        // Moves the looper clock first, so each exchange happens afterMs after the previous one.
        idle(afterMs);
        send(chat, "在吗");
        goddess.send(me.getId(), MessageType.TYPE_TEXT, "在的", null);
        screens.settle();
    }

    /** The monitor and the message store read the looper's clock, so two minutes pass in a moment. */
    @Test
    @Config(instrumentedPackages = {"com.lanterel.fastcall.utils.call", "com.mellanix.im"})
    public void chatIsChargedWhileBothWriteAndTheBalanceAllows() throws Exception {
        Activity chat = openChat();
        // The first exchange, at time 0, charges me 10 tokens (100 to 90) and credits her 5.
        exchange(chat, 0);
        assertEquals(90, server.user(me.getId()).get("token").getAsInt());
        assertEquals(5, server.user(goddess.user.getId()).get("capitalBalance").getAsInt());
        assertEquals(90, App.getInstance().getCurrentUser().getToken());

        // 一分钟后双方还在聊：每两分钟计一次
        exchange(chat, 61000);
        exchange(chat, 121000);
        assertEquals(50, App.getInstance().getCurrentUser().getToken());
        exchange(chat, 121000);
        List<JsonObject> charges = server.chatCharges();
        assertEquals(3, charges.size());
        assertEquals(1, charges.get(0).get("consume").getAsInt());
        assertEquals(2, charges.get(2).get("consume").getAsInt());
        assertEquals(50, server.user(me.getId()).get("token").getAsInt());
    }

    @Test
    public void textAndEmojiAreSentStoredAndShown() throws Exception {
        Activity chat = openChat();
        EditText input = chat.findViewById(R.id.comment_et);
        input.setText("你好");
        // The cursor goes after both characters of the text, so the emoji is inserted at the end.
        input.setSelection(2);
        chat.findViewById(R.id.rel_emoji_img).performClick();
        // 300 ms of looper time lets the emoji panel come up before its grid is read.
        idle(300);
        GridView emojis = chat.findViewById(R.id.emoj_gv);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        chat.findViewById(R.id.tv_send_comment).performClick();
        screens.settle();

        // The expected text is the typed words followed by the first grid item's emoji, written as
        // a surrogate pair. It must match in her inbox, on screen and in the store.
        String text = "你好\uD83D\uDE00";
        assertEquals(text, goddess.inbox.get(0).getContent());
        assertTrue(Screens.visibleTexts(chat).toString(), Screens.visibleTexts(chat).contains(text));
        List<MessageEntity> stored = MessageManager.getInstance().getHistory(goddess.user.getId(), 0);
        assertEquals(text, stored.get(stored.size() - 1).getContent());
        assertEquals(SentStatus.SENT.getValue(), stored.get(stored.size() - 1).getSendStatus());
    }
}
