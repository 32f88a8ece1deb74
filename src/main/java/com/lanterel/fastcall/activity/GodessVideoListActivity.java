/*
 * Shows a three-column grid of the videos belonging to the user passed in the intent under
 * "userInfo". Private videos the viewer has not unlocked appear blurred with a lock icon. Tapping
 * a cell plays the video directly, or, for a locked one, fetches a unit price, asks for
 * confirmation, checks the current user's token balance, then either calls the unlock API or
 * offers a recharge page. selectedVideo carries the tapped video from the click through the
 * dialogs to the unlock request. On success the returned balance is saved on the app's current
 * user and the matching list item is redrawn unlocked.
 */
package com.lanterel.fastcall.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.UserVideo;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.model.VideoPriceBean;
import com.lanterel.fastcall.model.VideoType;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.transform.BlurTransformation;
import com.lanterel.fastcall.widget.dialog.CommonDialog;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * 付费看女神视频
 */
public class GodessVideoListActivity extends BaseListActivity<Video> implements BaseRecycleAdapter.OnItemClickListener {
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    private User currentUser;
    private User goddessUser;
    /**
     * Left/right padding in px for the outer edge of the first and last column; innerSpacing is
     * used on each edge that faces a neighbouring cell.
     */
    private int outerSpacing;
    private int innerSpacing;
    /**
     * Side of each square thumbnail cell in px, computed once in initData.
     */
    private int itemWidth;
    /**
     * Set on every item click and read later by the unlock dialog's positive button, so it names
     * whichever video was tapped most recently.
     */
    private Video selectedVideo;
    @BindView(R.id.ll_empty_list)
    LinearLayout mLlEmptyList;

