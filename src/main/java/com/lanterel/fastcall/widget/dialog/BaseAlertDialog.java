/*
 * Shows an AlertDialog with a custom layout inside a DialogFragment, with the layout id and a
 * level carried in the arguments Bundle. onCreateDialog inflates the layout, wires the optional
 * positive and negative buttons to onClick, fills a service-fee line from the level, and tells a
 * DialogShowListener when the dialog appears. Callbacks go to the target fragment set by
 * newInstance, or otherwise to the hosting activity. onStart then sizes the window, and showDialog
 * refuses a second show while the dialog is visible.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.utils.ToastUtils;

public class BaseAlertDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = BaseAlertDialog.class.getSimpleName();
    protected static final String LAYOUT_RES_KEY = "layout_res";
    protected static final String LEVEL_KEY = "level";

    /**
     * 创建对话框
     *
     * @param layoutRes 对话框布局
     * @param target    Fragment or Activity
     * @return BaseAlertDialog
     */
    public static BaseAlertDialog newInstance(@LayoutRes int layoutRes, Object target, int level) {
        BaseAlertDialog alertDialog = new BaseAlertDialog();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_RES_KEY, layoutRes);
        args.putInt(LEVEL_KEY, level);
        alertDialog.setArguments(args);
        // Only a Fragment target is recorded. For an Activity nothing is stored, and the callbacks
        // later fall back to getActivity(); request code 0 is not read here.
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            alertDialog.setTargetFragment(fragment, 0);
        }
        return alertDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int layoutRes = getArguments().getInt(LAYOUT_RES_KEY);
        final int level = getArguments().getInt(LEVEL_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customizeView = LayoutInflater.from(getActivity()).inflate(layoutRes, null);
        TextView btnNegative = (TextView) customizeView.findViewById(R.id.btn_dialog_negative);
        if (btnNegative != null) {
            btnNegative.setOnClickListener(this);
        }
        TextView btnPositive = (TextView) customizeView.findViewById(R.id.btn_dialog_positive);
        if (btnPositive != null) {
            btnPositive.setOnClickListener(this);
        }
        // Levels 1 to 4 and any value outside 1 to 7 cost 30金豆, and 0 also lands in that group if
        // the key is missing. Levels 5, 6 and 7 give 25, 20 and 15, so for level 6 the tip reads
        // 平台将收取20金豆作为服务费用.
        String cost = "";
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
                cost = "30金豆";
                break;
            case 5:
                cost = "25金豆";
                break;
            case 6:
                cost = "20金豆";
                break;
            case 7:
                cost = "15金豆";
                break;
            default:
                cost = "30金豆";
                break;
        }

        // Unlike the buttons, this view has no null check, so every layout passed in must contain
        // txt_cost_tips.
        final TextView txt_cost_tips = (TextView) customizeView.findViewById(R.id.txt_cost_tips);
        txt_cost_tips.setText(Html.fromHtml(String.format("平台将收取%s作为服务费用", cost)));

        final AlertDialog alertDialog = builder.setView(customizeView).create();
        // The title feature is dropped before the dialog is shown, because requestFeature is not
        // allowed once content has been added.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // When a target fragment is set, it is the only receiver. If it does not implement
                // DialogShowListener, the activity is not asked.
                if (getTargetFragment() != null) {
                    if (getTargetFragment() instanceof DialogShowListener) {
                        ((DialogShowListener) getTargetFragment()).onDialogShow(alertDialog);
                    }
                } else {
                    if (getActivity() instanceof DialogShowListener)
                        ((DialogShowListener) getActivity()).onDialogShow(alertDialog);
                }
            }
        });
        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null)
            return;
        // The window exists by onStart. Its width is 75% of ToastUtils.getScreenWidth(), so 1080
        // px gives 810, and the height wraps the content.
        getDialog().getWindow().setLayout((int) (ToastUtils.getScreenWidth() * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        ViewStateListener viewStateListener = null;
        // The target fragment wins when it implements ViewStateListener; otherwise the activity is
        // tried. Positive maps to onViewShown and negative to onViewHidden.
        if (getTargetFragment() != null && getTargetFragment() instanceof ViewStateListener) {
            viewStateListener = (ViewStateListener) getTargetFragment();
        } else {
            if (getActivity() instanceof ViewStateListener) {
                viewStateListener = (ViewStateListener) getActivity();
            }
        }
        if (viewStateListener != null) {
            if (v.getId() == R.id.btn_dialog_positive) {
                viewStateListener.onViewShown(v);
            } else if (v.getId() == R.id.btn_dialog_negative) {
                viewStateListener.onViewHidden(v);
            }
        }
        // Any click dismisses, whether or not a listener was found.
        dismiss();
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager manager) {
        // Skips show when the dialog is already visible, so repeated calls do not add a second
        // fragment under TAG.
        if (!isDialogShowing()) {
            ToastUtils.logInfo("tag: " + TAG);
            show(manager, TAG);
        }
    }

    public interface DialogShowListener {
        void onDialogShow(@NonNull AlertDialog alertDialog);
    }
}
