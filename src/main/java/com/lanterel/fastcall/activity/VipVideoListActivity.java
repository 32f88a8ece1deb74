/*
 * Shows a two-column grid of VIP videos for the current user, built on BaseListActivity's list,
 * refresh and empty-view handling. initViews sets the title, reads the current user and sets up
 * the grid; initData turns the spacing from dp into pixels. loadData fetches the list and runs
 * again on every onResume, using the user read in initViews. Each cell gets a height derived from
 * screen width, side padding by column, a thumbnail, name, level and like count, and a click that
 * reports an event and opens the player.
 */
package com.lanterel.fastcall.activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;

public class VipVideoListActivity extends BaseListActivity<Video>{


    private User user;
    @BindView(R.id.ll_empty_list)
    LinearLayout mLlEmptyList;
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;



    @Override
    protected void initViews() {
        super.initViews();
        mTxtToolbarTitle.setText("VIP私密视频专区");

        user = App.getInstance().getCurrentUser();
        // Span count 2 is what the even/odd padding in bindViewHolder assumes: even positions form
        // the left column, odd positions the right one.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        getRecycleView().setLayoutManager(mLayoutManager);
        // Load-more is off, so only page 1 is ever requested.
        getSmartRefresh().setEnableLoadmore(false);
    }

    private int edgeSpacing;
    private int gapSpacing;

    /**
     * Spacing in pixels: 5dp on each outer edge and 2.5dp on each inner side, so the two columns
     * end up 5dp apart in total.
     */
    @Override
    protected void initData() {
        //左右边距
        edgeSpacing = ToastUtils.dpToPx(5.0f);
        //列间距
        gapSpacing = ToastUtils.dpToPx(2.5f);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_vip_video_list;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, Video item) {

        LinearLayout linRoot = (LinearLayout) holder.getView(R.id.ll_root);

        ImageView imgThumb = (ImageView) holder.getView(R.id.img_home_vip);
        TextView tvVipUserName = (TextView) holder.getView(R.id.tv_vip_user_name);
        TextView tvVipLikeNum = (TextView) holder.getView(R.id.tv_vip_like_num);
        TextView tvLevel = (TextView) holder.getView(R.id.textView_level);

        CardView cardVipUser = (CardView) holder.getView(R.id.card_vip_video);

        ViewGroup.LayoutParams vip_params = cardVipUser.getLayoutParams();
        // Height keeps a 90:151 width-to-height shape based on a column width of (screen width −
        // 39) / 2; with integer math on a 1080 px screen, 1041 / 2 = 520, 520 × 151 = 78520, and
        // 78520 / 90 = 872 px.
        vip_params.height = (ToastUtils.getScreenWidth() - 39) / 2 * 151 / 90;
        cardVipUser.setLayoutParams(vip_params);

        // With 2 spans the even positions sit in the left column and the odd ones in the right, so
        // each cell gets the edge spacing on its outer side and the gap spacing on its inner side.
        if (position % 2 == 0) {
            linRoot.setPadding(edgeSpacing, 0, gapSpacing, 0);
        } else if (position % 2 == 1) {
            linRoot.setPadding(gapSpacing, 0, edgeSpacing, 0);
        } else {
            linRoot.setPadding(gapSpacing, 0, gapSpacing, 0);
        }

        // The thumbnail comes from the video's own path plus a fixed query string; if loading
        // fails, the default loading image shows instead.
        Glide.with(this)
                .load(item.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300")
                .error(R.mipmap.bg_loading_default)
                .into(imgThumb);

        tvVipUserName.setText(item.getPnick());
        tvLevel.setText("LV." + item.getLevel());
        tvVipLikeNum.setText(String.valueOf(item.getLikecount()));


        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cell without a path does nothing on click; otherwise an event is reported with
                // the position in its labels, and the player opens with the id as a string and the
                // path.
                if (!TextUtils.isEmpty(item.getPath())) {
                    StatisticsReporter.getInstance().reportEvent(VipVideoListActivity.this,
                            "首页-私密视频",
                            "查看视频-" + position,
                            "cksp_" + position, null);
                    VideoPlayActivityNew.start(VipVideoListActivity.this, "" + item.getId(), item.getPath());

                }
            }
        });

    }

    @Override
    public void loadData() {
        // Runs the request through the io-to-main transformer and delivers the result to the base
        // class's refresh callback; the disposable is handed to the base. It needs a non-null user
        // from initViews.
        addDisposable(RetrofitClient.getInstance().getApiService().getVipVideoList(user.getId(), 1)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(getRefreshCallback()));
    }


    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    /**
     * Reloads the list each time the activity returns to the foreground, including after the
     * player closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the leave event whenever the activity is destroyed, whatever the cause.
        StatisticsReporter.getInstance().reportEvent(this,
                "首页-私密视频",
                "首页-私密视频-返回",
                "sy_smsp_fanhui", null);
    }
}
