/*
 * Builds and shows modal dialogs over an Activity: a sex confirmation, a first-identification
 * notice, an offline notice, a logout confirmation and a home VIP prompt. Each show method
 * inflates a layout into a new Dialog with the redpackage style, wires its buttons and shows it;
 * most also size the window from the screen width and dim what lies behind it. Button handlers
 * read the listener fields when a button is tapped, not when the dialog is shown, so listeners set
 * on this instance after showing still take effect. One right-button listener serves every dialog
 * that has a right button, while the offline dialog takes its own listener as an argument.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.R;

public class DialogHelper {

    /**
     * Points at the check box of the most recently shown first-ident dialog; its submit handler
     * reads it at tap time, and each show replaces it.
     */
    private CheckBox firstIdentCheckBox;
    private RightButtonListener rightListener;
    private LeftButtonListener leftListener;
    private DismissListener dismissListener;

    /**
     * Null is ignored, so once set the right listener stays until another non-null listener
     * replaces it.
     */
    public void setRightListener(RightButtonListener rightListener) {
        if (rightListener != null) {
            this.rightListener = rightListener;
        }
    }

    /**
     * Unlike the other setters this accepts null, which clears the left listener; the sex dialog
     * checks for null before calling it.
     */
    public void setLeftListener(LeftButtonListener leftListener) {
        this.leftListener = leftListener;
    }

    /**
     * Null is ignored here too; only the home VIP dialog invokes this listener.
     */
    public void setDismissListener(DismissListener dismissListener) {
        if (dismissListener != null) {
            this.dismissListener = dismissListener;
        }
    }

    /**
     * sex picks the picture and title: 1 shows the male image with the title "gender is male", 2
     * the female ones; any other value keeps the layout's defaults.
     */
    public void showSexSelectDialog(Activity activity, int sex) {
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_sex, null);
        ImageView image_top = (ImageView)view.findViewById(R.id.image_top);
        TextView textView_title = (TextView)view.findViewById(R.id.textView_title);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (leftListener != null) {
                    leftListener.onLeftClick();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Called without a null check, so setRightListener must have been called on this
                // instance before the tap; the dialog closes after the callback returns.
                rightListener.onRightClick();
                dialog.dismiss();
            }
        });

        if (sex == 1) {
            image_top.setImageResource(R.mipmap.img_default_man);
            textView_title.setText("性别为男士");
        }
        if (sex == 2) {
            image_top.setImageResource(R.mipmap.img_default_women);
            textView_title.setText("性别为女士");
        }

        dialog.setContentView(view);
        // Width is the screen width minus 160 px and height keeps a 450:590 ratio; multiplying
        // before dividing keeps integer precision, e.g. a 1080 px screen gives 920 wide and
        // 920*590/450 = 1206 high.
        int width = ClickUtils.getScreenWidth(activity) - 160;
        int height = width * 590/450;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount=0.75f;
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The touch-outside setting is applied last, so a tap outside the dialog still closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void showFirstIdentDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_first_ident, null);
        firstIdentCheckBox = view.findViewById(R.id.cb_first_ident_show);
        view.findViewById(R.id.btn_first_ident_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then, if the box is ticked, writes the boolean "first_ident" as
                // false to the preferences from ToastUtils.getDefaultPrefs(); apply() saves
                // asynchronously.
                dialog.dismiss();
                if (firstIdentCheckBox != null && firstIdentCheckBox.isChecked()) {
                    ToastUtils.getDefaultPrefs().edit().putBoolean("first_ident", false).apply();
                }
            }
        });
        dialog.setContentView(view);
        // Screen width minus 162 px at a 295:258 ratio; for a 1080 px screen that is 918 wide and
        // 918*258/295 = 802 high after integer division.
        int width = ClickUtils.getScreenWidth(activity) - 162;
        int height = width * 258/295;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        // Shifts the window 54 px vertically from the position its gravity gives it.
        lp.y = -54;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * listener may be null; then the confirm tap only closes the dialog.
     */
    public void showOutLineDialog(Activity activity, ConfirmListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_out_line, null);
        TextView titleView = view.findViewById(R.id.title_);
        // Fake bold makes the Paint draw synthetic bold strokes rather than switching to a bold
        // typeface.
        titleView.getPaint().setFakeBoldText(true);
        TextView confirmTv = view.findViewById(R.id.confirm_);
        confirmTv.getPaint().setFakeBoldText(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.setContentView(view);

        int width = ClickUtils.getScreenWidth((Activity)activity) - 80;
        int height = width * 181/295;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Both cancel paths are off, so the back key and outside taps leave the dialog open and
        // only the confirm text closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Confirms logout: the left button only closes the dialog, the right one calls the shared
     * right listener and then closes it. sex picks the message; values other than 1 and 2 keep the
     * layout's text.
     */
    public void showLogoutDialog(Activity activity, int sex) {
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_logout, null);
        TextView textView_content = (TextView)view.findViewById(R.id.textView_content);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                rightListener.onRightClick();
                dialog.dismiss();
            }
        });

        // For 1 the text warns that after logging out no more goddess messages arrive; for 2 it
        // warns of losing men's messages and video/voice requests and of lower income.
        if (sex == 1) {//女神
            textView_content.setText("退出账号后，\n您将不再收到女神的消息哦~确定退出？");
        }
        if (sex == 2) {//男士
            textView_content.setText("退出账号后，您将不能\n收到男士的消息和视频/语音\n申请，收入会减少哦~确定退出？");
        }

        dialog.setContentView(view);
        // Same size rule as the sex dialog, with Gravity.CENTER set explicitly.
        int width = ClickUtils.getScreenWidth(activity) - 160;
        int height = width * 590/450;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount=0.75f;
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only the right button is wired; the dismiss listener fires on every dismissal, whether from
     * that button, an outside tap or any other dismiss call.
     */
    public void showHomeVipDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_home_vip, null);
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Unlike the sex and logout dialogs, a missing right listener is tolerated here.
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        dialog.setContentView(view);
        int width = ClickUtils.getScreenWidth(activity) - 160;
        int height = width * 590/450;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount=0.75f;
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Callback types for the dialogs; ConfirmListener is passed per call, the others are held in
     * fields.
     */
    public interface RightButtonListener {
        void onRightClick();
    }
    public interface LeftButtonListener {
        void onLeftClick();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
