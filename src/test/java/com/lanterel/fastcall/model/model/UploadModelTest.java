/*
 * Signs a user in against the local app server, writes a few bytes to a cache file and uploads the
 * file as an avatar. It then checks that the returned key carries the user's id and that the
 * server holds the same bytes under that key.
 */
package com.lanterel.fastcall.model.model;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadModelTest {

    @Test
    public void anUploadedAvatarIsStoredUnderTheKeyItReturns() throws Exception {
        AppServer server = AppServer.start();
        ApiService api = RetrofitClient.getInstance().getApiService();
        call(api.getSmsCode("13800000000"));
        User user = call(api.login("13800000000", server.smsCode("13800000000"), 3, "device", "7")).data;
        // The content only has to survive the round trip byte for byte.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = new File(App.getInstance().getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(picture);
        out.close();

        String key = call(UploadModel.uploadAvatar(user.getId(), file)).data;

        // The key is head/<id>- followed by a suffix this test does not check; the key also serves
        // as the failure message.
        assertTrue(key, key.startsWith("head/" + user.getId() + "-"));
        assertArrayEquals(picture, server.file(key));
    }
}
