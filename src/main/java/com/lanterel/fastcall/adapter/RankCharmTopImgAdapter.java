/*
 * Shows image cards as squares sized so three fit across the screen after 65dp of margins. Each
 * card stores its URL as a tag, so sizing and loading are redone only when the URL changes.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.app.commonlibrary.utils.ClickUtils;

public class RankCharmTopImgAdapter extends BaseRecycleAdapter<String> {
    private int itemSize;

    public RankCharmTopImgAdapter(Context context) {
        super(context);
        // For example, a 1080px screen with 195px for 65dp gives (1080 - 195) / 3 = 295px per
        // side.
        itemSize=(ClickUtils.getScreenWidth(context)-ClickUtils.dpToPx(context,65))/3;
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, String url) {
        CardView rl_item = (CardView) holder.getView(R.id.item_cv);
        ImageView rImg_rank_charm_top=(ImageView)holder.getView(R.id.rImg_rank_charm_top);
        if(url!=null) {
            // A null URL leaves the card untouched, and a URL equal to the tag skips both resizing
            // and reloading.
            if(rl_item.getTag()==null || !rl_item.getTag().equals(url)){
                rl_item.setTag(url);
                // The card's existing layout params are resized in place to a square of itemSize.
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)rl_item.getLayoutParams();
                params.width=itemSize;
                params.height=itemSize;
                Glide.with(getContext()).load(url).asBitmap().fitCenter()
                        .error(R.mipmap.bg_loading_default)
                        .placeholder(R.mipmap.bg_loading_default).into(rImg_rank_charm_top);
            }
        }
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_rank_charm_top_img;
    }
}
