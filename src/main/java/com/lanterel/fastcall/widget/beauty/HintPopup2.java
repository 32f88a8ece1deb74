/*
 * Supplies the popup_hint_aut layout to BasePopup and leaves every other hook empty, so the popup
 * shows static content; with only the default constructor, attach must be called before show.
 */
package com.lanterel.fastcall.widget.beauty;

import android.content.Context;
import android.view.View;

import com.lanterel.fastcall.R;

public class HintPopup2 extends BasePopup<Context, Object> {

    @Override
    public int getLayoutId() {
        return R.layout.popup_hint_aut;
    }

    @Override
    public void bindContent(View contentView) {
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
}
