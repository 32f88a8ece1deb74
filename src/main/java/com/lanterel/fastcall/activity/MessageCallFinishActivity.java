/*
 * Shows the summary screen after a call ends. It reads the other user, duration, hang-up reason
 * and media type from the launching intent, then fills the two avatar and name slots and a
 * minutes-and-amount line; when the current user's isMale() is true it also shows a follow toggle
 * and a gift panel. A gift goes from showGiftPanel, which loads the gift list into App once if
 * empty, through the GiftPopup's onSend to sendGift; the server reply updates the user's token and
 * feeds recordGiftSent, which sends a system chat message and queues the gift animation. sentGift
 * keeps a running count for repeated sends of the same gift to the same user until the panel
 * resets that slot.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mellanix.im.MessageCallbacks;
import com.mellanix.im.MessageManager;
import com.mellanix.im.ResultCode;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.SentStatus;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.transform.BlurTransformation;
import com.lanterel.fastcall.widget.beauty.GiftPopup;
import com.lanterel.fastcall.widget.beauty.UserMorePopup;
import com.lanterel.fastcall.widget.dialog.DialogHelper;
import com.lanterel.fastcall.widget.giftview.GiftNotifyView;

import io.rong.calllib.RongCallCommon.CallDisconnectedReason;
import io.rong.calllib.RongCallCommon.CallMediaType;
import io.rong.imkit.widget.AsyncImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话挂断界面
 */
public class MessageCallFinishActivity extends BaseActivity {
    /**
     * Views filled by MessageCallFinishActivity_ViewBinding, which fails with an exception if any
     * of them is missing from the layout.
     */
    @BindView(R.id.contentLl)
    RelativeLayout mContentLl;
    @BindView(R.id.ll_gift)
    LinearLayout mGiftLl;
    @BindView(R.id.rc_voip_recharge)
    TextView rc_voip_recharge;
    @BindView(R.id.icon)
    ImageView icon;
    /**
     * Taken from the "userInfo" parcelable extra and replaced each time a new intent arrives.
     */
    private User otherUser; // 对方
    /**
     * Media type from "keyCallType" (0 when absent); compared with the CallMediaType AUDIO and
     * VIDEO values to choose statistics events.
     */
    private int callType;

    private User currentUser; // 当前用户
    private TextView followTv;
    /**
     * Created only on the isMale() branch of bindCallInfo and otherwise left null, which is why
     * the lifecycle hooks test it before use.
     */
    private GiftNotifyView giftPanel;
    private GiftPopup giftListDialog; // 礼物列表
    /**
     * Tally of the last gift sent: its id, recipient and cumulative count. recordGiftSent grows
     * it, and the panel's reset listener zeroes it.
     */
    private GiftEntity sentGift;
    private UserMorePopup moreMenu; // Actionbar弹出菜单
    /**
     * Extra parameters sent with every statistics event; holds "other_id" for the current peer.
     */
    private Map<String, String> statParams = new HashMap<>();

    @Override
    protected void initContentView(Bundle savedInstanceState, String caller) {
        setContentView(R.layout.activity_call_end);
    }

