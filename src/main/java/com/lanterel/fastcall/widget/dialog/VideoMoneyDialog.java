/*
 * A DialogFragment for choosing an amount with a SeekBar. The starting amount from newInstance is
 * shown as text and mapped to a seek position of amount minus 30. Each move shows (position + 30)
 * rounded down to a multiple of 10. Confirm parses that text, rounds it down to a multiple of 10
 * and passes the result to the listener, without dismissing the dialog.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.R;

public class VideoMoneyDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener{

    private SeekBar seekBar;
    private TextView moneyView, confirmView;
    private OnMoneySelectedListener listener;

    public interface OnMoneySelectedListener {
        void onMoneySelected(int money);
    }

    public static VideoMoneyDialog newInstance(int money) {
        VideoMoneyDialog dialog = new VideoMoneyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("key_money", money);
        dialog.setArguments(bundle);
        return dialog;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_money, null);
        initViews(view);
        updateContent();
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void initViews(View view) {
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        moneyView = (TextView) view.findViewById(R.id.textView_money);
        confirmView = (TextView) view.findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips taps that ClickUtils.isFastClick flags as too close to the previous one.
                if(!ClickUtils.isFastClick()){
                    String content = moneyView.getText().toString();
                    // 200 is used when the text is empty or not a whole number. For example, the
                    // text "47" parses to 47 and is rounded down to 40.
                    int val = 200;
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            val = Integer.parseInt(content);
                            val = (val / 10) * 10;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(listener != null){
                        listener.onMoneySelected(val);
                    }
                }
            }
        });
    }

    private void updateContent() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing. Amounts below 30 are shown as text but
            // leave the SeekBar at its layout default. setProgress calls onProgressChanged when
            // the position changes, which can replace the text with the rounded value: 75 sets
            // progress 45 and shows 70.
            int money = bundle.getInt("key_money");
            if (moneyView != null) {
                moneyView.setText("" + money);
            }
            if (money >= 30) {
                if (seekBar != null) {
                    seekBar.setProgress(money - 30);
                }
            }
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 展示dialog
     */
    public void showDialog(FragmentManager fragmentManager) {
        if (!isDialogShowing()) {
            show(fragmentManager, VideoMoneyDialog.class.getSimpleName());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // For example, position 47 gives 77, shown as 70. The top value depends on the SeekBar's
        // max as set in the layout.
        moneyView.setText("" + ((i+30) / 10) * 10);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setListener(OnMoneySelectedListener listener) {
        // A null argument is ignored, so an earlier listener can't be cleared this way.
        if(listener != null){
            this.listener = listener;
        }
    }
}
