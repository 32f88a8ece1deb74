/*
 * Builds a wrap-content popup over popup_msg_more with follow, block and report rows for one User,
 * and positions it against an anchor using the size measured in setupPopup. The follow and block
 * rows toggle the user's state through the API service. Each success writes the returned state
 * back into the User, tells the StateListener and relabels the rows. Blocking first asks for
 * confirmation in a CommonDialog, and every successful block change also sends a blacklist
 * message. Report calls the ReportListener and opens ReportActivity.
 */
package com.lanterel.fastcall.widget.beauty;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellanix.im.MessageManager;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.ReportActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.dialog.CommonDialog;

/**
 * 用户更多操作弹窗（关注、拉黑、取消拉黑、举报）
 */
public class UserMorePopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private User user;
    /**
     * The value 1 hides the follow row; any other value leaves it visible.
     */
    private int mode;
    private boolean hideRelations;
    private int popupWidth;
    private int popupHeight;

    private TextView attentTv;
    private TextView blackTv;

    private ReportListener reportListener;
    private StateListener stateListener;

    /**
     * Each constructor stores its options before setupPopup, because bindViews reads hideRelations
     * and mode while building the views; options that are not passed keep false and 0.
     */
    public UserMorePopup(Context context, User user, boolean hideRelations) {
        this.context = context;
        this.user = user;
        this.hideRelations = hideRelations;
        setupPopup();
    }

    public UserMorePopup(Context context, User user, int mode) {
        this.context = context;
        this.user = user;
        this.mode = mode;
        setupPopup();
    }

    public UserMorePopup(Context context, User user) {
        this.context = context;
        this.user = user;
        setupPopup();
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    private void setupPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_msg_more, null);
        bindViews(contentView);
        // Labels are set before the content is measured, so the measured width accounts for the
        // chosen texts.
        refreshLabels();

        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopAnimScale);

        // These sizes are measured once here, and showAbove and showBelow rely on them.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = contentView.getMeasuredWidth();
        popupHeight = contentView.getMeasuredHeight();
    }

    private void bindViews(View contentView) {
        attentTv = (TextView) contentView.findViewById(R.id.attent_tv);
        blackTv = (TextView) contentView.findViewById(R.id.black_tv);
        attentTv.setOnClickListener(this);
        blackTv.setOnClickListener(this);
        contentView.findViewById(R.id.report_tv).setOnClickListener(this);

        // hideRelations removes both relation rows and their dividers, leaving only report; mode 1
        // removes just the follow row and its divider.
        if (hideRelations) {
            attentTv.setVisibility(View.GONE);
            blackTv.setVisibility(View.GONE);
            contentView.findViewById(R.id.attent_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.black_line).setVisibility(View.GONE);
        }
        if (mode == 1) {
            attentTv.setVisibility(View.GONE);
            contentView.findViewById(R.id.attent_line).setVisibility(View.GONE);
        }
    }

    private void refreshLabels() {
        if (user != null) {
            // isLike 0 means not followed, so the row offers to follow; any other value offers to
            // unfollow. isBlack works the same way for the block row. A null user leaves the
            // layout's own texts.
            if (user.getIsLike() == 0) {
                attentTv.setText(context.getString(R.string.attent));
            } else {
                attentTv.setText(context.getString(R.string.cancel_attent));
            }
            if (user.getIsBlack() == 0) {
                blackTv.setText(context.getString(R.string.pull_black));
            } else {
                blackTv.setText(context.getString(R.string.remove_black));
            }
        }
    }

    public void showAbove(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x = loc[0] + anchor.getWidth() / 2 - popupWidth / 2;
        // Centres the popup on the anchor with its bottom edge 20 px above the anchor's top; e.g.
        // an anchor at left 50 with width 100 and popupWidth 160 gives x = 50 + 50 - 80 = 20.
        int y = loc[1] - popupHeight - 20;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void showBelow(View anchor) {
        anchor.getLocationOnScreen(new int[2]);
        // showAsDropDown starts at the anchor's left and bottom edges. Shifting left by the full
        // width plus 40 dp puts the popup's right edge 40 dp right of the anchor's left edge, and
        // the popup overlaps the anchor by 15 dp.
        int offsetX = -popupWidth + ClickUtils.dpToPx(context, 40);
        int offsetY = -ClickUtils.dpToPx(context, 15);
        showAsDropDown(anchor, offsetX, offsetY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attent_tv:
                toggleAttention();
                // The popup closes as soon as the request is sent; the callbacks still update user
                // and notify stateListener after it is gone.
                dismiss();
                break;
            case R.id.black_tv:
                confirmBlack();
                // For blocking, the confirmation dialog is shown and this popup closes right away,
                // independent of the dialog.
                dismiss();
                break;
            case R.id.report_tv:
                if (reportListener != null) {
                    reportListener.onReport();
                }
                // The reported user's id is passed to ReportActivity under the other_id key.
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("other_id", user.getId());
                context.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }

    private void toggleAttention() {
        if (user == null) return;
        // Following needs the logged-in user; with no current user, nothing is sent and no message
        // is shown.
        if (user.getIsLike() == 0) {
            User me = App.getInstance().getCurrentUser();
            if (me != null) {
                RetrofitClient.getInstance().getApiService()
                        .addPaste(me.getId(), user.getId())
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<User>() {
                            @Override
                            public void onSuccess(User result) {
                                if (result != null) {
                                    // The isLike value returned by the server replaces the local
                                    // value instead of a fixed one.
                                    applyLikeState(result.getIsLike());
                                    ToastUtils.show(context, "关注成功!");
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ToastUtils.show(context, message);
                            }
                        });
            }
        } else {
            // Unfollowing sends the user's current nonzero isLike value itself. Only the exact
            // reply Success resets it to 0; any other reply is shown as a toast.
            RetrofitClient.getInstance().getApiService()
                    .cancelPaste(user.getIsLike())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (result.equals("Success")) {
                                applyLikeState(0);
                                ToastUtils.show(context, "取消关注成功!");
                            } else {
                                ToastUtils.show(context, result);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ToastUtils.show(context, message);
                        }
                    });
        }
    }

    /**
     * Updates the model first so that refreshLabels, run last, reads the new state.
     */
    private void applyLikeState(int status) {
        user.setIsLike(status);
        if (stateListener != null) {
            stateListener.onLikeChanged(status);
        }
        refreshLabels();
    }

    private void toggleBlack() {
        if (user == null) return;
        if (user.getIsBlack() == 0) {
            User me = App.getInstance().getCurrentUser();
            if (me != null) {
                // The block target is otherId when it is non-empty and id otherwise.
                String targetId = TextUtils.isEmpty(user.getOtherId()) ?
                        user.getId() : user.getOtherId();
                RetrofitClient.getInstance().getApiService()
                        .addBlack(me.getId(), targetId)
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<User>() {
                            @Override
                            public void onSuccess(User result) {
                                if (result != null) {
                                    applyBlackState(result.getIsBlack());
                                    ToastUtils.show(context, "加入黑名单成功!");
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ToastUtils.show(context, message);
                            }
                        });
            }
        } else {
            // Unblocking sends the current nonzero isBlack value, mirroring the unfollow call, and
            // resets it to 0 only on the Success reply.
            RetrofitClient.getInstance().getApiService()
                    .deleteBlack(user.getIsBlack())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (result.equals("Success")) {
                                applyBlackState(0);
                                ToastUtils.show(context, "移除黑名单成功!");
                            } else {
                                ToastUtils.show(context, result);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ToastUtils.show(context, message);
                        }
                    });
        }
    }

    private void confirmBlack() {
        if (user == null) return;
        // Only adding to the blacklist asks first: the dialog's left button runs toggleBlack, and
        // the positive button, labelled cancel, does nothing. Removal goes straight to
        // toggleBlack.
        if (user.getIsBlack() == 0) {
            CommonDialog dialog = new CommonDialog(context, 1);
            dialog.setTitle("加入黑名单");
            dialog.setContent("加入黑名单后，对方将不能对你进行私信、通话、视频等操作");
            dialog.setLeftButton(R.string.pull_black, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBlack();
                }
            });
            dialog.setPositiveButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        } else {
            toggleBlack();
        }
    }

    private void applyBlackState(int status) {
        user.setIsBlack(status);
        if (stateListener != null) {
            stateListener.onBlackChanged(status);
        }
        refreshLabels();
        // Runs after every successful change, so a blacklist message is sent on both block and
        // unblock.
        sendBlackNotice();
    }

    private void sendBlackNotice() {
        User me = App.getInstance().getCurrentUser();
        if (me != null) {
            // The message goes from the current user to user.getId() in a private conversation and
            // carries the User serialized to JSON, with its updated isBlack; no send callback is
            // given.
            MessageEntity msg = MessageManager.getInstance().createBlacklistMessage(
                    me.getId(), user.getId(), ConversationType.PRIVATE.getCode(), JsonUtils.toJson(user));
            MessageManager.getInstance().sendMessage(msg, null);
        }
    }

    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    public interface ReportListener {
        void onReport();
    }

    /**
     * Both methods receive the new state value: 0 after a removal, otherwise whatever the server
     * returned.
     */
    public interface StateListener {
        void onLikeChanged(int status);

        void onBlackChanged(int status);
    }
}
