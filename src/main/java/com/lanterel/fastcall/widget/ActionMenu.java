/*
 * A popup that shows menu items in one horizontal row above an anchor view. addItem appends an
 * item and a centered TextView to the row, and the click handler remembers the item's index. show
 * measures the row, centers it over the anchor, and places it below the anchor when it would go
 * above the screen top. A click dismisses the popup, then reports the index and item id to the
 * listener.
 */
package com.lanterel.fastcall.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanterel.fastcall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按消息弹出的横排操作菜单（复制、撤回、删除...），显示在被长按的控件上方，上方放不下时显示在下方
 */
public class ActionMenu extends PopupWindow {
    private Context context;
    private LinearLayout itemContainer;
    private List<MenuItem> items = new ArrayList<>();
    private ActionMenuListener listener;

    public ActionMenu(Context context) {
        super(context);
        this.context = context;
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        setContentView(itemContainer);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_323232)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addItem(MenuItem item) {
        // The index is taken before adding, so it matches the item's position both in items and in
        // the row.
        final int index = items.size();
        items.add(item);

        TextView itemView = new TextView(context);
        itemView.setText(item.getTitle());
        itemView.setTextColor(context.getResources().getColor(R.color.white));
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setGravity(Gravity.CENTER);
        if (item.getIcon() != null) {
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        }
        int padding = dp2px(12);
        itemView.setPadding(padding, dp2px(8), padding, dp2px(8));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(ActionMenu.this, index, items.get(index).getId());
                }
            }
        });
        itemContainer.addView(itemView);
    }

    public void setOnMenuItemClickListener(ActionMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 在 anchor 上方居中显示
     */
    public void show(View anchor) {
        // An empty menu is never shown.
        if (items.isEmpty()) {
            return;
        }
        // UNSPECIFIED lets the row take its natural size, which is needed because the popup has
        // not been laid out yet.
        itemContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int menuWidth = itemContainer.getMeasuredWidth();
        int menuHeight = itemContainer.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor at x 100 with width 200 and a menu width of 120 gives x = 140; a
        // negative x is clamped to 0 when shown.
        int x = location[0] + (anchor.getWidth() - menuWidth) / 2;
        int y = location[1] - menuHeight;
        // The menu does not fit above when the anchor's top is less than the menu height, e.g. a
        // top of 50 and a height of 80; the menu then starts at the anchor's bottom edge.
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), y);
    }

    private int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface ActionMenuListener {
        /**
         * @param index  被点击项的序号
         * @param itemId 被点击项的 MenuItem id
         */
        void onItemClick(ActionMenu actionMenu, int index, int itemId);
    }
}
