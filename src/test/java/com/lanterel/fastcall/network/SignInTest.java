/*
 * Exercises ApiService directly against the in-process AppServer, without any screen. Calls.call
 * runs a request and returns a Result whose data, code, msg and error fields the tests check. On
 * success error is null and data holds the parsed body. On refusal data is null and error is the
 * code and the message joined by a space. One test feeds the Gson converter a raw body to check
 * how dates are read.
 */
package com.lanterel.fastcall.network;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.api.ApiService;

import java.lang.annotation.Annotation;
import java.util.Date;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private AppServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
    }

    @Test
    public void phoneSignInWithTheSmsCode() throws Exception {
        // Requesting a code returns "success" as data, and the server keeps the code for smsCode
        // to read back.
        assertEquals("success", call(api.getSmsCode("13800000000")).data);
        User user = call(api.login("13800000000", server.smsCode("13800000000"), 3, "device", "7")).data;

        // The signed-in user's id must match the server's record for that phone.
        assertEquals(server.userByTel("13800000000").get("id").getAsString(), user.getId());
        assertEquals("13800000000", user.getTel());
        assertEquals(1, user.getUse_state());
        // The IM token starts with "rc-" plus the user id and a dash.
        assertTrue(user.getRongyuntoken().startsWith("rc-" + user.getId() + "-"));
    }

    @Test
    public void aWeChatUserNamedTerrorSignsInAndGetsHisProfile() throws Exception {
        Calls.Result<User> signedIn = call(api.weixinLogin("wx-open-1", "device", "Terror", "7"));
        assertNull(signedIn.error);
        assertEquals("Terror", signedIn.data.getNick_name());

        Calls.Result<User> profile = call(api.getPersionOne(signedIn.data.getId()));
        assertNull(profile.error);
        assertEquals("Terror", profile.data.getNick_name());
    }

    @Test
    public void theApisDatesAreSecondTimestamps() throws Exception {
        // The converter is built directly and given a full response envelope; its data 1700000000
        // is in seconds and must become 1700000000000 ms.
        Object date = GsonConverterFactory.createDefault().responseBodyConverter(Date.class, new Annotation[0], null)
                .convert(ResponseBody.create(null, "{\"code\":\"000000\",\"msg\":\"\",\"data\":1700000000}"));
        assertEquals(new Date(1700000000000L), date);
    }

    @Test
    public void refusalsReachBothFailureCallbacksWithTheirCodeAndMessage() throws Exception {
        call(api.getSmsCode("13800000000"));
        // A code that cannot match: "111111" when the issued code is "000000", otherwise "000000".
        String wrong = server.smsCode("13800000000").equals("000000") ? "111111" : "000000";
        Calls.Result<User> refused = call(api.login("13800000000", wrong, 3, "device", "7"));
        assertNull(refused.data);
        assertEquals(100001, refused.code);
        assertEquals("验证码错误", refused.msg);
        // error joins the code and the message with a space: 100001 and "验证码错误" give "100001
        // 验证码错误".
        assertEquals("100001 验证码错误", refused.error);

        // Refusals with code 0 are formatted the same way, here for an unknown user id and an
        // unknown config key.
        Calls.Result<String> unknownUser = call(api.getPersionState("1"));
        assertEquals("0 用户不存在", unknownUser.error);
        assertEquals("0 参数错误", call(api.getAppConfig("no_such_key")).error);
    }
}
