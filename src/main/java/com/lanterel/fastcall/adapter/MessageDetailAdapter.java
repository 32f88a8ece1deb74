/*
 * Binds a conversation's MessageEntity list to RecyclerView rows. getItemViewType maps each
 * message's type, direction and send status to a view-type code, getLayoutId maps that code to a
 * row layout, and convert fills the row and wires its click and long-click handlers. Time-header
 * rows are built by insertTimeHeaders whenever messages are added, and deleteMessage removes
 * headers that would be left empty. Long presses open an ActionMenu whose copy, recall, resend and
 * delete actions go through MessageManager and then update the shared data list, matching rows by
 * send time. Voice playback keeps one sender and one receiver animation in fields, so starting one
 * clip resets the other.
 */
package com.lanterel.fastcall.adapter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvilix.CircleCropTransformation;
import com.mellanix.im.MessageCallbacks;
import com.mellanix.im.MessageManager;
import com.mellanix.im.ResultCode;
import com.mellanix.model.CallStatus;
import com.mellanix.model.MessageDirection;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.MsgGiftEntity;
import com.mellanix.model.MsgImageEntity;
import com.mellanix.model.MsgVedioEntity;
import com.mellanix.model.ReceStatus;
import com.mellanix.model.SentStatus;
import com.mellanix.model.UserEntity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.AmplificationActivity;
import com.lanterel.fastcall.activity.UserDetailManActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.TimeUtils;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.download.DownloadCallbacks;
import com.lanterel.fastcall.utils.download.VoiceDownloader;
import com.lanterel.fastcall.utils.call.BlackUserChecker;
import com.lanterel.fastcall.utils.call.ImageSizeCalculator;
import com.lanterel.fastcall.widget.ActionMenu;
import com.lanterel.fastcall.widget.MenuItem;
import com.lanterel.fastcall.widget.RoundImageView;
import com.lanterel.fastcall.widget.dialog.DialogHelper;
import com.lanterel.fastcall.widget.dialog.MsgGiftDetailDialog;
import com.lanterel.fastcall.widget.record.VoicePlayer;

