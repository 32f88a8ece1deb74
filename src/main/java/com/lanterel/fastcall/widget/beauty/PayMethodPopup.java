/*
 * Shows a small popup for choosing between two payment methods. It inflates popup_pay_method once
 * in the constructor and measures it so the show methods can position it against an anchor view.
 * Tapping either row marks its check image as selected, reports ALIPAY or WECHAT to the
 * PaySelectListener and closes the popup. selectedMethod starts at the value passed in and is
 * overwritten on each tap.
 */
package com.lanterel.fastcall.widget.beauty;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanterel.fastcall.R;
import com.app.commonlibrary.utils.ClickUtils;

public class PayMethodPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private ImageView alipayCheck;
    private ImageView wechatCheck;
    private int selectedMethod;
    private int popupWidth;
    private int popupHeight;
    private PaySelectListener listener;

    /**
     * 支付方式常量
     */
    public static final String ALIPAY_LABEL = "支付宝";
    public static final String WECHAT_LABEL = "微信";

    public static final int ALIPAY = 1;
    public static final int WECHAT = 2;

    public interface PaySelectListener {
        void onSelected(int method);
    }

    public PayMethodPopup(Context context, int defaultMethod, PaySelectListener listener) {
        this.context = context;
        this.selectedMethod = defaultMethod;
        this.listener = listener;
        setupPopup();
    }

    private void setupPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_pay_method, null);
        bindViews(contentView);
        initExtra();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopAnimScale);

        // Measuring with an unspecified spec gives the content its natural size before it is
        // attached anywhere; popupWidth and popupHeight are then read by showAbove and showBelow.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = contentView.getMeasuredWidth();
        popupHeight = contentView.getMeasuredHeight();
    }

    private void bindViews(View contentView) {
        alipayCheck = (ImageView) contentView.findViewById(R.id.cb_alipay);
        wechatCheck = (ImageView) contentView.findViewById(R.id.cb_weixpay);
        contentView.findViewById(R.id.alipay_pay_ll).setOnClickListener(this);
        contentView.findViewById(R.id.weix_pay_ll).setOnClickListener(this);
    }

    private void initExtra() {
    }

    public void showAbove(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // Centres the popup horizontally on the anchor and puts its bottom 20 px above the
        // anchor's top; e.g. an anchor at x=100 with width 200 and popupWidth 120 gives x = 100 +
        // 100 - 60 = 140.
        int x = loc[0] + anchor.getWidth() / 2 - popupWidth / 2;
        int y = loc[1] - popupHeight - 20;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void showBelow(View anchor) {
        // Shifts the drop-down left by half its width and then 22 dp back to the right, and raises
        // it 8 dp so it overlaps the anchor's bottom edge.
        int offsetX = -popupWidth / 2 + ClickUtils.dpToPx(context, 22);
        int offsetY = -ClickUtils.dpToPx(context, 8);
        showAsDropDown(anchor, offsetX, offsetY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_pay_ll:
                selectedMethod = ALIPAY;
                selectMethod(selectedMethod);
                break;
            case R.id.weix_pay_ll:
                selectedMethod = WECHAT;
                selectMethod(selectedMethod);
                break;
            default:
                break;
        }
    }

    /**
     * Only 1 and 2 change the check images, but the listener is called and the popup dismissed for
     * any value.
     */
    private void selectMethod(int method) {
        if (method == ALIPAY) {
            alipayCheck.setSelected(true);
            wechatCheck.setSelected(false);
        } else if (method == WECHAT) {
            alipayCheck.setSelected(false);
            wechatCheck.setSelected(true);
        }
        if (listener != null) {
            listener.onSelected(method);
        }
        dismiss();
    }
}
