/*
 * Shows a daily recommendation dialog with a grid of users passed in through the arguments.
 * onCreateDialog inflates the layout, creates the grid adapter and then loads the users into it,
 * so the adapter exists before setItems. Tapping a grid item toggles its selection in the adapter
 * and notifies the ItemPickListener. The say-hello button reports an event, closes the dialog and
 * hands the adapter's selected users to the SayHelloListener. The close image reports its own
 * event and calls the CancelListener; all three listeners come from setters.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.DailyHelloAdapter;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：每日推荐对话框
 */

public class DailyRecommendDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DailyHelloAdapter adapter;
    private SayHelloListener sayHelloListener;
    private CancelListener cancelListener;
    private ItemPickListener itemPickListener;

    public void setSayHelloListener(SayHelloListener sayHelloListener) {
        this.sayHelloListener = sayHelloListener;
    }

    /**
     * 创建
     *
     * @param userList User
     * @return DailyRecommendDialog
     */
    public static DailyRecommendDialog newInstance(@NonNull List<User> userList) {
        DailyRecommendDialog dialog = new DailyRecommendDialog();
        Bundle args = new Bundle();
        // The cast requires an ArrayList of Parcelable User objects; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList("userList", (ArrayList<? extends Parcelable>) userList);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_daily_recommend, null);
        initViews(rootView);
        loadUserList();
        // Adds 10 dp of space to the left and right of the view inside the dialog. This setView
        // overload is a restricted API, hence the lint suppression.
        builder.setView(rootView, ClickUtils.dpToPx(getActivity(), 10), 0, ClickUtils.dpToPx(getActivity(), 10), 0);
        AlertDialog alertDialog = builder.create();
        // The window animation is set on the created dialog's attributes before it is ever shown.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return alertDialog;
    }

    private void initViews(View view) {
        GridView daily_gv = view.findViewById(R.id.daily_gv);
        daily_gv.setOnItemClickListener(this);
        adapter = new DailyHelloAdapter(getActivity());
        daily_gv.setAdapter(adapter);
        view.findViewById(R.id.close_img).setOnClickListener(this);
        view.findViewById(R.id.say_hello_tv).setOnClickListener(this);
    }

    private void loadUserList() {
        Bundle arguments = getArguments();
        // With no arguments the grid stays empty.
        if (arguments != null) {
            List<User> userList = arguments.getParcelableArrayList("userList");
            adapter.setItems(userList);
        }
    }

    /**
     * True only while a dialog object exists and is on screen, so it is false before
     * onCreateDialog runs.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (!isDialogShowing()) {
            show(fragmentManager, DailyRecommendDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                // The dialog is dismissed first, then the cancel callback runs, and then the close
                // event is reported.
                if (null != cancelListener) {
                    cancelListener.onCancel();
                }

                StatisticsReporter.getInstance().reportEvent(getContext(), "首页-每日推荐", "首页-每日推荐-关闭", "sy_mrtj_guanbi", null);
                break;
            case R.id.say_hello_tv:
                StatisticsReporter.getInstance().reportEvent(getContext(), "首页-每日推荐", "首页-每日推荐-打招呼", "sy_mrtj_dazhaohu", null);
                dismiss();
                if (null != sayHelloListener) {
                    List<User> selectedUsers = adapter.getSelectedUsers();
                    // The callback is skipped when nothing is selected, so a tap with zero
                    // selected users only closes the dialog.
                    if (!CollectionUtils.isEmpty(selectedUsers)) {
                        sayHelloListener.onSayHello(selectedUsers);
                    }

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The pick listener receives no position, only a notice that some item was tapped.
        adapter.toggleSelect(position);

        if (null != itemPickListener) {
            itemPickListener.onItemPicked();
        }

    }

    public interface SayHelloListener {
        void onSayHello(List<User> userList);
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface ItemPickListener {
        void onItemPicked();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setItemPickListener(ItemPickListener itemPickListener) {
        this.itemPickListener = itemPickListener;
    }

}
