/*
 * Binds User rows to a list, each showing a circle-cropped portrait, the nickname and a selection
 * icon. The icon follows each User's isSelectGod flag. That flag on the shared User objects is the
 * only selection state: toggleSelect flips it and redraws, and getSelectedUsers reads it back. Row
 * views are reused through a holder stored in the view's tag.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListAdapter;
import com.lanterel.fastcall.model.User;
import com.jalvilix.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public class DailyHelloAdapter extends BaseListAdapter<User> {

	private Context context3;

	public DailyHelloAdapter(Context context) {
		super(context);
		context3 = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DailyHelloViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent. Size comes from the layout's own root, not from the
			// list's layout params.
			convertView = LayoutInflater.from(context3).inflate(R.layout.item_daily_hello, null);
			holder = new DailyHelloViewHolder();
			holder.portraitView = (ImageView) convertView.findViewById(R.id.portrait_img);
			holder.selectView = (ImageView) convertView.findViewById(R.id.select_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (DailyHelloViewHolder) convertView.getTag();
		}

		// A null item skips binding, so a reused row keeps the previous user's portrait, name and
		// icon.
		User item = getItem(position);
		if (item != null) {
			loadPortrait(holder.portraitView, item);
			holder.nameView.setText(item.getNick_name());
			holder.selectView.setImageResource(item.isSelectGod() ? R.mipmap.ic_selected_god : R
					.mipmap.ic_select_god_gray);
		}


		return convertView;
	}

	private void loadPortrait(ImageView iv, User user) {
		// Only sex value 1 picks the man placeholder; every other value, including 0, gets the
		// woman placeholder.
		int errorImageId = user.getSex() == 1 ? R.mipmap.ic_select_man : R.mipmap.ic_select_woman;
		Glide.with(context3).load(user.getPhoto()).placeholder(errorImageId).bitmapTransform(new
				CircleCropTransformation(context3)).into(iv);
	}

	public List<User> getSelectedUsers() {
		List<User> selectedUsers = new ArrayList<>();
		for (User user : items) {
			if (user.isSelectGod()) {
				selectedUsers.add(user);
			}
		}
		return selectedUsers;
	}

	public void toggleSelect(int position) {

		// Throws for a position outside items. A null entry is skipped, but the list still
		// refreshes.
		User usr = items.get(position);
		if (usr != null) {
			if (usr.isSelectGod()) {
				usr.setSelectGod(false);
			} else {
				usr.setSelectGod(true);
			}
		}
		// Re-runs getView for visible rows so the selection icon matches the flipped flag.
		notifyDataSetChanged();
	}

	private class DailyHelloViewHolder {
		public ImageView portraitView;
		public ImageView selectView;
		public TextView nameView;
	}

}
