/*
 * Shows video thumbnails in cells sized so five fit across the screen, at a 4:5 width-to-height
 * ratio. Type-3 videos that are still locked get a lock icon and a blurred thumbnail, and all
 * others get a plain thumbnail. unlockVideo marks a matching video as unlocked and rebinds the
 * list, which removes its blur and icon.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.Video;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.transform.BlurTransformation;
import com.lanterel.fastcall.widget.RoundImageView;

public class NewUserDetailVideoAdapter extends BaseRecycleAdapter<Video> {
    private int itemWidth, itemHeight;

    public NewUserDetailVideoAdapter(Context context) {
        super(context);
        // Removes 50dp from the width before splitting it five ways; for example, 1080px with
        // 150px for 50dp gives (1080 - 150) / 5 = 186, and the height is 186 * 5 / 4 = 232.
        itemWidth=(ClickUtils.getScreenWidth(context)- ClickUtils.dpToPx(context,50))/5;
        itemHeight=itemWidth*5/4;
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, Video video) {
        RelativeLayout r1_item=(RelativeLayout)holder.getView(R.id.rl_item);
        RoundImageView r_img_video=(RoundImageView)holder.getView(R.id.rImg_user_detail_video);
        ImageView img_private=(ImageView) holder.getView(R.id.img_user_detail_private);
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)r1_item.getLayoutParams();
        // The params are changed in place only when the width differs, so a cell already at
        // itemWidth keeps the height it has.
        if(params.width!=itemWidth){
            params.width=itemWidth;
            params.height=itemHeight;
        }
        // Only type 3 with unlocked equal to 0 counts as locked; every other combination shows the
        // clear thumbnail.
        if(video.getType()==3 && video.getUnlocked()==0){
            img_private.setVisibility(View.VISIBLE);
            // Both branches append the same frame-grab query to the video path, so locked and open
            // thumbnails differ only by the blur.
            Glide.with(getContext())
                    .load(video.getPath()+"?vframe/jpg/offset/0.5/w/300/h/300")
                    .bitmapTransform(new BlurTransformation(getContext()))
                    .error(R.mipmap.bg_loading_default)
                    .into(r_img_video);
        }else{
            img_private.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(video.getPath()+"?vframe/jpg/offset/0.5/w/300/h/300")
                    .error(R.mipmap.bg_loading_default)
                    .into(r_img_video);
        }
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_user_detail_video;
    }

    public void unlockVideo(Video video){
        if(video!=null){
            // Matches by id and stops at the first hit; if nothing matches, nothing changes and no
            // refresh happens.
            for(Video videoTemp:data){
                if(videoTemp.getId()==video.getId()){
                    videoTemp.setUnlocked(1);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
