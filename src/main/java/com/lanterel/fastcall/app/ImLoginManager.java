/*
 * Lazily created singleton that passes a logged-in User to ImClient. The user's id, nickname,
 * photo, sex and age become the IM current user, and then the id and Rongyun token are used to
 * connect.
 */
package com.lanterel.fastcall.app;

import android.app.Activity;

import com.mellanix.im.ImClient;
import com.mellanix.model.UserEntity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.LogUtils;

import io.rong.imlib.RongIMClient;

/**
 * 登录后连接融云 IM：设置 IM 当前用户（打开其消息库），再用服务端下发的融云 token 连接。
 * 调用的页面随即跳转并关闭，连接结果不回到页面：出错由 ImClient 提示，这里只记日志
 */
public class ImLoginManager {

    private static ImLoginManager instance;

    public static ImLoginManager getInstance() {
        // The lock is taken on every call, so concurrent first calls still create one instance.
        synchronized (ImLoginManager.class) {
            if (instance == null) {
                instance = new ImLoginManager();
            }
        }
        return instance;
    }

    public void login(User user, Activity activity) {
        ImClient.getInstance().setCurrentUser(new UserEntity(user.getId(), user.getNick_name(), user.getPhoto(), user.getSex(), user.getAge()));
        ImClient.getInstance().connect(user.getId(), user.getRongyuntoken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.logInfo(ImLoginManager.class, "IM connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logWarn(ImLoginManager.class, "IM connect error: " + errorCode.getValue() + " " + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                // A rejected token is only logged; no reconnect or token refresh is attempted
                // here.
                LogUtils.logWarn(ImLoginManager.class, "IM token incorrect");
            }
        });
    }
}