    @Override
    protected void initData() {
        outerSpacing = ToastUtils.dpToPx(5.0F);
        innerSpacing = ToastUtils.dpToPx(2.5f);
        // The 20dp subtracted equals one row's total horizontal padding: (5+2.5) + (2.5+2.5) +
        // (2.5+5). Example: a 1080px-wide screen at density 3 gives (1080 - 60) / 3 = 340px per
        // cell.
        itemWidth = (ToastUtils.getScreenWidth() - ToastUtils.dpToPx(20.0F)) / 3;
        currentUser = App.getInstance().getCurrentUser();
        // May be null; loadData then returns early and the grid stays empty.
        goddessUser = getIntent().getParcelableExtra("userInfo");
        if (goddessUser != null && !TextUtils.isEmpty(goddessUser.getNick_name())) {
            mTxtToolbarTitle.setText(getString(R.string.pay_godess_video_list, goddessUser.getNick_name()));
        } else {
            mTxtToolbarTitle.setText("女神的视频库");
        }
        // Called after goddessUser is assigned because loadData needs its id.
        loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only a refresh is wired up; loadData sends no page number and fetches the whole list at
        // once.
        getSmartRefresh().setEnableLoadmore(false);
        getAdapter().setOnItemClickListener(this);
        // Three columns, matching the position % 3 padding rule in bindViewHolder.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        getRecycleView().setLayoutManager(gridLayoutManager);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_video_list;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, Video video) {
        LinearLayout llRoot = (LinearLayout) holder.getView(R.id.ll_root);
        RelativeLayout itemRl = (RelativeLayout) holder.getView(R.id.item_rl);
        ImageView userIcon = (ImageView) holder.getView(R.id.user_img);
        ImageView playIcon = (ImageView) holder.getView(R.id.play_img);
        ImageView lockIcon = (ImageView) holder.getView(R.id.lock_img);
        //设置宽高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemRl.getLayoutParams();
        // Forces the cell to an itemWidth square; the params object is edited in place only when
        // its width differs.
        if (layoutParams.width != itemWidth) {
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
        }
        // Picks padding by column: position 3 is the left column (outer, inner), 5 is the right
        // column (inner, outer), 4 is the middle column (inner, inner).
        if (position % 3 == 0) {
            llRoot.setPadding(outerSpacing, 0, innerSpacing, 0);
        } else if (position % 3 == 2) {
            llRoot.setPadding(innerSpacing, 0, outerSpacing, 0);
        } else {
            llRoot.setPadding(innerSpacing, 0, innerSpacing, 0);
        }
        if (video != null) {
            // Locked means private type with unlocked == 0. The same frame-image query is appended
            // to the path in both branches, but only the locked branch blurs it (radius 15) and
            // shows the lock.
            if (video.getType() == VideoType.TYPE_PRIVATE.getValue() && video.getUnlocked() == 0) {
                lockIcon.setVisibility(View.VISIBLE);
                Glide.with(this).load(video.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300").placeholder(R.mipmap.bg_loading_default)
                        .fitCenter().bitmapTransform(new BlurTransformation(this, 15)).into(userIcon);
            } else {
                lockIcon.setVisibility(View.GONE);
                Glide.with(this).load(video.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300").centerCrop().into(userIcon);
            }
        }
    }

    @Override
    public void loadData() {
        if (goddessUser == null) {
            return;
        }
        // Requests all video types for the viewer and the shown user; the map returns the list
        // unchanged, and the refresh callback from the base class fills the adapter.
        addDisposable(RetrofitClient.getInstance().getApiService().getVideo(currentUser.getId(),
                goddessUser.getId(), VideoType.TYPE_ALL.getValue()).map(new Function<List<Video>, List<Video>>() {
            @Override
            public List<Video> apply(List<Video> videos) throws Exception {
                return toVideoList(videos);
            }

            public List<Video> toVideoList(List<Video> videoList) throws Exception {
                return videoList;
            }
        }).compose(RxHelper.ioToMainTransformer()).subscribeWith(getRefreshCallback()));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored in the field so showUnlockDialog and unlockVideo act on this item after the
        // asynchronous price lookup.
        selectedVideo = getAdapter().getItem(position);
        if (selectedVideo != null) {
            User user = App.getInstance().getCurrentUser();
            if (user != null) {
                //自己上传的视频可以直接播放
                if (!selectedVideo.getPid().equals(user.getId()) &&
                        selectedVideo.getType() == VideoType.TYPE_PRIVATE.getValue() &&
                        selectedVideo.getUnlocked() == 0) {
                    // Videos whose pid equals the viewer's id play even when private; only someone
                    // else's private, still-locked video goes through the price lookup.
                    loadUnitPrice();
                } else {
                    VideoPlayActivityNew.start(this, String.valueOf(selectedVideo.getId()), selectedVideo.getPath());
                }
                // The view event is reported in both branches, including when only the price
                // dialog follows.
                StatisticsReporter.getInstance().reportEvent(this,
                        "查看女神-查看全部-" + goddessUser.getOtherkey(),
                        "查看视频-" + selectedVideo.getId(),
                        String.format("cksp_%s", selectedVideo.getId()),
                        null);
            }
        }
    }

    /**
     * The price is captured by the button handler; the balance is read at the moment the button is
     * tapped, not when the dialog opens.
     */
    private void showUnlockDialog(final int price) {
        CommonDialog dialog = new CommonDialog(this, 1);
        dialog.setContent("解锁当前视频需要花费" + price + "金豆,是否立即解锁?");
        dialog.setTitle("私密视频");
        // The give-up handler does nothing of its own.
        dialog.setLeftButton(R.string.video_give_up, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.setPositiveButton(R.string.video_deblock, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断金豆剩余是否足够，不足时弹出充值提示
                if (App.getInstance().getCurrentUser().getToken() >= price) {
                    // Uses selectedVideo as it stands when the button is tapped.
                    unlockVideo(selectedVideo.getId());
                } else {
                    showNotEnoughCoinDialog(price);
                }
            }
        });
        dialog.show();
    }

    /**
     * 金豆不足弹窗
     *
     * @param price 金豆价格
     */
    private void showNotEnoughCoinDialog(int price) {
        CommonDialog dialog = new CommonDialog(this, 2);
        dialog.setTitle("金豆不足");
        User user = App.getInstance().getCurrentUser();
        // Shortfall shown to the user, e.g. price 50 with 20 tokens gives 30.
        int lack_pea = price - user.getToken();
        dialog.setContent("当前拥有" + user.getToken() + "金豆,解锁还需要" + lack_pea + "金豆");
        dialog.setPositiveButton(R.string.go_to_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recharge page in WebViewActivity, passing a title and the URL from
                // AppConstants.
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl()); // 充值界面
                view.getContext().startActivity(intent);
            }
        });
        dialog.show();
    }

    private void loadUnitPrice() {
        // Looks up the price by a fixed product id; on failure no dialog appears, so the tap has
        // no visible effect.
        addDisposable(RetrofitClient.getInstance().getApiService().getProductById("0000000000000001")
                .compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<VideoPriceBean>() {
            @Override
            public void onSuccess(VideoPriceBean videoPriceBean) {
                showUnlockDialog(videoPriceBean.unit_price);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        }));
    }

    /**
     * 支付购买视频
     */
    private void unlockVideo(int videoId) {
        // The loading indicator is dismissed in both the success and the failure callback.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getApiService().unlockSingleVideo(currentUser.getId(), videoId)
                .compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<UserVideo>() {
                    @Override
                    public void onSuccess(final UserVideo response) {
                        dismissLoading();
                        // Re-reads the app's current user, writes the server-returned balance to
                        // it, and stores it back so other screens see the new token count.
                        currentUser = App.getInstance().getCurrentUser();
                        currentUser.setToken(response.getP_token());
                        App.getInstance().setUser(currentUser);
                        // Updates the grid from the video returned by the server, not from
                        // selectedVideo.
                        markVideoUnlocked(response.getVideo());
                        ToastUtils.showToast((CharSequence) "私密视频解锁成功!");
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        dismissLoading();
                    }
                }));
    }

    /**
     * Linear search by id for the first match; sets unlocked to 1 and refreshes the whole adapter
     * so bindViewHolder drops the blur and lock. A null video or no match changes nothing.
     */
    private void markVideoUnlocked(Video video) {
        if (video != null) {
            List<Video> list = getAdapter().getData();
            for (Video video1 : list) {
                if (video1.getId() == video.getId()) {
                    video1.setUnlocked(1);
                    getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
