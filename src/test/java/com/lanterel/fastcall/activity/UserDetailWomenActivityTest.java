package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.TestUsers.api;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.texts;
import static com.lanterel.fastcall.TestUsers.useApp;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import appserver.AppServer;

import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDetailWomenActivityTest {

    /** A goddess with an album, a sign and a voice introduction, online. */
    static User goddess(AppServer server, String tel) throws Exception {
        User user = signUp(server, tel, 2);
        call(api().editData("{\"id\":\"" + user.getId() + "\",\"nick_name\":\"小美\",\"sign\":\"爱唱歌\","
                + "\"album\":\"album/a.jpg_album/b.jpg_\",\"voice_ident\":\"voice/v.mp3\",\"voice_time_length\":12,"
                + "\"birthday\":\"2000-05-01\"}"));
        server.certify(user.getId());
        call(api().updateImState(user.getId(), "1", "1"));
        return user;
    }

    @Test
    public void explore() throws Exception {
        AppServer server = AppServer.start();
        User her = goddess(server, "13900000001");
        User me = useApp(signUp(server, "13900000002", 1));
        server.recordGift(me.getId(), her.getId(), 1, "玫瑰", 10, 3);
        Screens screens = new Screens();
        Activity detail = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", her.getId()));
        System.out.println("TEXTS " + Screens.visibleTexts(detail));
    }
}
