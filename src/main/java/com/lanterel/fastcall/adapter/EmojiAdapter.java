/*
 * Shows emoji as images, setting each row's ImageView from the EmojiItem's drawable resource id.
 * Rows are reused through a holder kept in the view's tag.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellanix.emoji.EmojiItem;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListAdapter;

/**
 * 表情列表适配器
 */

public class EmojiAdapter extends BaseListAdapter<EmojiItem> {

	public EmojiAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder;
		if (convertView == null) {
			// Uses the context field inherited from BaseListAdapter.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_emoj, null);
			holder = new EmojiViewHolder();
			holder.emojiView = (ImageView) convertView.findViewById(R.id.emoj_img);
			convertView.setTag(holder);
		} else {
			holder = (EmojiViewHolder) convertView.getTag();
		}

		EmojiItem item = getItem(position);
		// A null item leaves the reused ImageView showing the previous emoji.
		if (item != null) {
			holder.emojiView.setImageResource(item.getResId());
		}
		return convertView;
	}

	private class EmojiViewHolder {
		public ImageView emojiView;
	}
}
