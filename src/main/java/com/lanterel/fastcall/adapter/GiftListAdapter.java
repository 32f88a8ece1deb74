/*
 * Binds the rows of a received-gift list: gift image, name with quantity, sender nickname, price
 * with the in-app currency unit, and formatted time. A row whose sender nickname matches the
 * current user's nickname is shown in red.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.DateFormatUtils;

import java.util.List;

public class GiftListAdapter extends BaseRecycleAdapter<GiftEntity> {
    /**
     * Read once when the adapter is created, so a later change of user does not affect rows bound
     * afterwards.
     */
    private User currentUser = App.getInstance().getCurrentUser();

    public GiftListAdapter(Context context, List<GiftEntity> data) {
        super(context, data);
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, GiftEntity item) {
        ImageView giftImg = (ImageView) holder.getView(R.id.img_receive_gift);
        TextView giftNameTxt = (TextView) holder.getView(R.id.tv_receive_gift_name);
        TextView giftUserNameTxt = (TextView) holder.getView(R.id.tv_receive_gift_user_name);
        TextView giftPriceTxt = (TextView) holder.getView(R.id.tv_receive_gift_price);
        TextView giftTimeTxt = (TextView) holder.getView(R.id.tv_receive_gift_time);

        if (item != null) {
            if (!TextUtils.isEmpty(item.getPresent_img())) {
                Glide.with(context).load(item.getPresent_img()).asBitmap()
                        .into(giftImg);
            }
            if (!TextUtils.isEmpty(item.getPresent_name())) {
                // The name is trimmed and then joined to the unit count, so a name of "Rose " with
                // 3 units becomes "Rose  x 3". A missing name leaves only "  x 3".
                giftNameTxt.setText(item.getPresent_name().trim() + "  x " + item.getUnit_nums());
            } else {
                giftNameTxt.setText("  x " + item.getUnit_nums());
            }
            if (!TextUtils.isEmpty(item.getNick_name())) {
                // Highlight gifts sent by the current user
                if (item.getNick_name().equals(currentUser.getNick_name())){
                    // The match is exact string equality on the nickname. Both branches set the
                    // colour, so a recycled row never keeps the other colour.
                    giftUserNameTxt.setTextColor(context.getResources().getColor(R.color.red));
                    giftUserNameTxt.setText("来自  " + item.getNick_name());
                }else {
                    giftUserNameTxt.setTextColor(context.getResources().getColor(R.color.f9));
                    giftUserNameTxt.setText("来自  " + item.getNick_name());
                }
            } else {
                // A blank placeholder replaces any sender text left over from a recycled row.
                giftUserNameTxt.setText("  ");
            }
            giftPriceTxt.setText(item.getPrice() + "金豆");
            if (!TextUtils.isEmpty(item.getCreate_date())){
                // The stored date string is reformatted with DateFormatUtils.TIME_FORMAT, and a
                // missing date gets a blank placeholder for the same reason as the sender.
                giftTimeTxt.setText(DateFormatUtils.formatDate(item.getCreate_date(), DateFormatUtils.TIME_FORMAT));
            }else {
                giftTimeTxt.setText("  ");
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_gift_list;
    }

}
