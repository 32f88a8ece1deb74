/*
 * A text view that acts as a verification-code button. Starting a count disables it and shows the
 * remaining seconds, which tick down once per second until the view re-enables itself and shows
 * the prompt text. Both variants share the remainingSeconds counter and differ only in label
 * format and colours. startCountDown drives primaryHandler and startAlternateCountDown drives
 * secondaryHandler, and each handler re-posts its own message until the count ends.
 */
package com.lanterel.fastcall.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanterel.fastcall.R;

public class CountDownTextView extends AppCompatTextView {
    public static final int COUNT_DOWN_SECONDS = 60;
    private static final int      INTERVAL_MS         = 1000;
    private              Handler  primaryHandler;
    private              Handler  secondaryHandler;
    private              int      remainingSeconds    = COUNT_DOWN_SECONDS;
    private              int      fixedWidth;
    private              String   format              = "%s秒";

    public CountDownTextView(Context context) {
        super(context);
        initHandlers();
    }


    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandlers();
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandlers();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When fixedWidth is positive, the width is forced to exactly that size whatever the
        // parent offers, so the label's changing length cannot resize the view.
        if (fixedWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Both handlers use the no-argument Handler constructor, so they post to the Looper of the
     * thread that builds the view.
     */
    private void initHandlers() {
        // Ticks once per second; when the count reaches zero the view is re-enabled
        primaryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each tick decrements before formatting, so a count starting at 60 shows 59, 58
                // and so on. On the tick that reaches 0, the "0" text is replaced at once by the
                // prompt. If the view was re-enabled elsewhere, reaching 0 still re-posts once,
                // and that extra tick does nothing.
                if (remainingSeconds > 0) {
                    setText(String.format(format, --remainingSeconds));
                    if (remainingSeconds <= 0 && !isEnabled()) {
                        setEnabled(true);
                        setTextColor(getResources().getColor(R.color.white));
                        setText("获取验证码");
                        primaryHandler.removeMessages(0);
                    } else
                        primaryHandler.sendMessageDelayed(primaryHandler.obtainMessage(0), INTERVAL_MS);
                }
            }
        };

        // Same countdown as primaryHandler, but with a fixed "seconds until retry" label and a
        // different restore colour.
        secondaryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (remainingSeconds > 0) {
                    setText(String.format("%s秒后重新获取", --remainingSeconds));
                    if (remainingSeconds <= 0 && !isEnabled()) {
                        setEnabled(true);
                        setTextColor(getResources().getColor(R.color.color_356BFE));
                        setText("获取验证码");
                        secondaryHandler.removeMessages(0);
                    } else
                        secondaryHandler.sendMessageDelayed(secondaryHandler.obtainMessage(0), INTERVAL_MS);
                }
            }
        };
    }

    /**
     * The format gets the remaining seconds as its single argument and only affects
     * startCountDown.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public void startCountDown(){
        remainingSeconds = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(String.format(format, remainingSeconds));
        setTextColor(getResources().getColor(R.color.color_50white));
        primaryHandler.sendMessageDelayed(primaryHandler.obtainMessage(0), INTERVAL_MS);
    }

    public void startAlternateCountDown() {
        remainingSeconds = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(String.format("%s秒后重新获取", remainingSeconds));
        setTextColor(getResources().getColor(R.color.color_B2B2B2));
        secondaryHandler.sendMessageDelayed(secondaryHandler.obtainMessage(0), INTERVAL_MS);
    }
}
