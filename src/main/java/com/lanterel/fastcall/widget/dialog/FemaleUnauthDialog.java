/*
 * Shows a centered, cancelable tip dialog with a rotating background image. Its submit button
 * closes the dialog and opens an AuthNavigator chosen by the current user's play_ident. A checkbox
 * in the layout decides, at dismiss, whether the tips_auth flag in the default preferences is set
 * to false.
 */
package com.lanterel.fastcall.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.AuthNavigator;
import com.lanterel.fastcall.utils.ToastUtils;

/**
 * 描    述：女生未认证
 */

public class FemaleUnauthDialog extends DialogFragment {
    private Animation animation;
    private CheckBox checkBox;

    public static FemaleUnauthDialog newInstance() {
        return new FemaleUnauthDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.PickupDialog);
        // The rotation animation is loaded once per instance and reused by onCreateView, which
        // runs after onCreate.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window is centered at wrap-content size here and again in onActivityCreated. Both
        // run after the dialog exists.
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_tips_auth, container, false);
        checkBox = rootView.findViewById(R.id.cb_tips_auth_show);
        ImageView imgBg = rootView.findViewById(R.id.img_auth_bg);
        // Relies on onCreate having already loaded the animation.
        imgBg.startAnimation(animation);
        rootView.findViewById(R.id.btn_tips_auth_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                User user = App.getInstance().getCurrentUser();
                // A play_ident of 1 or 4 opens AuthNavigator with 0, and any other value opens it
                // with 1. The current user must be non-null here.
                if (user.getPlay_ident() == 1 || user.getPlay_ident() == 4) {
                    AuthNavigator authNavigator = new AuthNavigator(getActivity(), 0);
                    authNavigator.navigate();
                } else {
                    AuthNavigator authNavigator = new AuthNavigator(getActivity(), 1);
                    authNavigator.navigate();
                }

            }
        });
        return rootView;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Shows only when not already visible, using the class's simple name as the fragment tag.
        if (!isDialogShowing()) {
            show(fragmentManager, FemaleUnauthDialog.class.getSimpleName());
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a checked box writes tips_auth as false, and an unchecked box leaves the stored
        // value untouched. A dialog dismissed before its view was built has no checkbox and writes
        // nothing.
        if (checkBox != null && checkBox.isChecked()) {
            ToastUtils.getDefaultPrefs().edit().putBoolean("tips_auth", false).apply();
        }
    }

}
