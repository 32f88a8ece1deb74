/*
 * Shows a dialog built around a money amount passed through the arguments: bindData writes the
 * amount on its own and inside the formatted content string. The confirm button only closes the
 * dialog. The one-key-pick button calls the OneKeyPickListener, if one was set, and then closes
 * it.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;

/**
 * 描    述：首次登录女生
 */

public class FemaleNewDialog extends DialogFragment implements View.OnClickListener {

    private TextView contentText;
    private TextView moneyText;
    private OneKeyPickListener listener;

    public static FemaleNewDialog newInstance(int money) {
        FemaleNewDialog dialog = new FemaleNewDialog();
        Bundle args = new Bundle();
        // The amount is stored in the arguments Bundle so that bindData can read it back.
        args.putInt("key_money", money);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_female, null);
        initViews(rootView);
        // bindData needs the text views found by initViews, so the order matters.
        bindData();
        // Both side paddings are 0 dp, so no side space is added. The overload is a restricted
        // API, hence the suppression.
        builder.setView(rootView, ClickUtils.dpToPx(getActivity(), 0), 0, ClickUtils.dpToPx(getActivity(), 0), 0);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return alertDialog;
    }

    private void initViews(View view) {
        contentText = view.findViewById(R.id.content_tv);
        moneyText = view.findViewById(R.id.tv_money);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.one_key_pick).setOnClickListener(this);

    }

    private void bindData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            int money = arguments.getInt("key_money");
            // For money 50, the amount view shows 50 and the same number fills the format argument
            // of dialog_new_female_content. The resulting HTML is then parsed by Html.fromHtml.
            moneyText.setText(String.valueOf(money));
            contentText.setText(Html.fromHtml(getString(R.string.dialog_new_female_content, money)));
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (!isDialogShowing()) {
            show(fragmentManager, FemaleNewDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                dismiss();
                break;

            case R.id.one_key_pick:
                // The listener runs before dismiss; with no listener the button just closes the
                // dialog.
                if (listener != null)
                    listener.onOneKeyPick();
                dismiss();
                break;
        }
    }

    public interface OneKeyPickListener {
        void onOneKeyPick();
    }

    public void setOneKeyPickListener(OneKeyPickListener listener) {
        this.listener = listener;
    }
}
