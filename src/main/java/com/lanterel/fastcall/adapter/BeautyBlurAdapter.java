/*
 * Shows a row of blur levels as circles, drawing level 0 as a no-effect icon instead of a number,
 * and highlights one position as selected. The selection is a plain index that only affects rows
 * bound after it changes. Horizontal padding gives even spacing between items and at both ends.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.faceunity.BeautyBlurItem;
import com.app.commonlibrary.utils.ClickUtils;

public class BeautyBlurAdapter extends BaseRecycleAdapter<BeautyBlurItem> {
    private int selectedPosition = 0;
    private int padding;

    public BeautyBlurAdapter(Context context) {
        super(context);
        this.padding = ClickUtils.dpToPx(context, 17.0F);
    }

    /**
     * Only stores the index and does not refresh the list. The caller must notify the adapter for
     * the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, BeautyBlurItem item) {
        LinearLayout ll = (LinearLayout) holder.getView(R.id.item_ll);
        ImageView iv = (ImageView) holder.getView(R.id.blur_noeffect_img);
        TextView tv = (TextView) holder.getView(R.id.blur_tv);

        if (item != null) {
            tv.setText(String.valueOf(item.getBlurLevel()));
            // Level 0 hides the number and shows the icon, and any other level does the reverse.
            // Both views are set on every bind because rows are recycled.
            if (item.getBlurLevel() == 0) {
                tv.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
            }
        }

        // Each bind sets the background explicitly, so a recycled row never keeps an old
        // highlight.
        if (selectedPosition == position) {
            tv.setBackgroundResource(R.drawable.bg_circle_beauty_blur_select);
        } else {
            tv.setBackgroundResource(R.drawable.bg_circle_beauty_blur_normal);
        }

        // Every item gets 17dp on its left and only the last item also gets 17dp on its right.
        // Items therefore sit 17dp apart, with 17dp margins at both ends of the row.
        if (position == getItemCount() - 1) {
            ll.setPadding(padding, 0, padding, 0);
        } else {
            ll.setPadding(padding, 0, 0, 0);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.listitem_blur;
    }


}
