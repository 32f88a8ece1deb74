/*
 * RecyclerView adapter for system notices. Each row shows the title, the content converted to
 * half-width characters, a relative time, and a detail link when a URL exists. With a URL, both
 * the link label and the whole row open it through DeviceUtils. formatRelativeTime turns a
 * "yyyy-MM-dd HH:mm:ss" timestamp into a short Chinese phrase about how long ago it was.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.SystemNotice;
import com.lanterel.fastcall.utils.DeviceUtils;
import com.lanterel.fastcall.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemMsgAdapter extends BaseRecycleAdapter<SystemNotice> {

	public SystemMsgAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(RecycleViewHolder holder, int position, final SystemNotice notice) {
		TextView tvTitle = holder.getView(R.id.tv_message_title);
		TextView tvContent = holder.getView(R.id.tv_message_content);
		TextView tvTime = holder.getView(R.id.tv_message_time);
		TextView lookDetailTv = holder.getView(R.id.tv_lookdetail);

		if (notice != null) {
			// Empty fields are skipped, so a reused holder keeps that field's old text.
			if (!TextUtils.isEmpty(notice.getTitle())) {
				tvTitle.setText(notice.getTitle());
			}
			if (!TextUtils.isEmpty(notice.getContent())) {
				String content = notice.getContent();
				tvContent.setText(toHalfWidth(content));
			}
			if (!TextUtils.isEmpty(notice.getCreate_date())) {
				LogUtils.logInfo(SystemMsgAdapter.class, "notice.getCreate_date()==" + notice.getCreate_date());
				String formatStr = formatRelativeTime(notice.getCreate_date());
				tvTime.setText(formatStr);
			}
			if (!TextUtils.isEmpty(notice.getLinkUrl())) {
				lookDetailTv.setVisibility(View.VISIBLE);
				lookDetailTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DeviceUtils.openUrl(v.getContext(), notice.getLinkUrl());
					}
				});
				holder.getRootView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DeviceUtils.openUrl(v.getContext(), notice.getLinkUrl());
					}
				});
			} else {
				// Hiding the label and clearing both listeners stops a reused holder from opening
				// a previous notice's link.
				lookDetailTv.setVisibility(View.GONE);
				lookDetailTv.setOnClickListener(null);
				holder.getRootView().setOnClickListener(null);
			}
		}
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_system_messages;
	}

	// 将时间日期转化为距离现在的时间叙述
	public String formatRelativeTime(String text) {

		// A new formatter is built on every call.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The current time is formatted and parsed again, so both dates share the same second
		// precision and default time zone.
		String dd = df.format(new Date());
		Date date = null, curdate = null;
		try {
			date = df.parse(text);
		} catch (ParseException e) {
			// Text that does not match the pattern is returned unchanged.
			return text;
		}
		try {
			curdate = df.parse(dd);
		} catch (ParseException e) {
		}
		// Difference in whole seconds.
		long diff = (curdate.getTime() - date.getTime()) / 1000;

		String strTime = null;

		if (diff < 0) {
			strTime = "您的时间不正确，请校验时间！";
		}

		// For example, diff 90000s gives day 1 and hour 1, so the result is "昨天". diff 10920s
		// gives day 0 and hour 3, so the result is "3小时前".
		long day = diff / (24 * 3600);
		long hour = diff % (24 * 3600) / 3600;
		long mininte = diff % 3600 / 60;
		long second = diff % 60 / 60;

		// day 1 gives "两天前" past 12 hours, else "昨天". day 2 gives "三天前" past 12 hours, else "两天前".
		// day 3 or more returns the original timestamp text.
		if (day > 0) {
			if (day == 1)
				if (hour > 12)
					strTime = "两天前";
				else
					strTime = "昨天";
			else if (day < 3)
				if (day == 2)
					if (hour > 12)
						strTime = "三天前";
					else
						strTime = "两天前";
				else {
					if (hour < 12)
						strTime = "三天前";
				}

			else
				strTime = text;
		} else {
			// Under a day, hours win, then minutes, otherwise "刚刚".
			if (hour > 0)
				strTime = hour + "小时前";
			else {
				if (mininte > 0) {
					strTime = mininte + "分钟前";
				} else {
					if (second > 0) {
						strTime = second + "秒前";
					} else {
						strTime = "刚刚";
					}
				}
			}
		}

		return strTime;
	}

	/**
	 * Maps the ideographic space 12288 to an ASCII space, and full-width forms 65281–65374 down by
	 * 65248 to ASCII 33–126. For example, full-width 'Ａ' (65313) becomes 'A' (65). Null or empty
	 * input is returned as is.
	 */
	public static String toHalfWidth(String input) {
		if (!TextUtils.isEmpty(input)) {
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}
				if (c[i] > 65280 && c[i] < 65375) {
					c[i] = (char) (c[i] - 65248);
				}
			}

			return new String(c);
		} else {

			return input;
		}

	}
}
