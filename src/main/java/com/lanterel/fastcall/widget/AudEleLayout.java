/*
 * Wraps its children in a LinearLayout and shows or hides the descendant tagged "audit" according
 * to an audit state. setAuditState turns the state into a flag and passes it to setAuditVisible.
 * setAuditVisible looks up the tagged view again on every call, so it does not depend on onLayout
 * having run first.
 */
package com.lanterel.fastcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanterel.fastcall.utils.FallbackUtils;

/**
 * 审核布局
 */

public class AudEleLayout extends LinearLayout {
    public static final String AUDIT_TAG       = "audit";
    public static final String CONTENT_TAG     = "Content";
    private             View   auditView;
    private             View   otherView;
    private Context context;

    public AudEleLayout(Context context) {
        super(context);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAuditVisible(boolean isVisible){
        // findViewWithTag checks this layout itself first and then searches its descendants,
        // returning the first view whose tag matches.
        auditView = findViewWithTag(AUDIT_TAG);
        if(isVisible){
            auditView.setVisibility(VISIBLE);
        }else {
            // INVISIBLE keeps the marker's space in the layout, so neighbouring children do not
            // shift when it is hidden.
            auditView.setVisibility(INVISIBLE);
        }
    }

    /**
     * @param auditState 审核状态，1 为审核中（见 FallbackUtils）时显示审核标记
     */
    public void setAuditState(int auditState) {
        setAuditVisible(auditState == FallbackUtils.AUDIT_STATE_AUDITING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public AudEleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public AudEleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        auditView = findViewWithTag(AUDIT_TAG);
    }
}
