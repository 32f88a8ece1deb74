/*
 * Shows video-call messages in a RecyclerView and rebuilds the list through refreshList whenever
 * MessageManager calls onComplete2, event 54 arrives or a row is removed. refreshList reads the
 * video messages and passes entries whose target id is in hiddenIds to updateMessage. It then
 * either shows the empty view or hands the reversed list to the adapter. Along the way,
 * attachTargetUsers collects the target ids for fetchTargetUsers, whose checkGoddess answer
 * replaces hiddenIds and triggers another refresh when it changed. A tap opens the message detail
 * for a female user or runs startCall, which checks the fetched user's state, blacklist and
 * balance before calling; a long press offers removal.
 */
package com.lanterel.fastcall.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mellanix.callback.OnCompleteListener;
import com.mellanix.im.MessageManager;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MsgVedioEntity;
import com.mellanix.model.UserEntity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.MessageDetailActivity;
import com.lanterel.fastcall.activity.UserDetailManActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.adapter.MessageCallAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.call.BlackUserChecker;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.widget.dialog.CommonDialog;
import com.lanterel.fastcall.widget.dialog.DialogHelper;
import com.app.commonlibrary.views.toast.CommonToast;

import io.rong.calllib.RongCallCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as MessageManager's completion listener and as the adapter's click and long-click listener,
 * so list changes and user taps all end in refreshList or startCall.
 */
