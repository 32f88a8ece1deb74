/*
 * Fixed-content notice dialog with a single "know" button. Tapping the button calls the optional
 * listener's onKnow and then dismisses the dialog. The listener is its only state, and the empty
 * argument bundle carries no data.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;

public class HomePermissionWinDialog extends DialogFragment implements View.OnClickListener{
    private HomePermissionWinListener knowListener;


    public static HomePermissionWinDialog newInstance() {
        HomePermissionWinDialog fragment = new HomePermissionWinDialog();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.dialog_home_win_permission, null);
        bindViews(dialogContent);
        // Zero side spacing, so the content takes the full width the dialog style allows.
        builder.setView(dialogContent, ClickUtils.dpToPx(getActivity(), 0.0F), 0, ClickUtils.dpToPx(getActivity(), 0.0F), 0);

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void bindViews(View root) {
        root.findViewById(R.id.know).setOnClickListener(this);
    }


    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Skips show when this instance already has a visible dialog, using the class's simple name as
     * the tag.
     */
    public void showDialog(FragmentManager fm) {
        if (!isDialogShowing()) {
            show(fm, HomePermissionWinDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know:
               // The listener runs before the dialog closes. Without a listener, the button only
               // dismisses.
               if(knowListener != null){
                   knowListener.onKnow();
               }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setKnowListener(HomePermissionWinListener listener) {
        this.knowListener = listener;
    }


    public interface HomePermissionWinListener {
        void onKnow();
    }
}
