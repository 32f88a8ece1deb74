/*
 * A two-button permission prompt that inflates its own layout in the constructor and sizes its
 * window to a share of the screen. Each button tap is passed to an OnChoiceListener as POSITIVE or
 * NEGATIVE with an empty input string. The public setContentView overloads are empty, so the
 * layout set up in initViews cannot be replaced.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;

/**
 * Custom dialog.
 */
public class PermissionDialog extends Dialog {

    private Button acceptButton;
    private Button refuseButton;
    private TextView titleView;
    private OnChoiceListener listener;
    public enum Choice {POSITIVE, NEGATIVE};//按钮类型 positive:确定， negative:取消

    public PermissionDialog(Context context) {
        super(context, R.style.Dialog_Dim);
        initViews();
        int width = ClickUtils.getScreenWidth(context);
        int height = ClickUtils.getScreenHeight(context);
        // The size is a fraction of the screen, truncated by the cast; a 1080x1920 screen gives a
        // 756x576 window.
        getWindow().setLayout((int)(width*0.7), (int)(height*0.3));
    }

    /**
     * The click handlers call the listener directly, so set it before the dialog is shown.
     */
    public void setListener(OnChoiceListener l) {
        listener = l;
    }

    private void initViews() {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_yesorno_for_permission, null);
        //通过 inflate 方法获取到自定义布局
        titleView = customView.findViewById(R.id.title);
        acceptButton = customView.findViewById(R.id.acceptbtn);
        refuseButton = customView.findViewById(R.id.refusebtn);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input argument is always empty here because this layout has no text entry.
                listener.onChoice(Choice.POSITIVE, "");
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChoice(Choice.NEGATIVE, "");
            }
        });
        // Calls the superclass method directly because this class's own overloads do nothing.
        super.setContentView(customView);
        //调用系统的setContentView并传入自定义布局，完成
    }

    @Override
    public void setContentView(int layoutResID) {
        //覆写系统方法，禁止调用系统的 setContentView
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        //覆写系统方法，禁止调用系统的 setContentView
    }

    @Override
    public void setContentView(View view) {
        //覆写系统方法，禁止调用系统的 setContentView
    }

    /**
     * This works right after construction because initViews has already found titleView.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public interface OnChoiceListener {
        void onChoice(Choice choice, String input);
    }
}
