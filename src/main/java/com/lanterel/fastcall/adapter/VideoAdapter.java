/*
 * Fills a four-column grid of square video thumbnails. The last position always shows the
 * add-photo tile, and every other cell loads the video path, expanded to a full URL by
 * CacheManager. removeItem deletes an entry and refreshes the grid.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.ToastUtils;

import java.util.ArrayList;

public class VideoAdapter extends BaseRecycleAdapter<Video> {

	public VideoAdapter(Context mContext, ArrayList<Video> data) {
		super(mContext, data);
	}

	@Override
	public void convert(RecycleViewHolder holder, int position, Video video) {
		// Four columns with five 15dp gaps. For example, on a 1080px screen with 15dp = 45px:
		// (1080 - 225) / 4 = 213px.
		int wh = (ToastUtils.getScreenWidth() - ToastUtils.dpToPx(15f) * 5) / 4;
		holder.itemView.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
		ImageView imageView = (ImageView) holder.getView(R.id.item_image);

		// The last element of data is never drawn as a video, whatever it holds.
		if (position == getItemCount() - 1) {
			imageView.setImageResource(R.mipmap.ic_add_photo);
		} else {
			String imagePath = CacheManager.getInstance().getFullUrl(video.getPath());
			Glide.with(context).load(imagePath).placeholder(R.mipmap.bg_loading_default).into(imageView);
		}
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_grid_image;
	}

	/**
	 * Remove item at position.
	 *
	 * @param position The position to remove.
	 */
	public void removeItem(int position) {
		// Later items shift down by one. A position outside the list throws.
		data.remove(position);
		notifyDataSetChanged();
	}
}
