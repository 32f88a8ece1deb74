/*
 * Lists text options and shows a check mark next to each option equal to selectedContent.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;

import java.util.List;

public class PopAdapter extends BaseRecycleAdapter<String> {
    private String selectedContent;

    public PopAdapter(Context context, List<String> list) {
        super(context,list);
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, String text) {
        TextView tv_report_content=(TextView) holder.getView(R.id.tv_report_content);
        ImageView img_report_selected=(ImageView)holder.getView(R.id.img_report_selected);
        // Empty text is not written, so a recycled row keeps its earlier text.
        if(!TextUtils.isEmpty(text)){
            tv_report_content.setText(text);
        }
        // An empty selection shows no mark; matching uses equals, so duplicate texts would all be
        // marked.
        if(!TextUtils.isEmpty(selectedContent) && selectedContent.equals(text)){
            img_report_selected.setVisibility(View.VISIBLE);
        }else {
            img_report_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_report;
    }

    /**
     * Does not refresh the list; the caller must notify the adapter for the mark to move.
     */
    public void setSelectedContent(String selectedContent) {
        this.selectedContent = selectedContent;
    }
}
