/*
 * Shows a three-column grid of gifts fetched from the server and lets the current user send one to
 * the user passed in the intent under "userInfo". Tapping a cell opens a give dialog. Confirming
 * it checks the cached balance and calls the send API. On success it writes the returned balance
 * back to the app-wide user, updates the matching gift in the adapter list and posts a gift system
 * message, and the screen closes once that message succeeds. currentUser and targetUser are read
 * in initData, every later step uses them, and currentUser is replaced after each successful send.
 */
package com.lanterel.fastcall.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.commonlibrary.views.toast.CommonToast;
import com.bumptech.glide.Glide;
import com.mellanix.im.MessageCallbacks;
import com.mellanix.im.MessageManager;
import com.mellanix.im.ResultCode;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.SentStatus;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.dialog.CommonDialog;
import com.lanterel.fastcall.widget.dialog.GiftGiveDialog;

import java.util.List;

public class GiftMallActivity extends BaseListActivity<GiftEntity> {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    /**
     * Logged-in user, used for the sex check, the balance and the sender id, and replaced by the
     * updated app user after a successful send.
     */
    private User currentUser;
    /**
     * Receiver read from the "userInfo" extra; when null, analytics are skipped and sendGift
     * returns without calling the API.
     */
    private User targetUser;

    @Override
    protected void initViews() {
        super.initViews();
        mTxtToolbarTitle.setText("礼物商城");
        // Three cells per row; load-more is turned off in initData, so the whole list comes from
        // one request.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        getRecycleView().setLayoutManager(manager);
        getRecycleView().setBackgroundResource(R.color.f5);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_gift_mall;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, GiftEntity gift) {
        ImageView img_gift_mall = (ImageView) holder.getView(R.id.img_gift_mall);
        TextView tv_gift_mall_name = (TextView) holder.getView(R.id.tv_gift_mall_name);
        TextView tv_gift_mall_price = (TextView) holder.getView(R.id.tv_gift_mall_price);

        // A null gift returns after the lookups; a null gift, an empty image URL or an empty name
        // leaves that part of the recycled cell as it was last shown.
        if (gift == null) return;
        if (!TextUtils.isEmpty(gift.getPresent_img())) {
            Glide.with(this).load(gift.getPresent_img()).into(img_gift_mall);
        }
        if (!TextUtils.isEmpty(gift.getPresent_name())) {
            tv_gift_mall_name.setText(gift.getPresent_name());
        }

        tv_gift_mall_price.setText(gift.getPrice() + "");
    }

