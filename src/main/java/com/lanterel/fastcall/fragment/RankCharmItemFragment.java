/*
 * Shows a charm ranking as a pull-to-refresh list: rows 0 to 2 are large cards with a medal icon,
 * avatar, nickname, age, sign, level and up to three album thumbnails, and later rows are compact
 * lines with a rank number. initData reads the time_status argument, which sets the page size and
 * the statistics labels, then calls loadData. loadData reports a refresh event and requests the
 * ranking for the signed-in user. It shows or hides an empty placeholder and hands the list to the
 * base class refresh callback. It then separately requests the user's own rank for the bottom bar.
 */
package com.lanterel.fastcall.fragment;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.AmplificationActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.adapter.RankCharmTopImgAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListFragment;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.jalvilix.CircleCropTransformation;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankCharmItemFragment extends BaseListFragment<User> {

    /**
     * View type ids returned by getCustomItemType and matched in getItemLayoutId and
     * bindViewHolder.
     */
    private static int TYPE_TOP = 0;
    private static int TYPE_NORMAL = 1;
    @BindView(R.id.tv_my_rank)
    TextView mTvMyRank;
    @BindView(R.id.ll_no_rank_data)
    LinearLayout mLlNoRankData;
    @BindView(R.id.ll_charm_bottom)
    LinearLayout mLlCharmBottom;

    /**
     * Never changed in this class, so every request asks for page 1.
     */
    private int page = 1;
    /**
     * Used as-is when the fragment has no arguments; initData overrides it otherwise.
     */
    private int pageSize = 12;
    private int rankType = 1;
    /**
     * Indexed by adapter position in top cards, one medal per position 0 to 2.
     */
    private int[] rankIcons = {R.mipmap.ic_rank_chram_first, R.mipmap.ic_rank_chram_second, R.mipmap.ic_rank_chram_third};
    /**
     * The signed-in user. Both network requests read its id, so initData must set it before
     * loadData runs. bindViewHolder's parameter of the same name shadows it.
     */
    private User user;
  /**
   * Read from the "time_status" argument and left as -1 when the key is absent. It also chooses
   * which statistics labels are reported.
   */
  private int timeStatus; //1.日榜  其他.周榜
    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == TYPE_TOP ? R.layout.item_rank_charm_top : R.layout.item_rank_charm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list_common;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only one page is ever requested, so load-more is turned off.
        getSmartRefresh().setEnableLoadmore(false);
        getSmartRefresh().setPrimaryColors(new int[]{Color.parseColor("#ff6666")});
        // Glide loads are paused while the list moves and resumed once scrolling settles to idle.
        // The isAdded checks keep Glide.with from being called on a detached fragment.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //开始或者恢复加载图片
                    if (isAdded())
                        Glide.with(RankCharmItemFragment.this).resumeRequests();
                } else {
                    //禁止加载图片
                    if (isAdded()) {
                        Glide.with(RankCharmItemFragment.this).pauseRequests();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        this.user = App.getInstance().getCurrentUser();
        if (getArguments() != null)
        {
           timeStatus = getArguments().getInt("time_status", -1);
            Log.e("time_status", timeStatus + "typeStatus=====");

            // The daily board requests 11 entries. Any other value, including the -1 default,
            // requests 12.
            if (timeStatus == 1)
            {
                pageSize = 11;
            }
            else
            {
                pageSize = 12;
            }

        }
        loadData();
    }

    /**
     * Fills the bottom "my rank" bar from the server's ranking for the signed-in user, using the
     * same pageSize and page as the list.
     */
    private void loadMyRank() {
       addDisposable(RetrofitClient.getInstance().getApiService().getMyRanking(user.getId(), pageSize, page).compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User model) {
                        // No rank data at all hides the bar, whatever the user's sex.
                        if (null == model) {
                            mLlCharmBottom.setVisibility(View.GONE);
                            return;
                        }
                        // 只有女神有底部
                        if (user.getSex() == 1) { // 男
                            mLlCharmBottom.setVisibility(View.GONE);
                        } else {                 // 女
                            mLlCharmBottom.setVisibility(View.VISIBLE);
                            // Rankings above 500 collapse to "500+", and zero or negative shows
                            // "--". For example, 732 shows "500+", 57 shows "57" and 0 shows "--".
                            if (model.getRanking() > 500) {
                                mTvMyRank.setText("我的排名\n" + "500+");
                            }else if (model.getRanking() > 0) {
                                mTvMyRank.setText("我的排名\n" + model.getRanking());
                            } else {
                                mTvMyRank.setText("我的排名\n" + "--");
                            }
                        }

                    }

                    // Errors are ignored, so the bar keeps whatever state it had.
                    @Override
                    public void onError(int code, String message) {
                    }

                }));
    }


    /**
     * Here user is the ranked entry for this row, not the signed-in user field. The click listener
     * below captures this row's entry.
     */
    @Override
    public void bindViewHolder(final RecycleViewHolder viewHolder, final int position, final User user) {
        final int viewType = getCustomItemType(position);
        // 排行和头像信息

        if (viewType == TYPE_TOP)
        {
            FrameLayout root = (FrameLayout) viewHolder.getView(R.id.root);
            RelativeLayout layout = (RelativeLayout) viewHolder.getView(R.id.layout);
            ImageView mImgIcon = (ImageView) viewHolder.getView(R.id.img_chram_num);
            ImageView mImgAvatar = (ImageView) viewHolder.getView(R.id.img_chram_avatar);
            TextView mTvName = ((TextView) viewHolder.getView(R.id.tv_charm_name));
            TextView mTvAge = ((TextView) viewHolder.getView(R.id.tv_charm_age));
            TextView mTvCharmBrief = (TextView) viewHolder.getView(R.id.tv_charm_brief);
            TextView mTvLevel = (TextView) viewHolder.getView(R.id.tv_level);
            RecyclerView mRvCharmHeadBottom = (RecyclerView) viewHolder.getView(R.id.recy_charm_avatar);
            LinearLayout charm_icon_bg = (LinearLayout) viewHolder.getView(R.id.charm_icon_bg);

            // A new three-column layout manager is set on every bind, matching the three-photo cap
            // of limitAlbumPhotos.
            mRvCharmHeadBottom.setLayoutManager(new GridLayoutManager(getActivity(),3));

            // The index stays within rankIcons because TYPE_TOP is only chosen for positions 0 to
            // 2.
            mImgIcon.setImageResource(rankIcons[position]);
            // Only the first card changes the layout and root backgrounds. Positions 1 and 2
            // change only the medal background.
            if (position == 0 ){
                charm_icon_bg.setBackgroundResource(R.mipmap.charm_first);
                layout. setBackgroundResource(R.drawable.shape_list_top_bg);
                root. setBackgroundResource(R.drawable.shape_sort_charm_head_bg);
            }
            if (position == 1){
                charm_icon_bg.setBackgroundResource(R.mipmap.charm_secede);

            }
            if (position == 2){
                charm_icon_bg.setBackgroundResource(R.mipmap.charm_third);

            }
            Glide.with(getActivity())
                    .load(CacheManager.getInstance().getFullUrl(user.getPhoto()))
                    .error(R.mipmap.bg_loading_round_default)
                    .placeholder(R.mipmap.bg_loading_round_default)
                    .transform(new CircleCropTransformation(getActivity()))
                    .into(mImgAvatar);

            // Nicknames longer than nine characters are cut to nine plus "...". For example, an
            // 11-character name keeps its first 9 characters.
            if (!TextUtils.isEmpty(user.getNick_name()) && user.getNick_name().length() > 9){
                mTvName.setText(user.getNick_name().substring(0,9) + "...");
            } else {
                mTvName.setText(user.getNick_name());
            }
            mTvAge.setText(user.getAge() + "岁");
            // An empty sign leaves the brief text untouched.
            if(!TextUtils.isEmpty(user.getSign())){
                mTvCharmBrief.setText(user.getSign());
            }
            mTvLevel.setText("LV." + user.getLevel());
            // Each bind creates a fresh thumbnail adapter. Its click handler reads that adapter's
            // own data, so pos indexes the tapped thumbnail.
            final RankCharmTopImgAdapter adapter = new RankCharmTopImgAdapter(getActivity());
            adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                   // Each URL is wrapped in an Image, and the viewer opens at the tapped index. An
                   // empty album opens nothing.
                   List<String> mAlbum = adapter.getData();
                    if (!CollectionUtils.isEmpty(mAlbum)) {
                        ArrayList<Image> images = new ArrayList<>();
                        for (String url : mAlbum) {
                           Image image = new Image();
                            image.setPath(url);
                            images.add(image);
                        }
                        AmplificationActivity.start(getActivity(), pos, images);
                    }
                }
            });
            mRvCharmHeadBottom.setAdapter(adapter);
            // The album is an underscore-separated string. For example, "a_b_c_d" splits into four
            // entries, which are trimmed to a, b and c.
            String album = user.getAlbum();
            if (!TextUtils.isEmpty(album)) {
            List<String> idList = limitAlbumPhotos(Arrays.asList(album.split("_")));
                adapter.setData(idList);
            }

        }

      else {
            TextView mTvGold = (TextView) viewHolder.getView(R.id.tv_level);
            TextView mTvRankNum = (TextView) viewHolder.getView(R.id.tv_rank_num);
            ImageView mImgAvatar = (ImageView) viewHolder.getView(R.id.img_user_avatar);
            TextView mTvName = ((TextView) viewHolder.getView(R.id.tv_rank_name));
            TextView mTvAge = ((TextView) viewHolder.getView(R.id.tv_rank_age));
            TextView mTvGreet = ((TextView) viewHolder.getView(R.id.tv_rank_greet));
            // Compact rows fill nothing when the entry is null.
            if(user != null) {
                Glide.with(getActivity())
                        .load(CacheManager.getInstance().getFullUrl(user.getPhoto()))
                        .error(R.mipmap.bg_loading_round_default)
                        .placeholder(R.mipmap.bg_loading_round_default)
                        .bitmapTransform(new CircleCropTransformation(getActivity()))
                        .into(mImgAvatar);

                if (!TextUtils.isEmpty(user.getNick_name()))
                    mTvName.setText(user.getNick_name());
                mTvGold.setText("LV." + user.getLevel());
                mTvAge.setVisibility(View.VISIBLE);
                mTvAge.setText(user.getAge() + "岁");
                // Position is zero-based, so the row at position 3 shows rank 4.
                mTvRankNum.setText(position + 1 + "");

            }
        }

        // Both row types get this handler. It acts only for an entry with a non-empty id. It
        // reports a daily or weekly event, labelled "cknx_" plus the position, then opens the
        // user's detail page.
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() { // 点击item
            @Override
            public void onClick(View v) {
                if (null != user && !TextUtils.isEmpty(user.getId())) {
                    if (timeStatus == 1)
                    {
                        StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜-日榜", "查看女神-" + user.getOtherkey(), "cknx_" + position, null);
                    }
                    else
                    {
                        StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜-周榜", "查看女神-" + user.getOtherkey(), "cknx_" + position, null);
                    }
                    UserDetailWomenActivity.startWithUserId(getActivity(), user.getId());
                }
            }
        });

    }

    /**
     * Returns the same list when it is empty or has three or fewer entries; otherwise returns a
     * new list of the first three.
     */
    private List<String> limitAlbumPhotos(List<String> albumPhotos) {
        List<String> limitAlbumPhotos = albumPhotos;
        if (!CollectionUtils.isEmpty(albumPhotos) && albumPhotos.size() > 3) {
              limitAlbumPhotos = new ArrayList<>();
            limitAlbumPhotos.add(albumPhotos.get(0));
            limitAlbumPhotos.add(albumPhotos.get(1));
            limitAlbumPhotos.add(albumPhotos.get(2));
        }
        return limitAlbumPhotos;
    }

    @Override
    public int getCustomItemType(int position) {
        // Positions 0, 1 and 2 are top cards; position 3 and beyond are compact rows.
        if (position > 2) return TYPE_NORMAL;
        else
            return TYPE_TOP;
    }

    /**
     * Reports a daily or weekly refresh event according to timeStatus, then requests the ranking
     * with the user id, pageSize, page and rankType.
     */
    @Override
    public void loadData() {
        if (timeStatus == 1)
        {
            StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜-日榜", "排行-魅力榜-日榜-刷新", "ph_mlb_rb_shuaxin", null);
        }
        else
        {
            StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜-周榜", "排行-魅力榜-周榜-刷新", "ph_mlb_zb_shuaxin", null);
        }

        addDisposable(RetrofitClient.getInstance().getApiService().getPersonRankList(user.getId(), pageSize, page,rankType).compose(RxHelper.ioToMainTransformer())
                .map(new Function<List<User>, List<User>>() {
                    @Override
                    public List<User> apply(List<User> level) throws Exception {
                        if (null == level || level.size() == 0) {
                            mLlNoRankData.setVisibility(View.VISIBLE);
                            getRecyclerView().setVisibility(View.GONE);
                        } else {
                            mLlNoRankData.setVisibility(View.GONE);
                            getRecyclerView().setVisibility(View.VISIBLE);
                        }
                        return level;
                    }

                })
                .subscribeWith(getRefreshCallback()));

        // Sent right after the list request without waiting for it, so the two responses complete
        // independently.
        loadMyRank();


    }

}
