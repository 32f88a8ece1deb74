/*
 * Runs a one-to-one chat screen for a peer identified by targetUserId: it loads and pages the
 * stored history from MessageManager, sends text, voice, image and gift messages, and starts audio
 * or video calls. Every outgoing message follows one pattern: create the entity, add it to the
 * adapter and scroll, then either mark it SENT locally when the peer is null or flagged as
 * blacked, or hand it to MessageManager and record SENT or FAILED from the callback. Paid actions
 * are gated by checkBalanceFor, BlackUserChecker and the peer's voice or video flags, and a
 * shortfall appends a local recharge notice to the list. One Handler runs the delayed keyboard,
 * panel-hiding and scroll tasks, so hide paths cancel pending show or scroll tasks before acting.
 * MessageManager delegates, the App status listener and the chatting id are registered during
 * setup and undone in onDestroy.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvilix.AlbumSelectorActivity;
import com.app.commonlibrary.views.toast.CommonToast;
import com.mellanix.callback.OnMessageDeletedListener;
import com.mellanix.callback.OnMessageReadListener;
import com.mellanix.callback.OnMessageUpdatedListener;
import com.mellanix.emoji.EmojiItem;
import com.mellanix.emoji.EmojiManager;
import com.mellanix.emoji.EmojiconEditText;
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
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.EmojiAdapter;
import com.lanterel.fastcall.adapter.GiftViewPagerAdapter;
import com.lanterel.fastcall.adapter.MessageDetailAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BasePresenterActivity;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.presenter.GiftPresenter;
import com.lanterel.fastcall.presenter.Presenter;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.call.BlackUserChecker;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.view.GiftView;
import com.lanterel.fastcall.widget.CircleIndicator;
import com.lanterel.fastcall.widget.dialog.DialogHelper;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;
import com.lanterel.fastcall.widget.dialog.PayDialog;
import com.lanterel.fastcall.widget.beauty.UserMorePopup;
import com.lanterel.fastcall.widget.record.RecordButton;
import com.lanterel.fastcall.widget.record.VoicePlayer;

import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.provider.TakingPicturesActivity;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天
 */
