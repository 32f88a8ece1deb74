/*
 * Holds app-wide state and starts up the libraries when the process launches. The state covers the
 * current user, an open id kept after logout, a session token, the beauty filter and the gift
 * list. The app acts as the single receiver for IM connection status, IM messages and incoming
 * calls. It passes status changes on to registered listeners and forwards both sent and received
 * messages to CallMessageMonitor. When the IM status reports the user was kicked offline by
 * another client, it logs out and shows a dialog that cannot be cancelled, offering exit or
 * relogin. Foreground and top-activity queries go to an ActivityLifecycleTracker registered at the
 * end of onCreate.
 */
package com.lanterel.fastcall.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.app.commonlibrary.views.toast.CommonToast;
import com.mellanix.emoji.EmojiManager;
import com.mellanix.im.ImClient;
import com.mellanix.im.MessageManager;
import com.mellanix.model.MessageEntity;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.ActivityManager2;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.lanterel.fastcall.lifecycle.ActivityLifecycleTracker;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.sdk.AppInitializer;
import com.lanterel.fastcall.utils.call.CallEventHandler;
import com.lanterel.fastcall.utils.call.CallMessageMonitor;
import com.lanterel.fastcall.widget.dialog.CommonDialog;

import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class App extends MultiDexApplication implements MessageManager.MessageCallback, ImClient.StatusListener, IRongReceivedCallListener {

    /**
     * Assigned in onCreate to the instance the framework created; getInstance returns it from then
     * on.
     */
    private static App instance;

    private ActivityLifecycleTracker activityLifecycle;
    private List<GiftEntity> giftList;
    private User user;
    private String openId;
    private String sessionToken;
    private LiveFilterEntity liveFilter;
    /**
     * Created in initRongIm; add, remove and onStatusChanged all depend on that having run.
     */
    private Set<ImClient.StatusListener> statusListeners;

    public static App getInstance() {
        synchronized (App.class) {
            if (instance == null) {
                instance = new App();
            }
        }
        return instance;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this object during every initialisation step
        // below.
        App.instance = this;
        LogUtils.setEnabled(true);
        ToastUtils.init(this);
        ToastUtils.DEBUG = true;
        CommonToast.setDefaultLayout(this, R.layout.toast, android.R.id.message);
        CommonToast.setCornerLayout(this, R.layout.tv_corner_toast, android.R.id.message);
        this.initEmoji();
        this.initRongIm();
        this.initUmeng();
        // AppInitializer receives the Application here and the application context in
        // initAppServices; what a second call does is up to AppInitializer.
        AppInitializer.getInstance().init(this);
        this.initJPush();
        this.initSmartRefresh();
        StreamingEnv.init(getApplicationContext());
        // Registered last, so isAppForeground, getTopActivity and getBaseActivity work only after
        // onCreate has finished.
        instance.registerActivityLifecycleCallbacks(activityLifecycle = new ActivityLifecycleTracker());
    }

    public void initAppServices() {
        AppInitializer.getInstance().init(getApplicationContext());
    }

    private void initEmoji() {
        EmojiManager.init(this);
    }

    private void initRongIm() {
        // The set must exist before this object registers as the status listener below, because
        // status callbacks iterate over it.
        statusListeners = new HashSet<>();
        ImClient.getInstance().init(this);
        ImClient.getInstance().setStatusListener(this);
        MessageManager.getInstance().setMessageCallback(this);
        RongCallClient.setReceivedCallListener(this);
        RongCallUtils.setCustomerHandlerListener(new CallEventHandler(this));
    }

    private void initUmeng() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMShareAPI.get(this);
        Config.DEBUG = false;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
                // Uses the Application as the footer's context instead of the context passed in.
                ClassicsFooter classicsFooter = new ClassicsFooter(App.this);
                classicsFooter.setTextSizeTitle(14.0F);
                classicsFooter.setAccentColorId(R.color.textTertiary);
                return classicsFooter;
            }
        });
    }

    /**
     * Lazily restores the user from preferences; the result is still null when none is saved.
     */
    public User getCurrentUser() {
        if (user == null) {
            user = AppPreferences.getInstance().getUser();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        AppPreferences.getInstance().saveUser(this.user);
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Resets the disturb preference to 0 and logs out of IM. It then copies the user's open id
     * into openId before clearing the user in memory and in preferences, so getOpenId keeps
     * returning the last user's id. getCurrentUser reloads from preferences, so the id is found
     * even if the in-memory user was null.
     */
    public void logout() {
        ToastUtils.getDefaultPrefs().edit().putInt("disturb", 0).apply();
        ImClient.getInstance().logout();
        if (getCurrentUser() != null && !TextUtils.isEmpty(user.getOpend_id())) {
            openId = user.getOpend_id();
        }
        user = null;
        AppPreferences.getInstance().clearUser();
    }

    public LiveFilterEntity getLiveFilter() {
        return liveFilter;
    }

    public void setLiveFilter(LiveFilterEntity liveFilter) {
        this.liveFilter = liveFilter;
    }

    public LiveFilterEntity loadLiveFilter() {
        if(liveFilter == null) {
            liveFilter = AppPreferences.getInstance().getBeautyFilter();
        }
        return liveFilter;
    }

    public void updateLiveFilter(LiveFilterEntity liveFilter) {
        if (liveFilter != null) {
            this.liveFilter = liveFilter;
        }
    }

    /**
     * Every read resets each gift's selected flag to 0 on the shared objects; a null or empty list
     * is returned as it is.
     */
    public List<GiftEntity> getGiftList() {
        if (!CollectionUtils.isEmpty(giftList)) {
            for (GiftEntity gift : giftList) {
                gift.setSelected(0);
            }
        }
        return giftList;
    }

    public void setGiftList(List<GiftEntity> giftList) {
        this.giftList = giftList;
    }

    @Override
    public void onReceivedCall(RongCallSession session) {
        if (session != null) {
            // A session whose extra is multi_pickup is posted over EventBus as a Bundle with event
            // code 8 and the session. Any other extra opens the incoming-call screen and passes
            // the extra along.
            if (session.getExtra().equals("multi_pickup")) {
                Bundle bundle = new Bundle();
                bundle.putInt("event_bus_code", 8);
                bundle.putParcelable("callsession", session);
                EventBus.getDefault().post(bundle);
            } else {
                RongCallUtils.startIncomingCallActivity(this, session, false, session.getExtra());
            }
        }
    }

    @Override
    public void onCheckPermission(RongCallSession session) {

    }

    public void addStatusListener(ImClient.StatusListener listener) {
        // A null or already-registered listener is ignored.
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }
    public void removeStatusListener(ImClient.StatusListener listener) {
        if (listener != null && statusListeners.contains(listener)) {
            statusListeners.remove(listener);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        LogUtils.logInfo(App.class, "status=="+status);
        // Registered listeners hear every status, including a kick, before the logout and the
        // dialog run.
        for (ImClient.StatusListener listener:statusListeners) {
            listener.onStatusChanged(status);
        }
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
            this.logout();
            showKickedDialog();
        }
    }

    private void showKickedDialog() {
        // The dialog is attached to the top activity reported by ActivityManager2 and cannot be
        // dismissed by back or outside taps, so the user must choose exit or relogin.
        CommonDialog dialog = new CommonDialog(ActivityManager2.getInstance().getTopActivity(), 1);
        dialog.setCancelable(false);
        dialog.setTitle("当前用户在其他设备上登录,\n请确保信息安全");
        dialog.setLeftButton(R.string.dialog_exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager2.getInstance().exitApp(App.this);
            }
        });
        dialog.setPositiveButton(R.string.dialog_relogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relogin();
            }
        });
        dialog.show();
    }

    private void relogin() {
        // All activities are closed, then the login screen is opened through an implicit intent
        // action. NEW_TASK is required because the start comes from the Application context rather
        // than from an Activity.
        ActivityManager2.getInstance().finishAllActivities();
        Intent intent = new Intent();
        intent.setAction("com.miguan.intent.login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onMessageReceived(MessageEntity entity) {
        // Sent and received messages both go to the same onMessage entry point.
        CallMessageMonitor.getInstance().onMessage(entity);
    }

    @Override
    public void onMessageSent(MessageEntity entity) {
        CallMessageMonitor.getInstance().onMessage(entity);
    }

    public boolean isAppForeground() {
        return this.activityLifecycle.isForeground();
    }

    public Activity getTopActivity() {
        return activityLifecycle.getTopActivity();
    }

    public Activity getBaseActivity() {
        return activityLifecycle.getBaseActivity();
    }

    public void reserved() {

    }
}
