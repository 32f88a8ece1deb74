/*
 * Provides a skeleton for full-screen popups. attach inflates the layout from getLayoutId and
 * hands the root view to bindContent. It then wraps that view in a focusable, outside-touchable
 * PopupWindow sized MATCH_PARENT, and runs afterInit and initViews in that order. Subclasses
 * supply the layout and the view binding, while show calls refreshData before displaying the
 * window at the top-left of the screen. The showing flag is set by show and cleared by
 * dismissPopup, which also runs when the window reports its dismissal through onDismiss.
 */
package com.lanterel.fastcall.widget.beauty;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends Context, E> implements PopupWindow.OnDismissListener {
    public T context;
    public PopupWindow popupWindow;
    public View contentView;
    public boolean showing = false;
    public boolean dismissOnOutsideTouch = true;
    public E data;

    /**
     * Leaves context, contentView and popupWindow null, so attach must be called before findView
     * or show can work.
     */
    public BasePopup() {
    }

    public BasePopup(T context) {
        attach(context);
    }

    /**
     * data is assigned before attach so the hooks that run during attach can already read it.
     */
    public BasePopup(T context, E data) {
        this.data = data;
        attach(context);
    }

    public abstract int getLayoutId();

    protected void beforeInflate() {
    }

    public abstract void bindContent(View contentView);

    protected abstract void initViews();

    public void afterInit() {
    }

    public abstract void bindData(E data);

    public abstract void refreshData();

    public LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    public View inflateContent() {
        int layoutId = getLayoutId();
        contentView = getInflater().inflate(layoutId, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the content fills the screen, taps on the root that no child consumes
                // land here and close the popup unless dismissOnOutsideTouch is false.
                if (dismissOnOutsideTouch && popupWindow != null)
                    dismissPopup();
            }
        });
        return contentView;
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public void createPopupWindow() {
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background lets the outside-touch and back-key dismissal of PopupWindow take
        // effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    public void show() {
        showing = true;
        refreshData();
        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismissPopup() {
        showing = false;
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        dismissPopup();
    }

    public void onFocusChanged(boolean focused) {
    }

    public void attach(T context) {
        this.context = context;
        // bindContent needs the contentView produced by inflateContent, and createPopupWindow
        // wraps that same view, so these steps cannot be reordered; initViews runs last, after
        // afterInit.
        beforeInflate();
        inflateContent();
        bindContent(contentView);
        createPopupWindow();
        afterInit();
        initViews();
    }
}
