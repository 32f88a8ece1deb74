/*
 * A LinearLayoutManager whose horizontal scrolling can be switched off at runtime through
 * setScrollEnabled.
 */
package com.lanterel.fastcall.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Vertical scrolling is untouched, and horizontal scrolling also still needs a horizontal
        // orientation.
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
