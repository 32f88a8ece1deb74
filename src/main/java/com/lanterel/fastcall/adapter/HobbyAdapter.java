/*
 * A plain BaseAdapter over a Hobby list supplied by the caller, stored by reference. Each row
 * shows the hobby text, and its text color and outline background depend on whether isSelected is
 * 1. getItemId is just the position, and rows are reused through a holder in the view's tag.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.Hobby;

import java.util.List;

/**
 * 选择兴趣爱好
 */

public class HobbyAdapter extends BaseAdapter {
	private Context context;
	private List<Hobby> hobbies;

	public HobbyAdapter(Context ctx, List<Hobby> hobbies) {
		this.context = ctx;
		// The adapter does not copy the list. Changes the caller makes show up after
		// notifyDataSetChanged.
		this.hobbies = hobbies;
	}

	@Override
	public int getCount() {
		return hobbies.size();
	}

	@Override
	public Object getItem(int position) {
		return hobbies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HobbyViewHolder holder;
		if (null == convertView) {
			holder = new HobbyViewHolder();
			// The literal is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with a null
			// parent uses the layout root's own size.
			convertView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R
					.layout.adapter_sys_hobby, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.hobbyname);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.hobbylin);
			convertView.setTag(holder);
		} else {
			holder = (HobbyViewHolder) convertView.getTag();
		}

		Hobby item = hobbies.get(position);
		// A null hobby skips binding, so the reused row keeps its previous text and colors.
		if (item != null) {
			holder.nameView.setText(item.getHobbycontent());
			// Only 1 counts as selected: it gets color_3A3C3E text and the bdbcbc outline. Any
			// other value gets color_FEAD00 text and the fead00 outline.
			if (item.getIsSelected() == 1) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color
						.color_3A3C3E));
				holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R
						.drawable.share_line_bdbcbc_transparent_100px_bg));
			} else {
				holder.nameView.setTextColor(context.getResources().getColor(R.color
						.color_FEAD00));
				holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R
						.drawable.share_line_fead00_transparent_100px_bg));
			}
		}
		return convertView;
	}

	class HobbyViewHolder {
		TextView nameView;
		LinearLayout itemLayout;
	}
}