    @Override
    protected void initViews() {
        // The recharge view is hidden here and nothing in this class makes it visible again,
        // although its click branch stays wired.
        if (rc_voip_recharge != null)
            rc_voip_recharge.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Duration, reason and type fall back to 0 when the extras are missing.
        Intent intent = getIntent();
        if (intent != null) {
            currentUser = App.getInstance().getCurrentUser();
            otherUser = intent.getParcelableExtra("userInfo");
            long duration = intent.getLongExtra("keyCallTime", 0);
            int record = intent.getIntExtra("keyCallReason", 0);
            callType = intent.getIntExtra("keyCallType", 0);
            statParams.put("other_id", otherUser.getId());
            bindCallInfo(mContentLl, record, duration, callType);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats initData's reads for an intent delivered to an instance that already exists, so
        // the screen shows the newest call; "other_id" is overwritten.
        super.onNewIntent(intent);
        if (intent != null) {
            currentUser = App.getInstance().getCurrentUser();
            otherUser = intent.getParcelableExtra("userInfo");
            long duration = intent.getLongExtra("keyCallTime", 0);
            int record = intent.getIntExtra("keyCallReason", 0);
            callType = intent.getIntExtra("keyCallType", 0);
            statParams.put("other_id", otherUser.getId());
            bindCallInfo(mContentLl, record, duration, callType);
        }
    }


    /**
     * Fills the summary views under parentV. Visibility follows the current user's isMale(), and a
     * null user takes the non-male branch. The name, avatars and amount are filled only when both
     * users are known, and the slot order flips with isMale().
     */
    private void bindCallInfo(View parentV, int record, long duration, int type) {
        TextView aimName = (TextView) parentV.findViewById(R.id.txt_toolbar_title);
        AsyncImageView selfAvatar = parentV.findViewById(R.id.rc_voip_user_portrait);
        TextView selfName = parentV.findViewById(R.id.rc_voip_user_name);
        AsyncImageView othrAvatar = parentV.findViewById(R.id.rc_voip_user_portrait_b);
        TextView otherName = parentV.findViewById(R.id.rc_voip_user_name_b);
        TextView callEndTipTV = parentV.findViewById(R.id.call_end_tv);
        TextView callEndDetailTV = parentV.findViewById(R.id.total_income_tv);
        TextView tv_confirm = parentV.findViewById(R.id.confirm_tv);
        // Kept in a field so refreshFollowText can relabel it after a follow request returns.
        followTv = (TextView) parentV.findViewById(R.id.rc_voip_follow);
        LinearLayout male_ll = parentV.findViewById(R.id.male_ll);

        // Read afresh from App and shadows the field of the same name for the rest of this method.
        User currentUser = App.getInstance().getCurrentUser();
        if (currentUser == null || !currentUser.isMale()) { // 女
            male_ll.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
            callEndDetailTV.setVisibility(View.VISIBLE);
            followTv.setVisibility(View.GONE);
        } else {
            male_ll.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.GONE);
            callEndDetailTV.setVisibility(View.VISIBLE);
            followTv.setVisibility(View.VISIBLE);
            refreshFollowText();
            // Built only on this branch; initGiftPanel returns early if a panel already exists, so
            // repeated binds keep the first one.
            initGiftPanel(mGiftLl);
        }
        if (otherUser != null && currentUser != null) {
            aimName.setText(otherUser.getNick_name());
            if (currentUser.isMale()) {
                bindUser(selfAvatar, selfName, currentUser);
                bindUser(othrAvatar, otherName, otherUser);
            } else {
                bindUser(selfAvatar, selfName, otherUser);
                bindUser(othrAvatar, otherName, currentUser);
            }
            // record equal to the HANGUP reason value picks the local-hang-up title; any other
            // value picks the remote title.
            callEndTipTV.setText(CallDisconnectedReason.HANGUP.getValue() == record ? getString(R.string.call_end_title) : getString(R.string.call_end_remote_title));
            // Rounds up to whole minutes: a duration of 125 gives 125 / 60 = 2 with remainder 5,
            // so factDuration becomes 3, while 120 stays at 2.
            int factDuration = (int) (duration / 60);
            if (duration % 60 > 0)
                factDuration++;
            // Both tip strings take two format arguments: the minute count and the amount.
            int tipRes = currentUser.isMale() ? R.string.call_total_income_male : R.string.call_total_income;
            if (type == CallMediaType.AUDIO.getValue()) {
                // When getSex() is 2 the current user's own voice income rate is used, otherwise
                // the other user's voice price; with 3 minutes and a rate of 20 the amount shown
                // is 60.
                int pricePerMin = currentUser.getSex() == 2 ? currentUser.getReaLincomeMoneyVoice() : otherUser.getVoice_money();
                callEndDetailTV.setText(getString(tipRes, factDuration, factDuration * pricePerMin));
            } else if (type == CallMediaType.VIDEO.getValue()) {
                // Same calculation with the video rates. A type that is neither AUDIO nor VIDEO
                // leaves the detail text unchanged.
                int pricePerMin = currentUser.getSex() == 2 ? currentUser.getReaLincomeMoneyVideo() : otherUser.getVideo_money();
                callEndDetailTV.setText(getString(tipRes, factDuration, factDuration * pricePerMin));
            }
        }
        // A one-shot flag in shared preferences: when its value equals its own key name, the
        // recharge reminder is shown and the entry removed, so later binds do not show it again.
        String recharge = SharedPrefUtils.getString(this, "call_finish_recharge", "");
        if (!TextUtils.isEmpty(recharge)) {
            if (recharge.equals("call_finish_recharge")) {
                showRechargeDialog();
                SharedPrefUtils.remove(MessageCallFinishActivity.this, "call_finish_recharge");
            }
        }
    }

