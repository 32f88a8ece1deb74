package com.lanterel.fastcall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.mellanix.callback.OnMessageUpdatedListener;
import com.mellanix.callback.RecordCallback;
import com.mellanix.im.ImClient;
import com.mellanix.im.MessageCallbacks;
import com.mellanix.im.MessageManager;
import com.mellanix.im.ResultCode;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.RecordEntity;
import com.mellanix.model.SentStatus;
import com.mellanix.model.UserEntity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.ActivityManager2;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.fragment.HomeFragment;
import com.lanterel.fastcall.fragment.MessageFragment;
import com.lanterel.fastcall.fragment.MyFragment;
import com.lanterel.fastcall.fragment.PickupMainFragment;
import com.lanterel.fastcall.fragment.SortFragment;
import com.lanterel.fastcall.keepalive.helper.KeepAliveJobManager;
import com.lanterel.fastcall.keepalive.helper.ScreenManager;
import com.lanterel.fastcall.keepalive.receiver.ScreenReceiverUtil;
import com.lanterel.fastcall.keepalive.service.DaemonService;
import com.lanterel.fastcall.model.FirstRecharge;
import com.lanterel.fastcall.model.PickupListResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Version;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.CollectionUtils;
import android.text.format.DateUtils;
import com.lanterel.fastcall.utils.DeviceUtils;
import com.lanterel.fastcall.utils.DialogHelper;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ScreenUtils;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.utils.overlay.OverlayPermissionUtils;
import com.lanterel.fastcall.widget.dialog.CommonDialog;
import com.lanterel.fastcall.widget.dialog.DailyRecommendDialog;
import com.lanterel.fastcall.widget.dialog.FemaleNewDialog;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;
import com.lanterel.fastcall.widget.dialog.HomePermissionWinDialog;
import com.lanterel.fastcall.widget.dialog.MaleNewDialog;
import com.lanterel.fastcall.widget.dialog.UpdateDialog;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

