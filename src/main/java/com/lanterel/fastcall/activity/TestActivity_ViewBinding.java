/*
 * Attaches TestActivity.onClick to the view with id test through a debouncing listener. The
 * listener and both references are dropped again in unbind.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    private View testView;

    @UiThread
    public TestActivity_ViewBinding(TestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        testView = Utils.findRequiredView(source, R.id.test, "method 'onClick'");
        // DebouncingOnClickListener filters out repeated quick clicks before calling doClick.
        testView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled first, so a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener stops the view from keeping the activity reachable through the
        // anonymous class.
        testView.setOnClickListener(null);
        testView = null;
    }
}
