/*
 * Exercises the message page's call tab through the real MainActivity, a local AppServer and
 * ChatPeer accounts on the other end. Call records arrive as TYPE_VIDEO messages whose JSON body
 * is a MsgVedioEntity: the peer sends them, or the app sends them after a call made through
 * RongCallClient. Rows show the peer and either the duration or a missed-call label, and tapping a
 * row redials her only while she is online. tapAndWait and callList are shared by all four tests:
 * the first taps and idles until an activity starts or a toast appears, the second navigates to
 * the tab and finds its list.
 */
package com.lanterel.fastcall.fragment;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.ChatPeer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.MessageCallFinishActivity;
import com.lanterel.fastcall.activity.MessageDetailActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.TimeUtils;
import com.mellanix.im.MessageManager;
import com.mellanix.model.CallStatus;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageType;
import com.mellanix.model.MsgVedioEntity;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.VoIPCallActivity;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCallListFragmentTest {

    /** Idles until the app starts an activity (or a toast shows), without following it. */
    private static Intent tapAndWait(View row) throws Exception {
        // Clears earlier toasts so that one left over from a previous step does not end the wait
        // at once.
        ShadowToast.reset();
        row.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // At most 200 rounds of 50 ms of looper time plus a 10 ms real sleep, so background work
        // can post back; null is returned if neither an activity nor a toast appears.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so each tap is judged only by
            // what it started itself.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null || ShadowToast.getTextOfLatestToast() != null) {
                // Returns null when a toast ended the wait, which is how the offline case is told
                // apart.
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** The "通话" tab of the message page. */
    private static RecyclerView callList(FragmentActivity main, Screens screens) throws Exception {
        // Opens the message page from the footer; the tabs exist only after the settle below.
        main.findViewById(R.id.main_footbar_community).performClick();
        screens.settle();
        // Every touchable TextView labelled "通话" is clicked; the tab carries no id used here.
        for (View tab : main.getWindow().getDecorView().getTouchables()) {
            if (tab instanceof TextView && "通话".equals(((TextView) tab).getText().toString())) {
                tab.performClick();
            }
        }
        screens.settle();
        Fragment messages = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        RecyclerView list = null;
        // The list comes from the MessageCallListFragment among the message page's child
        // fragments; if there is none, null is returned and the caller fails on it.
        for (Fragment page : messages.getChildFragmentManager().getFragments()) {
            if (page instanceof MessageCallListFragment) {
                list = page.getView().findViewById(R.id.recycleView);
            }
        }
        return list;
    }

    @Test
    public void pastCallsListedAndRedialledWhenSheIsOnline() throws Exception {
        AppServer server = AppServer.start();
        ChatPeer goddess = ChatPeer.goddess(server, "13900000001", 10);
        User me = ChatPeer.signInApp(server, "13900000002", 100);
        Screens screens = new Screens();
        FragmentActivity main = (FragmentActivity) screens.start(MainActivity.class);
        // Connected after MainActivity starts, so the records she sends afterwards reach the
        // running app.
        goddess.connect();
        // 我刚给她写过一句：她的通话记录不算回复，不计私聊
        MessageManager.getInstance().sendMessage(MessageManager.getInstance().createTextMessage(me.getId(),
                goddess.user.getId(), ConversationType.PRIVATE.getCode(), "在吗"), null);
        // 她那边通话结束后的通话记录：我打给她的视频，通了 65 秒
        MsgVedioEntity record = new MsgVedioEntity(RongCallCommon.CallMediaType.VIDEO.getValue(),
                CallStatus.CALL_SUCC.getValue(), RongCallAction.ACTION_INCOMING_CALL.getValue(), 65);
        // The call record travels as a TYPE_VIDEO message carrying the entity as JSON.
        goddess.send(me.getId(), MessageType.TYPE_VIDEO, JsonUtils.toJson(record), null);

        View row = callList(main, screens).getChildAt(0);
        assertEquals(goddess.user.getNick_name(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The row shows the record's duration formatted by TimeUtils, 65 s here, rather than a
        // call type.
        assertEquals(TimeUtils.formatDuration(65), ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        // No chat charge is recorded, because a call record is not counted as a reply.
        assertTrue(server.chatCharges().isEmpty());

        // She is offline, so the tap starts nothing and only shows the offline toast.
        assertNull(tapAndWait(row));
        assertEquals("女神离线了", ShadowToast.getTextOfLatestToast());

        // 她打开了应用
        call(RetrofitClient.getInstance().getApiService().updateImState(goddess.user.getId(), "1", "1"));
        // The permissions are granted before the second tap so the dial can go through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent dial = tapAndWait(row);
        // The redial uses the single-video action because the record's media type was video.
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", dial.getAction());
        assertEquals(goddess.user.getId(), dial.getStringExtra(RongCallUtils.TARGET_ID));
    }

    @Test
    public void callsHeMakesAreRecordedOnBothDevicesListedShownInTheChatAndRedialled() throws Exception {
        AppServer server = AppServer.start();
        ChatPeer goddess = ChatPeer.goddess(server, "13900000001", 10);
        // Marked online before he signs in, so every call in this test can ring her.
        call(RetrofitClient.getInstance().getApiService().updateImState(goddess.user.getId(), "1", "1"));
        User me = ChatPeer.signInApp(server, "13900000002", 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens screens = new Screens();
        FragmentActivity main = (FragmentActivity) screens.start(MainActivity.class);
        // The text from her means the chat already has a message from her before he calls.
        goddess.connect().send(me.getId(), MessageType.TYPE_TEXT, "来视频吧", null);
        // calls go out as the user the IM stand-in connected last: him again
        RongIMClient.connect(me.getRongyuntoken(), null);
        Intent chat = new Intent(main, MessageDetailActivity.class).putExtra("userId", goddess.user.getId());

        // a voice call from the chat: she answers and hangs up after 65 s
        Activity chatPage = screens.start(chat);
        Screens.await("her profile", () -> Screens.visibleTexts(chatPage).contains(goddess.user.getNick_name()));
        Screens.click(chatPage.findViewById(R.id.rel_audio));
        // Tapping audio in the chat brings up the call screen.
        assertTrue(screens.settle() instanceof VoIPCallActivity);
        RongCallClient.remoteAnswer();
        // The answer is handled before the clock moves on, so the timed 65 s count as connected
        // call time.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        RongCallClient.remoteHangUp();
        // Hanging up after the connected call leads to the call-finished screen.
        screens.settleOn(MessageCallFinishActivity.class);
        // a video call from her page, which she refuses
        Activity page = screens.start(new Intent(main, UserDetailWomenActivity.class).putExtra("userId", goddess.user.getId()));
        Screens.await("her page", () -> Screens.visibleTexts(page).contains(goddess.user.getNick_name()));
        Screens.click(page.findViewById(R.id.rl_user_video));
        assertTrue(screens.settle() instanceof VoIPCallActivity);
        // She hangs up without answering, which is recorded as a failed call.
        RongCallClient.remoteHangUp();
        screens.settle();

        // her device received both records
        assertEquals(2, goddess.inbox.size());
        // Her inbox receives the records in the order the calls were made: voice first, then
        // video.
        MsgVedioEntity voice = (MsgVedioEntity) goddess.inbox.get(0).getMsgContent();
        MsgVedioEntity video = (MsgVedioEntity) goddess.inbox.get(1).getMsgContent();
        assertEquals(MessageType.TYPE_VIDEO.getValue(), goddess.inbox.get(0).getType());
        assertEquals(RongCallCommon.CallMediaType.AUDIO.getValue(), voice.getMediaType());
        assertEquals(CallStatus.CALL_SUCC.getValue(), voice.getCallStatus());
        assertEquals(65, voice.getCallTime());
        // Recorded from his side as an outgoing call, unlike the incoming records the other tests
        // send from her side.
        assertEquals(RongCallAction.ACTION_OUTGOING_CALL.getValue(), voice.getCallAction());
        assertEquals(RongCallCommon.CallMediaType.VIDEO.getValue(), video.getMediaType());
        assertEquals(CallStatus.CALL_FAIL.getValue(), video.getCallStatus());
        // 她写过一句，他只打了电话：通话记录不计私聊
        assertTrue(server.chatCharges().isEmpty());

        // his chat shows them as sent call rows, his call list as calls out
        List<String> chatTexts = Screens.visibleTexts(screens.start(chat));
        // The chat shows the voice call as "通话时长 01:05", 65 s formatted as minutes:seconds, and
        // the refused video call as "未接通".
        assertTrue(chatTexts.toString(), chatTexts.containsAll(Arrays.asList("通话时长 01:05", "未接通")));
        RecyclerView list = callList(main, screens);
        assertEquals(2, list.getAdapter().getItemCount());
        // The call list shows the same two calls, the duration alone and the missed label.
        assertEquals(Arrays.asList("01:05", "未接通"), Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_type)).getText().toString()));
        // Row 1 is the refused video call, so the redial is a video call.
        Intent dial = tapAndWait(list.getChildAt(1));
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", dial.getAction());
        assertEquals(goddess.user.getId(), dial.getStringExtra(RongCallUtils.TARGET_ID));
    }

    @Test
    public void callListStopsRefreshingOnceItKnowsShesNotACertifiedGoddess() throws Exception {
        AppServer server = AppServer.start();
        // She signs in with gender 2 but is never made a goddess, unlike the other tests that use
        // ChatPeer.goddess.
        String herId = ChatPeer.signIn(server, "13900000001", 2).getId();
        // Built from the server's copy of her record so that connect and send act as her.
        ChatPeer her = new ChatPeer(call(RetrofitClient.getInstance().getApiService().getPersionOne(herId)).data);
        User me = ChatPeer.signInApp(server, "13900000002", 100);
        Screens screens = new Screens();
        FragmentActivity main = (FragmentActivity) screens.start(MainActivity.class);
        MsgVedioEntity record = new MsgVedioEntity(RongCallCommon.CallMediaType.AUDIO.getValue(),
                CallStatus.CALL_SUCC.getValue(), RongCallAction.ACTION_INCOMING_CALL.getValue(), 30);
        her.connect().send(me.getId(), MessageType.TYPE_VIDEO, JsonUtils.toJson(record), null);

        RecyclerView list = callList(main, screens);
        // A one-element array so the anonymous observer can increment the count.
        int[] refreshes = {0};
        // The observer is attached after the list first loads, so only refreshes that happen later
        // are counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        screens.settle();
        // No onChanged during the extra settle shows the list stopped refreshing once her status
        // was known.
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void longPressOnAPastCallAsksToRemoveItWithoutCallingHer() throws Exception {
        AppServer server = AppServer.start();
        ChatPeer goddess = ChatPeer.goddess(server, "13900000001", 10);
        call(RetrofitClient.getInstance().getApiService().updateImState(goddess.user.getId(), "1", "1"));
        User me = ChatPeer.signInApp(server, "13900000002", 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Screens screens = new Screens();
        FragmentActivity main = (FragmentActivity) screens.start(MainActivity.class);
        MsgVedioEntity record = new MsgVedioEntity(RongCallCommon.CallMediaType.VIDEO.getValue(),
                CallStatus.CALL_SUCC.getValue(), RongCallAction.ACTION_INCOMING_CALL.getValue(), 65);
        goddess.connect().send(me.getId(), MessageType.TYPE_VIDEO, JsonUtils.toJson(record), null);

        View row = callList(main, screens).getChildAt(0);
        // Both events share one down time, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // One second of looper time passes between down and up, longer than the default long-press
        // timeout, so the row sees a long press rather than a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
        // No activity is started and main stays on top, so the long press did not dial her.
        assertSame(main, screens.settle());
        // A dialog offering "从会话列表中移除" is shown instead.
        assertTrue(Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("从会话列表中移除"));
    }
}
