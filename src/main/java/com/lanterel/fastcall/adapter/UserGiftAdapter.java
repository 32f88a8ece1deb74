/*
 * Lists received gifts as a round image with the gift name below. Tapping any row opens
 * GiftListActivity with the sourceTag given to the constructor.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.GiftListActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.GiftEntity;
import com.app.commonlibrary.views.circleimageview.CircleImageView;

public class UserGiftAdapter extends BaseRecycleAdapter<GiftEntity> {

	private String sourceTag;

	public UserGiftAdapter(Context context, String sourceTag) {
		super(context);
		this.sourceTag = sourceTag;
	}

	@Override
	public void convert(RecycleViewHolder holder, int position, final GiftEntity obj) {
		CircleImageView portraitImage = holder.getView(R.id.cImg_receive);
		TextView rl_gift = holder.getView(R.id.text);

		// Without an image a request is still made into the view, so the round placeholder
		// replaces a reused row's earlier image.
		if (obj != null && !TextUtils.isEmpty(obj.getPresent_img())) {

			Glide.with(getContext()).load(obj.getPresent_img()).placeholder(R.mipmap.bg_loading_round_default).into(portraitImage);

		} else {

			Glide.with(getContext()).load("").placeholder(R.mipmap.bg_loading_round_default)
					.into(portraitImage);

		}
		// An empty name leaves the text from the reused holder.
		if (!TextUtils.isEmpty(obj.getPresent_name())) {

			rl_gift.setText(obj.getPresent_name());

		}

		// Every row opens the same list; the tapped gift is not passed.
		holder.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GiftListActivity.openGiftList(getContext(), sourceTag);
			}
		});

	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_me_gift;
	}

	@Override
	public int getItemCount() {
		return super.getItemCount();
	}
}
