/*
 * Lists recharge options as rows showing a coin count and a price, and highlights any item whose
 * isSelect flag is set. setSelectedPosition clears the flag on every item, sets it on one, and
 * redraws.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListAdapter;
import com.lanterel.fastcall.model.RechargeAmount;

public class RechargeAmountAdapter extends BaseListAdapter<RechargeAmount> {

    public RechargeAmountAdapter(Context _context) {
        super(_context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RechargeViewHolder viewHolder;
        // Reuses the holder stored in the tag of a recycled row; new rows are inflated and tagged
        // once.
        if (convertView != null) {
            viewHolder = (RechargeViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_amount, null);
            viewHolder = new RechargeViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
            viewHolder.coinText = (TextView) convertView.findViewById(R.id.recharge_coin_tv);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.amount_tv);
            convertView.setTag(viewHolder);
        }

        final RechargeAmount item = this.getItem(position);
        if (item != null) {
            // The background is the only selection cue: shape_fba_30 for the selected item,
            // shape_white_fe2 for the others.
            viewHolder.itemLayout.setBackgroundResource(item.isSelect ? R.drawable.shape_fba_30 : R.drawable.shape_white_fe2);
            // %d accepts only integral values, so amountCoin and amount must be integer types or
            // formatting throws.
            viewHolder.coinText.setText(String.format("%d金豆", item.amountCoin));
            viewHolder.amountText.setText(String.format("%d元", item.amount));
        }

        return convertView;
    }

    /**
     * All flags are cleared before the index is used, so an out-of-range position leaves nothing
     * selected and then throws from get.
     */
    public void setSelectedPosition(int position) {
        for (RechargeAmount item : items) {
            item.isSelect = false;
        }
        RechargeAmount amount = items.get(position);
        amount.isSelect = true;
        notifyDataSetChanged();
    }

    private class RechargeViewHolder {
        public LinearLayout itemLayout;
        public TextView coinText;
        public TextView amountText;
    }
}
