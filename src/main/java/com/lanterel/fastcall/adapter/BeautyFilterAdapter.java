/*
 * Lists beauty filters with an icon and a name, highlighting the selected one with a background
 * and orange text. The selection can be set by index through setSelectedPosition, which does not
 * redraw. It can also be set through selectEntity, which finds the row by key and redraws. Padding
 * spaces the items 17dp apart, with 17dp at both ends.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.app.commonlibrary.utils.ClickUtils;

public class BeautyFilterAdapter extends BaseRecycleAdapter<LiveFilterEntity> {
    private int selectedPosition = 0;
    private int padding;

    public BeautyFilterAdapter(Context context) {
        super(context);
        this.padding = ClickUtils.dpToPx(context, 17.0F);
    }

    /**
     * Only stores the index; the caller must refresh the list for the change to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, LiveFilterEntity item) {
        LinearLayout ll = (LinearLayout) holder.getView(R.id.item_ll);
        ImageView iv = (ImageView) holder.getView(R.id.iv_item_filter);
        ImageView imageView = (ImageView) holder.getView(R.id.blur_img);
        TextView tv = (TextView) holder.getView(R.id.tv_item_filter);

        if (item!=null){
            iv.setImageResource(item.getIconRes());
            tv.setText(item.getName());
        }
        // Rows that are not selected get their background cleared and white text set explicitly,
        // because recycled rows may still carry the highlight.
        if (selectedPosition == position) {
            iv.setBackgroundResource(R.drawable.icon_beauti_lvjing_bg);
            tv.setTextColor(Color.parseColor("#FEAD00"));
        } else {
            iv.setBackgroundDrawable(null);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The last item alone gets right padding as well as left, so the row ends with the same
        // 17dp margin it starts with.
        if (position == getItemCount() - 1) {
            ll.setPadding(padding, 0, padding, 0);
        } else {
            ll.setPadding(padding, 0, 0, 0);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.listitem_filter;
    }


    /**
     * Compares keys, not object identity, so a different instance with the same key selects the
     * row. If no key matches, the selection stays as it was. If several rows match, the last one
     * found wins and the list is redrawn once per match.
     */
    public void selectEntity(LiveFilterEntity entity){
        if (entity!=null){
            for (int i=0;i<data.size();i++){
                if (data.get(i).getKey().equals(entity.getKey())){
                    selectedPosition = i;
                    notifyDataSetChanged();
                }
            }
        }
    }
}
