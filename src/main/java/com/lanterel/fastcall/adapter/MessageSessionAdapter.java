/*
 * Binds conversation records to list rows, each showing the peer's portrait, name, contact time, a
 * one-line preview and an unread badge. getView reuses rows through a holder kept in the view tag,
 * then calls loadPortrait and getDescription to fill the image and the preview text. Click
 * handlers are rebuilt on every bind, so each one captures the current record and position. Item
 * click and long-click listeners are set through setters, while the portrait listener is fixed at
 * construction. removeItem drops a record from the base class's items list and redraws.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellanix.model.MessageType;
import com.mellanix.model.MsgVedioEntity;
import com.mellanix.model.RecordEntity;
import com.mellanix.model.UserEntity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListAdapter;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.TimeUtils;
import com.jalvilix.CircleCropTransformation;

import io.rong.calllib.RongCallCommon;

public class MessageSessionAdapter extends BaseListAdapter<RecordEntity> {

    /**
     * Public, so these can be assigned directly or through the setters; while null, the matching
     * gesture does nothing.
     */
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    private OnPortraitClickListener portraitClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * The portrait listener cannot be replaced later; passing null makes portrait taps do nothing.
     */
    public MessageSessionAdapter(Context _context, OnPortraitClickListener portraitClickListener) {
        super(_context);
        this.portraitClickListener = portraitClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MessageSessionViewHolder viewHolder = null;
        // Any exception while binding is printed and the row is returned as it stands, possibly
        // half-filled, or null if inflation itself threw.
        try {
            // A recycled row already carries its holder, stored in the tag when it was first
            // inflated.
            if (convertView != null) {
                viewHolder = (MessageSessionViewHolder) convertView.getTag();
            } else {
                // Inflated with a null parent, so the root's layout_ attributes get no parent
                // params at this point.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_session, null);
                viewHolder = new MessageSessionViewHolder();
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
                viewHolder.portraitImg = (ImageView) convertView.findViewById(R.id.portrait_img);
                viewHolder.unreadText = (TextView) convertView.findViewById(R.id.tv_unread);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            }

            final RecordEntity entity =  getItem(position);
            if (entity != null) {
                this.loadPortrait(viewHolder.portraitImg, entity);
                // When the target user or its name is missing, nameText is left as it is.
                if (entity.getTargetUser() != null && !TextUtils.isEmpty(entity.getTargetUser().getName())) {
                    viewHolder.nameText.setText(entity.getTargetUser().getName());
                }
                viewHolder.timeText.setText(TimeUtils.formatTime(entity.getContactTime()));
                viewHolder.descText.setText(this.getDescription(entity));

                // Badge rule: 1 to 99 shows the number (for example 42 shows 42), above 99 (for
                // example 150) shows the txt_99_above string, and 0 or less hides the badge and
                // clears its text.
                if (entity.getUnReadNum() > 0) {
                    viewHolder.unreadText.setVisibility(View.VISIBLE);
                    viewHolder.unreadText.setText(entity.getUnReadNum() > 99 ? context.getResources().getString(R.string.txt_99_above) : String.valueOf(entity.getUnReadNum()));
                } else {
                    viewHolder.unreadText.setVisibility(View.GONE);
                    viewHolder.unreadText.setText("");
                }

                // Rebinding on every call makes the anonymous listeners point at this record and
                // position rather than one from an earlier use of the recycled view.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(entity, position);
                        }
                    }
                });
                viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onItemLongClick(entity, position);
                        }
                        // Returning true consumes the long press even with no listener, so the
                        // row's plain click does not also fire.
                        return true;
                    }
                });
                viewHolder.portraitImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (portraitClickListener != null) {
                            // Only the target id is passed on, not the user object.
                            portraitClickListener.onPortraitClick(entity.getTargetId());
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Picks the placeholder by sex: 1 gives the man icon, while any other value or a missing user
     * gives the woman icon. The image is then loaded through Glide with a circle crop.
     */
    private void loadPortrait(ImageView target, RecordEntity entity) {
        int deflautImg;
        UserEntity userEntity = entity.getTargetUser();
        if (userEntity != null && userEntity.getSex() == 1) {
            deflautImg = R.mipmap.ic_select_man;
        } else {
            deflautImg = R.mipmap.ic_select_woman;
        }

        if (userEntity != null && !TextUtils.isEmpty(userEntity.getPortrait())) {
            Glide.with(context)
                    .load(CacheManager.getInstance().getFullUrl(userEntity.getPortrait()))
                    .placeholder(deflautImg)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(target);
        } else {
            // Even without a portrait, a Glide request is made through getFullUrl(""), with the
            // same placeholder and crop. Calling into() on this ImageView also replaces any
            // request left over from a recycled row.
            Glide.with(context)
                    .load(CacheManager.getInstance().getFullUrl(""))
                    .placeholder(deflautImg)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(target);
        }
    }

    /**
     * Video-type records cast their content to MsgVedioEntity. Audio media gives the audio-call
     * text, and null content or any other media type gives the video-call text. System-type
     * records give the system text, and every other type returns getLastContent unchanged.
     */
    private String getDescription(RecordEntity item) {
        String description = "";
        if (item.getType() == MessageType.TYPE_VIDEO.getValue()) {
            MsgVedioEntity entity = (MsgVedioEntity) item.getMsgContent();
            if (entity != null && entity.getMediaType() == RongCallCommon.CallMediaType.AUDIO.getValue()) {
                description = context.getString(R.string.msg_call_audio);
            } else {
                description = context.getString(R.string.msg_call_vedio);
            }
        } else {
            LogUtils.logInfo(MessageSessionAdapter.class, "item.getType()=="+item.getType());
            if (item.getType() == MessageType.TYPE_STSTEM.getValue()) {
                description = context.getString(R.string.msg_system);
            } else {
                description = item.getLastContent();
            }
        }
        return description;
    }

    /**
     * Matching uses indexOf, so RecordEntity.equals decides which item is removed; only the first
     * match goes. A null or absent item changes nothing and triggers no redraw.
     */
    public void removeItem(RecordEntity item) {
        if (item != null) {
            int position = items.indexOf(item);
            if (position >= 0) {
                items.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    private class MessageSessionViewHolder {
        public LinearLayout itemLayout;
        public ImageView portraitImg;
        public TextView unreadText;
        public TextView nameText;
        public TextView descText;
        public TextView timeText;
    }

    public interface OnItemClickListener {
        void onItemClick(RecordEntity item, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecordEntity item, int position);
    }

    /**
     * Receives the record's target id, not its position.
     */
    public interface OnPortraitClickListener {
        void onPortraitClick(String userId);
    }
}
