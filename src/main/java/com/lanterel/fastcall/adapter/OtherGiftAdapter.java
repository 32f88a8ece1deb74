/*
 * Shows received gifts as an icon with an "x" count in each cell, using a round loading
 * placeholder while each image loads.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.UserDetailGiftListBean;

public class OtherGiftAdapter extends BaseRecycleAdapter<UserDetailGiftListBean.DetailsBean> {
    private String userId;

    public OtherGiftAdapter(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, UserDetailGiftListBean.DetailsBean present) {
        ImageView cImg_receive=(ImageView)holder.getView(R.id.cImg_receive);
        TextView tv_gift_num=(TextView)holder.getView(R.id.textView_gift_num);
        if(present!=null){
            // An empty image URL starts no load, so a recycled cell keeps its previous icon.
            if(!TextUtils.isEmpty(present.present_img)){
                Glide.with(getContext()).load(present.present_img)
                        .placeholder(R.mipmap.bg_loading_round_default).into(cImg_receive);
            }
            // Counts of zero or less all show x0.
            if(present.number>0){
                tv_gift_num.setText("x"+present.number);
            }else {
                tv_gift_num.setText("x0");
            }
        }
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_me_gift;
    }

    @Override
    public int getItemCount() {
        // Returns the base count unchanged.
        return super.getItemCount();
    }
}
