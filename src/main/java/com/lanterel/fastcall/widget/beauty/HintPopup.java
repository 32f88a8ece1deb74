/*
 * Popup showing a fixed hint layout; it supplies only the layout id to BasePopup and leaves view
 * setup, data binding and refresh empty.
 */
package com.lanterel.fastcall.widget.beauty;

import android.content.Context;
import android.view.View;

import com.lanterel.fastcall.R;

/**
 * 提示弹出层
 */
public class HintPopup extends BasePopup<Context, Object> {

    @Override
    public int getLayoutId() {
        return R.layout.popup_hint_aut;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindContent(View view) {

    }
}
