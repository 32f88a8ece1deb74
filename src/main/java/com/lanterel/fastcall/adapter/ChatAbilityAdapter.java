/*
 * Shows each string in the list as one text label, with no selection or click handling.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;

public class ChatAbilityAdapter extends BaseRecycleAdapter<String> {
    public ChatAbilityAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, final String item) {
        TextView textView = (TextView) holder.getView(R.id.tv_user_chat_ability);
        textView.setText(item);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_user_chat_ability;
    }
}
