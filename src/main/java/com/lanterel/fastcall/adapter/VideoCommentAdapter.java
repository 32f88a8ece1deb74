/*
 * Renders each VideoComment as one text line, "nickname: comment".
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.VideoComment;

public class VideoCommentAdapter extends BaseRecycleAdapter<VideoComment> {

	public VideoCommentAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void convert(RecycleViewHolder holder, int position, VideoComment video) {
		TextView tvComment = (TextView) holder.getView(R.id.tv_video_comment);
		// For example, Pnick "Ann" and comment "hi" give "Ann: hi". A null field appears as
		// "null".
		tvComment.setText(video.getPnick() + ":" + " " + video.getComment());
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_video_comment;
	}

}
