/*
 * Notice dialog whose message depends on an integer type that newInstance stores in the arguments.
 * onCreateDialog binds the text view and the single "know" button, then loadContent picks the
 * message. Pressing the button tells the optional listener and closes the dialog. Type 0 shows the
 * apply tip, type 1 shows the cancel tip with two highlighted ranges, and any other value leaves
 * the text the layout defines.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;

public class HomePermissionDialog extends DialogFragment implements View.OnClickListener{
    private TextView contentText;
    private HomePermissionListener knowListener;


    public static HomePermissionDialog newInstance(int homeType) {
        HomePermissionDialog fragment = new HomePermissionDialog();

        Bundle args = new Bundle();
        args.putInt("key_home_type", homeType);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.dialog_home_permission, null);
        bindViews(dialogContent);
        loadContent();
        // Zero spacing on both sides, so the content takes the full width the dialog style allows.
        builder.setView(dialogContent, ClickUtils.dpToPx(getActivity(), 0.0F), 0, ClickUtils.dpToPx(getActivity(), 0.0F), 0);

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void bindViews(View root) {
        contentText = root.findViewById(R.id.content_tv);
        root.findViewById(R.id.know).setOnClickListener(this);
    }

    private void loadContent() {
        Bundle args = getArguments();
        if(null != args){
            int type = args.getInt("key_home_type");
            // This relies on bindViews having already run, since contentText is written here.
            if(0 == type) contentText.setText(getResources().getString(R.string.permission_apply_tip));
            if(1 == type){
                SpannableString ss = new SpannableString(getResources().getString(R.string.permission_cancel_tip));
                // The offsets are character indices into the string resource, with the end
                // excluded. Characters 18–19 and 25–35 get the dark color. The string must be at
                // least 36 characters long or setSpan throws, so changing the text means updating
                // these offsets.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_141414)), 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//color
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_141414)), 25, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the type 1 message is left-aligned. Type 0 keeps the gravity set in the
                // layout.
                contentText.setGravity(Gravity.LEFT);
                contentText.setText(ss);
            }
        }

    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fm) {
        if (!isDialogShowing()) {
            show(fm, HomePermissionDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know:
               // The listener runs before the dialog closes. With no listener set, the button
               // still dismisses.
               if(knowListener != null){
                   knowListener.onKnow();
               }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setKnowListener(HomePermissionListener listener) {
        this.knowListener = listener;
    }


    public interface HomePermissionListener {
        void onKnow();
    }
}
