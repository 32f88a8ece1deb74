/*
 * Lists the logged-in user's statement entries, showing a remark, a time with optional minutes,
 * and a signed amount per row. loadData requests page 1 and loadMore requests the current page,
 * each feeding BaseListFragment's refresh or load-more callback. The amount shown is capital when
 * the user's sex is 2 and token otherwise.
 */
package com.lanterel.fastcall.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListFragment;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.BalanceOfPayments;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.RxHelper;

public class IncomeFragment extends BaseListFragment<BalanceOfPayments> {
    /**
     * Set in initListeners and dereferenced without a null check in bindViewHolder, loadData and
     * loadMore, so it must hold a user before any of those run.
     */
    private User currentUser;

    @Override
    protected void initListeners() {
        super.initListeners();
        currentUser = App.getInstance().getCurrentUser();
        // Draws the div_vertical drawable between rows.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.div_vertical));
        getRecyclerView().addItemDecoration(divider);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_statement;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, BalanceOfPayments data) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_statement_title);
        TextView tvTime = (TextView) holder.getView(R.id.tv_statement_time);
        TextView tvAmount = (TextView) holder.getView(R.id.tv_statement_amount);
        // Holders are recycled, so all three texts are cleared before optional fields are filled.
        tvTitle.setText("");
        tvTime.setText("");
        tvAmount.setText("");

        if (!TextUtils.isEmpty(data.getRemarks())) {
            tvTitle.setText(data.getRemarks());
        }
        // The date is shown only when it is longer than 10 characters.
        if (!TextUtils.isEmpty(data.getCreate_date()) && data.getCreate_date().length() > 10) {
            tvTime.setText(data.getCreate_date());
        }
        if (data.getTime() != null) {
            // Appends the duration in minutes, e.g. a time of 15 gives " 15分钟" after the date, or
            // alone when no date was set.
            tvTime.append(String.format(" %d分钟", data.getTime()));
        }
        // With sex 2 a null capital ends binding and leaves the amount blank. Otherwise a null
        // token leaves it blank in the same way.
        if (currentUser.getSex() == 2) {
            if (data.getCapital() == null) {
                return;
            }

            if (data.getStatus() != null) {
                // Status 1 prefixes "+" and any other non-null status "-", e.g. capital 30 with
                // status 1 shows "+30". A null status shows the bare number.
                tvAmount.setText(data.getStatus() == 1 ? "+" + data.getCapital() : "-" + data.getCapital());
            } else {
                tvAmount.setText(String.valueOf(data.getCapital()));
            }

        } else {
            if (data.getToken() != null) {
                if (data.getStatus() != null) {
                    tvAmount.setText(data.getStatus() == 1 ? "+" + data.getToken() : "-" + data.getToken());
                } else {
                    tvAmount.setText(String.valueOf(data.getToken()));
                }
            }

        }
    }

    @Override
    public void loadData() {
        // Resets paging to page 1 before requesting the first page.
        setCurrentPage(1);
            addDisposable(RetrofitClient.getInstance()
                    .getApiService()
                    .getInAndOut(currentUser.getId(),"1", 1)
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(getRefreshCallback()));


    }

    @Override
    public void loadMore() {
            // Requests whatever page the base class currently holds, with results routed to the
            // load-more callback.
            addDisposable(RetrofitClient.getInstance()
                    .getApiService()
                    .getInAndOut(currentUser.getId(),"1", getCurrentPage())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(getLoadMoreCallback()));
    }
}
