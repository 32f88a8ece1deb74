/*
 * Binds User records into cards of a two-column grid, sizing each card from the screen width once
 * in the constructor and then on each bind in convert. Private users get a taller card that shows
 * only a blurred fixed background. Other users get a photo, per-minute price, nickname, age, level
 * and a status label with a coloured dot. The padding scheme depends on the current user read at
 * construction, so an existing adapter does not see a later change of signed-in user. A click on
 * the row root goes to the listener set through setOnItemClickListener, if there is one.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.transform.BlurTransformation;

public class HomeHotAdapter extends BaseRecycleAdapter<User> {
    /**
     * Optional; when it is null, row clicks are ignored.
     */
    private OnItemClickListener itemClickListener2;
    private int spanCount = 2;
    /**
     * Read once from App at construction and used only to choose the padding scheme in convert.
     */
    private User currentUser;
    private int itemWidth;
    private int privateItemHeight, publicItemHeight;

    public interface OnItemClickListener {
        void onItemClick(User model, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener2 = listener;
    }

    public HomeHotAdapter(Context context) {
        super(context);
        currentUser = App.getInstance().getCurrentUser();
        // Subtracts three 5dp gutters (left, middle and right) and splits the rest between the two
        // columns with integer division; for example, a 1080px screen with 15px gutters gives
        // (1080 - 45) / 2 = 517.
        itemWidth = (ClickUtils.getScreenWidth(context) - (spanCount + 1) * ToastUtils.dpToPx(5.0F)) / spanCount;
        // Private cards use a 63:100 width-to-height ratio and public cards 75:100; with itemWidth
        // 517 this gives 51700 / 63 = 820 and 51700 / 75 = 689 px.
        privateItemHeight = itemWidth * 100 / 63;
        publicItemHeight = itemWidth * 100 / 75;
    }

    @Override
    public void convert(RecycleViewHolder holder, final int position, final User user) {
        LinearLayout ll_root= (LinearLayout) holder.getView(R.id.ll_root);
        CardView rl_item = (CardView) holder.getView(R.id.rl_item);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_item.getLayoutParams();
        // A null user falls through to the public height.
        if (user != null && user.isPrivate()) {
            if (linearParams.height != privateItemHeight) {
                linearParams.height = privateItemHeight;
            }
        } else {
            if (linearParams.height != publicItemHeight) {
                linearParams.height = publicItemHeight;
            }
        }
        // Applied on every bind so that a recycled card that last held the other kind of user gets
        // the right height.
        rl_item.setLayoutParams(linearParams);
        RelativeLayout ll_private = (RelativeLayout) holder.getView(R.id.ll_pravite);
        LinearLayout layout_public = (LinearLayout) holder.getView(R.id.layout_public);
        ImageView img_photoUrl = (ImageView) holder.getView(R.id.img_home_personphoto);
        TextView tv_nickname = (TextView) holder.getView(R.id.tv_home_nickname);
        TextView tv_home_status = (TextView) holder.getView(R.id.tv_home_status);
        ImageView img_home_hot = (ImageView) holder.getView(R.id.img_home_hot);
        TextView tv_home_videomoney = (TextView) holder.getView(R.id.tv_home_videomoney);
        TextView tv_home_chatage = (TextView) holder.getView(R.id.tv_home_chatage);
        ImageView img_home_private = (ImageView) holder.getView(R.id.img_home_private);
        TextView textView_level = (TextView) holder.getView(R.id.textView_level);
        if (user != null) {
            // 左右两列使用不同的内边距
            if (currentUser == null || currentUser.getSex() != 1 || currentUser.getIsForbidVipVideo() != 0) {
                if (position % spanCount == 1) {
                    ll_root.setPadding(ToastUtils.dpToPx(2.0F),0,ToastUtils.dpToPx(5.0F),0);
                } else {
                    ll_root.setPadding(ToastUtils.dpToPx(5.0F),0,ToastUtils.dpToPx(2.0F),0);
                }
            } else {
                // From position 2 onward the parity is swapped, so position 2 is padded like a
                // right cell and position 3 like a left cell; positions 0 and 1 keep the default
                // rule.
                if (position > 1) {
                    if (position % spanCount == 0) {
                        ll_root.setPadding(ToastUtils.dpToPx(2.0F),0,ToastUtils.dpToPx(5.0F),0);
                    } else {
                        ll_root.setPadding(ToastUtils.dpToPx(5.0F),0,ToastUtils.dpToPx(2.0F),0);
                    }
                } else {
                    if (position % spanCount == 1) {
                        ll_root.setPadding(ToastUtils.dpToPx(2.0F),0,ToastUtils.dpToPx(5.0F),0);
                    } else {
                        ll_root.setPadding(ToastUtils.dpToPx(5.0F),0,ToastUtils.dpToPx(2.0F),0);
                    }
                }
            }

            if (user.isPrivate()) {
                ll_private.setVisibility(View.VISIBLE);
                layout_public.setVisibility(View.GONE);
                // Every private user shows the same bundled background, blurred with radius 10; no
                // per-user data appears on a private card.
                Glide.with(context)
                        .load(R.mipmap.bg_video_vip)
                        .fitCenter()
                        .bitmapTransform(new BlurTransformation(context, 10))
                        .into(img_home_private);
            } else {
                ll_private.setVisibility(View.GONE);
                layout_public.setVisibility(View.VISIBLE);

                // The tag holds the photo URL last requested for this card, so rebinding the same
                // photo skips a new Glide request; a first or different URL updates the tag and
                // loads the image.
                if (rl_item.getTag() == null || !rl_item.getTag().equals(user.getPhoto())) {
                    rl_item.setTag(user.getPhoto());
                    Glide.with(context)
                            .load(user.getPhoto())
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.mipmap.bg_loading_default)
                            .into(img_photoUrl);
                }
                // Voice pricing appears only when video_state is 2 and voice_state is 1; every
                // other combination shows the video icon and the video price.
                if (user.getVideo_state() == 2 && user.getVoice_state() == 1) {
                    img_home_hot.setImageResource(R.mipmap.ic_home_voice);
                    tv_home_videomoney.setText(String.format("%s金豆/分钟", user.getVoice_money()));
                } else {
                    img_home_hot.setImageResource(R.mipmap.ic_home_video);
                    tv_home_videomoney.setText(String.format("%s金豆/分钟", user.getVideo_money()));
                }
                if (!TextUtils.isEmpty(user.getNick_name())) {
                    tv_nickname.setText(user.getNick_name());
                } else {
                    // Overwrites any name left over from a recycled row when the nickname is
                    // empty.
                    tv_nickname.setText("  ");
                }
                tv_home_chatage.setText(String.format("%s岁", user.getAge()));
                textView_level.setText(String.format("LV.%s", user.getLevel()));
                // setCompoundDrawables draws each drawable within its own bounds, so the bounds
                // are set to the minimum size first; with empty bounds the dot would not show.
                Drawable drawable1 = context.getResources().getDrawable(R.drawable.shape_green);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.shape_yellow);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                Drawable drawable3 = context.getResources().getDrawable(R.drawable.shape_red);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                Drawable drawable4 = context.getResources().getDrawable(R.drawable.shape_grey);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());

                if (user.getImstate() == 1) {
                    tv_home_status.setText("空闲");
                    tv_home_status.setCompoundDrawables(drawable1, null, null, null);
                } else if (user.getImstate() == 2) {
                    tv_home_status.setText("忙碌");
                    tv_home_status.setCompoundDrawables(drawable3, null, null, null);
                } else if (user.getImstate() == 3) {
                    tv_home_status.setText("忙碌");
                    tv_home_status.setCompoundDrawables(drawable3, null, null, null);
                } else if (user.getImstate() == 4) {
                    tv_home_status.setText("离线");
                    tv_home_status.setCompoundDrawables(drawable4, null, null, null);
                } else {
                    // Any other state removes the dot but leaves the previous text in place.
                    tv_home_status.setCompoundDrawables(null, null, null, null);
                }
            }
            // The listener captures the user and position from this bind and passes on the photo
            // ImageView found inside the clicked row.
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener2 != null) {
                        ImageView heads = (ImageView) v.findViewById(R.id.img_home_personphoto);
                        itemClickListener2.onItemClick(user, heads, position);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int type) {
        // Every view type uses this same layout.
        return R.layout.item_home_hot;
    }
}
