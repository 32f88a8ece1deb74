/*
 * Shows face-effect names as selectable buttons, drawing the item at selectedPosition with the
 * normal background and every other item with the disabled one.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.faceunity.FaceItem;

public class LiveFaceAdapter extends BaseRecycleAdapter<FaceItem> {
    /**
     * Defaults to 0, so the first item looks selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public LiveFaceAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, FaceItem addItem) {
        TextView typeTv = (TextView) holder.getView(R.id.type_tv);
        // A null item leaves the recycled background and text as they were.
        if (addItem != null){
            if (position == selectedPosition){
                typeTv.setBackgroundResource(R.drawable.live_btn_normal);
            }else {
                typeTv.setBackgroundResource(R.drawable.live_btn_disable);
            }
            typeTv.setText(addItem.name);
        }
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.listitem_face;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so that both the old and the new selection are redrawn.
        this.notifyDataSetChanged();
    }
}
