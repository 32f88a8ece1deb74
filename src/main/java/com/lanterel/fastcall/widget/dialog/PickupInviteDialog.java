/*
 * Dialog fragment that shows another user's photo, nickname and level and asks for confirmation.
 * The user is carried in the fragment arguments, read back when the dialog is built, and handed to
 * the confirm listener when the positive button is pressed. Callers create it with newInstance,
 * set a listener, and show it through showDialog, which skips showing while it is already visible.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.User;
import com.app.commonlibrary.utils.ClickUtils;

public class PickupInviteDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Held only in a field, unlike the user, so a fragment recreated by the system has no listener
     * until it is set again.
     */
    private OnInviteConfirmListener confirmListener;
    private ImageView userImage;
    private TextView contentView;
    private TextView levelView;

    /**
     * Filled from the arguments in fillData. It stays null when no user was passed, and onConfirm
     * then receives that null.
     */
    private User user;

    /**
     * The framework needs an empty public constructor to recreate the fragment, so data must go
     * through the arguments set in newInstance.
     */
    public PickupInviteDialog() {

    }

    public void setConfirmListener(OnInviteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public static PickupInviteDialog newInstance(User user) {
        PickupInviteDialog dialog = new PickupInviteDialog();
        Bundle args = new Bundle();
        // The key "userInfo" must match the one fillData reads back.
        args.putParcelable("userInfo", user);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * RestrictedApi is suppressed for the five-argument AlertDialog.Builder.setView used below.
     */
    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.customDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pickup_invite, null);
        // Views are bound before fillData because fillData writes into them.
        bindViews(view);
        fillData();
        // Adds 10 dp of spacing on the left and right of the content and none at the top and
        // bottom.
        builder.setView(view,
                ClickUtils.dpToPx(getActivity(), 10.0F),
                0,
                ClickUtils.dpToPx(getActivity(), 10.0F),
                0);
        return builder.create();
    }

    private void bindViews(View parent) {
        contentView = (TextView) parent.findViewById(R.id.content_tv);
        userImage = (ImageView) parent.findViewById(R.id.user_img);
        levelView = (TextView) parent.findViewById(R.id.level_tv);
        parent.findViewById(R.id.btn_left).setOnClickListener(this);
        parent.findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
    }

    private void fillData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = bundle.getParcelable("userInfo");
            if (user != null) {
                Glide.with(getActivity())
                        .load(user.getPhoto())
                        .asBitmap()
                        .centerCrop()
                        .into(userImage);
                contentView.setText(getString(R.string.dialog_pickup_invite, user.getNick_name()));
                levelView.setText("Lv." + user.getLevel());
            }
        }
    }

    public boolean isDialogShowing() {
        // getDialog is null until the fragment first creates its dialog, so a fresh instance
        // reports not showing.
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (!isDialogShowing()) {
            // The class's simple name serves as the fragment tag.
            show(fragmentManager, PickupInviteDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_dialog_positive:
                // The listener runs before dismiss, with the user read from the arguments.
                if (confirmListener != null) {
                    confirmListener.onConfirm(user);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnInviteConfirmListener {
        void onConfirm(User user);
    }
}
