/*
 * Holds a hint type code and turns it into a styled TextView when GuideController shows a guide.
 * The text is chosen from the type, while color, size, padding and background are the same for
 * every type.
 */
package com.lanterel.fastcall.widget.guideview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanterel.fastcall.R;

/**
 * 引导提示：按类型显示在高亮控件旁边的文字
 */
public class GuideOverlayStyle {
    /**
     * 视频通话按钮的引导
     */
    public static final int TYPE_VIDEO = 1;
    /**
     * 语音通话按钮的引导
     */
    public static final int TYPE_VOICE = 2;
    /**
     * 送礼物按钮的引导
     */
    public static final int TYPE_GIFT = 3;

    private int type;

    public GuideOverlayStyle(int type) {
        this.type = type;
    }

    View createView(Context context) {
        TextView hint = new TextView(context);
        switch (type) {
            case TYPE_VIDEO:
                hint.setText(R.string.guide_video_call);
                break;
            case TYPE_VOICE:
                hint.setText(R.string.guide_voice_call);
                break;
            // Covers TYPE_GIFT and any unknown type value.
            default:
                hint.setText(R.string.guide_send_gift);
                break;
        }
        hint.setTextColor(context.getResources().getColor(R.color.white));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setGravity(Gravity.CENTER);
        // 10 dp of horizontal padding and half that vertically. At density 2 this is 20 px and 10
        // px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        hint.setPadding(padding, padding / 2, padding, padding / 2);
        hint.setBackgroundResource(R.color.color_main);
        return hint;
    }
}
