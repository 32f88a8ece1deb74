/*
 * Renders gifts as image, name and price rows and highlights any entry whose selected value is
 * non-zero. Selection is stored as an int on each GiftEntity. select, deselect and clearSelection
 * change those ints, then call notifyDataSetChanged so getView repaints the backgrounds. Image
 * paths are expanded to full URLs by CacheManager before Glide loads them.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListAdapter;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.utils.CacheManager;

public class GiftAdapter extends BaseListAdapter<GiftEntity> {

	public GiftAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_gift, null);
			holder = new GiftViewHolder();
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_gift_root);
			holder.giftImage = (ImageView) convertView.findViewById(R.id.live_gift_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.live_gift_name_tv);
			holder.coinView = (TextView) convertView.findViewById(R.id.live_gift_coin_tv);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}

		GiftEntity entity = getItem(position);
		if (entity != null && context != null) {
			try {

				// The source image is cached on disk. Any exception is only printed, and the name
				// and price are still bound.
				Glide.with(context).load(CacheManager.getInstance().getFullUrl(entity.getPresent_img())).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into
						(holder.giftImage);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty name leaves whatever text the reused row last showed.
			if (!TextUtils.isEmpty(entity.getPresent_name())) {
				String giftName = entity.getPresent_name();
				holder.nameView.setText(giftName);
			}
			// Price is formatted as an integer followed by the unit text, e.g. 100 becomes
			// "100金豆".
			holder.coinView.setText(String.format("%d金豆", entity.getPrice()));
			// Only 0 clears the highlight; any other value draws the selected background.
			if (entity.getSelected() == 0) {
				holder.rootLayout.setBackgroundResource(R.color.transparent);
			} else {
				holder.rootLayout.setBackgroundResource(R.drawable.listitem_gift);
			}
		}
		return convertView;
	}

	public void select(GiftEntity item) {
		// indexOf relies on GiftEntity equality. If the item is not in the list, indexOf returns
		// -1 and get throws.
		items.get(items.indexOf(item)).setSelected(1);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		// Resets every selected entry and refreshes once at the end rather than per item.
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i).getSelected() == 1){
				items.get(i).setSelected(0);
			}
		}
		notifyDataSetChanged();
	}

	public void deselect(GiftEntity item) {
		items.get(items.indexOf(item)).setSelected(0);
		notifyDataSetChanged();
	}

	private class GiftViewHolder {
		public RelativeLayout rootLayout;
		public ImageView giftImage;
		public TextView nameView;
		public TextView coinView;
	}
}