public class MessageCallListFragment extends BaseFragment implements OnCompleteListener,
        BaseRecycleAdapter.OnItemClickListener,
        BaseRecycleAdapter.OnItemLongClickListener {

    @BindView(R.id.ll_empty_list)
    LinearLayout mEmptyView;
    @BindView(R.id.iv_empty_icon)
    ImageView mImaEmpty;
    @BindView(R.id.tv_empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;

    /**
     * Created in initListeners; refreshList calls setData on it, so the adapter must exist before
     * the first refresh runs.
     */
    private MessageCallAdapter adapter;
    /**
     * Row chosen by the last long press; the delete dialog's OK handler reads it only when
     * clicked, so it removes whatever this field holds at that moment.
     */
    private MessageEntity currentEntity;

    private User currentUser;
    /**
     * Recreated empty on each refreshList and filled by attachTargetUsers with each id followed by
     * an underscore, e.g. targets a and b give "a_b_", which checkGoddess receives as one string.
     */
    private StringBuffer targetIds;
    /**
     * Ids returned by checkGoddess. It is cleared when a new check starts and is replaced only by
     * a non-empty answer, so an empty or failed answer leaves it empty.
     */
    private List<String> hiddenIds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_list;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        adapter = new MessageCallAdapter(getActivity(), new MessageCallAdapter.OnPortraitClickListener() {
            @Override
            public void onPortraitClick(String userId, String position) {
                openAvatarDetail(userId, position);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData() {
        currentUser = App.getInstance().getCurrentUser();
        refreshList();
        // Pairs with removeCompleteListener in onDestroy, so the fragment stays registered only
        // while it exists.
        MessageManager.getInstance().addCompleteListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the call-tab page event on every resume, not only the first.
        StatisticsReporter.getInstance().reportEvent(getContext(), "消息-通话", "消息-通话", "xx_tonghua", null);
    }

    private void refreshList() {
        targetIds = new StringBuffer();
        currentUser = App.getInstance().getCurrentUser();
        List<MessageEntity> entitys = MessageManager.getInstance().getVideoMessages();

        // Entries whose target came back from checkGoddess go to updateMessage, the same call the
        // delete dialog uses to take an entry off the list.
        for (MessageEntity entity : entitys) {
            if (hiddenIds != null && hiddenIds.size() > 0) {
                if (hiddenIds.contains(entity.getTargetId())) {
                    MessageManager.getInstance().updateMessage(entity);
                }
            }
        }

        // For a logged-in user with sex 2 and a play_ident other than 3, the empty view is shown
        // whatever entitys holds. attachTargetUsers is then never reached, so no checkGoddess
        // request is made.
        if (currentUser != null && currentUser.getSex() == 2
                && currentUser.getPlay_ident() != 3) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mImaEmpty.setImageResource(R.mipmap.empty_follow);
            mTxtEmpty.setText("暂无通话记录");
        } else {
            if (entitys.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mImaEmpty.setImageResource(R.mipmap.empty_follow);
                mTxtEmpty.setText("暂无通话记录");
            } else {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // Reverses entitys in place before binding, so the adapter shows entries in the
                // opposite order to what getVideoMessages returned.
                Collections.reverse(entitys);
                adapter.setData(attachTargetUsers(entitys));
            }
        }
    }

    /**
     * Fills each entry's target user from MessageManager and collects the ids for checkGoddess. It
     * returns the same list it was given, changed in place.
     */
    private List<MessageEntity> attachTargetUsers(List<MessageEntity> entitys) {
        for (MessageEntity entity : entitys) {
            entity.setTargetUser(MessageManager.getInstance().getUser(entity.getTargetId()));
            targetIds.append(entity.getTargetId()+"_");
        }

        // Skips the request when no ids were added. Any entry adds at least an underscore, so one
        // or more entries always make the string non-empty.
        if (!TextUtils.isEmpty(targetIds.toString())) {
            fetchTargetUsers();
        }
        return entitys;
    }

    /**
     * Each callback rebuilds the whole list, which also builds a new targetIds string and sends a
     * new checkGoddess request.
     */
    @Override
    public void onComplete2() {
        refreshList();
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().removeCompleteListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        MessageEntity entity = (MessageEntity) adapter.getItem(position);
        if (entity != null) {
            User currentUser = App.getInstance().getCurrentUser();
            if (currentUser != null) {
                // Female users open the message detail for the row's target. Everyone else goes
                // through startCall, with the row position as a string for event reporting.
                if (currentUser.isFemale()) {
                    MessageDetailActivity.start(getActivity(), entity.getTargetId());
                }else {
                    startCall(entity, String.valueOf(position));
                }
            }
        }
    }

    private void startCall(MessageEntity entity, String position) {
        final User currentUser = App.getInstance().getCurrentUser();
        // Stops before any reporting or loading when the row has no content or no target id.
        if (entity.getMsgContent() == null || TextUtils.isEmpty(entity.getTargetId()))
            return;
        // The content is cast without a type check, so a row reaching here must hold a
        // MsgVedioEntity or the cast throws ClassCastException.
        final MsgVedioEntity videoEntity = (MsgVedioEntity) entity.getMsgContent();

        Map<String, String> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(position)) {
            eventParams.put("position", position);
        }
        if (!TextUtils.isEmpty(entity.getTargetId())) {
            eventParams.put("other_id", entity.getTargetId());
        }

        // The stored message's media type picks the reported event here, and later which state
        // flag, price and call type apply.
        if (videoEntity.getMediaType() == RongCallCommon.CallMediaType.VIDEO.getValue()) {
            StatisticsReporter.getInstance().reportEvent(getActivity(), "通话", "通话-视频", "th_sp", eventParams);
        } else {
            StatisticsReporter.getInstance().reportEvent(getActivity(), "通话", "通话-语音", "th_yy", eventParams);
        }

        showLoading();
        // Fetches the other user's profile from the server so the checks below use its current
        // state and prices.
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getOtherPersionInfo(currentUser.getId(),
                        entity.getTargetId(), 0)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {

                    @Override
                    public void onSuccess(User user) {
                        // The first failing check dismisses the loading and shows a toast: imstate
                        // 2 or 3, then imstate 4, then isIdent false. Only a user passing all
                        // three reaches the media checks.
                        if (user.getImstate() == 2 || user.getImstate() ==3) {
                            dismissLoading();
                            CommonToast.show("女神忙碌中");
                        }else if (user.getImstate() == 4) {
                            dismissLoading();
                            CommonToast.show("女神离线了");
                        } else if (!user.isIdent()) {
                            dismissLoading();
                            CommonToast.show("对方已不在是女神");
                            return;
                        } else {
                            if (videoEntity.getMediaType() == RongCallCommon.CallMediaType.VIDEO.getValue()) {

                                // A video_state other than 1 is rejected here with a toast, so
                                // checkVideoEnabled below always passes for this user and never
                                // shows a second toast.
                                if (user.getVideo_state() != 1) {
                                    dismissLoading();
                                    CommonToast.show(getContext().getResources().getString(R.string.msg_enable_video));
                                    return;
                                }

                                // The conditions stop at the first false, so the blacklist check
                                // and checkBalance with command 3 run only when the earlier ones
                                // pass. checkBalance opens the recharge dialog itself when it
                                // fails.
                                if (user != null && !TextUtils.isEmpty(user.getId())
                                        && checkVideoEnabled(user) && !BlackUserChecker.checkBlack(user)
                                        && checkBalance(user, 3)) {
                                    dismissLoading();
                                    RongCallUtils.startSingleCallWithUser(getContext(), user.getId(), currentUser, RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                                } else {
                                    dismissLoading();
                                }
                            } else {

                                // Mirrors the video path: voice_state must be 1, then checkBalance
                                // uses command 2 against the other user's voice price.
                                if (user.getVoice_state() != 1) {
                                    dismissLoading();
                                    CommonToast.show(getContext().getResources().getString(R.string.msg_enable_voice));
                                    return;
                                }

                                if (user != null && !TextUtils.isEmpty(user.getId())
                                        && checkVoiceEnabled(user)
                                        && !BlackUserChecker.checkBlack(user)
                                        && checkBalance(user, 2)) {
                                    dismissLoading();
                                    RongCallUtils.startSingleCallWithUser(getContext(), user.getId(), currentUser, RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                                } else {
                                    dismissLoading();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                    }
                }));
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Stores the pressed row for the dialog. A null item makes showDeleteDialog return without
        // showing anything.
        currentEntity = (MessageEntity) adapter.getItem(position);
        showDeleteDialog();
    }

    private void showDeleteDialog() {
        if (currentEntity == null)
            return;

        CommonDialog dialog = new CommonDialog(getActivity(), 1);
        UserEntity entity = currentEntity.getSendUser();
        // Uses the sender's name as the title when a send user is present; otherwise no title is
        // set.
        if (entity != null) {
            dialog.setTitle(entity.getName());
        }
        dialog.setContent("从会话列表中移除");
        dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the row from the adapter at once, passes it to updateMessage, then
                // rebuilds the whole list from MessageManager.
                adapter.removeItem(currentEntity);
                MessageManager.getInstance().updateMessage(currentEntity);
                refreshList();
            }
        });
        dialog.show();
    }

    /**
     * Returns true for a null user or a voice_state of 1. Any other state shows the enable-voice
     * toast and returns false.
     */
    private boolean checkVoiceEnabled(User user) {
        boolean checked = true;
        if (user != null && user.getVoice_state() != 1) {
            checked = false;
            ToastUtils.showToast((CharSequence) getString(R.string.msg_enable_voice));
        }
        return checked;
    }

    /**
     * Same rule as checkVoiceEnabled, applied to video_state with the enable-video toast.
     */
    private boolean checkVideoEnabled(User user) {
        boolean checked = true;
        if (user != null && user.getVideo_state() != 1) {
            checked = false;
            ToastUtils.showToast((CharSequence) getString(R.string.msg_enable_video));
        }
        return checked;
    }

    /**
     * Compares the logged-in user's token, read here from App, with the price of the passed user,
     * which is the fetched other user despite the parameter name. Command 2 uses voice_money, 3
     * uses video_money, and any other value passes. The token must be strictly greater: with token
     * 50 and voice_money 50, command 2 fails and the recharge dialog opens.
     */
    private boolean checkBalance(User currentUser, int historyCommand) {
        //判断用户是否是女神
        boolean hasBalance = false;
        final User user = App.getInstance().getCurrentUser();
        if (user.isFemale()) {
        }

        if (historyCommand == 2) {
            if (user.getToken() > currentUser.getVoice_money())
                hasBalance = true;
        } else if (historyCommand == 3) {
            if (user.getToken() > currentUser.getVideo_money())
                hasBalance = true;
        } else {
            hasBalance = true;
        }
        if (!hasBalance) {
            showRechargeDialog();
        }
        return hasBalance;
    }

    private void showRechargeDialog() {
        DialogHelper.showRechargeReminder(getActivity());
    }

    //打开个人详情
    public void openAvatarDetail(String userId, String position) {
        // After reporting the avatar tap, this fetches the tapped user's profile. It then opens
        // the women's detail screen by id for a female user, or passes the whole User as the
        // parcelable userInfo to the men's detail screen.
        Map<String, String> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            eventParams.put("position", position);
        }
        if (!TextUtils.isEmpty(position)) {
            eventParams.put("other_id", userId);
        }
        StatisticsReporter.getInstance().reportEvent(getActivity(), "通话", "通话-头像", "th_touxiang", eventParams);
        showLoading();
        final User currentUser = App.getInstance().getCurrentUser();
        addDisposable(RetrofitClient.getInstance().getApiService().getOtherPersionInfo(currentUser.getId(), userId,0)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {

                    @Override
                    public void onSuccess(User user) {
                        dismissLoading();
                        if (user.isFemale()) {
                            UserDetailWomenActivity.startWithUserId(getContext(), user.getId());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("userInfo", user);
                            openActivity(UserDetailManActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                    }
                }));
    }

    @Override
    public void handleEvent(int catalog, Bundle data) {
        // Catalog 54 rebuilds the list; every other catalog is ignored.
        switch (catalog) {
            case 54:
                LogUtils.logDebug(MessageCallListFragment.class, "通话列表刷新");
                refreshList();
                break;
        }
    }

    /**
     * 获取需要从通话列表中移除的用户 ID
     */
    private void fetchTargetUsers() {
        if (!TextUtils.isEmpty(targetIds)) {
            // The copy is taken before clear, because clearing first would leave nothing to
            // compare the server's answer with.
            final List<String> previousIds = new ArrayList<>(hiddenIds);
            hiddenIds.clear();
            addDisposable(RetrofitClient.getInstance().getApiService()
                    .checkGoddess(targetIds.toString())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<List<String>>() {

                        @Override
                        public void onSuccess(List<String> users) {
                            if (users != null && users.size() > 0) {
                                hiddenIds = users;
                                // Refreshing only on a changed answer, order included, ends the
                                // loop: each refresh calls fetchTargetUsers again, and an
                                // unchanged answer stops there. A null or empty answer leaves
                                // hiddenIds cleared and triggers no refresh.
                                if (!users.equals(previousIds)) {
                                    refreshList();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    }));
        }
    }
}
