/*
 * A DialogFragment that shows one gift, its name and image, above a confirm button. newInstance
 * stores the gift bean in the arguments. onCreateDialog builds an AlertDialog in the customDialog
 * style and binds the views; updateContent then reads the bean back into giftBean and fills them
 * in. Confirm calls the confirm listener with that bean and then dismisses. Closing notifies the
 * dismiss listener with the same bean.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.UserDetailGiftListBean;
import com.app.commonlibrary.utils.ClickUtils;

public class UserDetailGiftGiveDialog extends DialogFragment {

    private ImageView giftImageView;
    private TextView giftNameView;
    /**
     * Null until updateContent runs, and stays null when there are no arguments. In that case both
     * listeners receive null.
     */
    private UserDetailGiftListBean.DetailsBean giftBean;
    private OnGiftDismissListener dismissListener;
    private OnGiftConfirmListener confirmListener;

    public interface OnGiftDismissListener {
        void onGiftDialogDismiss(UserDetailGiftListBean.DetailsBean bean);
    }

    public interface OnGiftConfirmListener {
        void onConfirm(UserDetailGiftListBean.DetailsBean bean);
    }

    /**
     * putSerializable requires the bean type to be Serializable.
     */
    public static UserDetailGiftGiveDialog newInstance(UserDetailGiftListBean.DetailsBean bean) {
        UserDetailGiftGiveDialog dialog = new UserDetailGiftGiveDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user_detail_gift_info", bean);
        dialog.setArguments(bundle);
        return dialog;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_give_gift, null);
        initViews(view);
        updateContent();
        // Adds 10 dp of padding on the left and right, converted to pixels.
        builder.setView(view, ClickUtils.dpToPx(getActivity(), 10.0F), 0, ClickUtils.dpToPx(getActivity(), 10.0F), 0);
        AlertDialog dialog = builder.create();
        // Passes the current giftBean to the dismiss listener when this dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onGiftDialogDismiss(giftBean);
                }
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void initViews(View view) {
        giftImageView = (ImageView) view.findViewById(R.id.iv_give_gift);
        giftNameView = (TextView) view.findViewById(R.id.tv_give_gift_name);
        view.findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    // Confirm is reported before dismissing, so a caller using both listeners sees
                    // the confirm callback first.
                    confirmListener.onConfirm(giftBean);
                }
                dismiss();
            }
        });

    }

    private void updateContent() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            giftBean = (UserDetailGiftListBean.DetailsBean) bundle.getSerializable("key_user_detail_gift_info");
            if (giftBean != null) {
                // A null or empty name shows a single space rather than the layout's default text.
                if (!TextUtils.isEmpty(giftBean.present_name)) {
                    giftNameView.setText(giftBean.present_name);
                } else {
                    giftNameView.setText(" ");
                }
                // Glide loads present_img into the image view asynchronously and shows
                // bg_loading_default if the load fails.
                Glide.with(getActivity()).load(giftBean.present_img)
                        .error(R.mipmap.bg_loading_default).into(giftImageView);

            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onGiftDialogDismiss(giftBean);
        }
    }

    public boolean isDialogShowing() {
        // getDialog returns null before creation, and that case counts as not showing.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 展示dialog
     */
    public void showDialog(FragmentManager fragmentManager) {
        if (!isDialogShowing()) {
            show(fragmentManager, UserDetailGiftGiveDialog.class.getSimpleName());
        }
    }


    public void setConfirmListener(OnGiftConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    public void setDismissListener(OnGiftDismissListener listener) {
        dismissListener = listener;
    }

}
