/*
 * Read-only dialog showing a received message gift's image, name and earnings text. Its one OK
 * button only closes it. newInstance passes the gift through the arguments, and loadGift reads it
 * once while the dialog is built. No reference to the gift is kept afterward, and there are no
 * listeners.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellanix.model.MsgGiftEntity;
import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.CacheManager;

/**
 * 消息礼物详情弹窗
 */
public class MsgGiftDetailDialog extends DialogFragment {
    private ImageView giftImage;
    private TextView giftNameText;
    private TextView giftPriceText;

    public static MsgGiftDetailDialog newInstance(MsgGiftEntity gift) {
        MsgGiftDetailDialog fragment = new MsgGiftDetailDialog();

        Bundle args = new Bundle();
        args.putParcelable("giftInfo", gift);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.dialog_gift_detail, null);
        bindViews(dialogContent);
        loadGift();
        // Adds 10dp of spacing on the left and right, converted to pixels for the screen.
        builder.setView(dialogContent, ClickUtils.dpToPx(getActivity(), 10.0F), 0, ClickUtils.dpToPx(getActivity(), 10.0F), 0);

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void bindViews(View root) {
        giftImage = root.findViewById(R.id.gift_img);
        giftNameText = root.findViewById(R.id.tv_gift_name);
        giftPriceText = root.findViewById(R.id.tv_gift_price);

        root.findViewById(R.id.btn_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    private void loadGift() {
        Bundle args = getArguments();
        if (args != null) {
            MsgGiftEntity gift = args.getParcelable("giftInfo");
            // Nothing is filled when the arguments or gift are missing, or when the fragment has
            // no activity to give Glide. In those cases the layout's defaults remain.
            if (gift != null && getActivity() != null) {
                // The image path goes through CacheManager.getFullUrl before loading. Glide keeps
                // the source data in its disk cache and scales the image to fit inside the view.
                Glide.with(getActivity())
                        .load(CacheManager.getInstance().getFullUrl(gift.getResult_img()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .into(giftImage);
                giftNameText.setText(gift.getPresent_name());
                // The price is inserted as a decimal integer into the earnings label, so getPrice
                // must return an integral type or the format call throws.
                giftPriceText.setText(String.format("收益：%d金豆", gift.getPrice()));
            }
        }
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
            show(fm, MsgGiftDetailDialog.class.getSimpleName());
        }
    }
}