    /**
     * 显示充值dialog
     */
    private void showRechargeDialog() {
        DialogHelper.showRechargeReminder(this);
    }

    /**
     * Sets one slot's avatar and nickname and loads the user's photo, blurred with radius 10, into
     * the shared background icon. bindCallInfo calls this twice, so the later request replaces the
     * earlier one on that view.
     */
    private void bindUser(AsyncImageView imageView, TextView textView, User user) {
        if (user != null) {
            Glide.with(this)
                    .load(user.getPhoto())
                    .centerCrop()
                    .bitmapTransform(new BlurTransformation(this, 10))
                    .into(icon);
            imageView.setAvatar(user.getPhoto(), 0);
            textView.setText(user.getNick_name());
        }
    }


    /**
     * Handles every bound click. Back, confirm, more and gift first report a statistics event
     * chosen by callType, with no event for other types, then finish, show the menu or open the
     * gift panel. Follow and recharge report nothing.
     */
    @OnClick({R.id.btn_back, R.id.confirm_tv, R.id.rc_voip_follow, R.id.rc_voip_call_gift, R.id.rc_voip_recharge, R.id.more_img})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                if (callType == CallMediaType.VIDEO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","","",statParams);
                } else if (callType == CallMediaType.AUDIO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","","yy_jt_gd_fanhui",statParams);
                }
                finish();
                break;
            case R.id.confirm_tv:
                if (callType == CallMediaType.VIDEO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","","",statParams);
                } else if (callType == CallMediaType.AUDIO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","","yy_jt_gd_queding",statParams);
                }
                finish();
                break;
            case R.id.more_img:
                if (callType == CallMediaType.VIDEO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","视频-接听-挂断-更多","",statParams);
                } else if (callType == CallMediaType.AUDIO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","语音-接听-挂断-更多","yy_jt_gd_gengduo",statParams);
                }
                showMoreMenu(view);
                break;
            case R.id.rc_voip_follow:
                toggleFollow();
                break;
            case R.id.rc_voip_call_gift:
                if (callType == CallMediaType.VIDEO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","","",statParams);
                } else if (callType == CallMediaType.AUDIO.getValue()) {
                    StatisticsReporter.getInstance().reportEvent(this,"","","yy_jt_gd_songli",statParams);
                }
                showGiftPanel();
                break;
            case R.id.rc_voip_recharge:// 打开充值页面
                // Opens the recharge web page with the URL from AppConstants.
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                view.getContext().startActivity(intent);
                break;
        }
    }


    @Override
    protected void onResume() {
        // The panel starts before the superclass resume and pauses or is destroyed before the
        // superclass call in the hooks below.
        if (giftPanel != null)
            giftPanel.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (giftPanel != null)
            giftPanel.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (giftPanel != null)
            giftPanel.destroy();
        super.onDestroy();
    }

    /**
     * Built once and reused, so the menu keeps the otherUser it was created with even if a later
     * intent replaces that field.
     */
    private void showMoreMenu(View anchor) {
        if (moreMenu == null) {
            moreMenu = new UserMorePopup(this, otherUser, true);
        }
        moreMenu.showBelow(anchor);
    }

    // 初始化礼物面板
    private void initGiftPanel(LinearLayout parentLl) {
        if (giftPanel == null) {
            giftPanel = new GiftNotifyView(this, parentLl);
            // Taps on users inside the panel do nothing.
            giftPanel.setUserClickListener(new GiftNotifyView.GiftPanelUserListener() {
                @Override
                public void onUserClick(User user) {
                }
            });
            giftPanel.setGiftSlotListener(new GiftNotifyView.GiftPanelResetListener() {
                @Override
                public void onReset(String giftId) {
                    // When the panel resets the slot for a gift id, that gift's tally is zeroed,
                    // so the next send of it starts counting from its own size.
                    if (sentGift != null && sentGift.getId().equals(giftId)) {
                        sentGift.setNum(0); // 重置送礼数
                    }
                }
            });
        }
    }

    /**
     * Reuses the popup once it exists. Otherwise it takes App's cached gift list, or fetches the
     * list and caches it in App when the cache is empty; a failed fetch is ignored, so the popup
     * does not open.
     */
    private void showGiftPanel() {
        if (giftListDialog != null)
            giftListDialog.showAt(mContentLl);
        else {
            List<GiftEntity> giftList = App.getInstance().getGiftList();
            if (CollectionUtils.isEmpty(giftList)) {
                addDisposable(RetrofitClient.getInstance().getApiService().getPresentList()
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<List<GiftEntity>>() {
                            @Override
                            public void onSuccess(List<GiftEntity> gifts) {
                                App.getInstance().setGiftList(gifts);
                                showGiftDialog(gifts);
                            }

                            @Override
                            public void onError(int errno, String msg) {
                            }
                        }));
            } else {
                showGiftDialog(giftList);
            }
        }
    }

    /**
     * The popup is created only on the first call; a list passed later is not used because the
     * existing popup is shown as is.
     */
    private void showGiftDialog(List<GiftEntity> giftList) {
        if (giftListDialog == null) {
            giftListDialog = new GiftPopup(this, giftList);
            giftListDialog.setActionListener(new GiftPopup.OnGiftActionListener() {
                @Override
                public void onSend(GiftEntity gift, int size) {
                    // Stamps the recipient on the gift entity before sending; if otherUser is null
                    // the send is dropped.
                    if (otherUser != null) {
                        gift.setToUserId(otherUser.getId());
                        sendGift(gift, size);
                    }
                }

                @Override
                public void onRecharge() {
                    Intent intent = new Intent(MessageCallFinishActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", AppConstants.getRechargeUrl());
                    startActivity(intent);
                }
            });
        }
        giftListDialog.showAt(mContentLl);
    }

    private void sendGift(final GiftEntity gift, final int size) {
        // Sends size units of the gift from the current user to the gift's recipient. The fourth
        // argument joins the sender id, the current time in milliseconds and the recipient id. On
        // a reply, the returned token updates the stored user, and the reply's count and income go
        // to recordGiftSent.
        GiftApi.sendGift(currentUser.getId(),
                gift.getToUserId(), gift.getId(),
                currentUser.getId() + "" + System.currentTimeMillis() + "" + gift.getToUserId(), size)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<GiftSendResp>() {
                    @Override
                    public void onSuccess(GiftSendResp response) {
                        if (response != null) {
                            updateToken(response.getToken());
                            recordGiftSent(gift, response.getNum(), response.getWomanInCome());
                        }
                    }

                    @Override
                    public void onError(int errno, String msg) {
                        ToastUtils.showToast("");
                    }
                });
    }

    /**
     * Builds running counts: sending gift 7 to user 9 with size 3 and then with size 2 gives
     * tallies of 3 and then 5, while a different gift or recipient restarts at its own size. The
     * entity then carries the cumulative num, this send's realNum and the income string, and is
     * serialized into a system message in the private conversation.
     */
    public void recordGiftSent(final GiftEntity gift, int size, String womanInCome) {
        if (gift != null) {
            if (sentGift == null) {
                sentGift = new GiftEntity();
            }

            if (!TextUtils.isEmpty(sentGift.getId())
                    && sentGift.getId().equals(gift.getId())
                    && !TextUtils.isEmpty(sentGift.getToUserId())
                    && sentGift.getToUserId().equals(gift.getToUserId())) {
                sentGift.setNum(sentGift.getNum() + size);
            } else {
                sentGift.setId(gift.getId());
                sentGift.setToUserId(gift.getToUserId());
                sentGift.setNum(size);
            }
            gift.setNum(sentGift.getNum());
            gift.setRealNum(size);
            gift.setWomanInCome(womanInCome);
            final MessageEntity message = MessageManager.getInstance().createSystemMessage(currentUser.getId(), otherUser.getId(),
                    ConversationType.PRIVATE.getCode(), JsonUtils.toJson(JsonUtils.toMsgGift(gift)));
            MessageManager.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {

                @Override
                public void onAttached(MessageEntity message) {

                }

                @Override
                public void onSuccess(MessageEntity message) {
                    // The animation is queued only after the message is sent; the stored message
                    // status becomes SENT or FAILED either way.
                    if (gift != null)
                        giftPanel.enqueueGift(gift); // 动画显示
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
    }

    /**
     * Writes the new token into App's user and stores it back with setUser, then refreshes the
     * balance in the gift popup if it exists.
     */
    private void updateToken(int token) {
        User user = App.getInstance().getCurrentUser();
        user.setToken(token);
        App.getInstance().setUser(user);
        if (giftListDialog != null)
            giftListDialog.refreshBalance();
    }

    /**
     * An isLike of 0 means not followed: addPaste is called and the reply user's isLike is stored.
     * Otherwise cancelPaste receives the current non-zero isLike, and only a reply of exactly
     * "Success" resets it to 0; any other text is shown as a toast. Errors leave the state
     * unchanged.
     */
    private void toggleFollow() {
        if (otherUser != null) {
            if (otherUser.getIsLike() == 0) {
                User user = App.getInstance().getCurrentUser();
                if (user != null)
                    addDisposable(RetrofitClient.getInstance().getApiService().addPaste(user.getId(), otherUser.getId())
                            .compose(RxHelper.ioToMainTransformer())
                            .subscribeWith(new ApiCallback<User>() {
                                @Override
                                public void onSuccess(User user) {
                                    if (user != null)
                                        setFollowed(user.getIsLike());
                                }

                                @Override
                                public void onError(int errno, String msg) {
                                }
                            }));
            } else {
                addDisposable(RetrofitClient.getInstance().getApiService().cancelPaste(otherUser.getIsLike())
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String msg) {
                                if (msg.equals("Success"))
                                    setFollowed(0);
                                else
                                    ToastUtils.show(MessageCallFinishActivity.this, msg);
                            }

                            @Override
                            public void onError(int errno, String msg) {
                            }
                        }));
            }
        }
    }

    /**
     * Stores the new isLike on otherUser first, because refreshFollowText reads it from there.
     */
    private void setFollowed(int isLike) {
        if (otherUser != null)
            otherUser.setIsLike(isLike);
        refreshFollowText();
    }

    /**
     * isLike 0 shows the follow prompt; any other value shows the followed label.
     */
    private void refreshFollowText() {
        if (followTv != null && otherUser != null)
            followTv.setText(otherUser.getIsLike() == 0 ? getString(R.string.attent_her) : getString(R.string.attented));
    }

    /**
     * Loads url as a plain bitmap, without the crop and blur that bindUser applies.
     */
    private void loadImage(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext).load(url).asBitmap().into(imageView);
    }
}