import io.rong.calllib.RongCallCommon;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDetailAdapter extends BaseRecycleAdapter<MessageEntity> {
    /**
     * View-type codes produced by getItemViewType and read by getLayoutId and convert. Code 0 is
     * the centred notice row used for time headers, recalled messages and toll or recharge
     * notices. VIEW_TYPE_OTHER has no branch in convert and keeps the header layout in
     * getLayoutId.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_TEXT_SEND = 1;
    private static final int VIEW_TYPE_TEXT_RECE = 2;
    private static final int VIEW_TYPE_VOICE_SEND = 3;
    private static final int VIEW_TYPE_VOICE_RECE = 4;
    private static final int VIEW_TYPE_PIC_SEND = 5;
    private static final int VIEW_TYPE_PIC_RECE = 6;
    private static final int VIEW_TYPE_VIDEO_SEND = 7;
    private static final int VIEW_TYPE_VIDEO_RECE = 8;
    private static final int VIEW_TYPE_GIFT_SEND = 9;
    private static final int VIEW_TYPE_GIFT_RECE = 10;
    private static final int VIEW_TYPE_OTHER = 11;

    Typeface typeface;
    private float density;//当前屏幕密度
    /**
     * Send time of the message that last received a time header. insertTimeHeaders compares each
     * new message against it and updates it, and it persists between calls so successive batches
     * keep the same five-minute spacing.
     */
    private long lastTimeHeaderMillis;

    private User currentUser;
    private User peerUser;
    /**
     * Holds the most recent long-press menu so that getDataCount can dismiss it later.
     */
    private ActionMenu actionMenu;

    /**
     * The animations currently bound to the sender and receiver voice icons. Together with
     * senderVoiceView and receiverVoiceView, whose tag holds the path being played, they let a
     * second tap on the same clip stop it instead of restarting it.
     */
    private AnimationDrawable senderAnimation;
    private AnimationDrawable receiverAnimation;
    /**
     * Built from the screen width in the constructor and used by loadImage to size picture
     * bubbles.
     */
    private ImageSizeCalculator imageSizeCalculator;

    private ImageView senderVoiceView;
    private ImageView receiverVoiceView;

    /**
     * Reads the current user and the screen density once; density converts the dp widths computed
     * for voice bubbles into pixels in convert.
     */
    public MessageDetailAdapter(Context context) {
        super(context);
        currentUser = App.getInstance().getCurrentUser();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        imageSizeCalculator = new ImageSizeCalculator(ClickUtils.getScreenWidth(this.context));
    }

    /**
     * peerUser gates later actions: its voice and video states, call prices and blacked flag are
     * read by startCall, checkCallCoins and every resend path.
     */
    public void setPeerUser(User user) {
        peerUser = user;
    }

    /**
     * Fills one row. The view type is recomputed from the position rather than taken from the
     * holder, so it matches the layout getLayoutId chose for the same position; each branch only
     * looks up view ids that exist in that layout.
     */
    @Override
    public void convert(RecycleViewHolder holder, final int i, final MessageEntity entity) {
        final int itemViewType = getItemViewType(i);
        if (itemViewType == VIEW_TYPE_HEADER) {
            TextView msgText = (TextView) holder.getView(R.id.desc_tv);
            // A recalled message shows a fixed notice for the sender's own messages, and a notice
            // carrying the sender's name for received ones. A received recall with no send user
            // sets no text at all.
            if (entity.getSendStatus() == SentStatus.CANCELED.getValue()) {
                if (entity.getDirection() == MessageDirection.SEND.getValue()) {
                    msgText.setText(context.getString(R.string.recall_send));
                } else if (entity.getSendUser() != null) {
                    msgText.setText(context.getString(R.string.recall_rece, entity.getSendUser().getName()));
                }
            } else {
                // Recharge notices render their content as HTML and open WebViewActivity on the
                // recharge URL when tapped; long-click is disabled so the tap is the only action.
                if (entity.getType() == MessageType.TYPE_RECHARGE.getValue()) { //充值消息
                    msgText.setLongClickable(false);
                    msgText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                            intent.putExtra("title", "购买");
                            intent.putExtra("url", AppConstants.getRechargeUrl());
                            view.getContext().startActivity(intent);
                        }
                    });
                    if (!TextUtils.isEmpty(entity.getContent())) {
                        msgText.setText(Html.fromHtml(entity.getContent()));
                    }
                } else if (entity.getType() == MessageType.TYPE_Toll.getValue()) {
                    msgText.setText(entity.getContent());
                }else {
                    msgText.setText(entity.getContent());
                }
            }
        } else if (itemViewType == VIEW_TYPE_TEXT_SEND) {
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            TextView contentText = (TextView) holder.getView(R.id.content_tv);
            ImageView sendFailImg = (ImageView) holder.getView(R.id.send_fail_img);
            ProgressBar sendPb = (ProgressBar) holder.getView(R.id.send_pb);
            LogUtils.logInfo(MessageDetailAdapter.class, "item.getContent()==" + entity.getContent());
            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_SEND);
            contentText.setText(entity.getContent());

            // The spinner shows only while SENDING and the failure icon only when FAILED; any
            // other status, such as SENT, hides both. The same pair of lines is repeated in every
            // sent-row branch.
            sendPb.setVisibility(entity.getSendStatus() == SentStatus.SENDING.getValue() ? View.VISIBLE : View.GONE);
            sendFailImg.setVisibility(entity.getSendStatus() == SentStatus.FAILED.getValue() ? View.VISIBLE : View.GONE);

            // Returning true consumes the long press, so no click is delivered after the menu
            // opens.
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });

        } else if (itemViewType == VIEW_TYPE_TEXT_RECE) {
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            TextView contentText = (TextView) holder.getView(R.id.content_tv);
            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_RECE);
            contentText.setText(entity.getContent());

            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });
        } else if (itemViewType == VIEW_TYPE_PIC_SEND) {
            CardView rlItem = (CardView) holder.getView(R.id.rl_item);
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            RoundImageView imgPicture = (RoundImageView) holder.getView(R.id.img_picture);
            ImageView sendFailImg = (ImageView) holder.getView(R.id.send_fail_img);
            ProgressBar sendPb = (ProgressBar) holder.getView(R.id.send_pb);
            // Sent rows pass VIEW_TYPE_TEXT_SEND to loadAvatar, and loadAvatar opens a profile
            // only for VIEW_TYPE_TEXT_RECE, so tapping one's own avatar does nothing.
            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_SEND);

            sendPb.setVisibility(entity.getSendStatus() == SentStatus.SENDING.getValue() ? View.VISIBLE : View.GONE);
            sendFailImg.setVisibility(entity.getSendStatus() == SentStatus.FAILED.getValue() ? View.VISIBLE : View.GONE);

            MsgImageEntity msgImageEntity = (MsgImageEntity) entity.getMsgContent();
            if (msgImageEntity != null) {
                // The card's tag remembers the content string last loaded into it. loadImage,
                // which resizes the card and starts a Glide load, runs only when a recycled card
                // is bound to different content; rebinding the same message skips it. getContent
                // must be non-null here because equals is called on it.
                if (rlItem.getTag() == null || !entity.getContent().equals(rlItem.getTag())) {
                    rlItem.setTag(entity.getContent());
                    loadImage(msgImageEntity, imgPicture, rlItem);
                }
            }

            // A tap opens the full-screen viewer over all picture messages in the conversation,
            // starting at this one.
            imgPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageViewer(entity);
                }
            });
            imgPicture.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });
        } else if (itemViewType == VIEW_TYPE_PIC_RECE) {
            CardView rlItem = (CardView) holder.getView(R.id.rl_item);
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            RoundImageView imgPicture = (RoundImageView) holder.getView(R.id.img_picture);
            // Received pictures use the same tag check and handlers as sent ones, but have no
            // send-status views.
            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_RECE);
            MsgImageEntity msgImageEntity = (MsgImageEntity) entity.getMsgContent();
            if (msgImageEntity != null) {
                if (rlItem.getTag() == null || !entity.getContent().equals(rlItem.getTag())) {
                    rlItem.setTag(entity.getContent());
                    loadImage(msgImageEntity, imgPicture, rlItem);
                }
            }

            imgPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openImageViewer(entity);
                }
            });

            imgPicture.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });
        } else if (itemViewType == VIEW_TYPE_VOICE_SEND) {
            LinearLayout llContent = (LinearLayout) holder.getView(R.id.ll_content);
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            final ImageView ivContent = (ImageView) holder.getView(R.id.iv_content);
            TextView textView = (TextView) holder.getView(R.id.voice_tv);
            ProgressBar sendPb = (ProgressBar) holder.getView(R.id.send_pb);
            ImageView sendFailImg = (ImageView) holder.getView(R.id.send_fail_img);

            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_SEND);
            // extra holds the clip length in seconds, shown with a trailing double quote as the
            // seconds mark.
            textView.setText(entity.getExtra() + "\"");

            sendPb.setVisibility(entity.getSendStatus() == SentStatus.SENDING.getValue() ? View.VISIBLE : View.GONE);
            sendFailImg.setVisibility(entity.getSendStatus() == SentStatus.FAILED.getValue() ? View.VISIBLE : View.GONE);
            // The left margin widens the bubble with clip length: seconds times 1.5, truncated to
            // int dp, then times density in pixels. A 10-second clip gives 15 dp, which is 45 px
            // at density 3.0. Integer.valueOf throws NumberFormatException if extra is not a whole
            // number.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            //根据语音时长计算左边距
            int width = (int) (Integer.valueOf(entity.getExtra()) * 1.5);
            params.setMargins((int) (width * density), 0, 0, 0);
            textView.setLayoutParams(params);
            // A tap toggles playback of the path in content. Sent clips are played from that path
            // directly, with no download step.
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSenderVoice(entity.getContent(), ivContent);
                }
            });
            llContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });
        } else if (itemViewType == VIEW_TYPE_VOICE_RECE) {
            LinearLayout llContent = (LinearLayout) holder.getView(R.id.ll_content);
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            TextView textView = (TextView) holder.getView(R.id.voice_tv);
            final ImageView ivContent = (ImageView) holder.getView(R.id.iv_content);
            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_RECE);
            textView.setText(entity.getExtra() + "\"");
            // Mirror of the sent layout: the same length-based width is applied as a right margin
            // instead of a left one.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            //根据语音时长计算右边距
            int width = (int) (Integer.valueOf(entity.getExtra()) * 1.5);
            params.setMargins(0, 0, (int) (width * density), 0);
            textView.setLayoutParams(params);
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once a clip is DOWNLOADED, content holds the local path and is played
                    // directly. Otherwise downloadVoice fetches it, and onVoiceDownloaded rewrites
                    // content and the status so that later taps play without downloading again.
                    if (entity.getReceiveStatus() == ReceStatus.DOWNLOADED.getValue()) {
                        playReceiverVoice(entity.getContent(), ivContent);
                    } else {
                        downloadVoice(entity, ivContent);
                    }
                }
            });

            llContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });
        } else if (itemViewType == VIEW_TYPE_GIFT_SEND) {
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            RoundImageView giftImg = (RoundImageView) holder.getView(R.id.gift_img);
            TextView nameText = (TextView) holder.getView(R.id.gift_name_tv);
            ImageView sendFailImg = (ImageView) holder.getView(R.id.send_fail_img);
            ProgressBar sendPb = (ProgressBar) holder.getView(R.id.send_pb);
            ImageView imgTen = (ImageView) holder.getView(R.id.image_ten);
            ImageView imgUnits = (ImageView) holder.getView(R.id.image_bit);

            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_SEND);
            sendPb.setVisibility(entity.getSendStatus() == SentStatus.SENDING.getValue() ? View.VISIBLE : View.GONE);
            sendFailImg.setVisibility(entity.getSendStatus() == SentStatus.FAILED.getValue() ? View.VISIBLE : View.GONE);

            // Passing null as the income view makes bindGift use the "given" wording instead of
            // the "received" wording.
            bindGift(entity, giftImg, nameText, imgTen, imgUnits, null);
            giftImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });
        } else if (itemViewType == VIEW_TYPE_GIFT_RECE) {
            // Received gift rows have no avatar or send-status views; passing the income view lets
            // bindGift show the income line.
            ImageView giftImg = (ImageView) holder.getView(R.id.gift_img);
            TextView nameText = (TextView) holder.getView(R.id.gift_name_tv);
            ImageView imgTen = (ImageView) holder.getView(R.id.image_ten);
            ImageView imgUnits = (ImageView) holder.getView(R.id.image_bit);
            TextView txtIncome = (TextView) holder.getView(R.id.txt_income);
            bindGift(entity, giftImg, nameText, imgTen, imgUnits, txtIncome);
            giftImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionMenu(entity, v);
                    return true;
                }
            });
        } else if (itemViewType == VIEW_TYPE_VIDEO_SEND) {
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            TextView contentText = (TextView) holder.getView(R.id.content_tv);
            ImageView sendFailImg = (ImageView) holder.getView(R.id.send_fail_img);
            ProgressBar sendPb = (ProgressBar) holder.getView(R.id.send_pb);
            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_SEND);

            sendPb.setVisibility(entity.getSendStatus() == SentStatus.SENDING.getValue() ? View.VISIBLE : View.GONE);
            sendFailImg.setVisibility(entity.getSendStatus() == SentStatus.FAILED.getValue() ? View.VISIBLE : View.GONE);

            // Call records: CALL_SUCC shows the duration formatted by TimeUtils, and any other
            // status shows the generic failure string. The icon is chosen from the media type and
            // drawn to the right of the text on sent rows.
            MsgVedioEntity msgImageEntity = (MsgVedioEntity) entity.getMsgContent();

            if (msgImageEntity != null) {
                contentText.setText(msgImageEntity.getCallStatus() == CallStatus.CALL_SUCC.getValue()
                        ? context.getResources().getString(R.string.msg_call_send_succ, TimeUtils.formatDuration(msgImageEntity.getCallTime()))
                        : context.getResources().getString(R.string.msg_call_fail));

                if (msgImageEntity.getMediaType() == RongCallCommon.CallMediaType.AUDIO.getValue()) {
                    contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.msg_audio_rece_ic, 0);
                } else {
                    contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.msg_video_send_ic, 0);
                }
            }

            // Tapping a sent call record starts a new call of the same media type through
            // startCall. Received call rows register no click handler.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCall(entity);
                }
            });
        } else if (itemViewType == VIEW_TYPE_VIDEO_RECE) {
            ImageView headImg = (ImageView) holder.getView(R.id.head_img);
            TextView contentText = (TextView) holder.getView(R.id.content_tv);
            loadAvatar(headImg, entity, VIEW_TYPE_TEXT_RECE);
            MsgVedioEntity msgImageEntity = (MsgVedioEntity) entity.getMsgContent();
            if (msgImageEntity != null) {
                contentText.setText(msgImageEntity.getCallStatus() == CallStatus.CALL_SUCC.getValue()
                        ? context.getResources().getString(R.string.msg_call_rece_succ, TimeUtils.formatDuration(msgImageEntity.getCallTime()))
                        : context.getResources().getString(R.string.msg_call_fail));
                // On received rows the call icon is drawn to the left of the text.
                if (msgImageEntity.getMediaType() == RongCallCommon.CallMediaType.AUDIO.getValue()) {
                    contentText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.msg_audio_rece_ic, 0, 0, 0);
                } else {
                    contentText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.msg_video_rece_ic, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Builds a one-span string whose whole length is clickable and opens WebViewActivity on the
     * recharge URL. The span is exclusive at both ends, so text typed next to it is not linked.
     */
    private Spanned createRechargeSpan() {
        SpannableString ss = new SpannableString(" 充值");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                view.getContext().startActivity(intent);
            }

            // Overrides the default link styling so the span is drawn white and without an
            // underline.
            public void updateDrawState(TextPaint drawState) {
                drawState.setColor(context.getResources().getColor(R.color.white));
                drawState.setUnderlineText(false);
            }
        }, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Starts from the header layout, which VIEW_TYPE_HEADER and VIEW_TYPE_OTHER keep. Any code not
     * listed here yields layout id 0.
     */
    @Override
    public int getLayoutId(int viewType) {
        int layoutId = R.layout.item_msg_header;
        if (viewType == VIEW_TYPE_TEXT_SEND) {
            layoutId = R.layout.item_msg_detail_text_send;
        } else if (viewType == VIEW_TYPE_TEXT_RECE) {
            layoutId = R.layout.item_msg_detail_text_rece;
        } else if (viewType == VIEW_TYPE_PIC_SEND) {
            layoutId = R.layout.item_msg_detail_pic_send;
        } else if (viewType == VIEW_TYPE_PIC_RECE) {
            layoutId = R.layout.item_msg_detail_pic_rece;
        } else if (viewType == VIEW_TYPE_VOICE_SEND) {
            layoutId = R.layout.item_msg_detail_voice_send;
        } else if (viewType == VIEW_TYPE_VOICE_RECE) {
            layoutId = R.layout.item_msg_detail_voice_rece;
        } else if (viewType == VIEW_TYPE_VIDEO_SEND) {
            layoutId = R.layout.item_msg_detail_video_send;
        } else if (viewType == VIEW_TYPE_VIDEO_RECE) {
            layoutId = R.layout.item_msg_detail_video_rece;
        } else if (viewType == VIEW_TYPE_GIFT_SEND) {
            layoutId = R.layout.item_msg_detail_gift_send;
        } else if (viewType == VIEW_TYPE_GIFT_RECE) {
            layoutId = R.layout.item_msg_detail_gift_rece;
        } else if (viewType != VIEW_TYPE_HEADER && viewType != VIEW_TYPE_OTHER) {
            layoutId = 0;
        }

        return layoutId;
    }

    /**
     * Any recalled (CANCELED) message becomes a header row whatever its type, so convert shows a
     * recall notice in its place. Otherwise text, voice, picture, video and gift messages split by
     * direction, and toll, recharge and time-header types map to the header row. For example, a
     * received voice message gives VIEW_TYPE_VOICE_RECE, which is 4.
     */
    @Override
    public int getItemViewType(int position) {
        // Fallback from the base adapter, kept for any message type the switch below does not
        // list.
        int type = super.getItemViewType(position);
        MessageEntity item = (MessageEntity) getItem(position);
        if (item.getSendStatus() != SentStatus.CANCELED.getValue()) {
            switch (MessageType.getMessageType(item.getType())) {
                case TYPE_TEXT:
                    if (item.getDirection() == MessageDirection.SEND.getValue()) {
                        type = VIEW_TYPE_TEXT_SEND;
                    } else {
                        type = VIEW_TYPE_TEXT_RECE;
                    }
                    break;
                case TYPE_VOICE:
                    if (item.getDirection() == MessageDirection.SEND.getValue()) {
                        type = VIEW_TYPE_VOICE_SEND;
                    } else {
                        type = VIEW_TYPE_VOICE_RECE;
                    }
                    break;
                case TYPE_PIC:
                    if (item.getDirection() == MessageDirection.SEND.getValue()) {
                        type = VIEW_TYPE_PIC_SEND;
                    } else {
                        type = VIEW_TYPE_PIC_RECE;
                    }
                    break;
                case TYPE_VIDEO:
                    if (item.getDirection() == MessageDirection.SEND.getValue()) {
                        type = VIEW_TYPE_VIDEO_SEND;
                    } else {
                        type = VIEW_TYPE_VIDEO_RECE;
                    }
                    break;
                case TYPE_GIFT:
                    if (item.getDirection() == MessageDirection.SEND.getValue()) {
                        type = VIEW_TYPE_GIFT_SEND;
                    } else {
                        type = VIEW_TYPE_GIFT_RECE;
                    }
                    break;
                case TYPE_Toll:
                    type = VIEW_TYPE_HEADER;
                    break;
                case TYPE_RECHARGE_MONEY:
                    type = VIEW_TYPE_HEADER;
                    break;
                case TYPE_RECHARGE:
                    type = VIEW_TYPE_HEADER;
                    break;
                case TYPE_HEAD:
                    type = VIEW_TYPE_HEADER;
                    break;
            }
        } else {
            type = VIEW_TYPE_HEADER;
        }
        return type;
    }

    /**
     * Sizes the card from the image's stored width and height through imageSizeCalculator and
     * writes the result into the card's layout params; the cast requires the card's parent to be a
     * LinearLayout. Glide then decodes at that same size, caches the source on disk and shows a
     * loading placeholder until the image arrives.
     */
    private void loadImage(MsgImageEntity imageEntity, final RoundImageView imageView, final CardView cardView) {
        ImageSizeCalculator.Dimensions size = imageSizeCalculator.calculate(imageEntity.getWidth(), imageEntity.getHeight());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.width = size.width;
        layoutParams.height = size.height;
        LogUtils.logInfo(MessageDetailAdapter.class, "imageEntity.getImageUri()==" + imageEntity.getImageUri());
        Glide.with(context)
                .load(imageEntity.getImageUri())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(size.width, size.height)
                .placeholder(R.mipmap.bg_loading_default)
                .into(imageView);
    }

    /**
     * Loads the sender's portrait as a circle through Glide, with a man placeholder for sex 1 and
     * a woman placeholder otherwise. When the message has no send user, no image is loaded and no
     * click listener is set.
     */
    private void loadAvatar(ImageView imageView, MessageEntity entity, final int type) {
        final UserEntity sendUser = entity.getSendUser();
        if (sendUser != null) {
            int placeholderResId = sendUser.getSex() == 1 ? R.mipmap.ic_select_man : R.mipmap.ic_select_woman;
            Glide.with(context)
                    .load(CacheManager.getInstance().getFullUrl(sendUser.getPortrait()))
                    .placeholder(placeholderResId)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(imageView);


            imageView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // Only received rows open a profile. Sex 2 opens the women's detail screen
                    // with a userId extra; any other value opens the men's screen with a User
                    // parcel that carries only the id.
                    if (type == VIEW_TYPE_TEXT_RECE) {
                        if (sendUser.getSex() == 2) {
                            Intent intent = new Intent(context, UserDetailWomenActivity.class);
                            intent.putExtra("userId", sendUser.getUserId());
                            context.startActivity(intent);
                        } else {
                            User userInfo = new User();
                            userInfo.setId(sendUser.getUserId());
                            Bundle data = new Bundle();
                            data.putParcelable("userInfo", userInfo);
                            Intent intent = new Intent(context, UserDetailManActivity.class);
                            intent.putExtras(data);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Collects every picture message in data, in list order, and finds the tapped message's index
     * by id. For example, with data [text, pic A, header, pic B], tapping B gives the list [A, B]
     * and position 1. If no id matches, the viewer opens at position 0.
     */
    private void openImageViewer(MessageEntity entity) {
        if (entity != null) {
            int selectPosition = 0;
            ArrayList<Image> imageList = new ArrayList<Image>();
            for (int i = 0; i < data.size(); i++) {
                MessageEntity msg = data.get(i);
                if (msg != null && msg.getType() == MessageType.TYPE_PIC.getValue()) {
                    MsgImageEntity imageModel = (MsgImageEntity) msg.getMsgContent();
                    Image image = new Image();
                    image.setPath(imageModel.getImageUri());
                    if (msg.getId() == entity.getId()) {
                        selectPosition = imageList.size();
                    }
                    imageList.add(image);
                }
            }
            AmplificationActivity.start(context, selectPosition, imageList);
        }
    }

    /**
     * Loads the gift image and sets the label and count. An income view with a non-empty income
     * value switches the label to the received form and shows the income line; otherwise the label
     * uses the given form.
     */
    private void bindGift(MessageEntity entity, ImageView giftImg, TextView nameText, ImageView imgTen,
                          ImageView imgUnits, TextView txtIncome) {
        if (entity != null) {
            final MsgGiftEntity gift = (MsgGiftEntity) entity.getMsgContent();
            if (gift != null) {
                Glide.with(context)
                        .load(CacheManager.getInstance().getFullUrl(gift.getResult_img()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .into(giftImg);

                if (txtIncome != null && !TextUtils.isEmpty(gift.getWomanInCome())) {
                    txtIncome.setText(String.format("收益%s金豆", gift.getWomanInCome()));
                    nameText.setText(String.format("收到“%s”", gift.getPresent_name()));
                } else {
                    nameText.setText(String.format("赠送“%s”", gift.getPresent_name()));
                }
                // Counts above 9 use two digit images taken from getRealNum: 25 gives a tens digit
                // of 2 and a units digit of 5. Smaller counts hide the tens image and show a
                // single digit.
                if (gift.getNum() > 9) {
                    imgTen.setVisibility(View.VISIBLE);
                    imgUnits.setVisibility(View.VISIBLE);
                    imgTen.setImageResource(getGiftNumberRes(gift.getRealNum() / 10));
                    imgUnits.setImageResource(getGiftNumberRes(gift.getRealNum() % 10));
                } else {
                    imgTen.setVisibility(View.GONE);
                    imgUnits.setVisibility(View.VISIBLE);
                    imgUnits.setImageResource(getGiftNumberRes(gift.getRealNum()));
                }

                // Opens the gift detail dialog; the cast requires the adapter's context to be an
                // AppCompatActivity.
                giftImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MsgGiftDetailDialog.newInstance(gift)
                                .showDialog(((AppCompatActivity) context).getSupportFragmentManager());
                    }
                });
            }
        }

    }

    /**
     * Maps 1 to 9 to their digit images. Zero and any other value, including negatives or values
     * of 10 and above, fall back to the zero image.
     */
    private int getGiftNumberRes(int number) {
        int resid = R.mipmap.ic_gift_num0;
        switch (number) {
            case 1: {
                resid = R.mipmap.ic_gift_num1;
                break;
            }
            case 2: {
                resid = R.mipmap.ic_gift_num2;
                break;
            }
            case 3: {
                resid = R.mipmap.ic_gift_num3;
                break;
            }
            case 4: {
                resid = R.mipmap.ic_gift_num4;
                break;
            }
            case 5: {
                resid = R.mipmap.ic_gift_num5;
                break;
            }
            case 6: {
                resid = R.mipmap.ic_gift_num6;
                break;
            }
            case 7: {
                resid = R.mipmap.ic_gift_num7;
                break;
            }
            case 8: {
                resid = R.mipmap.ic_gift_num8;
                break;
            }
            case 9: {
                resid = R.mipmap.ic_gift_num9;
                break;
            }
        }

        return resid;
    }

    /**
     * Redials from a call record. The checks run in order and short-circuit: a disabled voice or
     * video state shows its toast, then a blacked peer stops the call, then checkCallCoins may
     * show the recharge reminder. Audio records pass call type 1 and video records pass 2. Any
     * other media type does nothing.
     */
    private void startCall(MessageEntity entity) {
        if (entity != null) {
            MsgVedioEntity msgImageEntity = (MsgVedioEntity) entity.getMsgContent();
            if (msgImageEntity != null) {
                if (msgImageEntity.getMediaType() == RongCallCommon.CallMediaType.AUDIO.getValue()) {
                    if (checkVoiceEnabled() && !BlackUserChecker.checkBlack(peerUser) && checkCallCoins(1)) {
                        String[] permissions = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        };
                        boolean checkResult = PermissionCheckUtil.checkPermissions(context, permissions);
                        if (!checkResult) {
                            RongCallUtils.startSingleCall(context, entity.getTargetId(), RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                        } else {
                            RongCallUtils.startSingleCall(context, entity.getTargetId(), RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                        }
                    }
                } else if (msgImageEntity.getMediaType() == RongCallCommon.CallMediaType.VIDEO.getValue()) {
                    if (checkVideoEnabled() && !BlackUserChecker.checkBlack(peerUser) && checkCallCoins(2)) {
                        String[] permissions = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        boolean checkResult = PermissionCheckUtil.checkPermissions(context, permissions);
                        if (!checkResult) {
                            RongCallUtils.startSingleCall(context, entity.getTargetId(), RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                        } else {
                            RongCallUtils.startSingleCall(context, entity.getTargetId(), RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                        }
                    }
                }
            }
        }
    }

    //添加一条消息到消息列表并刷新
    public void addMessage(MessageEntity entity) {
        // Wraps the single message in a list so that insertTimeHeaders can place a header before
        // it when more than five minutes have passed since the last header.
        List<MessageEntity> list = new ArrayList<>();
        list.add(entity);
        this.addData(insertTimeHeaders(list));
    }

    /**
     * Appends without running insertTimeHeaders, so no time header is added and
     * lastTimeHeaderMillis is left as it was; the whole list is then redrawn.
     */
    public void appendMessage(MessageEntity entity) {
        data.add(entity);
        notifyDataSetChanged();
    }

    //添加一组消息到消息列表并刷新
    public void addMessages(List<MessageEntity> list) {
        // Headers are computed against lastTimeHeaderMillis before the batch is added through the
        // base adapter.
        this.addData(insertTimeHeaders(list));
    }

    /**
     * Prepends older history. Resetting lastTimeHeaderMillis to 0 forces a header before the first
     * prepended message and spaces the rest only within the batch. Afterwards the larger of the
     * saved and batch values is kept, so later appends still compare against the newest header.
     * For example, with a saved 10:00 header and a batch whose last header is at 09:30, the value
     * goes back to 10:00. The inserted range counts the added headers too.
     */
    public void prependMessages(List<MessageEntity> list) {
        long savedHeaderMillis = lastTimeHeaderMillis;
        lastTimeHeaderMillis = 0;
        list = insertTimeHeaders(list);
        lastTimeHeaderMillis = Math.max(savedHeaderMillis, lastTimeHeaderMillis);
        data.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    /**
     * 获取时间标签
     */
    public List<MessageEntity> insertTimeHeaders(List<MessageEntity> mList) {
        // Returns a new list holding the input messages with a TYPE_HEAD entity inserted before
        // any message that comes more than five minutes after the last header. A null or empty
        // input returns an empty list. The today and yesterday strings are computed once per call
        // from the device clock.
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        if (!CollectionUtils.isEmpty(mList)) {
            SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
            SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String todayStr = yearMonthDayFormat.format(System.currentTimeMillis());
            // Yesterday is found by subtracting 86,400,000 ms, which fits in an int, from the
            // current time.
            String yesterdayStr = yearMonthDayFormat.format(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            for (MessageEntity message : mList) {
                // The gap is measured from the last header, not from the previous message. With a
                // header at 10:00, a message at 10:04 gets none, while one at 10:08 gets a header
                // and becomes the new reference.
                if (message.getSendTime() - lastTimeHeaderMillis > 5 * 60 * 1000) {
                    lastTimeHeaderMillis = message.getSendTime();
                    Date date = new Date(message.getSendTime());
                    String msgYearMonthDay = yearMonthDayFormat.format(date);
                    boolean showDate = false;
                    if (msgYearMonthDay.equals(todayStr)) {
                        msgYearMonthDay = "";
                        showDate = true;
                    } else if (msgYearMonthDay.equals(yesterdayStr)) {
                        msgYearMonthDay = "昨天" + " ";
                        showDate = true;
                    } else if (msgYearMonthDay.startsWith(todayStr.substring(0, 4))) {
                        msgYearMonthDay = msgYearMonthDay.substring(5);
                    }
                    String hour = hourMinuteFormat.format(date);
                    MessageEntity timeHeader = new MessageEntity();
                    timeHeader.setType(MessageType.TYPE_HEAD.getValue());
                    if (showDate) {
                        // Today's and yesterday's headers get a period-of-day word before the
                        // zero-padded 24-hour time. For example, "07:30" becomes "早上07:30",
                        // "03:05" becomes "凌晨03:05" and "15:20" becomes "下午15:20".
                        int hour1 = Integer.parseInt(hour.substring(0, 2));
                        if (hour1 < 6) {
                            hour = "凌晨0" + hour1 + hour.substring(2);
                        } else if (hour1 < 10) {
                            hour = "早上0" + hour1 + hour.substring(2);
                        } else if (hour1 < 12) {
                            hour = "早上" + hour1 + hour.substring(2);
                        } else if (hour1 < 14) {
                            hour = "中午" + hour1 + hour.substring(2);
                        } else if (hour1 < 18) {
                            hour = "下午" + hour1 + hour.substring(2);
                        } else {
                            hour = "晚上" + hour1 + hour.substring(2);
                        }
                        // For today the date part is empty, so only the period and time remain;
                        // for yesterday, the yesterday word and a space come first.
                        timeHeader.setContent(msgYearMonthDay + hour);
                    } else {
                        // Older headers show the date, a space and plain HH:mm, with no period
                        // word.
                        timeHeader.setContent(msgYearMonthDay + " " + hour);
                    }

                    list.add(timeHeader);
                }
                list.add(message);
            }
        }
        return list;
    }

    /**
     * Send time serves as the message identity: only the first row with an equal send time gets
     * the new status, and the list is then redrawn.
     */
    public void updateSendStatus(MessageEntity entity) {
        for (int i = 0, length = data.size(); i < length; i++) {
            MessageEntity temp = data.get(i);
            if (temp.getSendTime() == entity.getSendTime()) {
                temp.setSendStatus(entity.getSendStatus());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Builds a fresh menu on each long press. Text messages offer copy, then recall for one's own
     * non-failed messages under two minutes (120,000 ms) old, resend when FAILED, and delete.
     * Voice and picture messages get the same options minus copy, and gifts get only resend and
     * delete. For example, a SENT text 90 seconds old offers copy, recall and delete; at 130
     * seconds, only copy and delete.
     */
    private void showActionMenu(final MessageEntity entity, View view) {
        actionMenu = new ActionMenu(context);
        if (entity.getType() == MessageType.TYPE_TEXT.getValue()) {
            MenuItem copyItem = new MenuItem(R.id.copy, context.getResources().getString(R.string.copy), null);
            actionMenu.addItem(copyItem);

            if (entity.getSendStatus() != SentStatus.FAILED.getValue() && entity.getDirection() == MessageDirection.SEND.getValue() && (System.currentTimeMillis() - entity.getSendTime()) < (2 * 60 * 1000)) {
                MenuItem recallItem = new MenuItem(R.id.recall, context.getResources().getString(R.string.recall), null);
                actionMenu.addItem(recallItem);
            }

            if (entity.getSendStatus() == SentStatus.FAILED.getValue()) {
                MenuItem resendItem = new MenuItem(R.id.resend, context.getResources().getString(R.string.resend), null);
                actionMenu.addItem(resendItem);
            }
            MenuItem deleteItem = new MenuItem(R.id.delete, context.getResources().getString(R.string.delete), null);
            actionMenu.addItem(deleteItem);
        } else if (entity.getType() == MessageType.TYPE_VOICE.getValue() ||
                entity.getType() == MessageType.TYPE_PIC.getValue()) {
            if (entity.getSendStatus() != SentStatus.FAILED.getValue() && entity.getDirection() == MessageDirection.SEND.getValue() && (System.currentTimeMillis() - entity.getSendTime()) < (2 * 60 * 1000)) {
                MenuItem recallItem = new MenuItem(R.id.recall, context.getResources().getString(R.string.recall), null);
                actionMenu.addItem(recallItem);
            }

            if (entity.getSendStatus() == SentStatus.FAILED.getValue()) {
                MenuItem resendItem = new MenuItem(R.id.resend, context.getResources().getString(R.string.resend), null);
                actionMenu.addItem(resendItem);
            }
            MenuItem deleteItem = new MenuItem(R.id.delete, context.getResources().getString(R.string.delete), null);
            actionMenu.addItem(deleteItem);

        } else if (entity.getType() == MessageType.TYPE_GIFT.getValue()) {
            if (entity.getSendStatus() == SentStatus.FAILED.getValue()) {
                MenuItem resendItem = new MenuItem(R.id.resend, context.getResources().getString(R.string.resend), null);
                actionMenu.addItem(resendItem);
            }
            MenuItem deleteItem = new MenuItem(R.id.delete, context.getResources().getString(R.string.delete), null);
            actionMenu.addItem(deleteItem);
        }
        actionMenu.setOnMenuItemClickListener(new ActionMenu.ActionMenuListener() {
            @Override
            public void onItemClick(ActionMenu actionMenu, int i, int itemId) {
                switch (itemId) {
                    // Copies the content as plain text, with the content also used as the clip
                    // label.
                    case R.id.copy: {
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(entity.getContent(), entity.getContent()));
                        break;
                    }
                    case R.id.recall: {
                        recallMessage(entity);
                        break;
                    }
                    case R.id.resend: {
                        resendMessage(entity);
                        break;
                    }
                    case R.id.delete: {
                        deleteMessage(entity);
                        break;
                    }
                }
            }
        });

        actionMenu.show(view);
    }

    /**
     * Pictures and voice may first need their local file uploaded; every other type, gifts
     * included, goes straight to sendTextMessage.
     */
    private void resendMessage(MessageEntity entity) {
        if (entity.getType() == MessageType.TYPE_PIC.getValue()) {
            resendPicture(entity);
        } else if (entity.getType() == MessageType.TYPE_VOICE.getValue()) {
            resendVoice(entity);
        } else {
            sendTextMessage(entity);
        }
    }

    /**
     * When content is still a local path rather than a URL, by TimeUtils.isUrl, the file is
     * uploaded and content replaced with the full URL, then sent as a new message if the peer is
     * not blacked. With no peer or a blacked peer, the row is only marked SENT locally. Upload
     * failures and send errors leave the row as it was. Content that is already a URL is resent
     * through sendTextMessage.
     */
    private void resendVoice(final MessageEntity entity) {
        final User owner = App.getInstance().getCurrentUser();
        if (owner != null && entity != null) {
            if (!TimeUtils.isUrl(entity.getContent())) {
                UploadModel.uploadAlbum(owner.getId(), new File(entity.getContent()))
                        .subscribe(new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                entity.setContent(CacheManager.getInstance().getFullUrl(s));
                                if (peerUser != null && peerUser.getIsBlacked() == 0) {
                                    MessageManager.getInstance().sendMessage(entity, new MessageCallbacks.SendCallback() {
                                        @Override
                                        public void onAttached(MessageEntity message) {

                                        }

                                        @Override
                                        public void onSuccess(MessageEntity message) {
                                            message.setSendStatus(SentStatus.SENT.getValue());
                                            updateSendStatus(message);
                                            MessageManager.getInstance().updateMessage(message);
                                        }

                                        @Override
                                        public void onError(MessageEntity message, ResultCode resultCode) {

                                        }
                                    });
                                } else {
                                    entity.setSendStatus(SentStatus.SENT.getValue());
                                    updateSendStatus(entity);
                                    MessageManager.getInstance().updateMessage(entity);
                                }
                            }

                            @Override
                            public void onFailure(int i, String s) {

                            }
                        });
            } else {
                sendTextMessage(entity);
            }
        }
    }

    /**
     * Like resendVoice, but the uploaded URL is passed to resendWithImage instead of being written
     * into content. A picture message with no image entity is ignored.
     */
    private void resendPicture(final MessageEntity entity) {
        final User owner = App.getInstance().getCurrentUser();
        if (owner != null && entity != null) {
            final MsgImageEntity photoEntity = (MsgImageEntity) entity.getMsgContent();
            if (photoEntity != null) {
                if (!TimeUtils.isUrl(photoEntity.getImageUri())) {
                    UploadModel.uploadAlbum(owner.getId(), new File(photoEntity.getImageUri()))
                            .subscribe(new ApiCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    if (peerUser != null && peerUser.getIsBlacked() == 0) {
                                        MessageManager.getInstance().resendWithImage(CacheManager.getInstance().getFullUrl(s), entity, new MessageCallbacks.SendCallback() {
                                            @Override
                                            public void onAttached(MessageEntity message) {

                                            }

                                            @Override
                                            public void onSuccess(MessageEntity message) {
                                                message.setSendStatus(SentStatus.SENT.getValue());
                                                updateSendStatus(message);
                                                MessageManager.getInstance().updateMessage(message);
                                            }

                                            @Override
                                            public void onError(MessageEntity message, ResultCode resultCode) {

                                            }
                                        });
                                    } else {
                                        entity.setSendStatus(SentStatus.SENT.getValue());
                                        updateSendStatus(entity);
                                        MessageManager.getInstance().updateMessage(entity);
                                    }
                                }

                                @Override
                                public void onFailure(int i, String s) {

                                }
                            });

                } else {
                    sendTextMessage(entity);
                }
            }

        }
    }

    /**
     * On success the message is marked SENT, its row updated by send time and the change stored
     * through MessageManager. Errors leave it FAILED, so the resend option stays available.
     */
    private void sendTextMessage(final MessageEntity entity) {

        if (peerUser != null && peerUser.getIsBlacked() == 0) {
            MessageManager.getInstance().resendMessage(entity, new MessageCallbacks.SendCallback() {
                @Override
                public void onAttached(MessageEntity message) {

                }

                @Override
                public void onSuccess(MessageEntity message) {
                    message.setSendStatus(SentStatus.SENT.getValue());
                    updateSendStatus(message);
                    MessageManager.getInstance().updateMessage(message);
                }

                @Override
                public void onError(MessageEntity message, ResultCode resultCode) {

                }
            });
        } else {
            // With no peer or a blacked peer, nothing is sent; the row is only marked SENT, which
            // hides both the spinner and the failure icon.
            entity.setSendStatus(SentStatus.SENT.getValue());
            updateSendStatus(entity);
            MessageManager.getInstance().updateMessage(entity);
        }

    }

    /**
     * On success markRecalled turns the row into a recall notice; on error a short toast reports
     * that the recall failed.
     */
    private void recallMessage(final MessageEntity entity) {
        MessageManager.getInstance().recallMessage(entity, new MessageCallbacks.SendCallback() {
            @Override
            public void onAttached(MessageEntity message) {

            }

            @Override
            public void onSuccess(MessageEntity message) {
                markRecalled(message);
            }

            @Override
            public void onError(MessageEntity message, ResultCode resultCode) {
                ToastUtils.show(context, "撤回失败");
            }
        });
    }

    /**
     * Marks the first row with an equal send time as CANCELED, stores the change and redraws.
     * getItemViewType then renders that row as a header, and convert shows the recall notice.
     */
    public void markRecalled(MessageEntity entity) {
        for (int i = 0, length = data.size(); i < length; i++) {
            MessageEntity temp = data.get(i);
            if (temp.getSendTime() == entity.getSendTime()) {
                temp.setSendStatus(SentStatus.CANCELED.getValue());
                MessageManager.getInstance().updateMessage(entity);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Before removing a text, picture, voice or video message, its preceding time header is also
     * removed when it would head nothing: either the next row is another header, or the message is
     * the last row. With [H1, m1, H2, m2], deleting m1 removes H1 and deleting m2 removes H2.
     * Gifts and rows at index 0 skip this check. The message is then removed from the list and
     * from storage.
     */
    public void deleteMessage(MessageEntity entity) {
        switch (MessageType.getMessageType(entity.getType())) {
            case TYPE_TEXT:
            case TYPE_PIC:
            case TYPE_VOICE:
            case TYPE_VIDEO: {
                int index = data.indexOf(entity);
                if (index > 0) {
                    MessageEntity preHeader = data.get(data.indexOf(entity) - 1);
                    if (data.size() > data.indexOf(entity) + 1) {
                        MessageEntity nextHeader = data.get(data.indexOf(entity) + 1);
                        if (preHeader.getType() == MessageType.TYPE_HEAD.getValue() && nextHeader.getType() == MessageType.TYPE_HEAD.getValue()) {
                            data.remove(preHeader);
                        }
                    } else {
                        if (preHeader.getType() == MessageType.TYPE_HEAD.getValue()) {
                            data.remove(preHeader);
                        }
                    }
                }
                break;
            }
        }

        data.remove(entity);
        MessageManager.getInstance().deleteMessage(entity);
        notifyDataSetChanged();
    }

    /**
     * A tap on the clip whose animation is already running stops it and returns. Any other tap
     * resets whatever is animating, swaps in the animated drawable, tags the view with the path
     * and starts playback. When playback completes the static icon is restored; if play throws,
     * the animation stops and the icon is reset at once.
     */
    private void playSenderVoice(String voicePath, final ImageView imageView) {
        if (!TextUtils.isEmpty(voicePath) && imageView != null) {
            if (senderVoiceView != null && senderVoiceView.getTag() != null) {
                String path = (String) senderVoiceView.getTag();
                if (senderAnimation != null && senderAnimation.isRunning() && !TextUtils.isEmpty(path) && voicePath.equals(path)) {
                    stopSenderVoice();
                    return;
                } else {
                    stopAllVoice();
                }
            } else {
                stopAllVoice();
            }
            imageView.setImageResource(R.drawable.voice_sender_play);
            senderVoiceView = imageView;
            senderVoiceView.setTag(voicePath);
            // The cast requires voice_sender_play to be an AnimationDrawable; the same holds for
            // voice_receiver_play in playReceiverVoice.
            senderAnimation = (AnimationDrawable) imageView.getDrawable();
            senderAnimation.start();
            try {
                VoicePlayer.getInstance().play(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imageView.setImageResource(R.mipmap.msg_voice_right);
                    }
                });
            } catch (Exception e) {
                senderAnimation.stop();
                imageView.setImageResource(R.mipmap.msg_voice_right);
            }
        }
    }

    /**
     * Acts only while the sender animation is running: it stops the animation, restores the static
     * right-facing icon and stops VoicePlayer.
     */
    private void stopSenderVoice() {
        if (senderAnimation != null && senderAnimation.isRunning()) {
            senderAnimation.stop();
            if (senderVoiceView != null) {
                senderVoiceView.setImageResource(R.mipmap.msg_voice_right);
            }
            VoicePlayer.getInstance().stop();
        }
    }

    /**
     * Receiver counterpart of stopSenderVoice, restoring the left-facing icon.
     */
    private void stopReceiverVoice() {
        if (receiverAnimation != null && receiverAnimation.isRunning()) {
            receiverAnimation.stop();
            if (receiverVoiceView != null) {
                receiverVoiceView.setImageResource(R.mipmap.msg_voice_left);
            }
            VoicePlayer.getInstance().stop();
        }
    }

    /**
     * Resets both animations and icons but does not stop VoicePlayer; both of its callers go on to
     * call play for the new clip.
     */
    private void stopAllVoice() {
        if (senderAnimation != null && senderAnimation.isRunning()) {
            senderAnimation.stop();
            if (senderVoiceView != null) {
                senderVoiceView.setImageResource(R.mipmap.msg_voice_right);
            }
        }

        if (receiverAnimation != null && receiverAnimation.isRunning()) {
            receiverAnimation.stop();
            if (receiverVoiceView != null) {
                receiverVoiceView.setImageResource(R.mipmap.msg_voice_left);
            }
        }

    }

    /**
     * Same toggle logic as playSenderVoice, using the receiver fields. Its completion listener
     * also stops the animation before restoring the static icon.
     */
    private void playReceiverVoice(String voicePath, final ImageView imageView) {
        if (!TextUtils.isEmpty(voicePath) && imageView != null) {
            if (receiverVoiceView != null && receiverVoiceView.getTag() != null) {
                String path = (String) receiverVoiceView.getTag();
                if (receiverAnimation != null && receiverAnimation.isRunning() && !TextUtils.isEmpty(path) && voicePath.equals(path)) {
                    stopReceiverVoice();
                    return;
                } else {
                    stopAllVoice();
                }
            } else {
                stopAllVoice();
            }
            imageView.setImageResource(R.drawable.voice_receiver_play);
            receiverVoiceView = imageView;
            receiverVoiceView.setTag(voicePath);
            receiverAnimation = (AnimationDrawable) imageView.getDrawable();
            receiverAnimation.start();
            try {
                VoicePlayer.getInstance().play(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        receiverAnimation.stop();
                        imageView.setImageResource(R.mipmap.msg_voice_left);
                    }
                });
            } catch (Exception e) {
                receiverAnimation.stop();
                imageView.setImageResource(R.mipmap.msg_voice_left);
            }
        }
    }

    /**
     * Downloads the remote clip to a file named from its send time; once that finishes, the
     * message is switched to the local path and the clip is played.
     */
    private void downloadVoice(final MessageEntity entity, final ImageView imageView) {
        if (entity != null) {
            VoiceDownloader.getInstance().download(entity.getContent(), buildVoiceFileName(entity.getSendTime()), new DownloadCallbacks.VoiceDownloadCallback() {
                @Override
                public void onDownloaded(String path) {
                    onVoiceDownloaded(entity, path);
                    playReceiverVoice(path, imageView);
                }
            });
        }
    }

    /**
     * Builds a file name from the send time, for example 12345 gives "voice12345.mp3", so each
     * send time maps to one file name.
     */
    private String buildVoiceFileName(long time) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("voice").append(time).append(".mp3");
        return stringBuffer.toString();
    }

    /**
     * Marks the message DOWNLOADED with its local path and stores that. Then every row sharing its
     * send time is updated, with no early break, and the list is redrawn for each match.
     */
    private void onVoiceDownloaded(MessageEntity entity, String localPath) {
        entity.setReceiveStatus(ReceStatus.DOWNLOADED.getValue());
        entity.setContent(localPath);
        MessageManager.getInstance().updateReceiveStatus(entity);
        for (int i = 0, length = data.size(); i < length; i++) {
            MessageEntity temp = data.get(i);
            if (temp.getSendTime() == entity.getSendTime()) {
                temp.setReceiveStatus(entity.getReceiveStatus());
                temp.setContent(entity.getContent());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Dismisses the most recent long-press menu, if one has been shown; it returns nothing.
     */
    public void getDataCount() {
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
    }

    /**
     * Passes unless a peer is set and its voice state is not 1, in which case a toast explains
     * why. With no peer the check passes.
     */
    private boolean checkVoiceEnabled() {
        boolean flag = true;
        if (peerUser != null && peerUser.getVoice_state() != 1) {
            ToastUtils.showToast(context.getResources().getString(R.string.msg_enable_voice));
            flag = false;
        }
        return flag;
    }

    /**
     * Same rule as checkVoiceEnabled, applied to the peer's video state.
     */
    private boolean checkVideoEnabled() {
        boolean flag = true;
        if (peerUser != null && peerUser.getVideo_state() != 1) {
            ToastUtils.showToast(context.getResources().getString(R.string.msg_enable_video));
            flag = false;
        }
        return flag;
    }

    /**
     * Female users always pass. Others fail, and see the recharge reminder, when their token
     * balance is 0 or less, or below the peer's voice price for type 1 or video price for type 2;
     * any other call type passes. For example, 50 tokens against a voice price of 60 fails.
     * peerUser must be set before this runs for a non-female user.
     */
    private boolean checkCallCoins(int callType) {
        boolean flag = false;
        User tempUser = App.getInstance().getCurrentUser();
        if (!tempUser.isFemale()) {
            if (tempUser.getToken() <= 0) {
                showCoinShortageDialog();
            } else {
                if (callType == 1) {
                    if (tempUser.getToken() < peerUser.getVoice_money()) {
                        showCoinShortageDialog();
                    } else {
                        flag = true;
                    }
                } else if (callType == 2 && tempUser.getToken() < peerUser.getVideo_money()) {
                    showCoinShortageDialog();
                } else {
                    flag = true;
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * Shows the recharge reminder through DialogHelper, using the adapter's context.
     */
    private void showCoinShortageDialog() {
        DialogHelper.showRechargeReminder(context);
    }
}
