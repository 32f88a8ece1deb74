/*
 * Confirmation dialog that shows one gift's picture and name and reports the user's choice back to
 * the host. A caller builds it with newInstance, which stores the gift in the fragment arguments,
 * then registers listeners and calls showDialog. onCreateDialog inflates the layout, wires the
 * confirm button, and reads the gift from the arguments into the gift field. That field is what
 * both listener callbacks receive, so they get null if the arguments held no gift.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.GiftEntity;
import com.app.commonlibrary.utils.ClickUtils;

/**
 * 礼物赠送确认
 */
public class GiftGiveDialog extends DialogFragment {
    private ImageView giftImage;
    private TextView giftNameText;
    private GiftEntity gift;

    private GiftGiveListener giveListener;
    private GiftGiveDismissListener dismissListener;

    /**
     * The gift travels as a parcelable argument under "giftInfo" so it is restored with the
     * fragment, and loadGift reads the same key back.
     */
    public static GiftGiveDialog newInstance(GiftEntity gift) {
        GiftGiveDialog fragment = new GiftGiveDialog();

        Bundle args = new Bundle();
        args.putParcelable("giftInfo", gift);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The lint suppression covers the builder's setView overload with spacing values, which the
     * support library marks as restricted.
     */
    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.item_give_gift, null);
        // Views must be bound before loadGift runs, because it writes into giftNameText and
        // giftImage.
        bindViews(dialogContent);
        loadGift();
        // Adds 10dp of spacing on the left and right and none above or below, converted to pixels
        // for the current screen density.
        builder.setView(dialogContent, ClickUtils.dpToPx(getActivity(), 10.0F), 0, ClickUtils.dpToPx(getActivity(), 10.0F), 0);

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismissed(gift);
                }
            }
        });
        return dialog;
    }

    /**
     * The fragment's own dismiss callback also reports the gift, so the listener hears about
     * dismissals that go through the fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed(gift);
        }
    }

    private void bindViews(View root) {
        giftImage = root.findViewById(R.id.iv_give_gift);
        giftNameText = root.findViewById(R.id.tv_give_gift_name);

        root.findViewById(R.id.btn_dialog_positive)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm reports the gift first and then closes, so onGive runs before
                        // any dismiss callback.
                        if (giveListener != null) {
                            giveListener.onGive(gift);
                        }
                        dismiss();
                    }
                });
    }

    private void loadGift() {
        Bundle args = getArguments();
        if (args != null) {
            gift = args.getParcelable("giftInfo");
            if (gift != null) {
                // An empty or null name is replaced by a single space, so the layout's own text is
                // overwritten in both cases.
                if (!TextUtils.isEmpty(gift.getPresent_name())) {
                    giftNameText.setText(gift.getPresent_name());
                }else{
                    giftNameText.setText(" ");
                }

                // If the image fails to load, the default loading picture is shown in its place.
                Glide.with(getActivity())
                        .load(gift.getResult_img())
                        .error(R.mipmap.bg_loading_default)
                        .into(giftImage);
            }
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Skips show when this instance already has a visible dialog. The fragment tag is the class's
     * simple name.
     */
    public void showDialog(FragmentManager fm) {
        if (!isDialogShowing()) {
            show(fm, GiftGiveDialog.class.getSimpleName());
        }
    }

    public void setGiveListener(GiftGiveListener giveListener) {
        this.giveListener = giveListener;
    }

    public void setDismissListener(GiftGiveDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface GiftGiveListener {
        void onGive(GiftEntity gift);
    }

    public interface GiftGiveDismissListener {
        void onDismissed(GiftEntity gift);
    }
}
