package com.lanterel.fastcall.fragment;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.ChatPeer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.TimeUtils;
import com.mellanix.model.CallStatus;
import com.mellanix.model.MessageType;
import com.mellanix.model.MsgVedioEntity;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallCommon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCallListFragmentTest {

    /** Idles until the app starts an activity (or a toast shows), without following it. */
    private static Intent tapAndWait(View row) throws Exception {
        ShadowToast.reset();
        row.performClick();
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null || ShadowToast.getTextOfLatestToast() != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void pastCallsListedAndRedialledWhenSheIsOnline() throws Exception {
        AppServer server = AppServer.start();
        ChatPeer goddess = ChatPeer.goddess(server, "13900000001", 10);
        User me = ChatPeer.signInApp(server, "13900000002", 100);
        Screens screens = new Screens();
        FragmentActivity main = (FragmentActivity) screens.start(MainActivity.class);
        goddess.connect();
        // 她那边通话结束后的通话记录：我打给她的视频，通了 65 秒
        MsgVedioEntity record = new MsgVedioEntity(RongCallCommon.CallMediaType.VIDEO.getValue(),
                CallStatus.CALL_SUCC.getValue(), RongCallAction.ACTION_INCOMING_CALL.getValue(), 65000);
        goddess.send(me.getId(), MessageType.TYPE_VIDEO, JsonUtils.toJson(record), null);

        main.findViewById(R.id.main_footbar_community).performClick();
        screens.settle();
        for (View tab : main.getWindow().getDecorView().getTouchables()) {
            if (tab instanceof TextView && "通话".equals(((TextView) tab).getText().toString())) {
                tab.performClick();
            }
        }
        screens.settle();
        Fragment messages = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        RecyclerView list = null;
        for (Fragment page : messages.getChildFragmentManager().getFragments()) {
            if (page instanceof MessageCallListFragment) {
                list = page.getView().findViewById(R.id.recycleView);
            }
        }
        View row = list.getChildAt(0);
        assertEquals(goddess.user.getNick_name(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(TimeUtils.formatDuration(65000), ((TextView) row.findViewById(R.id.tv_type)).getText().toString());

        assertNull(tapAndWait(row));
        assertEquals("女神离线了", ShadowToast.getTextOfLatestToast());

        // 她打开了应用
        call(RetrofitClient.getInstance().getApiService().updateImState(goddess.user.getId(), "1", "1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent dial = tapAndWait(row);
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", dial.getAction());
        assertEquals(goddess.user.getId(), dial.getStringExtra(RongCallUtils.TARGET_ID));
    }
}