    @Override
    protected void initData() {
        currentUser = App.getInstance().getCurrentUser();
        targetUser = getIntent().getParcelableExtra("userInfo");
        // Load-more is disabled because loadData fetches the full list in a single call.
        getSmartRefresh().setEnableLoadmore(false);
        loadData();
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        // The list reaches the base class through getRefreshCallback, which fills the adapter; the
        // map step only attaches the click listener and passes the list through unchanged.
        addDisposable(RetrofitClient.getInstance().getApiService().getPresentList()
                .compose(RxHelper.ioToMainTransformer())
                .map(new io.reactivex.functions.Function<List<GiftEntity>, List<GiftEntity>>() {
                    @Override
                    public List<GiftEntity> apply(List<GiftEntity> o) throws Exception {
                        List<GiftEntity> gifts = (List<GiftEntity>) o;

                        // The listener is replaced on every load and captures that response's
                        // list, so a clicked position indexes into the latest data.
                        getAdapter().setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Only a current user whose sex value is 1 can open the give
                                // dialog; taps by anyone else, or on an empty list, do nothing.
                                if (currentUser.getSex() != 1 || gifts == null || gifts.size() <= 0) {
                                    return;
                                }

                                // Selection analytics fire only with a known target and a
                                // non-empty gift id; the dialog opens either way.
                                if (targetUser != null && !TextUtils.isEmpty(gifts.get(position).getId())) {
                                    StatisticsReporter.getInstance().reportEvent(GiftMallActivity.this, "查看女神-" + targetUser.getOtherkey() + "-选择礼物-" + gifts.get(position).getId(), "查看女神-" + targetUser.getOtherkey() + "-选择礼物-" + gifts.get(position).getId(), "ckns_" + targetUser.getOtherkey() + "_xuanzeliwu_" + gifts.get(position).getId(), null);
                                }
                                showGiftDialog(gifts.get(position));
                            }
                        });
                        return gifts;
                    }
                })
                .subscribeWith(getRefreshCallback()));
    }

    /**
     * 显示金币不足弹窗
     */
    private void showRechargeDialog() {
        CommonDialog dialog = new CommonDialog(this, 1);
        dialog.setTitle("您当前的帐号余额不足");
        dialog.setPositiveButton(R.string.mall_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                v.getContext().startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 显示赠送礼物弹窗
     */
    private void showGiftDialog(GiftEntity param) {
        // The dialog hands a gift back on give or on dismiss; both listeners report analytics
        // keyed by target and gift id, but only give can lead to a send.
        GiftGiveDialog giftGiveDialog = GiftGiveDialog.newInstance(param);

        giftGiveDialog.setGiveListener(new GiftGiveDialog.GiftGiveListener() {
            @Override
            public void onGive(GiftEntity giftEntity) {
                if (giftEntity != null) {
                    // Balance is checked before any API call; on a shortfall checkBalance has
                    // already shown the recharge dialog, so nothing more happens here.
                    if (checkBalance(giftEntity) == true) {
                        sendGift(giftEntity);
                        // The give event is reported as soon as sendGift returns, before the
                        // server answers, so it is also logged when the send later fails or
                        // sendGift returns early.
                        if (targetUser != null && !TextUtils.isEmpty(giftEntity.getId())) {
                            StatisticsReporter.getInstance().reportEvent(GiftMallActivity.this, "查看女神-" + targetUser.getOtherkey() + "-选择礼物" + giftEntity.getId(), "查看女神-" + targetUser.getOtherkey() + "-选择礼物" + giftEntity.getId() + "-立即赠送", "ckns_" + targetUser.getOtherkey() + "_xuanzeliwu_" + giftEntity.getId() + "_lijizegnsong", null);
                        }
                    }
                }
            }
        });

        giftGiveDialog.setDismissListener(new GiftGiveDialog.GiftGiveDismissListener() {
            @Override
            public void onDismissed(GiftEntity giftEntity) {
                if (targetUser != null && !TextUtils.isEmpty(giftEntity.getId())) {
                    StatisticsReporter.getInstance().reportEvent(GiftMallActivity.this, "查看女神-" + targetUser.getOtherkey() + "-选择礼物" + giftEntity.getId(), "查看女神-" + targetUser.getOtherkey() + "-选择礼物" + giftEntity.getId() + "-取消", "ckns_" + targetUser.getOtherkey() + "_xuanzeliwu_" + giftEntity.getId() + "_quxiao", null);
                }
            }
        });
        giftGiveDialog.showDialog(getSupportFragmentManager());
    }


    /**
     * 检测金币是否充足
     */
    private boolean checkBalance(GiftEntity param) {
        boolean isEnable = true;
        // Compares the cached balance with the price, e.g. token 50 against price 100 shows the
        // recharge dialog and returns false; equal values pass.
        if (currentUser.getToken() < param.getPrice()) {
            showRechargeDialog();
            isEnable = false;
        }
        return isEnable;
    }

    /**
     * 发送礼物
     */
    private void sendGift(GiftEntity giftEntity) {
        if (giftEntity == null || targetUser == null || currentUser == null) {
            return;
        }

        // Any non-zero blacked flag stops the send before the API is called.
        if (targetUser.getIsBlacked() != 0) {
            CommonToast.show("她在你的黑名单中，取消拉黑后才能继续操作");
            return;
        }

        // The fourth argument joins sender id, current millis and receiver id, e.g.
        // "12:<millis>:34", so repeated sends of the same gift get different values.
        GiftApi.sendGift(currentUser.getId(), targetUser.getId(), giftEntity.getId(), currentUser.getId() + ":" + System.currentTimeMillis() + ":" + targetUser.getId(), 1)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<GiftSendResp>() {
                    @Override
                    public void onSuccess(GiftSendResp model) {
                        if (model != null) {
                            // The new balance from the server goes into the app-wide user, so
                            // later checkBalance calls and other screens see it.
                            User userInfo = App.getInstance().getCurrentUser();
                            userInfo.setToken(model.getToken());
                            currentUser = userInfo;
                            App.getInstance().setUser(currentUser);

                            // The gift message is sent only when the response names a gift; the
                            // toast shows either way.
                            if (!TextUtils.isEmpty(model.getPresent_id())) {
                                GiftEntity fillGiftEntity = updateGiftEntity(model.getPresent_id(), model.getNum(), model.getWomanInCome());
                                sendGiftMessage(fillGiftEntity);
                            }
                            ToastUtils.showToast((CharSequence) "女神已经收到您的礼物");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        CommonToast.show(msg);
                    }
                });
    }

    /**
     * 更新礼物信息
     */
    private GiftEntity updateGiftEntity(String giftId, int num, String womanInCome) {
        // Linear scan of the adapter's list: the first gift with a matching id is changed in place
        // with the server's counts and returned; with no match the result is null and
        // sendGiftMessage does nothing.
        GiftEntity temp = null;
        for (GiftEntity gift : getAdapter().getData()) {
            if (gift.getId().equals(giftId)) {
                gift.setNum(num);
                gift.setWomanInCome(womanInCome);
                gift.setRealNum(num);
                temp = gift;
                break;
            }
        }
        return temp;
    }

    /**
     * 发送礼物消息
     */
    private void sendGiftMessage(GiftEntity param) {
        if (param != null) {
            // The gift is serialised to JSON as the body of a private-conversation system message
            // from currentUser to targetUser.
            MessageEntity messageEntity = MessageManager.getInstance().createSystemMessage(currentUser.getId(), targetUser.getId(), ConversationType.PRIVATE.getCode(), JsonUtils.toJson(JsonUtils.toMsgGift(param)));
            MessageManager.getInstance().sendMessage(messageEntity, new MessageCallbacks.SendCallback() {
                @Override
                public void onAttached(MessageEntity entity) {
                }

                @Override
                public void onSuccess(MessageEntity entity) {
                    // On success the local copy is deleted and the screen closes; on error it is
                    // also deleted but the screen stays open.
                    entity.setSendStatus(SentStatus.SENT.getValue());
                    MessageManager.getInstance().deleteMessage(entity);
                    finish();
                }

                @Override
                public void onError(MessageEntity entity, ResultCode errorCode) {
                    entity.setSendStatus(SentStatus.FAILED.getValue());
                    MessageManager.getInstance().deleteMessage(entity);
                }
            });
        }
    }
}
