/*
 * Binds call-record messages into rows that show the other party's portrait, name and age, the
 * send time, an in or out arrow, and the call result. For sent messages the other party is looked
 * up in MessageManager by target id; for other messages it is the message's sender user. Tapping
 * the portrait reports the target id and row position to the listener given at construction.
 * removeItem drops one entry and refreshes the list.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellanix.im.MessageManager;
import com.mellanix.model.CallStatus;
import com.mellanix.model.MessageDirection;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MsgVedioEntity;
import com.mellanix.model.UserEntity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.TimeUtils;
import com.jalvilix.CircleCropTransformation;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallCommon;

public class MessageCallAdapter extends BaseRecycleAdapter<MessageEntity> {
    /**
     * May be null, in which case portrait taps do nothing.
     */
    private OnPortraitClickListener listener;

    public interface OnPortraitClickListener {
        void onPortraitClick(String userId, String position);
    }

    public MessageCallAdapter(Context context, OnPortraitClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void convert(RecycleViewHolder holder, final int position, final MessageEntity message) {
        ImageView portrait_img = (ImageView) holder.getView(R.id.portrait_img);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_age = (TextView) holder.getView(R.id.tv_age);
        ImageView call_status_img = (ImageView) holder.getView(R.id.call_status_img);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        ImageView call_type_img = (ImageView) holder.getView(R.id.call_type_img);
        TextView tv_type = (TextView) holder.getView(R.id.tv_type);

        if (message != null) {
            UserEntity userEntity = null;
            // Only messages whose direction equals SEND are resolved through MessageManager; every
            // other direction uses the attached sender.
            if (message.getDirection() == MessageDirection.SEND.getValue()) {
                userEntity = MessageManager.getInstance().getUser(message.getTargetId());
            } else {
                userEntity = message.getSendUser();
            }
            // Cleared first so that a recycled row does not keep an old name when the user is
            // missing or has an empty name.
            tv_name.setText("");
            if (userEntity != null) {
                // CacheManager expands the portrait path to a full URL, and the image is cropped
                // to a circle.
                Glide.with(context)
                        .load(CacheManager.getInstance().getFullUrl(userEntity.getPortrait()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.bg_loading_default)
                        .bitmapTransform(new CircleCropTransformation(context))
                        .into(portrait_img);
                if (!TextUtils.isEmpty(userEntity.getName())) {
                    tv_name.setText(userEntity.getName());
                }
                tv_age.setText(String.format("%s岁", userEntity.getAge()));
            }
            tv_time.setText(TimeUtils.formatTime(message.getSendTime()));
            if (message.getMsgContent() != null) {
                // The cast has no type check, so every message given to this adapter must carry a
                // MsgVedioEntity, or binding throws ClassCastException.
                MsgVedioEntity vedio = (MsgVedioEntity) message.getMsgContent();
                if (vedio != null) {
                    // Shows the incoming arrow if either the call action is incoming or the
                    // message direction is RECEIVE; only a non-incoming action on a non-received
                    // message shows the outgoing arrow.
                    call_status_img.setImageResource((vedio.getCallAction() == RongCallAction.ACTION_INCOMING_CALL.getValue()
                            || message.getDirection() == MessageDirection.RECEIVE.getValue()) ? R.mipmap.msg_record_call_in : R.mipmap.msg_record_call_out);
                    // Success shows the formatted call time in grey; any other status counts as
                    // not connected and shows a failure icon with red text.
                    if (vedio.getCallStatus() == CallStatus.CALL_SUCC.getValue()) {
                        call_type_img.setImageResource(vedio.getMediaType() == RongCallCommon.CallMediaType.VIDEO.getValue()?
                                R.mipmap.msg_record_call_vedio_succ:R.mipmap.msg_record_call_audio_succ);
                        tv_type.setText(TimeUtils.formatDuration(vedio.getCallTime()));
                        tv_type.setTextColor(context.getResources().getColor(R.color.color_8E8E8E));
                    } else {
                        call_type_img.setImageResource(vedio.getMediaType() == RongCallCommon.CallMediaType.VIDEO.getValue()?
                                R.mipmap.msg_record_call_vedio_fail:R.mipmap.msg_record_call_audio_fail);
                        tv_type.setText("未接通");
                        tv_type.setTextColor(context.getResources().getColor(R.color.color_FF4656));
                    }
                }
            }
            portrait_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the message's target id, not the resolved user's id, along with
                        // the bind-time position as a string.
                        listener.onPortraitClick(message.getTargetId(),String.valueOf(position));
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_message_call;
    }

    public void removeItem(MessageEntity entity) {
        if (entity != null) {
            // indexOf uses equals, so only the first equal entry is removed; an entity that is not
            // in the list is ignored.
            int index = data.indexOf(entity);
            if (index >= 0) {
                data.remove(index);
                notifyDataSetChanged();
            }
        }
    }
}
