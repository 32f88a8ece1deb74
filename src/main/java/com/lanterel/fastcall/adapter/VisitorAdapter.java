/*
 * Lists visitors as a circle-cropped portrait, the nickname, and a visit time built from
 * update_date. The date is parsed with DateFormatUtils and formatted by TimeUtils.formatTime.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.DateFormatUtils;
import com.lanterel.fastcall.utils.TimeUtils;
import com.jalvilix.CircleCropTransformation;
import com.app.commonlibrary.views.circleimageview.CircleImageView;

import java.util.Date;

/**
 * 足迹
 */
public class VisitorAdapter extends BaseRecycleAdapter<User> {

	public VisitorAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(RecycleViewHolder holder, int position, User obj) {
		CircleImageView portraitImage = holder.getView(R.id.portrait_img);
		TextView nameTV = holder.getView(R.id.tv_name);
		TextView timeTV = holder.getView(R.id.tv_time);

		// A null user skips binding, so the reused row keeps the previous visitor's content.
		if (obj != null) {
			// The same default image is used while loading and on error. dontAnimate removes
			// Glide's fade-in.
			Glide.with(context).load(obj.getPhoto())
					.centerCrop()
					.error(R.mipmap.bg_loading_default)
					.placeholder(R.mipmap.bg_loading_default)
					.dontAnimate()
					.bitmapTransform(new CircleCropTransformation(context))
					.into(portraitImage);

			nameTV.setText(obj.getNick_name());
			timeTV.setText(formatUpdateDate(obj.getUpdate_date()));
		}
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_message_goddess_visit;
	}

	/**
	 * An empty or null date gives an empty string. Otherwise the "yyyy-MM-dd HH:mm:ss" text is
	 * parsed and passed to TimeUtils.formatTime as epoch milliseconds.
	 */
	private String formatUpdateDate(String updateDate) {
		String date = "";
		if (!TextUtils.isEmpty(updateDate)) {
			Date mDate = DateFormatUtils.parseDate(updateDate, "yyyy-MM-dd HH:mm:ss");
			date = TimeUtils.formatTime(mDate.getTime());
		}
		return date;
	}

}
