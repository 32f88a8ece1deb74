/*
 * Dialog that shows a message built from an integer money value passed to newInstance. Its confirm
 * button only closes the dialog, and its one-key-pick button reports to a listener. loadContent
 * formats the value into a string resource and renders the result as HTML.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;

public class MaleNewDialog extends DialogFragment implements View.OnClickListener{
    private TextView contentText;
    private MaleNewListener oneKeyPickListener;


    public static MaleNewDialog newInstance(int money) {
        MaleNewDialog fragment = new MaleNewDialog();

        Bundle args = new Bundle();
        args.putInt("key_money", money);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.dialog_new_male, null);
        bindViews(dialogContent);
        loadContent();
        // Zero side spacing, so the content takes the full width the dialog style allows.
        builder.setView(dialogContent, ClickUtils.dpToPx(getActivity(), 0.0F), 0, ClickUtils.dpToPx(getActivity(), 0.0F), 0);

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void bindViews(View root) {
        contentText = root.findViewById(R.id.content_tv);
        root.findViewById(R.id.confirm_tv).setOnClickListener(this);
        root.findViewById(R.id.one_key_pick).setOnClickListener(this);
    }

    private void loadContent() {
        Bundle args = getArguments();
        if(null != args){
            int money = args.getInt("key_money");
            // The money value fills the resource's format argument, and the result is parsed as
            // HTML, so markup in the resource is rendered rather than shown as text. Without
            // arguments, the text stays as the layout defines it.
            contentText.setText(Html.fromHtml(getString(R.string.dialog_new_male_content, money)));

        }

    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fm) {
        if (!isDialogShowing()) {
            // Skips show when this instance already has a visible dialog.
            show(fm, MaleNewDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                dismiss();
                break;
            // Unlike confirm, this button does not dismiss, so the host decides whether the dialog
            // closes.
            case R.id.one_key_pick:
               if (null != oneKeyPickListener) {
                   oneKeyPickListener.onOneKeyPick();
               }
                break;
            default:
                break;
        }
    }

    /**
     * A null listener is ignored, so once a listener is set this method cannot clear it.
     */
    public void setOneKeyPickListener(MaleNewListener listener) {
        if(null != listener){
            this.oneKeyPickListener = listener;
        }

    }


    public interface MaleNewListener {
        void onOneKeyPick();
    }
}
