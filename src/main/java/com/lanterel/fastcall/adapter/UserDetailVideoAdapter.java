/*
 * Fills a two-column grid with video cover frames. Each cell is sized from the screen width and
 * padded on the side facing the other column. The cover comes from the video path with a vframe
 * query appended. Type 3 videos that are not yet unlocked are blurred. markUnlocked sets the flag
 * on the entry with the same id and refreshes, so the next bind draws it unblurred.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.Video;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.transform.BlurTransformation;
import com.lanterel.fastcall.widget.RoundImageView;

public class UserDetailVideoAdapter extends BaseRecycleAdapter<Video> {
	private Context context2;

	public UserDetailVideoAdapter(Context context) {
		super(context);
		context2 = context;
	}

	@Override
	public void convert(RecycleViewHolder holder, int position, Video video) {
		RelativeLayout rl = (RelativeLayout) holder.getView(R.id.rl_item);
		RoundImageView roundImageView = holder.getView(R.id.rImg_user_detail_video);
		// The existing params are cast to FrameLayout.LayoutParams and changed in place, with no
		// new params object set.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rl.getLayoutParams();

		// For example, on a 1080px screen the width is (1080 - 84) / 2 = 498. The height is 498 *
		// 558 / 333 = 834, with integer division applied left to right.
		layoutParams.width = (ClickUtils.getScreenWidth(context2) - 84) / 2;
		layoutParams.height = (ClickUtils.getScreenWidth(context2) - 84) / 2 * 558 / 333;
		// Even positions are the left column and get right padding; odd positions get left
		// padding, giving a 6dp gap on each side of the middle.
		if (position % 2 == 0) {
			rl.setPadding(0, 0, ToastUtils.dpToPx(6f), 0);
		} else {
			rl.setPadding(ToastUtils.dpToPx(6f), 0, 0, 0);

		}
		if (video.getType() == 3 && video.getUnlocked() == 0) {
			// skipMemoryCache(true) makes each bind fetch the frame again rather than reuse the
			// in-memory copy.
			Glide.with(getContext()).load(video.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300").placeholder(R.mipmap
					.bg_loading_default).error(R.mipmap.bg_loading_default).bitmapTransform(new BlurTransformation(getContext())).skipMemoryCache
					(true).into(roundImageView);

		} else {
			Glide.with(getContext()).load(video.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300").placeholder(R.mipmap
					.bg_loading_default).error(R.mipmap.bg_loading_default).skipMemoryCache
					(true).into(roundImageView);

		}

	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_user_detail_women_video;
	}

	public void markUnlocked(Video video) {
		if (video != null) {
			// Stops at the first entry with a matching id and refreshes only when one is found.
			for (Video videoItem : data) {
				if (videoItem.getId() == video.getId()) {
					videoItem.setUnlocked(1);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
