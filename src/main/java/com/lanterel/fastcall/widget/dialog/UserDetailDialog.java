/*
 * A DialogFragment prompt whose text and visible views depend on an integer passed through
 * newInstance. The integer is stored in the fragment arguments, which survive re-creation.
 * onCreateDialog inflates the layout, initViews binds the views and routes both buttons to
 * onClick, and updateContent applies the mode. Left and right presses call the optional listeners
 * and then dismiss. showDialog skips show() while a dialog is already displayed.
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

import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;

public class UserDetailDialog extends DialogFragment implements View.OnClickListener {

    private TextView rightButton;
    private TextView leftButton;
    private TextView titleView;
    private TextView moneyView;
    private ImageView giftImageView;
    private TextView giftNameView;
    private OnRightClickListener rightListener;
    private OnLeftClickListener leftListener;

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    /**
     * Use this instead of the constructor, because the mode must travel in the arguments, which
     * the fragment framework keeps.
     */
    public static UserDetailDialog newInstance(int userDetail) {
        UserDetailDialog dialog = new UserDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("key_user_detail", userDetail);
        dialog.setArguments(bundle);
        return dialog;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_detail, null);
        initViews(view);
        updateContent();
        // Adds 15 dp of padding on the left and right, converted to pixels for the current
        // display.
        builder.setView(view, ClickUtils.dpToPx(getActivity(), 15.0F), 0, ClickUtils.dpToPx(getActivity(), 15.0F), 0);
        AlertDialog dialog = builder.create();
        // Sets the enter and exit animation on the window attributes before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.textView_title);
        moneyView = (TextView) view.findViewById(R.id.textView_money);
        giftImageView = (ImageView) view.findViewById(R.id.img_gift);
        giftNameView = (TextView) view.findViewById(R.id.textView_gift_name);
        leftButton = (TextView) view.findViewById(R.id.textView_left);
        rightButton = (TextView) view.findViewById(R.id.textView_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void updateContent() {
        Bundle bundle = this.getArguments();
        // Without arguments, the inflated layout's default texts and visibility stay as they are.
        if (bundle != null) {
            int userDetail = bundle.getInt("key_user_detail");
            // Resets to a base state first (right button shown, gift views hidden), then each mode
            // turns on what it needs. Mode 3 shows the gift image, gift name and money views; mode
            // 4 hides the right button. Values other than 1 to 4 keep the base state with the
            // layout's texts.
            rightButton.setVisibility(View.VISIBLE);
            giftImageView.setVisibility(View.GONE);
            giftNameView.setVisibility(View.GONE);
            moneyView.setVisibility(View.GONE);
            if (userDetail == 1) {
                titleView.setText("看照片不过瘾吧\n女神在线呢，跟她视频吧");
                rightButton.setText("邀请视频");
            }
            if (userDetail == 2) {
                titleView.setText("看照片不过瘾吧\n女神在线呢，跟她语音吧");
                rightButton.setText("邀请语音");
            }
            if (userDetail == 3) {
                titleView.setText("礼物可是撩女神的敲门砖哦");
                giftImageView.setVisibility(View.VISIBLE);
                giftNameView.setVisibility(View.VISIBLE);
                moneyView.setVisibility(View.VISIBLE);
                rightButton.setText("送给她");
            }
            if (userDetail == 4) {
                rightButton.setVisibility(View.GONE);
                titleView.setText("女神正在等你呢\n快去撩她一下~");
            }
        }
    }

    public boolean isDialogShowing() {
        // getDialog returns null before onCreateDialog has run, and that case counts as not
        // showing.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 展示dialog
     */
    public void showDialog(FragmentManager fragmentManager) {
        if (!isDialogShowing()) {
            show(fragmentManager, UserDetailDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        // Each listener runs before dismiss is called.
        switch (view.getId()) {
            case R.id.textView_left:
                if (leftListener != null) {
                    leftListener.onLeftClick();
                }
                dismiss();
                break;
            case R.id.textView_right:
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Held only in a field, not in the arguments, so it must be set again whenever a new instance
     * is used.
     */
    public void setOnRightClickListener(OnRightClickListener listener) {
        rightListener = listener;
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        leftListener = listener;
    }

}
