/*
 * Button that, once startCountdown is called, disables itself and shows a per-second countdown. It
 * uses a handler on the thread that created it, then re-enables with its original text and color.
 * A single runnable re-posts itself every second until the count reaches zero, then calls reset.
 */
package com.lanterel.fastcall.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.lanterel.fastcall.R;

/**
 * 获取验证码按钮：发送成功后开始倒计时，倒计时期间不可点击，结束后恢复
 */
public class SendValidateButton extends AppCompatButton {
    public static final int COUNT_DOWN_SECONDS = 60;
    private static final int INTERVAL_MS = 1000;

    // 可点击时的文字
    private String mEnableString = "获取验证码";
    // 倒计时时跟在秒数后面的文字
    private String mDisableString = "后重新获取";
    private int mEnableColor;
    private int mDisableColor;
    private int remainingSeconds;
    private Handler handler = new Handler();

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first. Starting at 60, the label shows 60 at once and 59 after
            // one second, and reset runs when the count reaches 0 after 60 ticks.
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                reset();
            } else {
                showRemaining();
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public SendValidateButton(Context context) {
        this(context, null);
    }

    public SendValidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captures the text color set by XML or style at construction time as the enabled color.
        mEnableColor = getCurrentTextColor();
        mDisableColor = getResources().getColor(R.color.color_B2B2B2);
    }

    public void setmEnableString(String enableString) {
        mEnableString = enableString;
        // During a countdown the new text is stored but not shown; reset shows it later.
        if (isEnabled()) {
            setText(enableString);
        }
    }

    public void setmDisableString(String disableString) {
        mDisableString = disableString;
    }

    public void setmDisableColor(int disableColor) {
        mDisableColor = disableColor;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Removing any pending tick first keeps a restart from running two countdowns at once.
        handler.removeCallbacks(tickRunnable);
        remainingSeconds = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setTextColor(mDisableColor);
        showRemaining();
        handler.postDelayed(tickRunnable, INTERVAL_MS);
    }

    /**
     * 停止倒计时，恢复可点击
     */
    public void reset() {
        handler.removeCallbacks(tickRunnable);
        remainingSeconds = 0;
        setEnabled(true);
        setTextColor(mEnableColor);
        setText(mEnableString);
    }

    private void showRemaining() {
        setText(remainingSeconds + "秒" + mDisableString);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking when the view leaves the window; the button stays disabled if the
        // countdown had not finished.
        handler.removeCallbacks(tickRunnable);
    }
}