@permissions.dispatcher.RuntimePermissions
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnMessageUpdatedListener, RecordCallback {
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.main_footbar_bulk)
    RadioButton mSortRb;
    @BindView(R.id.main_footbar_pickup)
    RadioButton mPickRb;
    @BindView(R.id.main_footbar_community)
    RadioButton mMessageRb;
    @BindView(R.id.main_footbar_personal)
    RadioButton mMyRb;
    @BindView(R.id.main_footbar_home)
    RadioButton mHomeRb;
    @BindView(R.id.pick_up_loading_img)
    ImageView mPickupImg;
    @BindView(R.id.pick_up_loading_img_outline)
    View mStartRl;
    @BindView(R.id.bottomTabMast)
    View mRedDotLl;
    @BindView(R.id.msg_unread_tv)
    TextView mMsgUnreadTv;
    @BindView(R.id.my_message_tip)
    TextView mLayoutMyTip;

    public static MainActivity instance;
    private Fragment currentFragment = null;
    private String[] randomMessages;
    public Handler mainHandler = new Handler();
    private final int heartbeatInterval = 5000;
    public static final int REQUEST_CODE_2 = 1001;
    public static final int REQUEST_CODE_3 = 1002;
    public static final int REQUEST_CODE_MIN = 1000;
    public static final int TAB_HOME_PAGE = 1;
    private AnimationDrawable pickupAnimation;
    private boolean tabsShown;
    private User currentUser;
    private int fromSource;
    private UpdateDialog updateDialog;
    private HomePermissionDialog permissionDialog;
    public static final int TAB_BULK = 0;
    public static final int TAB_PICKUP = 1;
    public static final int TAB_COMMUNITY = 2;
    public static final int TAB_PERSONAL = 3;
    public static final int TAB_EXTRA = 4;
    /**
     * what 0, 1 and 2 report events 25, 32 and 33 with the current page; what 1 also sends the
     * index. Both values are then reset so the next tab switch starts from 0.
     */
    private Handler tabHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle arg0 = new Bundle();
                    arg0.putInt("page", pageIndex);
                    AnalyticsUtils.trackEvent(25, arg0);
                    pageIndex = 0;
                    subIndex = 0;
                    break;
                case 1:
                    Bundle arg1 = new Bundle();
                    arg1.putInt("page", pageIndex);
                    arg1.putInt("index", subIndex);
                    AnalyticsUtils.trackEvent(32, arg1);
                    pageIndex = 0;
                    subIndex = 0;
                    break;
                case 2:
                    Bundle arg2 = new Bundle();
                    arg2.putInt("page", pageIndex);
                    AnalyticsUtils.trackEvent(33, arg2);
                    pageIndex = 0;
                    subIndex = 0;
                    break;
            }

        }
    };
    public static final int REQUEST_CODE_4 = 1003;
    public static final int REQUEST_CODE_5 = 1004;
    private int pageIndex = 0;
    private int subIndex = 0;
    private ScreenReceiverUtil screenReceiver;
    private ScreenManager daemonController;
    /**
     * Screen off starts the daemon controller's pixel activity, and screen on finishes it.
     */
    private ScreenReceiverUtil.ScreenListener screenListener = new ScreenReceiverUtil.ScreenListener() {
        @Override
        public void onScreenOn() {
            daemonController.finishActivity();
        }

        @Override
        public void onScreenOff() {
            daemonController.startPixelActivity();
        }

        @Override
        public void onUserPresent() {
        }
    };
    private void startDaemonService() {
        Intent daemon = new Intent(this, DaemonService.class);
        startService(daemon);
    }
    private void stopDaemonService() {
        Intent daemon = new Intent(this, DaemonService.class);
        stopService(daemon);
    }
    @Override
    protected void initContentView(Bundle savedInstanceState,String title) {
        ScreenUtils.initWindow(this);
        setContentView(R.layout.activity_main);
        // Set before setStatusBarStyle, which is passed this reference. Also used as the context
        // for URL handling and starting calls.
        instance = this;
        ScreenUtils.setStatusBarStyle(instance, false, true);
        CacheManager cacheManager = CacheManager.getInstance();
      String tab =  cacheManager.getAuditFlag();
        // When the audit flag is "yes", the pickup and community tabs are hidden in initViews and
        // the new-user reward is skipped.
        if (!TextUtils.isEmpty(tab) && TextUtils.equals("yes", tab)){
            onSelectionChanged(true);
        }
        AnalyticsUtils.trackEvent(52);

        try {
            // Handles a "url" extra on a cold start. Exceptions are swallowed so a bad link does
            // not stop startup.
            if (getIntent().hasExtra("url")) {
                String url = getIntent().getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    DeviceUtils.handleUrl(this, url);
                }
            }
        } catch (Exception e) {
        }

        //注册锁屏监听
        screenReceiver = new ScreenReceiverUtil(this);
        daemonController = ScreenManager.getInstance(this);
        screenReceiver.setScreenListener(screenListener);



        //开启后台保活服务
        if (!KeepAliveJobManager.isBelowLollipop()) {
            KeepAliveJobManager.getInstance(this).scheduleJob();
        }
    }

    private boolean tabsHidden = false;

    public boolean isTabsHidden() {
        return tabsHidden;
    }

    public void onSelectionChanged(boolean newHidden) {
        tabsHidden = newHidden;
    }
    public HeartbeatTask heartbeatTask;
    public  void stopHeartbeat(){
        if (mainHandler != null) {
            if(heartbeatTask != null) {
                mainHandler.removeCallbacks(heartbeatTask);
                // Clearing the reference is what lets onResume start a new HeartbeatTask later.
                heartbeatTask = null;
            }
        }
    }
    @Override
    protected void initViews() {
        currentUser = App.getInstance().getCurrentUser();
        mRadioGroup.setOnCheckedChangeListener(this);
        // Checking home fires onCheckedChanged, which shows HomeFragment before any "tab" extra
        // switches away from it.
        mHomeRb.setChecked(true);
        if (isTabsHidden()) {
            tabsShown = false;
            findViewById(R.id.main_footbar_pickup).setVisibility(View.GONE);
            findViewById(R.id.bottomTabMast).setVisibility(View.GONE);
            findViewById(R.id.main_footbar_community).setVisibility(View.GONE);
            findViewById(R.id.pick_up_loading_img_outline).setVisibility(View.GONE);
        } else {
            tabsShown = true;
            findViewById(R.id.main_footbar_pickup).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomTabMast).setVisibility(View.VISIBLE);
            findViewById(R.id.main_footbar_community).setVisibility(View.VISIBLE);
            findViewById(R.id.pick_up_loading_img_outline).setVisibility(View.VISIBLE);
        }
        try {
            if (getIntent() != null) {
                // If the intent has no extras or a non-numeric "tab", control ends in the catch.
                // The home tab checked above then stays selected.
                if (getIntent().getExtras().containsKey("tab")) {
                    String tabIndex = getIntent().getExtras().getString("tab");
                    selectTab(Integer.parseInt(tabIndex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        randomMessages = getResources().getStringArray(R.array.say_hello_array);
        // When the activity is opened with is_from == 1, the version check and daily
        // recommendation are skipped. The users passed in the intent are greeted once IM connects.
        if(intent !=null && intent.hasExtra("is_from")){//判断Intent是否存在
            fromSource=intent.getIntExtra("is_from",0);
            if(fromSource==1){
                pendingUsers = intent.getParcelableArrayListExtra("userList");//新用户选择的女神
                if (!isTabsHidden()){
                    showNewUserReward();//显示新人奖励
                }
            }
        }else {
            checkVersion();
            if (currentUser != null && currentUser.getSex() == 1) {//每日推荐女神只给男用户
                loadDailyRecommend();
            }
        }
        connectRongIM();//连接到融云
        MessageManager.getInstance().addRecordCallback(this);
        MessageManager.getInstance().notifyUnreadChanged();
        MessageManager.getInstance().setDelegate(this);
        if (currentUser != null && TextUtils.isEmpty(currentUser.getId())) {
            fetchUserInfo();
        }

        // The default is true, so the first launch always queries. The server answer is stored, so
        // once it reports false this query stops.
        if (SharedPrefUtils.getBoolean(this, ("query_first_recharge"), true)) {//判断是否是第一次充值
            queryFirstRecharge();
        }
    }

    private void queryFirstRecharge() {
        if (currentUser == null) {
            return;
        }
        addDisposable(RetrofitClient.getInstance().getApiService().queryFirstRecharge(currentUser.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<FirstRecharge>() {

                    @Override
                    public void onSuccess(FirstRecharge firstRecharge) {
                        SharedPrefUtils.putBoolean(MainActivity.this, "query_first_recharge", firstRecharge.isFirstRecharge());
                    }
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this call, getIntent() returns the new intent, so the "page" and "index" reads
        // below see this intent's extras.
        setIntent(intent);

        try {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                DeviceUtils.handleUrl(this, url);
            }

            if (intent.getExtras() != null && intent.getExtras().containsKey("tab")) {
                String tabIndex = intent.getExtras().getString("tab");
                // "page" and "index" arrive as strings and are parsed as ints. A non-numeric value
                // throws, and the catch below skips the tab switch as well.
                if (getIntent().getExtras().containsKey("page")) {
                    pageIndex = Integer.parseInt(getIntent().getExtras().getString("page"));
                }
                if (getIntent().getExtras().containsKey("index")) {
                    subIndex = Integer.parseInt(getIntent().getExtras().getString("index"));
                }
                selectTab(Integer.parseInt(tabIndex));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The daemon service runs only while this activity is paused. onResume stops it.
        startDaemonService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopDaemonService();
        // State "3" is kept when the user is already in state "3". Any other state, including
        // empty, is reported as "1".
        if (null!=App.getInstance() && null!=App.getInstance().getCurrentUser()) {
            String mUserCallState = App.getInstance().getCurrentUser().getCurrentCallState();
            if (!TextUtils.isEmpty(mUserCallState) && TextUtils.equals("3", mUserCallState)) {
                updateCallState("3");
            }else {
                updateCallState("1");
            }
        }
        if (currentUser != null) {
            // Only users with sex 2 send heartbeats. Any other user stops a loop that may still be
            // running.
            if (currentUser.getSex() == 2) {
                try {
                    // The null check stops a second heartbeat loop from starting on every resume.
                    // stopHeartbeat clears the field, which lets a later resume start the loop
                    // again.
                    if (mainHandler != null && heartbeatTask == null) {
                        heartbeatTask = new HeartbeatTask();
                        mainHandler.post(heartbeatTask);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                stopHeartbeat();
            }
        }
    }

    /**
     * Public entry that swallows any exception from selectTab.
     */
    public void switchTab(final int tabIndex) {
        try {
            selectTab(tabIndex);
        } catch (Exception e) {

        }
    }
    private void showNewUserReward(){
        final User userInfo = App.getInstance().getCurrentUser();
        if(userInfo==null){
            return;
        }
        StatisticsReporter.getInstance().reportEvent(this, "首页", "首页-新人奖励", "sy_xinrenjiangli", null);
        if(userInfo.isMale()) {
            final MaleNewDialog maleDialog = MaleNewDialog.newInstance(userInfo.getToken());
            maleDialog.showDialog(getSupportFragmentManager());
            maleDialog.setOneKeyPickListener(new MaleNewDialog.MaleNewListener() {
                @Override
                public void onOneKeyPick() {
                    StatisticsReporter.getInstance().reportEvent(MainActivity.this,
                            "首页-新人奖励", "首页-新人奖励-确定", "sy_xrjl_queren", null);
                    maleDialog.dismiss();
                    DeviceUtils.handleUrl(MainActivity.instance,
                            "demoapp://www.demo.example/native?name=home&tab=2");
                    // When getToken() is at most getVideo_money(), the recharge page opens instead
                    // of a pickup call. For example, 30 against 30 opens recharge.
                    boolean _freeminute = App.getInstance().getCurrentUser().getToken() <= App.getInstance().getCurrentUser().getVideo_money();
                    if (_freeminute) {
                        Intent webIntent = new Intent(instance, WebViewActivity.class);
                        webIntent.putExtra("title", "购买");
                        webIntent.putExtra("url", AppConstants.getRechargeUrl());
                        startActivity(webIntent);
                    } else {
                        callPickupUser("");
                    }
                }
            });
        } else {
            FemaleNewDialog femaleDialog = FemaleNewDialog.newInstance(userInfo.getToken());
            femaleDialog.setOneKeyPickListener(new FemaleNewDialog.OneKeyPickListener() {
                @Override
                public void onOneKeyPick() {
                    StatisticsReporter.getInstance().reportEvent(MainActivity.this,
                            "首页-新人奖励", "首页-新人奖励-确定", "sy_xrjl_queren", null);
                    openActivity(GirlVerify_BaseActiviy.class);
                    //前往女神认证页
                }
            });
            femaleDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * 展示获得金豆弹框
     *
     * @param gold 金豆数
     */
    private void showGoldReward(String gold) {
        User user = App.getInstance().getCurrentUser();
        // The reward dialog appears only for verified users. markIdentDone records that this
        // reward has been shown.
        if (user != null && user.isIdent()) {//判断是否是认证美女
            //认证成功，展示奖励信息
            CommonDialog dialog = new CommonDialog(this, 2);//通用提示弹框
            dialog.setTitle("您已成为认证示例女神!");
            dialog.setContent(Html.fromHtml("您获得了平台奖励的<font color=\"#a665ba\">" + gold + "</font>金豆的认证奖励!"));
            dialog.setSecondContent("什么是金豆?\n*金豆是示例平台的专属货币\n*可以在“我的”页面中进行提现\n*通过收礼物，视频聊天等途径均可获得");//二次提示内容
            dialog.setPositiveButton(R.string.dialog_new_male_btn, null);
            dialog.setSecondContentGravity(Gravity.START);
            dialog.setCancelable(false);
            dialog.show();
            //本地保存已经展示了这次的奖励
            AppPreferences.getInstance().markIdentDone();
        }
    }

    /**
     * 版本号
     */
    private void checkVersion() {
        addDisposable(RetrofitClient.getInstance().getApiService().getVersion(1)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<Version>() {
                    @Override
                    public void onSuccess(Version version) {
                        // Versions are compared as decimal numbers. For example "1.10" parses as
                        // 1.1, which is less than "1.9".
                        final double newVerion = Double.valueOf(version.getTitle());
                        double oldVersion = Double.valueOf(ToastUtils.getVersionCode());
                        if (oldVersion < newVerion) {
                            updateDialog = UpdateDialog.createAndShow(MainActivity.this, R.style.mobile_dialog_full_window_dialog, version, 1);
                            updateDialog.setListener(new UpdateDialog.OnUpgradeListener() {
                                @Override
                                public void onConfirm() {
                                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // Goes through the generated MainPermissions dispatcher,
                                        // which calls the annotated storage callbacks below.
                                        MainPermissions.requestPermissions(MainActivity.this);
                                    } else {
                                        updateDialog.startDownload();
                                        updateDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            // The overlay prompt appears only when no update is offered, so one
                            // check shows at most one of the two dialogs.
                            checkOverlayPermission();
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }


    private void connectRongIM() {
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            ImClient.getInstance().setCurrentUser(new UserEntity(user.getId(), user.getNick_name(), user.getPhoto(), user.getSex(),user.getAge()));
            // The local user is set even without a token so messages carry sender data. Without a
            // token there is no connection, so the greetings queued on connect are not sent.
            if (TextUtils.isEmpty(user.getRongyuntoken())){
                return;
            }
                ImClient.getInstance().connect(user.getId(), user.getRongyuntoken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        handleConnected(userId);//连接成功了
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        com.app.commonlibrary.views.toast.CommonToast.show(errorCode.getMessage());
                    }

                    @Override
                    public void onTokenIncorrect() {
                        LogUtils.logInfo(MainActivity.class, "onTokenIncorrect");
                    }

                    public void handleConnected(String userId) {
                        if (fromSource == 0) {
                        }
                        // Greetings are sent only after the IM connection succeeds.
                        mainHandler.post(sendGreetingRunnable);//连接后发送打招呼消息
                    }

                });
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId) {
        switch (checkedId) {
            case R.id.main_footbar_home:
                selectTab(0);
                StatisticsReporter.getInstance().reportEvent(this, "底部导航", "底部导航-首页", "dbdh_shouye", null);
                ScreenUtils.setStatusBarDarkIcon(false, this);
                break;
            case R.id.main_footbar_bulk:
                selectTab(1);
                StatisticsReporter.getInstance().reportEvent(this, "底部导航", "底部导航-排行", "dbdh_paihang", null);
                // This runs after selectTab, so for the sort tab this false replaces the true set
                // inside selectTab.
                ScreenUtils.setStatusBarDarkIcon(false, this);
                break;
            case R.id.main_footbar_pickup:
                selectTab(2);
                ScreenUtils.setStatusBarDarkIcon(false, this);
                break;
            case R.id.main_footbar_community:
                selectTab(3);
                StatisticsReporter.getInstance().reportEvent(this, "底部导航", "底部导航-消息", "dbdh_xiaoxi", null);
                ScreenUtils.setStatusBarDarkIcon(true, this);
                break;
            case R.id.main_footbar_personal:
                selectTab(4);
                StatisticsReporter.getInstance().reportEvent(this, "底部导航", "底部导航-我的", "dbdh_wode", null);
                ScreenUtils.setStatusBarDarkIcon(true, this);
                break;
        }
    }

    private void showFragment(String tag) {
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);

        // The tag must be a fully qualified Fragment class name, because it is passed to
        // Fragment.instantiate. Each fragment is created once and later only shown or hidden, so
        // its state survives tab switches. commitAllowingStateLoss lets a switch after
        // onSaveInstanceState go through without throwing.
        if (currentFragment == null || mFragment != currentFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mFragment == null) {
                mFragment = Fragment.instantiate(this, tag);
                ft.add(R.id.frameLayout, mFragment, tag);
                // Only the first add of each fragment goes on the back stack. Later switches are
                // plain hide/show.
                ft.addToBackStack(null);
            }

            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            currentFragment = mFragment;
            ft.show(mFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Position 0 is home, 1 sort, 2 pickup, 3 message and 4 my. A call from outside the radio
     * group runs setChecked, which fires onCheckedChanged and enters this method again on the same
     * thread. That is allowed because the method is synchronized. On the second pass the isChecked
     * guards stop any further calls, and showFragment does nothing because the fragment is already
     * current.
     */
    private synchronized void selectTab(int position) {
        // 切换tab时，尝试刷新用户信息
        fetchUserInfo();

        switch (position) {
            case 0:
                showFragment(HomeFragment.class.getName());
                AnalyticsUtils.trackEvent(23);
                if (!mHomeRb.isChecked()) {
                    mHomeRb.setChecked(true);
                }

                // The report is delayed 300 ms and sent by tabHandler with pageIndex and subIndex.
                // Those values may have been set by onNewIntent just before this call, and the
                // handler resets them once it has reported.
                tabHandler.sendEmptyMessageDelayed(0, 300);
                break;
            case 1:
                showFragment(SortFragment.class.getName());
                AnalyticsUtils.trackEvent(23);
                if (!mSortRb.isChecked()) {
                    mSortRb.setChecked(true);
                }
                tabHandler.sendEmptyMessageDelayed(1,300);
                ScreenUtils.setStatusBarDarkIcon(true, this);
                break;
            case 2:
                showFragment(PickupMainFragment.class.getName());
                AnalyticsUtils.trackEvent(18);
                if (!mPickRb.isChecked()) {
                    mPickRb.setChecked(true);
                }
                pageIndex = 0;
                subIndex = 0;
                break;
            case 3:
                showFragment(MessageFragment.class.getName());
                AnalyticsUtils.trackEvent(2);
                AnalyticsUtils.trackEvent(23);
                AnalyticsUtils.trackEvent(50);
                AnalyticsUtils.trackEvent(54);
                if(!mMessageRb.isChecked()){
                    mMessageRb.setChecked(true);
                }
                // The message tab reports only when a page came with the intent. When pageIndex is
                // 0 nothing is queued, so no reset happens here.
                if (pageIndex != 0) {
                    tabHandler.sendEmptyMessageDelayed(2, 300);
                }
                break;
            case 4:
                showFragment(MyFragment.class.getName());
                AnalyticsUtils.trackEvent(19);
                AnalyticsUtils.trackEvent(23);
                if (!mMyRb.isChecked()) {
                    mMyRb.setChecked(true);
                }
                pageIndex = 0;
                subIndex = 0;
                mLayoutMyTip.setVisibility(View.GONE);
                break;
        }

    }
    @Override
    protected void onDestroy() {
        MessageManager.getInstance().removeRecordCallback(this);
        MessageManager.getInstance().removeDelegate(this);
        // Pending greetings are dropped here so the runnable does not outlive the activity. The
        // heartbeat is stopped on the next line for the same reason.
        mainHandler.removeCallbacks(sendGreetingRunnable);
        stopHeartbeat();
        super.onDestroy();
        updateCallState("2");
    }

    /**
     * A count of 0 hides the badge. Counts above 99 show txt_99_above; for example 150 shows that
     * text and 42 shows "42".
     */
    @Override
    public void onCountChanged(int count) {
        LogUtils.logInfo(MainActivity.class, "count==" + count);
        mMsgUnreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String _count =getResources().getString(R.string.txt_99_above);
        mMsgUnreadTv.setText(count > 99 ? _count : String.valueOf(count));
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> records) {

    }
    private List<String> ignoredTargetIds;
    private StringBuffer targetIds;
    private void loadUnreadRecords(final List<RecordEntity> recordList) {
        addDisposable(RetrofitClient.getInstance().getApiService().checkGoddess(targetIds.toString())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> ignoredTargetIds2) {
                        if (ignoredTargetIds2 != null && ignoredTargetIds2.size() > 0 ) {
                            ignoredTargetIds = ignoredTargetIds2;
                            updateUnreadCount(recordList);
                        } else {
                            updateUnreadCount(recordList);
                        }
                    }


                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }));
    }



    /**
     * Records whose target id is in ignoredTargetIds are left out of the total. A null or empty
     * list means every record counts.
     */
    private void updateUnreadCount(List<RecordEntity> rongRecordList) {
        int count = 0;
        if (!CollectionUtils.isEmpty(rongRecordList)) {
            LogUtils.logInfo(MainActivity.class, "mRecordList==" + rongRecordList.size());
            for (RecordEntity record : rongRecordList) {
                LogUtils.logInfo(MainActivity.class, "record.getUnReadNum()==" + record.getUnReadNum());
                if (ignoredTargetIds != null && ignoredTargetIds.size() > 0) {
                    if (!ignoredTargetIds.contains(record.getTargetId())) {
                        count += record.getUnReadNum();
                    }
                } else {
                    count += record.getUnReadNum();
                    LogUtils.logInfo(MainActivity.class, "count==" + count);
                }
            }
        }
        mMsgUnreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mMsgUnreadTv.setText(count > 99 ? getResources().getString(R.string.txt_99_above) : String.valueOf(count));

    }


    @SuppressLint("NewApi")
    @Override
    public void onMessageUpdated(MessageEntity message) {
        if (message != null) {
            // A notification is shown only while the app is in the foreground, the chat screen is
            // not visible and the user has sex 1.
            if (App.getInstance().isAppForeground() && !MessageDetailActivity.chatVisible) {
                User localUser = App.getInstance().getCurrentUser();
                if (localUser != null && localUser.getSex() == 1) {
                    // show notification
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification.Builder builder = new Notification.Builder(this);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // "tab" is a string because initViews and onNewIntent read it with getString
                    // and parse it.
                    intent.putExtra("tab", "3");
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                    builder.setContentIntent(pendingIntent);
                    builder.setSmallIcon(R.mipmap.ic_logo);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                    builder.setAutoCancel(true);
                    String txt = "您收到一条新的消息";
                    if (message.getType() == MessageType.TYPE_PIC.getValue()) {
                        txt = "您收到一张图片";
                    } else if (message.getType() == MessageType.TYPE_GIFT.getValue()) {
                        txt = "您收到一件礼物";
                    } else if (message.getType() == MessageType.TYPE_VIDEO.getValue()) {
                        txt = "您收到一段语音";
                    }
                    builder.setContentTitle(txt);
                    Notification notify = builder.build();
                    // The fixed id 1 means each new message notification replaces the previous
                    // one.
                    notificationManager.notify(1, notify);
                }
            }
        }
    }

    @Override
    public void handleEvent(int eventCode, Bundle bundle) {
        if (eventCode == 3) {
            openActivity(WxLoginActivity.class);
            finish();
        }
        if (eventCode == 24) {
            showGoldReward(bundle.getString("money"));//显示金豆
        }
        // The offline dialog is shown on the top activity, not on this one. If there is none,
        // nothing is shown.
        if (eventCode==48){
            DialogHelper mDialogHelper =new DialogHelper();
            final Activity topActivity = ActivityManager2.getInstance().getTopActivity();
            if (null==topActivity) return;
            mDialogHelper.showOutLineDialog(topActivity, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (topActivity instanceof BaseActivity) {
                        ((BaseActivity) topActivity).loadUserInfo();
                    }

                    updateCallState("2");
                    App.getInstance().logout();
                    ToastUtils.showToast("退出成功");
                    Bundle arg = new Bundle();
                    // Posts event 3 over EventBus, which handleEvent above turns into opening the
                    // login screen and finishing this activity.
                    arg.putInt("event_bus_code", 3);
                    EventBus.getDefault().post(arg);
                }
            });
        }

        // The tip appears for events 37 and 38 only when the user has sex 2. Event 39 hides it,
        // and opening the my tab hides it too.
        if ((eventCode == 37 || eventCode == 38)&& currentUser.getSex() == 2) {
            mLayoutMyTip.setVisibility(View.VISIBLE);
        }
        if (eventCode == 39) {
            mLayoutMyTip.setVisibility(View.GONE);
        }
    }

    private void loadDailyRecommend() {
        final User user = App.getInstance().getCurrentUser();
        if(user==null){
            return;
        }
        addDisposable(RetrofitClient.getInstance().getApiService().getRecommendList(user.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<List<User>>() {
                    @Override
                    public void onSuccess(List<User> userList) {
                        StatisticsReporter.getInstance().reportEvent(MainActivity.this, "首页", "首页-每日推荐", "sy_mrtj", null);
                        if (TextUtils.isEmpty("" + SharedPrefUtils.getLong(MainActivity.this, "SAY_HALLOW", 0L))) {
                            showDailyRecommend(userList);
                        } else {
                            // The recommendation is shown at most once per day. The timestamp is
                            // written only when a non-empty list is actually shown.
                            if (!DateUtils.isToday(SharedPrefUtils.getLong(MainActivity.this, "SAY_HALLOW", 0L))) {
                                showDailyRecommend(userList);
                            }
                        }

                    }
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }

    private void showDailyRecommend(final List<User> userList) {
        if(!CollectionUtils.isEmpty(userList)) {
            DailyRecommendDialog dialog = DailyRecommendDialog.newInstance(userList);
            dialog.setSayHelloListener(new DailyRecommendDialog.SayHelloListener() {
                @Override
                public void onSayHello(List<User> sayHelloUsers) {
                    if(!CollectionUtils.isEmpty(sayHelloUsers)) {
                        StatisticsReporter.getInstance().reportEvent(MainActivity.this,
                                "首页-每日推荐", "首页-每日推荐-打招呼", "sy_mrtj_dazhaohu", null);
                        pendingUsers = sayHelloUsers;
                        mainHandler.post(sendGreetingRunnable);
                    }
                }
            });
            dialog.setCancelListener(new DailyRecommendDialog.CancelListener() {
                @Override
                public void onCancel() {
                    StatisticsReporter.getInstance().reportEvent(MainActivity.this,
                            "首页-每日推荐", "首页-每日推荐-关闭", "sy_mrtj_guanbi", null);
                }
            });
            dialog.setItemPickListener(new DailyRecommendDialog.ItemPickListener() {
                @Override
                public void onItemPicked() {
                    StatisticsReporter.getInstance().reportEvent(MainActivity.this,
                            "首页-每日推荐", "首页-每日推荐-选择女神", "sy_mrtj_xuanze", null);
                }
            });
            dialog.showDialog(getSupportFragmentManager());
            // Records when the dialog was shown for the once-per-day check in loadDailyRecommend.
            SharedPrefUtils.putLong(this, "SAY_HALLOW", System.currentTimeMillis());
        }
    }

    /**
     * Sends one greeting every 500 ms until pendingUsers is empty. Each post starts its own chain.
     * Chains share the list, so a second post drains the same users faster and does not greet
     * anyone twice.
     */
    public Runnable sendGreetingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!CollectionUtils.isEmpty(pendingUsers)) {
                // Users are taken from the end, so they are greeted in reverse list order.
                // pendingUsers must be a mutable list for this to work.
                User target = pendingUsers.remove(pendingUsers.size()-1);
                sendGreetingMessage(target);
                mainHandler.postDelayed(this, 500);
            }
        }
    };
    private List<User> pendingUsers;
    private void sendGreetingMessage(User target) {
        if (target == null) {
            return;
        }
        User user = App.getInstance().getCurrentUser();
        String msg = randomMessages[(int) (Math.random() * (randomMessages.length-1))];
        LogUtils.logDebug(MainActivity.class, msg+":"+(int) (Math.random() * (randomMessages.length-1)));
        // The target's profile is registered with MessageManager before the message is created, so
        // the conversation has a name and photo.
        MessageManager.getInstance().addUser(target.getId(), target.getNick_name(), target.getPhoto(), target.getSex(),target.getAge());
        MessageEntity message = MessageManager.getInstance().createTextMessage(user.getId(), target.getId(), ConversationType.PRIVATE.getCode(), msg);
        MessageManager.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {
            @Override
            public void onAttached(MessageEntity message) {

            }

            @Override
            public void onSuccess(MessageEntity message) {
                // The final status is written back through updateMessage so the stored message
                // shows whether it was sent or failed.
                message.setSendStatus(SentStatus.SENT.getValue());
                MessageManager.getInstance().updateMessage(message);
            }

            @Override
            public void onError(MessageEntity message, ResultCode code) {
                message.setSendStatus(SentStatus.FAILED.getValue());
                MessageManager.getInstance().updateMessage(message);
            }
        });
    }

    public void startPickupAnimation() {
        mPickupImg.setVisibility(View.VISIBLE);
        // The image's drawable must be an AnimationDrawable, or this cast fails.
        pickupAnimation = (AnimationDrawable) mPickupImg.getDrawable();
        pickupAnimation.start();
    }

    public void stopPickupAnimation() {
        mPickupImg.setVisibility(View.INVISIBLE);
        if (pickupAnimation != null && pickupAnimation.isRunning()) {
            pickupAnimation.stop();
            // Resets the image to female_pickup_loading, which is the drawable the cast in
            // startPickupAnimation reads.
            mPickupImg.setImageResource(R.drawable.female_pickup_loading);
        }
    }

    private boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back twice within 3 s exits. The first press is consumed and shows a toast. The
        // second marks call state "2", calls reserved() and falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                Toast.makeText(this, getString(R.string.sys_exit), Toast.LENGTH_SHORT).show();
                exitPending = true;

                new CountDownTimer(3000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        exitPending = false;
                    }
                }.start();

                return true;
            }else {
                updateCallState("2");
                App.getInstance().reserved();
            }
        }else if (keyCode == KeyEvent.KEYCODE_HOME){
            // Only users with sex 1 are marked "2" on the home key.
            if (null!=currentUser && currentUser.getSex()==1){
                updateCallState("2");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void fetchUserInfo() {
        if (currentUser == null) {
            return;
        }
        addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(currentUser.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        App.getInstance().setUser(user);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }
    public void updateCallState(String state){
        if (null!=currentUser && !TextUtils.isEmpty(currentUser.getId())){
            final int networkTypeCode= DeviceUtils.getNetworkType(this);
            addDisposable(RetrofitClient.getInstance().getApiService().updateImState(currentUser.getId(), state, networkTypeCode + "")
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    }));
        }

    }

    private void sendHeartbeat() {
        addDisposable(RetrofitClient.getInstance().getApiService().heartbeat(currentUser.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }));
    }

    class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            try {
                // The next run is posted before the request is sent, so an exception from
                // sendHeartbeat does not end the 5000 ms loop. Only stopHeartbeat ends it, by
                // removing this task from mainHandler.
                mainHandler.postDelayed(this, 5000);
                sendHeartbeat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showBottomTab() {
        startAnimation(true);
    }

    public void hideBottomTab() {
        startAnimation(false);
    }

    private void startAnimation(final boolean visible) {
        Animation animation = null;
        if (visible) {
            animation = AnimationUtils.loadAnimation(this, R.anim.main_tab_bottom_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRedDotLl.setVisibility(View.VISIBLE);
                    mStartRl.setVisibility(View.VISIBLE);
                    mRadioGroup.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.main_tab_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mRedDotLl.setVisibility(View.GONE);
                    mStartRl.setVisibility(View.GONE);
                    mRadioGroup.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }
        // Fill-after keeps the radio group in its final animated position. The other two views are
        // shown or hidden directly, at the end of the slide-in or the start of the slide-out.
        animation.setFillAfter(true);
        mRadioGroup.startAnimation(animation);
    }

    public void callPickupUser(final String token) {
        addDisposable(RetrofitClient.getInstance().getApiService().getWomenPairList(token, 3)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<PickupListResp>() {
                    @Override
                    public void onSuccess(PickupListResp pickupListResp) {
                        if (null != pickupListResp) {
                            List<User> userList = pickupListResp.getUsers();
                            // Returns silently when there is no user or the first entry is null.
                            // Only the first user is called, and only when it has an id.
                            if (CollectionUtils.isEmpty(userList) || userList.size() <= 0 || null == userList.get(0)) {
                                return;
                            }
                            User userInfo = userList.get(0);
                            if (!TextUtils.isEmpty(userInfo.getId())) {
                                MessageManager.getInstance().addUser(userInfo.getId(), userInfo.getNick_name(), userInfo.getPhoto(), userInfo.getSex(), userInfo.getAge());
                                RongCallUtils.startSingleCallFrom(instance, userInfo.getId(), "type_from_pickup", RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }
    public void checkOverlayPermission() {
        boolean canDrawOverlays = OverlayPermissionUtils.canDrawOverlays(this);
        if (!canDrawOverlays) {
            HomePermissionWinDialog overlayPermissionDialog = HomePermissionWinDialog.newInstance();
            overlayPermissionDialog.setKnowListener(new HomePermissionWinDialog.HomePermissionWinListener() {
                @Override
                public void onKnow() {
                    // Some manufacturers need their own overlay settings screen. All others get
                    // the default settings screen.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
                        OverlayPermissionUtils.openMeizuSettings(MainActivity.this);
                    } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        OverlayPermissionUtils.openXiaomiSettings(MainActivity.this);
                    } else {
                        OverlayPermissionUtils.openDefaultSettings(MainActivity.this);
                    }
                }
            });
            overlayPermissionDialog.showDialog(getSupportFragmentManager());
        }
    }


    @permissions.dispatcher.NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStoragePermissionGranted() {
    }

    @permissions.dispatcher.OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStoragePermissionDenied() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(MainActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @permissions.dispatcher.OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageRationale(final permissions.dispatcher.PermissionRequest request) {
        // Goes straight to the system request without showing any rationale.
        request.proceed();
    }

    @permissions.dispatcher.OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageNeverAskAgain() {
        // Never-ask-again gets the same settings dialog as a plain denial, because only the
        // settings screen can grant the permission now.
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(MainActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher so the annotated storage callbacks run.
        MainPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
