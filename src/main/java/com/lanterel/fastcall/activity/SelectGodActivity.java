/*
 * Shows a 3-column grid of recommended users, all marked as selected when loaded, so the user can
 * toggle which ones to greet before moving on to MainActivity. loadData fetches the list for the
 * current user, marks every entry selected, records the count and hands the list to the base list
 * class's refresh callback. Each cell toggles its user's selection flag and redraws the grid. The
 * skip button, back button, back key and greet button all open MainActivity with the launch extras
 * and finish. Only the greet button adds the selected users to those extras.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.jalvilix.CircleCropTransformation;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class SelectGodActivity extends BaseListActivity<User> {


    @BindView(R.id.tv_select_god)
    TextView mTvSelectGod;
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;
    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    private int itemSpacing, itemSpacingSmall;
    /**
     * Size of the last loaded list, appended to statistics event names. For example, with 5 users
     * the skip event category ends in "-5".
     */
    private int godCount;
    /**
     * One map shared by all cells. "other-id" is written only when an item is deselected, and
     * later select events reuse whatever id it still holds.
     */
    private Map<String, String> trackParams = new HashMap<>();

    @Override
    protected void initViews() {
        super.initViews();
        mTxtToolbarTitle.setText("这些女神都在线哦~");
        mTxtToolbarRight.setVisibility(View.VISIBLE);
        mTxtToolbarRight.setText("跳过");
        mTxtToolbarRight.setTextColor(getResources().getColor(R.color.color_838383));
        mTxtToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.getInstance().reportEvent(SelectGodActivity.this,
                        "首页-打招呼-" + godCount,
                        "首页-打招呼-跳过-" + godCount,
                        "sy_dzh_tiaoguo",
                        null);
                // Skipping forwards the original launch extras unchanged, with no user list.
                openActivity(MainActivity.class, getIntent().getExtras());
                finish();
            }
        });
        mTvSelectGod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<User> selectedUser = new ArrayList<>();
                // The selected users are read from the flags on the adapter's own data, so toggles
                // made in the grid are reflected here.
                ArrayList<User> dataSource = getAdapter().getData();
                for (int i = 0; i < dataSource.size(); i++) {
                    if (dataSource.get(i).isSelectGod()) {
                        selectedUser.add(dataSource.get(i));
                        StatisticsReporter.getInstance().reportEvent(SelectGodActivity.this,
                                "首页-打招呼-" + godCount,
                                "首页-打招呼-" + godCount + "选择女神-" + dataSource.get(i).getOtherkey(),
                                "sy_dzh_dazhaohu",
                                null);
                    }
                }
                StatisticsReporter.getInstance().reportEvent(SelectGodActivity.this,
                        "首页-打招呼-" + godCount,
                        "首页-打招呼-打招呼-" + godCount,
                        "sy_dzh_dazhaohu",
                        null);
                // The launch extras are reused, with the chosen users added under "userList" for
                // MainActivity.
                Bundle targetBundle = getIntent().getExtras();
                targetBundle.putParcelableArrayList("userList", selectedUser);
                openActivity(MainActivity.class, targetBundle);
                finish();
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MainActivity.class, getIntent().getExtras());
                finish();
            }
        });
        // The grid uses three columns, which matches the cell height set in bindViewHolder.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        getRecycleView().setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_god;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_select_god;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder helper, final int position, final User user) {
        ConstraintLayout rootView = helper.getView(R.id.constraLl_item_root);
        CardView cardView= helper.getView(R.id.item_card_select_god);
        ImageView imgGod = helper.getView(R.id.img_god);
        ImageView imgGodSelect = helper.getView(R.id.img_god_select);
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        // The card height is a third of the screen width minus 60 px. For example, a 1080 px wide
        // screen gives 360 - 60 = 300 px.
        lp.height=ToastUtils.getScreenWidth()/3-60;
        cardView.setLayoutParams(lp);
        itemSpacingSmall = ToastUtils.dpToPx(2.5f);
        itemSpacing = ToastUtils.dpToPx(5.0f);
        Glide.with(this)
                .load(user.getPhoto())
                .error(R.mipmap.ic_logo)
                .placeholder(R.mipmap.ic_logo)
                .bitmapTransform(new CircleCropTransformation(this))
                .into(imgGod);
        // The check icon mirrors the user's selection flag, so rebinding after a toggle updates
        // it.
        if (user.isSelectGod()) {
            imgGodSelect.setImageResource(R.mipmap.ic_selected_god);
        } else {
            imgGodSelect.setImageResource(R.mipmap.ic_select_god_gray);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping flips the flag on the User object itself, and the full refresh below
                // rebinds every cell.
                if (user.isSelectGod()) {
                    trackParams.put("other-id", user.getId());
                    //统计
                    StatisticsReporter.getInstance().reportEvent(SelectGodActivity.this,
                            "打招呼",
                            "打招呼-取消选中",
                            "dzh-quxiaoxuanzhong",
                            trackParams);
                    user.setSelectGod(false);
                } else {
                    //统计
                    StatisticsReporter.getInstance().reportEvent(SelectGodActivity.this,
                            "打招呼",
                            "打招呼-选中",
                            "dzh-xuanzhong",
                            trackParams);
                    user.setSelectGod(true);
                }
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void fetchSelectedGods() {
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            addDisposable(RetrofitClient.getInstance()
                    .getApiService()
                    .getRecommendList(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<List<User>>() {
                        @Override
                        public void onSuccess(List<User> data) {
                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).setSelectGod(true);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    }));
        }
    }

    @Override
    public void loadData() {
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            addDisposable(RetrofitClient.getInstance()
                    .getApiService()
                    .getRecommendList(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .map(new Function<List<User>, List<User>>() {
                        @Override
                        public List<User> apply(List<User> users) throws Exception {
                            // The count is taken before the list reaches the adapter, so
                            // statistics events use the size of the most recent load. For example,
                            // 6 users gives godCount 6, and all 6 start out selected.
                            godCount = users.size();
                            for (int i = 0; i < users.size(); i++) {
                                users.get(i).setSelectGod(true);
                            }
                            return users;
                        }
                    })
                    .subscribeWith(getRefreshCallback()));
        }
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key, and pressing it goes to MainActivity with the launch extras
        // before the default handling runs.
        if (keyCode == 4) {
            openActivity(MainActivity.class, getIntent().getExtras());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