@permissions.dispatcher.RuntimePermissions
public class MessageDetailActivity extends BasePresenterActivity implements OnMessageUpdatedListener,
        OnMessageReadListener,
        OnMessageDeletedListener,
        ImClient.StatusListener,
        GiftViewPagerAdapter.GiftSelectionListener, GiftView, RecordButton.RecordFinishListener {

    /**
     * Request code for the camera capture activity; onActivityResult matches it. The two MODE_
     * constants are the modes checkBalanceFor compares against, beside mode 1, which it uses for
     * text, voice input and picture sending.
     */
    public static final int REQUEST_CAPTURE_PHOTO = 1;
    public static final int MODE_AUDIO_CALL = 2;
    public static final int MODE_VIDEO_CALL = 3;

    /**
     * Delay in milliseconds shared by showKeyboardTask, the delayed emoji panel reveal and
     * scrollToBottomDelayed.
     */
    private static final int POST_DELAY_MS = 200;

    /**
     * Static flag, set true in initContentView and false in onDestroy, so code outside this class
     * can read whether a chat screen is open.
     */
    public static boolean chatVisible = false;

    @BindView(R.id.txt_toolbar_title)
    TextView mTitleTv;      // 显示聊天人名

    @BindView(R.id.msg_chat_price)
    TextView mChat_price_tv;

    @BindView(R.id.tv_money)
    TextView mMoneyTv;

    @BindView(R.id.comment_et)
    EmojiconEditText mCommentEt;

    @BindView(R.id.ll_recharge)
    LinearLayout ll_recharge;

    @BindView(R.id.img_gift)
    ImageView mRlGift;

    @BindView(R.id.img_audio)
    ImageView mRlAudio;

    @BindView(R.id.img_video)
    ImageView mRlVideo;

    @BindView(R.id.gift_ci)
    CircleIndicator mGiftCi;

    @BindView(R.id.gift_vp)
    ViewPager mGiftVp;

    @BindView(R.id.ll_gift)
    RelativeLayout mLlGift;

    @BindView(R.id.emoj_gv)
    GridView mEmojGv;

    @BindView(R.id.ll_emoj)
    LinearLayout mEmojLl;

    @BindView(R.id.item_inviable_net)
    LinearLayout mItemInvaiableNet;    // 无网
    @BindView(R.id.emoji_img)
    ImageView mImgEmoji;            // 选择表情
    @BindView(R.id.voice_img)
    ImageView mVoiceImg;            // 语音按钮显示 与隐藏 文字输入
    @BindView(R.id.send_gift_tv)
    TextView mSendGift;             // 发送礼物按钮
    @BindView(R.id.gift_num_text)
    EditText mGiftNumTextView;    // 礼物数量编辑框
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;    // 聊天消息列表

    @BindView(R.id.voice_btn)
    RecordButton mVoiceBtn;         // 语音录入控件

    @BindView(R.id.input_ll)
    RelativeLayout mInputLl;        // 文字输入框

    @BindView(R.id.rel_audio)
    RelativeLayout mRelAudio;       // 语音通话按钮部分

    @BindView(R.id.rel_video)
    RelativeLayout mRelVideo;       // 视频通话部分

    @BindView(R.id.rel_gift)
    RelativeLayout mRelGift;       // 礼物部分

    @BindView(R.id.rel_voice_img)
    RelativeLayout mRelVoice;       // 语音选择部分

    @BindView(R.id.rel_picture)     // 图片选择部分
    RelativeLayout mRelPicture;

    @BindView(R.id.rel_emoji_img)   // 表情选择部分
    RelativeLayout mRelEmoji;

    @BindView(R.id.tv_send_comment)
    TextView mSendCommentTv;

    /**
     * Peer id, taken from the "userInfo" parcelable when present and otherwise from the "userId"
     * extra; it keys the history query, the unread record, the chatting id and every outgoing
     * message.
     */
    private String targetUserId;
    /**
     * Paging cursor passed to getHistory; each page sets it to the id of the list's first entry,
     * and onResume resets it to 0 before a full reload.
     */
    private long lastMessageId;

    private MessageDetailAdapter adapter;
    private Handler handler;
    /**
     * Set in onScrolled just before loadOlderMessages and cleared at its end, so reaching the top
     * only starts one page load at a time.
     */
    private boolean loadingMore = false;
    /**
     * Created in initContentView, before initViews attaches it to the RecyclerView.
     */
    LinearLayoutManager layoutManager;

    /**
     * Holds the last pay dialog shown; checkBalanceFor and handleEvent each replace it with a new
     * instance.
     */
    PayDialog payDialog;

    /**
     * Gift the send button acts on; showGifts preselects the first gift and onGiftSelected
     * replaces it.
     */
    private GiftEntity selectedGift;
    /**
     * Last count written by changeGiftCount; sendGift and sendGiftRequest read the count from the
     * text field instead.
     */
    private int giftCount = 1;
    /**
     * Current user from App; onGiftSent replaces it with the App user carrying the updated token
     * balance.
     */
    private User currentUser;
    /**
     * Peer profile; it can stay null until the presenter calls showUser, so most users of it check
     * for null first.
     */
    private User otherUser;
    /**
     * Snapshot of the App user taken in initViews; used to register the user with ImClient and for
     * the sex check in showUser.
     */
    private User myUser;

    /**
     * Extra parameters sent with every analytics event; "other_id" is only added in showUser, so
     * earlier events carry an empty map.
     */
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * Set in showKeyboard and cleared in hideKeyboard, so the cursor jumps to the end of the text
     * only on the first show after a hide.
     */
    private boolean keyboardShown;

    private UserMorePopup moreDialog;

    /**
     * Launches the chat with only the "userId" extra, so initData has to resolve the peer from
     * MessageManager's cached users.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        setContentView(R.layout.activity_message_detail);
        chatVisible = true;
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation anchored to the bottom of the list, as
        // chat lists are.
        layoutManager.setStackFromEnd(true);
    }

    @Override
    protected void initViews() {
        myUser = App.getInstance().getCurrentUser();
        if (MainActivity.instance != null) {
        }

        // Normalises the gift count field: a leading zero is dropped when there is more than one
        // character, three or more characters become "99", and empty text becomes "0". Example:
        // typing "05" leaves "5"; typing a third digit gives "99".
        mGiftNumTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {

                    // setText inside onTextChanged re-enters this watcher; the re-entry sees the
                    // already shortened text and does nothing more, and the cursor is then moved
                    // back to the end.
                    if (mGiftNumTextView.getText().toString().trim().length() > 1 && s.toString().substring(0, 1).equals("0")) {
                        mGiftNumTextView.setText(s.toString().substring(1, s.length()));
                        mGiftNumTextView.setSelection(mGiftNumTextView.getText().toString().trim().length());
                    }

                    // Same upper bound of 99 that changeGiftCount applies to the + button.
                    if (s.length() > 2) {
                        mGiftNumTextView.setText("99");
                        mGiftNumTextView.setSelection(2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the field numeric so the Integer.valueOf reads in changeGiftCount and
                // sendGift get a value; sendGift then rejects 0 with a toast and resets it to 1.
                if (TextUtils.isEmpty(s)) {
                    mGiftNumTextView.setText("0");
                    mGiftNumTextView.setSelection(1);
                }

            }
        });

        mCommentEt.addTextChangedListener(commentWatcher);

        // On ACTION_DOWN the gift and emoji panels are hidden and the keyboard is shown after
        // POST_DELAY_MS; returning false lets the EditText still handle the touch itself.
        mCommentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleKeyboard(true);
                }
                return false;
            }
        });

        adapter = new MessageDetailAdapter(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // Any DOWN or MOVE on the message list posts the hide task with no delay, closing panels
        // and keyboard; returning false keeps normal list scrolling.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (adapter != null) {
                        adapter.getDataCount();
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    postHidePanels(true);
                }
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                // Loads an older page only when no load is running, the list cannot scroll further
                // up, and it holds at least 20 items; a list of 19 or fewer never pages.
                if (!loadingMore && !recycler.canScrollVertically(-1) && adapter.getItemCount() >= 20) {
                    loadingMore = true;
                    loadOlderMessages();
                }
            }
        });

        // The record button reports through onRecordFinished and onStateChanged below.
        mVoiceBtn.setAudioRecordFinishListener(this);
        mVoiceBtn.setActivity(this);

        // The casts select which setDelegate overload registers this activity; onDestroy removes
        // each with the same casts.
        MessageManager.getInstance().setDelegate((OnMessageUpdatedListener) this);
        MessageManager.getInstance().setDelegate((OnMessageReadListener) this);
        MessageManager.getInstance().setDelegate((OnMessageDeletedListener) this);

        // Pushes the signed-in user's id, nick name, photo, sex and age into ImClient, skipped
        // when App has no current user.
        if (null != myUser)
            ImClient.getInstance().setCurrentUser(new UserEntity(myUser.getId(),
                    myUser.getNick_name(), myUser.getPhoto(), myUser.getSex(), myUser.getAge()));

        // Registers for connection status, which drives the no-network banner in onStatusChanged;
        // removed in onDestroy.
        App.getInstance().addStatusListener(this);
    }

    @Override
    protected void initData() {
        currentUser = App.getInstance().getCurrentUser();
        // Runs before the intent is read, so the audio, video and gift entries are hidden for a
        // female current user regardless of the peer.
        hideMediaForFemale();

        Intent intent = getIntent();
        if (intent != null) {
            // A parcelable "userInfo" wins; otherwise the "userId" extra is used and the profile
            // is rebuilt from MessageManager's cached UserEntity, leaving otherUser null if that
            // user is not cached.
            otherUser = intent.getParcelableExtra("userInfo");
            if (null == otherUser) {
                targetUserId = intent.getStringExtra("userId");
                UserEntity userEntity = MessageManager.getInstance().getUser(targetUserId);
                if (userEntity != null) {
                    otherUser = new User(userEntity.getUserId(),
                            userEntity.getName(),
                            userEntity.getPortrait(),
                            userEntity.getSex());
                }
            } else {
                targetUserId = otherUser.getId();
            }

            // 请求用户信息
            requestUserInfo(targetUserId);
            // 置聊天id
            MessageManager.getInstance().setChatingId(targetUserId);

        }

        // The handler is created here, and postHidePanels, toggleKeyboard and
        // scrollToBottomDelayed all post to it.
        handler = new Handler();
        refreshChatInfo();
    }

    @Override
    protected Presenter createPresenter() {
        // The presenter is always a GiftPresenter, which is what the casts in requestUserInfo,
        // sendGiftRequest and buildGiftEntity rely on.
        return newPresenter();
    }

    protected GiftPresenter newPresenter() {
        return new GiftPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets the cursor and reloads the first page from scratch, replacing the
        // list, so messages stored while paused appear.
        lastMessageId = 0;
        loadMessages();
    }

    /**
     * Fills the title, clears the conversation's unread count and loads the gift and emoji panels,
     * but only if the peer was known when initData ran; with a null peer none of this happens
     * here.
     */
    private void refreshChatInfo() {
        if (otherUser != null) {
            if (!TextUtils.isEmpty(otherUser.getNick_name())) {
                mTitleTv.setText(otherUser.getNick_name());
            }

            // 如果有未读消息，全部置为已读
            if (!TextUtils.isEmpty(targetUserId)) {
                // The unread record is only written and both record and unread change
                // notifications fired when its count is above zero, so opening an already-read
                // chat sends no notifications.
                RecordEntity record = MessageManager.getInstance().getRecordByTarget(targetUserId);
                if (record != null && record.getUnReadNum() > 0) {
                    record.setUnReadNum(0);
                    MessageManager.getInstance().updateRecord(record);
                    MessageManager.getInstance().notifyRecordChanged();
                    MessageManager.getInstance().notifyUnreadChanged();
                }

            }

            loadGifts();

            setupEmojiGrid();
        }
    }

    /**
     * Tapping a grid cell passes that EmojiItem and the comment field to EmojiManager.insertEmoji;
     * the grid items are set after the click listener is attached.
     */
    private void setupEmojiGrid() {
        EmojiAdapter emojiAdapter = new EmojiAdapter(this);
        mEmojGv.setAdapter(emojiAdapter);
        mEmojGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                EmojiItem item = (EmojiItem) adapterView.getItemAtPosition(index);
                EmojiManager.insertEmoji(mCommentEt, item);
            }
        });
        emojiAdapter.setItems(EmojiManager.getEmojis());
    }

    private void hideMediaForFemale() {
        if (currentUser != null && currentUser.isFemale()) {
            mRelAudio.setVisibility(View.GONE);
            mRelVideo.setVisibility(View.GONE);
            mRelGift.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the page at lastMessageId, moves the cursor to the first entry's id, then clears the
     * adapter and adds the page, so the list holds exactly this page. An empty page empties the
     * list and leaves the cursor unchanged.
     */
    private void loadMessages() {
        List<MessageEntity> list = MessageManager.getInstance().getHistory(targetUserId, lastMessageId);
        for (MessageEntity l : list) {
            LogUtils.logDebug(MessageDetailActivity.class, "s==" + l.toString());
        }
        if (!CollectionUtils.isEmpty(list)) {
            lastMessageId = list.get(0).getId();
        }
        adapter.getData().clear();
        adapter.addMessages(list);
        scrollToBottom();
    }

    private void loadGifts() {
        // Shows the current user's token balance, which needs currentUser to be non-null.
        mMoneyTv.setText(String.format("%d", currentUser.getToken()));
        List<GiftEntity> gifts = App.getInstance().getGiftList();
        // Uses the App-wide cached gift list; only when it is empty is the list fetched, cached in
        // App and shown. A failed fetch is ignored and the gift pager stays empty.
        if (CollectionUtils.isEmpty(gifts)) {
            addDisposable(RetrofitClient.getInstance().getApiService().getPresentList()
                    .compose(RxHelper.<List<GiftEntity>>ioToMainTransformer())
                    .subscribeWith(new ApiCallback<List<GiftEntity>>() {
                        @Override
                        public void onSuccess(List<GiftEntity> model) {
                            App.getInstance().setGiftList(model);
                            showGifts(model);
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    }));
        } else {
            showGifts(gifts);
        }
    }

    /**
     * Preselects the first gift, marking it with setSelected(1) and enabling the send button; a
     * null or empty list still gets a pager adapter but no selection.
     */
    private void showGifts(List<GiftEntity> list) {
        if (list != null && list.size() > 0) {
            list.get(0).setSelected(1);
            selectedGift = list.get(0);
            mSendGift.setBackgroundResource(R.drawable.share_gradient_ffe600_left_right_fed200);
            mSendGift.setEnabled(true);
        }
        GiftViewPagerAdapter vpAdapter = new GiftViewPagerAdapter(this, list);
        vpAdapter.setSelectionListener(this);
        mGiftVp.setAdapter(vpAdapter);
        mGiftCi.setViewPager(mGiftVp);
    }

    /**
     * Prepends the older page and scrolls to position list.size(), which is where the previously
     * top message now sits. Example: 20 older messages prepended puts the old first message at
     * index 20. loadingMore is cleared so the next time the top is reached another page loads.
     */
    private void loadOlderMessages() {
        List<MessageEntity> list = MessageManager.getInstance().getHistory(targetUserId, lastMessageId);
        if (!CollectionUtils.isEmpty(list)) {
            lastMessageId = list.get(0).getId();
        }
        adapter.prependMessages(list);
        mRecyclerView.scrollToPosition(list.size());
        loadingMore = false;
    }

    private void requestUserInfo(String userId) {
        ((GiftPresenter) presenter).loadUserInfo(currentUser.getId(), userId);
    }

    /**
     * Guarded because an empty adapter would give position -1.
     */
    public void scrollToBottom() {
        if (adapter.getItemCount() > 0)
            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * One handler for every clickable control in the layout, dispatched on the view id; several
     * branches report an analytics event before acting.
     */
    @OnClick({R.id.btn_back, R.id.more_img, R.id.tv_send_comment, R.id.rel_voice_img, R.id.rel_picture, R.id.rel_audio, R.id.rel_video, R.id.rel_emoji_img, R.id.img_gift, R.id.ll_recharge, R.id.gift_subtract, R.id.gift_add, R.id.send_gift_tv})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.more_img:
                // 更多
                StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-更多", "sl_gengduo", extraParams);
                showMoreMenu(view);
                break;
            case R.id.tv_send_comment:
                // Text sending requires the peer to pass BlackUserChecker and the balance check
                // for mode 1, which can show a pay dialog instead.
                if (!BlackUserChecker.checkBlack(otherUser) && checkBalanceFor(1)) {
                    sendTextMessage();
                }
                break;
            case R.id.rel_voice_img:
                // Voice input needs both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE; when either is
                // missing the tap only requests them, and toggleVoiceInput runs on a later tap
                // once granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    MessageDetailPermissions.requestPermissions(this);
                } else {
                    if (!BlackUserChecker.checkBlack(otherUser) && checkBalanceFor(1)) {

                        toggleVoiceInput();
                        break;
                    }
                }
                break;
            case R.id.rel_picture:
                StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-图片", "sl_tupian", extraParams);
                // Picture sending needs only WRITE_EXTERNAL_STORAGE here; the camera permission is
                // checked later, inside showPhotoSourceDialog.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    MessageDetailPermissions.requestPermissions(this);
                } else {
                    if (!BlackUserChecker.checkBlack(otherUser) && checkBalanceFor(1)) {
                        showPhotoSourceDialog();
                        break;
                    }
                }
                break;
            case R.id.rel_audio:
                // Calls need a known peer; a null peer or an imstate of 4 shows a toast and
                // nothing else happens.
                if (otherUser == null || otherUser.getImstate() == 4) {
                    CommonToast.show("女神暂时不在线哦~");
                    break;
                }
                StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-语音", "sl_yuyin", extraParams);
                // Checks run in order: the peer's voice flag, the blacklist, then the balance for
                // MODE_AUDIO_CALL; each failing check shows its own message. Both branches then
                // start the same audio call through RongCallUtils with the peer's id and profile.
                if (isVoiceAllowed() && !BlackUserChecker.checkBlack(otherUser) && checkBalanceFor(2)) {
                    if (!PermissionCheckUtil.checkPermissions(this, new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    })) {
                        RongCallUtils.startSingleCallWithUser(
                                MessageDetailActivity.this,
                                targetUserId,
                                otherUser,
                                RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_AUDIO
                        );
                        break;
                    }
                    RongCallUtils.startSingleCallWithUser(
                            MessageDetailActivity.this,
                            targetUserId,
                            otherUser,
                            RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_AUDIO
                    );
                }
                break;
            case R.id.rel_video:
                if (otherUser == null || otherUser.getImstate() == 4) {
                    CommonToast.show("女神暂时不在线哦~");
                    break;
                }
                StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-视频", "sl_shipin", extraParams);
                // Same order as the audio call, using the peer's video flag and MODE_VIDEO_CALL,
                // and including CAMERA in the checked permissions; both branches start a video
                // call.
                if (isVideoAllowed() && !BlackUserChecker.checkBlack(otherUser) && checkBalanceFor(3)) {

                    if (!PermissionCheckUtil.checkPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    })) {
                        RongCallUtils.startSingleCallWithUser(
                                MessageDetailActivity.this,
                                targetUserId,
                                otherUser,
                                RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO
                        );
                        break;
                    }

                    RongCallUtils.startSingleCallWithUser(
                            MessageDetailActivity.this,
                            targetUserId,
                            otherUser,
                            RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO
                    );
                }
                break;
            case R.id.rel_emoji_img:
                StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-表情", "sl_biaoqing", extraParams);
                // 表情
                showEmojiPanel();
                break;
            case R.id.img_gift:
                StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-礼物", "sl_liwu", extraParams);
                // 礼物
                showGiftPanel();
                break;
            case R.id.ll_recharge:
                // Opens the recharge page in WebViewActivity with a fixed title and the URL from
                // AppConstants.
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                view.getContext().startActivity(intent);
                break;
            case R.id.gift_subtract:
                // The - and + buttons need a selected gift; without one a hint toast is shown.
                if (selectedGift != null) {
                    changeGiftCount(false);
                } else {
                    CommonToast.show(getResources().getString(R.string.hint_select_gift));
                }
                break;
            case R.id.gift_add:
                if (selectedGift != null) {
                    changeGiftCount(true);
                } else {
                    CommonToast.show(getResources().getString(R.string.hint_select_gift));
                }
                break;
            case R.id.send_gift_tv:
                sendGift();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current field value, steps it by one and clamps it to 1..99 before writing it back
     * with the cursor at the end. Examples: 99 plus 1 gives 100, clamped to 99; 1 minus 1 gives 0,
     * raised to 1; a field at "0" plus 1 gives 1.
     */
    private void changeGiftCount(boolean plus) {
        giftCount = Integer.valueOf(mGiftNumTextView.getText().toString().trim());
        if (plus) {
            giftCount += 1;
            if (giftCount >= 99) {
                giftCount = 99;
            }
        } else {
            giftCount -= 1;
            if (giftCount <= 0) {
                giftCount = 1;
            }
        }
        mGiftNumTextView.setText(String.valueOf(giftCount));
        mGiftNumTextView.setSelection(mGiftNumTextView.getText().toString().trim().length());
    }

    /**
     * Refuses only when the peer is known and its voice_state is not 1, showing a toast; a null
     * peer passes.
     */
    private boolean isVoiceAllowed() {
        boolean allow = true;
        if (otherUser != null && otherUser.getVoice_state() != 1) {
            allow = false;
            ToastUtils.showToast(getString(R.string.msg_enable_voice));
        }
        return allow;
    }

    /**
     * Same rule as isVoiceAllowed, using video_state and the video toast.
     */
    private boolean isVideoAllowed() {
        boolean allow = true;
        if (otherUser != null && otherUser.getVideo_state() != 1) {
            allow = false;
            ToastUtils.showToast(getString(R.string.msg_enable_video));
        }
        return allow;
    }

    /**
     * Female users always pass. Otherwise a token of zero or less fails with the recharge hint in
     * every mode; mode 1 compares against the peer's sms_money, and the two call modes against
     * voice_money and video_money. Any other mode with a positive token passes. Example: token 5
     * and sms_money 10 in mode 1 returns false and shows the pay dialog. The balance is read from
     * App, not the currentUser field, and otherUser must be non-null once the token is positive.
     */
    private boolean checkBalanceFor(int mode) {
        boolean balanced = true;
        User user = App.getInstance().getCurrentUser();
        if (user.isFemale()) {
            return true;
        }
        if (user.getToken() <= 0) {
            balanced = false;
            showRechargeHint();
        } else if (mode == 1) {
            balanced = user.getToken() >= otherUser.getSms_money();
            if (!balanced) {
                payDialog = new PayDialog(this, 4353, new PayDialog.OnRechargeListener() {
                    @Override
                    public void onRecharge(int amount) {
                    }
                });
                // The keyboard is hidden before the pay dialog is shown.
                hideKeyboard();
                payDialog.show();

                // Builds a local TYPE_RECHARGE notice and appends it to the adapter only; nothing
                // here passes it to MessageManager, so onResume's full reload does not bring it
                // back.
                String message = String.format("你的账户余额不足，\n为保证聊天体验，请及时<font color='#FEAD00'>%s</font>", "充值");
                MessageEntity msg = new MessageEntity();
                msg.setType(MessageType.TYPE_RECHARGE.getValue());
                msg.setContent(message);
                adapter.appendMessage(msg);
                scrollToBottom();
            }
        } else if (mode == MODE_AUDIO_CALL) {    // 语音
            balanced = user.getToken() >= otherUser.getVoice_money();
            if (!balanced) {
                showRechargeHint();
            }
        } else if (mode == MODE_VIDEO_CALL) {    // 视频
            balanced = user.getToken() >= otherUser.getVideo_money();
            if (!balanced) {
                showRechargeHint();
            }
        }
        return balanced;
    }

    /**
     * 发送文字消息
     */
    private void sendTextMessage() {

        // Content is trimmed, so whitespace-only input counts as empty and only produces a toast,
        // even though the send button enabled for it.
        String content = mCommentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "不能发送空消息");
        } else {
            // Clearing the field fires commentWatcher, which disables the send button again.
            mCommentEt.setText("");
            if (currentUser != null) {
                final MessageEntity message = MessageManager.getInstance().createTextMessage(currentUser.getId(),
                        targetUserId, ConversationType.PRIVATE.getCode(),
                        content);
                // The message is shown right away, before any send result, and its row is updated
                // in place later by updateSendStatus.
                adapter.addMessage(message);
                scrollToBottom();
                // With no peer profile or a non-zero isBlacked flag the message is never
                // transmitted; it is marked SENT, refreshed in the list and stored, so the sender
                // sees it as sent.
                if (otherUser == null || otherUser.getIsBlacked() != 0) {
                    message.setSendStatus(SentStatus.SENT.getValue());
                    adapter.updateSendStatus(message);
                    MessageManager.getInstance().updateMessage(message);
                } else {
                    // Each callback writes the final status into the message, refreshes its row
                    // and stores it through updateMessage; onAttached does nothing.
                    MessageManager.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {
                        @Override
                        public void onAttached(MessageEntity message) {

                        }

                        @Override
                        public void onSuccess(MessageEntity message) {
                            message.setSendStatus(SentStatus.SENT.getValue());
                            adapter.updateSendStatus(message);
                            MessageManager.getInstance().updateMessage(message);
                        }

                        @Override
                        public void onError(MessageEntity message, ResultCode code) {
                            message.setSendStatus(SentStatus.FAILED.getValue());
                            adapter.updateSendStatus(message);
                            MessageManager.getInstance().updateMessage(message);
                        }
                    });
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes everything set up in initContentView, initViews and initData: the visibility
        // flag, the status listener, the three delegates and the chatting id; voice playback is
        // stopped as well.
        chatVisible = false;
        App.getInstance().removeStatusListener(this);
        MessageManager.getInstance().removeDelegate((OnMessageUpdatedListener) this);
        MessageManager.getInstance().removeDelegate((OnMessageReadListener) this);
        MessageManager.getInstance().removeDelegate((OnMessageDeletedListener) this);
        MessageManager.getInstance().setChatingId("");
        VoicePlayer.getInstance().stop();

        // When the last item in the list is a toll or recharge notice, analytics event 51 is
        // tracked on the way out.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            MessageEntity mes = adapter.getData().get(adapter.getData().size() - 1);
            if (mes != null && (mes.getType() == MessageType.TYPE_Toll.getValue() || mes.getType() == MessageType.TYPE_RECHARGE.getValue())) {
                AnalyticsUtils.trackEvent(51);
            }
        }

        super.onDestroy();
    }

    /**
     * Cases are checked in order: a pull-black message updates the block flag, a message with
     * CANCELED status is marked as recalled, and otherwise only messages whose sender is the peer
     * are appended. Updates for the user's own messages or for other chats fall through and are
     * ignored.
     */
    @Override
    public void onMessageUpdated(MessageEntity message) {
        if (message.getType() == MessageType.TYPE_PULL_BLACK.getValue()) {
            handleBlackStatus(message);
        } else if (message.getSendStatus() == SentStatus.CANCELED.getValue()) {
            adapter.markRecalled(message);
        } else if (TextUtils.equals(targetUserId, message.getSenderId())) {
            adapter.addMessage(message);
            scrollToBottom();
        }
    }

    /**
     * The message content is parsed as a User; when its id equals the current user's id, the
     * peer's isBlacked flag takes the parsed isBlack value. This needs otherUser to be non-null.
     */
    private void handleBlackStatus(MessageEntity message) {
        if (message != null) {
            User info = JsonUtils.fromJson(message.getContent(), User.class);
            if (info != null && currentUser.getId().equals(info.getId())) {
                otherUser.setIsBlacked(info.getIsBlack());
            }
        }
    }

    /**
     * Created once and reused, so removeCallbacks in postHidePanels can find a pending instance.
     */
    private Runnable hidePanelsTask;

    /**
     * A fast call posts with zero delay and leaves pending runs in place; a slow call first
     * removes any pending run and waits the system double-tap timeout. Only fast calls are made
     * here, from the list's touch listener.
     */
    private void postHidePanels(boolean fast) {
        if (hidePanelsTask == null) {
            hidePanelsTask = new Runnable() {
                @Override
                public void run() {
                    // 隐藏
                    cancelScrollToBottom();
                    hideGiftPanel();
                    hideEmojiPanel();
                    hideKeyboard();
                }
            };
        }
        if (!fast) {
            handler.removeCallbacks(hidePanelsTask);
        }
        handler.postDelayed(hidePanelsTask, fast ? 0 : ViewConfiguration.getDoubleTapTimeout());
    }

    private void hideEmojiPanel() {
        // Resets the emoji icon, which showEmojiPanel switched to its active image.
        mImgEmoji.setImageResource(R.mipmap.message_emoj_normal_ic);
        if (mEmojLl != null) {
            mEmojLl.setVisibility(View.GONE);
        }
    }

    private void hideGiftPanel() {
        if (mLlGift != null) {
            mLlGift.setVisibility(View.GONE);
        }
    }

    private void cancelScrollToBottom() {
        handler.removeCallbacks(scrollToBottomTask);
    }

    /**
     * Index 0 checks CAMERA through PermissionCheckUtil and, only if it passes, starts
     * TakingPicturesActivity with REQUEST_CAPTURE_PHOTO. Index 1 opens AlbumSelectorActivity with
     * request code 4, a limit of 6, a minimum image size of 100 * 1000, camera shown and an empty
     * preselected list. Both results are handled in onActivityResult.
     */
    private void showPhotoSourceDialog() {
        String[] items = {"拍照", "从相册中选择"};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                String[] permissions = {
                                        Manifest.permission.CAMERA
                                };

                                // Camera.
                                if (PermissionCheckUtil.checkPermissions(MessageDetailActivity.this, permissions)) {
                                    Intent intent = new Intent(MessageDetailActivity.this, TakingPicturesActivity.class);
                                    MessageDetailActivity.this.startActivityForResult(intent, REQUEST_CAPTURE_PHOTO);
                                }
                                break;
                            case 1:

                                List<String> paths = new ArrayList<>();
                                Intent intent = new Intent(MessageDetailActivity.this, AlbumSelectorActivity.class);
                                intent.putExtra("intent_max_num", 6);
                                intent.putExtra("selector_min_image_size", 100 * 1000);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("haved_photo_list", (ArrayList<String>) paths);
                                startActivityForResult(intent, 4);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Keyboard and gift panel close immediately and the icon switches, but the panel appears only
     * after POST_DELAY_MS. The delayed step also forces text-input mode, focuses the field with
     * the cursor at the end, resets the grid to its top and scrolls the chat to the bottom.
     */
    private void showEmojiPanel() {
        hideKeyboard();
        hideGiftPanel();
        mImgEmoji.setImageResource(R.mipmap.ic_gift_onclik);
        mEmojLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmojLl.setVisibility(View.VISIBLE);
                mVoiceImg.setImageResource(R.mipmap.message_audio_ic);
                mVoiceBtn.setVisibility(View.GONE);
                mInputLl.setVisibility(View.VISIBLE);

                mCommentEt.requestFocus();
                mCommentEt.setSelection(mCommentEt.getText().length());

                mEmojGv.smoothScrollToPosition(0);
                scrollToBottom();
            }
        }, POST_DELAY_MS);

    }

    /**
     * Unlike the emoji panel, the gift panel is shown at once with no delay.
     */
    private void showGiftPanel() {
        hideKeyboard();
        hideEmojiPanel();
        mLlGift.setVisibility(View.VISIBLE);

        scrollToBottom();
    }

    /**
     * toggleKeyboard(false) closes the panels and the keyboard first. The method then flips
     * between the record button and the text row, and switching back to text reopens the keyboard
     * on the comment field.
     */
    private void toggleVoiceInput() {
        StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-录制切换", "sl_luyinqiehuann", extraParams);
        toggleKeyboard(false);
        if (mVoiceBtn.getVisibility() == View.VISIBLE) {

            mVoiceImg.setImageResource(R.mipmap.message_audio_ic);
            mVoiceBtn.setVisibility(View.GONE);
            mInputLl.setVisibility(View.VISIBLE);
            showKeyboard(mCommentEt);
        } else {
            mVoiceImg.setImageResource(R.mipmap.message_text_ic);
            mVoiceBtn.setVisibility(View.VISIBLE);
            mInputLl.setVisibility(View.GONE);
        }
    }

    /**
     * Posted by scrollToBottomDelayed and removed by cancelScrollToBottom, so it must stay a
     * single shared instance.
     */
    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            scrollToBottom();
        }
    };

    /**
     * Enables the send button for any non-empty text, including whitespace, and greys it out when
     * the field is empty.
     */
    private TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence)) {
                mSendCommentTv.setEnabled(false);
                mSendCommentTv.setTextColor(getResources().getColor(R.color.color_BDBCBC));
            } else {
                mSendCommentTv.setEnabled(true);
                mSendCommentTv.setTextColor(getResources().getColor(R.color.color_323232));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Closes keyboard and panels now and scrolls to the bottom after POST_DELAY_MS, using the task
     * cancelScrollToBottom can remove.
     */
    private void scrollToBottomDelayed() {
        hideKeyboard();
        hideGiftPanel();
        hideEmojiPanel();
        handler.postDelayed(scrollToBottomTask, POST_DELAY_MS);
    }

    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            showKeyboard(mCommentEt);
        }
    };

    /**
     * Both paths first cancel a pending scroll and close the gift and emoji panels. Showing is
     * delayed by POST_DELAY_MS; hiding is immediate and, through hideKeyboard, also drops a
     * pending show.
     */
    private void toggleKeyboard(boolean show) {
        cancelScrollToBottom();
        hideGiftPanel();
        hideEmojiPanel();

        if (show) {
            handler.postDelayed(showKeyboardTask, POST_DELAY_MS);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Removing showKeyboardTask here stops a delayed show from reopening the keyboard after it was
     * hidden.
     */
    private void hideKeyboard() {
        keyboardShown = false;
        handler.removeCallbacks(showKeyboardTask);
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(mCommentEt.getWindowToken(), 0);
        mCommentEt.clearFocus();
    }

    /**
     * Reports an analytics event on every call; the cursor is moved to the end only when
     * keyboardShown was false, and the list is scrolled to the bottom afterwards.
     */
    private void showKeyboard(EditText editText) {
        StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-输入文字", "sl_shuruwenzi", extraParams);
        editText.requestFocus();
        if (!keyboardShown) {
            editText.setSelection(editText.getText().length());
            keyboardShown = true;
        }
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.showSoftInput(editText, 0);

        scrollToBottom();
    }

    /**
     * Returns true when RECORD_AUDIO is already granted; otherwise it requests it with request
     * code 1 and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only a denial of request code 1: below API 23 a dialog is shown whose button
        // opens the app's settings, and from 23 up the permission set is requested again through
        // MessageDetailPermissions.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT < 23) {
                HomePermissionDialog homePermissionDialog = HomePermissionDialog
                        .newInstance(1);
                homePermissionDialog
                        .setKnowListener(new HomePermissionDialog.HomePermissionListener() {
                            @Override
                            public void onKnow() {
                                startActivity(AppSettingsIntents.getSettingsIntent(MessageDetailActivity.this));
                            }
                        });
                homePermissionDialog.showDialog(getSupportFragmentManager());

            } else {
                MessageDetailPermissions.requestPermissions(this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result, including code 1, is also passed to MessageDetailPermissions after the
        // superclass call.
        MessageDetailPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * From API 9 up it opens the app details settings screen for this package; at API 8 or lower
     * it targets the older settings class with the package name as an extra.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    @Override
    public void onRecordFinished(float duration, String filepath) {
        // The cast drops the fraction of the duration, so 3.8 becomes 3.
        sendVoiceMessage((int) duration, filepath);
    }

    @Override
    public void onStateChanged(int state) {
        // State 1 sets one background on the record button; states 2 and 3 set the other and
        // report an analytics event; other states change nothing.
        switch (state) {
            case 1:
                mVoiceBtn.setBackgroundResource(R.drawable.send_voice_default_btn_unonclick);
                break;
            case 2:
            case 3:
                StatisticsReporter.getInstance().reportEvent(this, "私聊", "私聊-录制语音", "sl_luzhiyuyin", extraParams);
                mVoiceBtn.setBackgroundResource(R.drawable.send_voice_default_btn);
                break;
            default:
                break;
        }
    }

    /**
     * The message is created with the local file path and the duration as text and shown at once.
     * The file is then uploaded, and on success the content is replaced by the full URL from
     * CacheManager before the usual blacked-or-send branch. A failed upload marks the message
     * FAILED.
     */
    private void sendVoiceMessage(int duration, String filepath) {
        if (currentUser != null) {
            final MessageEntity message = MessageManager.getInstance().createVoiceMessage(currentUser.getId(),
                    targetUserId,
                    ConversationType.PRIVATE.getCode(),
                    filepath,
                    String.valueOf(duration));
            adapter.addMessage(message);
            scrollToBottom();

            UploadModel.uploadVoice(currentUser.getId(), new File(filepath))
                    .subscribe(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String model) {
                            message.setContent(CacheManager.getInstance().getFullUrl(model));
                            if (otherUser == null || otherUser.getIsBlacked() != 0) {
                                message.setSendStatus(SentStatus.SENT.getValue());
                                adapter.updateSendStatus(message);
                                MessageManager.getInstance().updateMessage(message);
                            } else {
                                MessageManager.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {
                                    @Override
                                    public void onAttached(MessageEntity message) {

                                    }

                                    @Override
                                    public void onSuccess(MessageEntity message) {
                                        message.setSendStatus(SentStatus.SENT.getValue());
                                        adapter.updateSendStatus(message);
                                        MessageManager.getInstance().updateMessage(message);
                                    }

                                    @Override
                                    public void onError(MessageEntity message, ResultCode code) {
                                        message.setSendStatus(SentStatus.FAILED.getValue());
                                        adapter.updateSendStatus(message);
                                        MessageManager.getInstance().updateMessage(message);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            message.setSendStatus(SentStatus.FAILED.getValue());
                            adapter.updateSendStatus(message);
                            MessageManager.getInstance().updateMessage(message);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled or failed pickers fall through to default.
        switch (resultCode) {
            case RESULT_OK:
                LogUtils.logDebug(MessageDetailActivity.class, "data==" + data);
                switch (requestCode) {
                    case REQUEST_CAPTURE_PHOTO:
                        if (data != null) {
                            // A content URI is resolved to a file path by querying its "_data"
                            // column, and the cursor is closed on both the found and empty
                            // branches. A file URI uses its path directly, and any other scheme is
                            // ignored.
                            if (data.getData() != null && "content".equals(data.getData().getScheme())) {
                                Cursor cursor = getContentResolver().query(data.getData(), new String[]{"_data"}, null, null, null);

                                if (cursor != null && cursor.getCount() != 0) {
                                    cursor.moveToFirst();
                                    String selected_pic = cursor.getString(0);
                                    cursor.close();
                                    handlePickedPath(selected_pic);
                                } else if (cursor != null) {
                                    cursor.close();
                                }

                            } else if (data.getData() != null && "file".equals(data.getData().getScheme())) {

                                String fileName = data.getData().getPath();
                                handlePickedPath(fileName);
                            }
                        }
                        break;
                    case 4:
                        // Each path returned by the album selector is compressed and sent as its
                        // own message.
                        if (data != null && data.hasExtra("key_picture_arraylist")) {
                            List<String> result = data.getStringArrayListExtra("key_picture_arraylist");
                            for (String s : result) {
                                handlePickedPath(s);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty or null paths are skipped before compression starts.
     */
    private void handlePickedPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            compressAndSendImage(path);
        }
    }

    /**
     * Compresses the image with Luban, leaving files under the 200 KB ignoreBy threshold alone,
     * and sends the result together with the original path. Compression errors are dropped and
     * nothing is shown to the user.
     */
    private void compressAndSendImage(final String path) {
        if (!TextUtils.isEmpty(path) && currentUser != null) {
            File file = new File(path);
            top.zibin.luban.Luban.with(this)
                    .load(file)
                    .ignoreBy(200)
                    .setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            sendImageMessage(file, path);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    })
                    .launch();
        }
    }

    /**
     * The message keeps the original local path so the row can show the picture at once, while the
     * compressed file is uploaded. Unlike the voice path, the uploaded URL is passed to
     * sendMessage as a separate argument instead of being written into the content.
     */
    private void sendImageMessage(File file, String s) {
        final MessageEntity message = MessageManager.getInstance().createImageMessage(currentUser.getId(),
                targetUserId,
                ConversationType.PRIVATE.getCode(),
                s);
        adapter.addMessage(message);
        scrollToBottom();

        UploadModel.uploadAlbum(currentUser.getId(), file)
                .subscribe(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        if (otherUser == null || otherUser.getIsBlacked() != 0) {
                            message.setSendStatus(SentStatus.SENT.getValue());
                            adapter.updateSendStatus(message);
                            MessageManager.getInstance().updateMessage(message);
                        } else {
                            MessageManager.getInstance().sendMessage(CacheManager.getInstance().getFullUrl(model),
                                    message,
                                    new MessageCallbacks.SendCallback() {
                                        @Override
                                        public void onAttached(MessageEntity message) {

                                        }

                                        @Override
                                        public void onSuccess(MessageEntity message) {
                                            message.setSendStatus(SentStatus.SENT.getValue());
                                            adapter.updateSendStatus(message);
                                            MessageManager.getInstance().updateMessage(message);
                                        }

                                        @Override
                                        public void onError(MessageEntity message, ResultCode code) {
                                            message.setSendStatus(SentStatus.FAILED.getValue());
                                            adapter.updateSendStatus(message);
                                            MessageManager.getInstance().updateMessage(message);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        message.setSendStatus(SentStatus.FAILED.getValue());
                        adapter.updateSendStatus(message);
                        MessageManager.getInstance().updateMessage(message);
                    }
                });
    }

    private void sendGift() {
        hideKeyboard();
        scrollToBottom();

        // The text watcher keeps this field numeric, with "0" standing for empty input.
        int num = Integer.valueOf(mGiftNumTextView.getText().toString().trim());

        if (selectedGift != null && currentUser != null) {
            // A count of 0 or less only shows a toast and resets the field to 1; the gift is not
            // sent.
            if (num <= 0) {
                CommonToast.show("最低礼物数不能小于1");
                mGiftNumTextView.setText(String.valueOf(1));
            }
            else {
                // The cost is count times unit price. Example: token 50, price 20, count 3 gives
                // 60, which exceeds 50, so the recharge hint appears. Otherwise the request goes
                // to the server, and the chat message is only sent later from onGiftSent.
                if (currentUser.getToken() < (num * selectedGift.getPrice())) {
                    showRechargeHint();
                } else {
                    sendGiftRequest(selectedGift);
                }
            }
        } else {
            ToastUtils.showToast("请选择一个礼物");
        }
    }

    /**
     * Sends a system message whose content is the gift serialised to JSON, following the same
     * blacked-or-send branch as the other message types.
     */
    private void sendGiftMessage(GiftEntity gift) {
        MessageEntity message = MessageManager.getInstance().createSystemMessage(
                currentUser.getId(),
                targetUserId,
                ConversationType.PRIVATE.getCode(),
                JsonUtils.toJson(JsonUtils.toMsgGift(gift)));
        adapter.addMessage(message);
        scrollToBottom();
        if (otherUser == null || otherUser.getIsBlacked() != 0) {
            message.setSendStatus(SentStatus.SENT.getValue());
            adapter.updateSendStatus(message);
            MessageManager.getInstance().updateMessage(message);
        } else {
            MessageManager.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {
                @Override
                public void onAttached(MessageEntity message) {
                }

                @Override
                public void onSuccess(MessageEntity message) {
                    message.setSendStatus(SentStatus.SENT.getValue());
                    adapter.updateSendStatus(message);
                    MessageManager.getInstance().updateMessage(message);
                }

                @Override
                public void onError(MessageEntity message, ResultCode code) {
                    message.setSendStatus(SentStatus.FAILED.getValue());
                    adapter.updateSendStatus(message);
                    MessageManager.getInstance().updateMessage(message);
                }
            });
        }
    }

    private void sendGiftRequest(GiftEntity gift) {
        // The fourth argument is a string of sender id, current time in milliseconds and target id
        // joined by colons; the count is read again from the text field.
        if (gift != null && otherUser != null && currentUser != null) {
            ((GiftPresenter) presenter).sendGift(
                    currentUser.getId(),
                    targetUserId,
                    gift.getId(),
                    currentUser.getId() + ":" + System.currentTimeMillis() + ":" + targetUserId,
                    Integer.valueOf(mGiftNumTextView.getText().toString().trim()));
        }
    }

    private GiftEntity buildGiftEntity(String presenId, int num, String womanInCome) {
        // Rebuilds a gift entity through the presenter from the present id, count and income value
        // returned by the server.
        return ((GiftPresenter) presenter).findGift(presenId, num, womanInCome);
    }

    /**
     * Shows the recharge reminder dialog and appends the same local TYPE_RECHARGE notice that
     * checkBalanceFor uses, then scrolls to it.
     */
    private void showRechargeHint() {
        DialogHelper.showRechargeReminder(this);

        String message = String.format("你的账户余额不足，\n为保证聊天体验，请及时<font color='#FEAD00'>%s</font>", "充值");
        MessageEntity msg = new MessageEntity();
        msg.setType(MessageType.TYPE_RECHARGE.getValue());
        msg.setContent(message);
        adapter.appendMessage(msg);

        scrollToBottom();
    }

    @Override
    public void onGiftSelected(GiftEntity itemData) {
        selectedGift = itemData;
    }

    /**
     * Pager selection enables the send button with the gradient background, and deselection
     * disables it with the grey one.
     */
    @Override
    public void onSelectionChanged(boolean selected) {
        if (selected) {
            mSendGift.setBackgroundResource(R.drawable.share_gradient_ffe600_left_right_fed200);
            mSendGift.setEnabled(true);
        } else {
            mSendGift.setBackgroundResource(R.drawable.share_ededed_100px);
            mSendGift.setEnabled(false);
        }
    }

    /**
     * A new popup is built on each tap, passing an extra 1 when the peer's isBlack is non-zero.
     * Its listener keeps the peer's like and black flags in sync, and unblocking also clears the
     * like flag. With a null peer, a popup built earlier is shown again if one exists.
     */
    private void showMoreMenu(View anchor) {
        if (otherUser != null) {
            if (otherUser.getIsBlack() != 0) {
                moreDialog = new UserMorePopup(this, otherUser, 1);
            } else {
                moreDialog = new UserMorePopup(this, otherUser);
            }
            moreDialog.setStateListener(new UserMorePopup.StateListener() {
                @Override
                public void onLikeChanged(int like) {
                    otherUser.setIsLike(like);
                }

                @Override
                public void onBlackChanged(int black) {
                    otherUser.setIsBlack(black);
                    if (black == 0) {
                        otherUser.setIsLike(0);
                    }
                }
            });
        }

        if (moreDialog != null) {
            moreDialog.showBelow(anchor);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // Only these two statuses change the banner; any other status leaves it as it was.
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue()) {     // 没有网络
            mItemInvaiableNet.setVisibility(View.VISIBLE);
        } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {        // 连接成功

            mItemInvaiableNet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageRead(MessageEntity message) {
        // Read receipts reuse the send-status refresh to redraw the message's row.
        adapter.updateSendStatus(message);
    }

    @Override
    public void onMessageDeleted(MessageEntity message) {
        // 别处删掉的消息也从列表中移除
        if (adapter.getData().remove(message)) {
            // The list is refreshed only when remove found the message, which depends on
            // MessageEntity's equals.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Presenter callback with the fetched peer profile. It hands the profile to the adapter,
     * prepares the price text while keeping it hidden, hides the call buttons when the peer is
     * blacked, stores the id for analytics, replaces otherUser, caches the user in MessageManager
     * and updates the title. It does not call refreshChatInfo, so gifts and emoji stay unset if
     * the peer was unknown at initData.
     */
    @Override
    public void showUser(User user) {
        if (null != user) {

            adapter.setPeerUser(user);

            mChat_price_tv.setVisibility(View.GONE);
            mChat_price_tv.setText(user.getSms_money() + "金豆/分钟");

            if (user.getIsBlacked() != 0) {
                mRelAudio.setVisibility(View.GONE);
                mRelVideo.setVisibility(View.GONE);
            }

            // Only when myUser's sex value is 1 is a TYPE_Toll notice with the peer's sms_money
            // price appended to the list.
            if (myUser.getSex() == 1) {
                String message = user.getSms_money() + "金豆/分钟";
                MessageEntity msg = new MessageEntity();
                msg.setType(MessageType.TYPE_Toll.getValue());
                msg.setContent(message);
                adapter.appendMessage(msg);
                scrollToBottom();
            }

            extraParams.put("other_id", user.getId());

            otherUser = user;

            MessageManager.getInstance().addUser(otherUser.getId(),
                    otherUser.getNick_name(), otherUser.getPhoto(), otherUser.getSex(),
                    otherUser.getAge());

            if (otherUser != null) {
                mTitleTv.setText(otherUser.getNick_name());
            }
        }
    }

    /**
     * The server's remaining token balance is written into the App user, mirrored in currentUser
     * and shown in the money label. The gift message is then built from the response's present id,
     * count and income and sent into the chat.
     */
    @Override
    public void onGiftSent(GiftSendResp data) {
        if (data != null) {
            User user = App.getInstance().getCurrentUser();
            user.setToken(data.getToken());
            currentUser = user;
            App.getInstance().setUser(currentUser);
            // update token
            mMoneyTv.setText(String.format("%d", currentUser.getToken()));
            sendGiftMessage(buildGiftEntity(data.getPresent_id(), data.getNum(), data.getWomanInCome()));
        }
    }

    @Override
    public void onGiftFailed(int code, String msg) {
        // Any failure shows the same toast; the code and message are not shown.
        ToastUtils.showToast("打赏失败");
    }

    @permissions.dispatcher.NeedsPermission({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionGranted() {
    }

    /**
     * Shows a permission dialog whose button opens the app's settings screen.
     */
    @permissions.dispatcher.OnPermissionDenied({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        HomePermissionDialog homePermissionDialog = HomePermissionDialog
                .newInstance(1);
        homePermissionDialog
                .setKnowListener(new HomePermissionDialog.HomePermissionListener() {
                    @Override
                    public void onKnow() {
                        startActivity(AppSettingsIntents.getSettingsIntent(MessageDetailActivity.this));
                    }
                });
        homePermissionDialog.showDialog(getSupportFragmentManager());
    }

    @permissions.dispatcher.OnShowRationale({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionRationale(final permissions.dispatcher.PermissionRequest callback) {
        // Proceeds with the request at once, without showing any rationale to the user.
        callback.proceed();
    }

    @permissions.dispatcher.OnNeverAskAgain({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionNeverAsk() {
        // Same settings dialog as onPermissionDenied, shown once the system will no longer prompt.
        HomePermissionDialog homePermissionDialog = HomePermissionDialog
                .newInstance(1);
        homePermissionDialog
                .setKnowListener(new HomePermissionDialog.HomePermissionListener() {
                    @Override
                    public void onKnow() {
                        startActivity(AppSettingsIntents.getSettingsIntent(MessageDetailActivity.this));
                    }
                });
        homePermissionDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void handleEvent(int action, Bundle extras) {
        // Action 53 shows a new pay dialog with an empty recharge listener; every other action is
        // ignored.
        switch (action) {
            case 53:
                payDialog = new PayDialog(this, 4353, new PayDialog.OnRechargeListener() {
                    @Override
                    public void onRecharge(int amount) {

                    }
                });
                payDialog.show();
                break;
            default:
                break;
        }
    }
}
