/*
 * Shows picked image paths in a four-column grid of square cells, always drawing the last cell as
 * the add-photo button instead of its own path. A path may carry a marker suffix, which is cut off
 * before loading.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.ToastUtils;

import java.util.ArrayList;

public class NewImageAdapter extends BaseRecycleAdapter<String> {

    public NewImageAdapter(Context context, ArrayList<String> list) {
        super(context,list);
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, String path) {
        // Four cells and five 15dp gaps share the screen width; with a 1080px screen and 45px
        // gaps, (1080 - 225) / 4 = 213px per side.
        int itemWidth=(ToastUtils.getScreenWidth()-ToastUtils.dpToPx(15.0F)*5)/4;
        holder.itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,itemWidth));
        ImageView imageView=(ImageView)holder.getView(R.id.item_image);
        LogUtils.logInfo(NewImageAdapter.class, "item=="+path);
        // Removes the first occurrence of the marker and everything after it; the path must be
        // non-null at this point.
        if(path.contains("danduhouzhuiimage")){
            path=path.substring(0,path.indexOf("danduhouzhuiimage"));
            LogUtils.logInfo(NewImageAdapter.class, "path=="+path);
        }
        // 最后一项为添加图片按钮
        if(position == getItemCount()-1){
            imageView.setImageResource(R.mipmap.ic_add_photo);
        }else{
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.bg_loading_default).into(imageView);
        }
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_grid_image;
    }

    /**
     * The index must be within the list or the list throws; every row is redrawn afterwards.
     */
    public void removeItem(int index){
        data.remove(index);
        notifyDataSetChanged();
    }
}
