/*
 * Shows a paged list of payment records for the current user, using BaseListFragment's refresh and
 * load-more callbacks. initListeners stores the user and adds a divider. loadData and loadMore
 * both call getInAndOut with the user's id, a fixed "2" and a page number, and bindViewHolder
 * fills each row. The user field must be set in initListeners before any load or bind, since all
 * three read it.
 */
package com.lanterel.fastcall.fragment;

import android.os.Bundle;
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

public class ExpenditureFragment extends BaseListFragment<BalanceOfPayments> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_statement;
    }

    private User user;

    @Override
    protected void initListeners() {
        super.initListeners();
        // Cached once here; loadData, loadMore and bindViewHolder all read this field without a
        // null check.
        user = App.getInstance().getCurrentUser();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.div_vertical));
        getRecyclerView().addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void bindViewHolder(RecycleViewHolder viewHolder, int position, BalanceOfPayments info) {
        TextView tv_statement_title = (TextView) viewHolder.getView(R.id.tv_statement_title);
        TextView tv_statement_time = (TextView) viewHolder.getView(R.id.tv_statement_time);
        TextView tv_statement_amount = (TextView) viewHolder.getView(R.id.tv_statement_amount);
        // Rows are recycled, so every text is cleared first; otherwise a field skipped below would
        // keep the value from an earlier row.
        tv_statement_title.setText("");
        tv_statement_time.setText("");
        tv_statement_amount.setText("");
        if(!TextUtils.isEmpty(info.getRemarks())){
            tv_statement_title.setText(info.getRemarks());
        }
        // A date of ten characters or fewer is skipped, leaving the time view blank at this point.
        if(!TextUtils.isEmpty(info.getCreate_date()) && info.getCreate_date().length() > 10){
            tv_statement_time.setText(info.getCreate_date());
        }
        if(info.getTime() != null){
            // Appended even when the date was skipped, so the view can hold only the suffix; a
            // time of 5 gives " 5分钟".
            tv_statement_time.append(String.format(" %d分钟",info.getTime()));
        }
        // Sex value 2 shows the capital amount, and any other value shows the token amount; both
        // branches use the same sign rule.
        if(user.getSex() == 2){
            if(info.getCapital() != null){
                if(info.getStatus() != null){
                    // Status 1 gets a plus sign and any other non-null status a minus, so capital
                    // 30 with status 0 shows "-30". A null status shows the bare number.
                    if(info.getStatus() == 1){
                        tv_statement_amount.setText("+" + info.getCapital());
                    }else{
                        tv_statement_amount.setText("-" + info.getCapital());
                    }
                }else{
                    tv_statement_amount.setText(String.valueOf(info.getCapital()));
                }
            }
        }else{
            if(info.getToken() != null){
                if(info.getStatus() != null){
                    if(info.getStatus() == 1){
                        tv_statement_amount.setText("+" + info.getToken());
                    }else{
                        tv_statement_amount.setText("-" + info.getToken());
                    }
                }else{
                    tv_statement_amount.setText(String.valueOf(info.getToken()));
                }
            }
        }
    }


    @Override
    public void loadData() {
        // Resets paging and asks for page 1 explicitly, so the results replace the list through
        // the refresh callback.
        setCurrentPage(1);
        addDisposable(
                RetrofitClient.getInstance()
                        .getApiService()
                        .getInAndOut(user.getId(), "2", 1)
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(getRefreshCallback())
        );
    }

    @Override
    public void loadMore() {
        addDisposable(
                RetrofitClient.getInstance()
                        .getApiService()
                        .getInAndOut(user.getId(), "2", getCurrentPage())
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(getLoadMoreCallback())
        );
    }

    @Override
    public void handleEvent(int what, Bundle extras) {
        super.handleEvent(what, extras);
        switch (what) {
            // Event code 17 reloads the list from the first page; other codes are left to the base
            // class.
            case 17:{
                loadData();
                break;
            }
            default:
                break;
        }
    }

}
