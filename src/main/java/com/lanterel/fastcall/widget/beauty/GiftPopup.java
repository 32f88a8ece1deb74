/*
 * Bottom-anchored popup for picking a gift from a paged list, choosing a quantity from 0 to 99 and
 * sending it against the current user's token balance. The constructor preselects the first gift,
 * inflates the layout, wires the views and builds the pager. The pager adapter then reports
 * selection back through onGiftSelected and onSelectionChanged, which keep selectedGift and the
 * send button's enabled state in step. The quantity lives as text in jiang_text, kept numeric by a
 * TextWatcher and the plus/minus buttons, and is parsed again at send time. Sending checks
 * selection, quantity and balance, then calls OnGiftActionListener or opens the recharge reminder.
 */
package com.lanterel.fastcall.widget.beauty;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.GiftViewPagerAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.User;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.widget.CircleIndicator;
import com.lanterel.fastcall.widget.dialog.DialogHelper;
import com.app.commonlibrary.views.toast.CommonToast;

import java.util.List;
import java.util.Locale;

/**
 * 送礼物弹出层
 */
public class GiftPopup extends PopupWindow implements GiftViewPagerAdapter.GiftSelectionListener {

    private Context context;
    private TextView sendButton;
    private TextView moneyText;
    private ImageView addButton;
    private ImageView subtractButton;
    private CircleIndicator ci;
    private ViewPager viewPager;
    EditText jiang_text;
    /**
     * Null means nothing is chosen; plus, minus and send all refuse to act in that state.
     */
    private GiftEntity selectedGift;
    private OnGiftSelectedListener selectListener;
    private OnGiftActionListener actionListener;
    /**
     * Only changeCount writes this; sendGift parses the field text instead.
     */
    private int jiang_num = 1;

    public interface OnGiftSelectedListener {
        void onGiftSelected(GiftEntity gift);
    }

    public void setActionListener(OnGiftActionListener listener) {
        this.actionListener = listener;
    }

    public interface OnGiftActionListener {
        void onSend(GiftEntity gift, int jiang_nums);
        void onRecharge();
    }

    /**
     * The first gift's selected flag is set before the adapter is built, so sending works without
     * a tap; a null or empty list leaves selectedGift null.
     */
    public GiftPopup(Context context, List<GiftEntity> list) {
        this.context = context;
        if (list != null && list.size() > 0) {
            list.get(0).setSelected(1);
            selectedGift = list.get(0);
        }
        init(list);
    }

    private void init(List<GiftEntity> list) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_list, null);
        bindViews(popupView);
        setupPager(list);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed 250dp height, converted to pixels for the current screen.
        setHeight(ClickUtils.dpToPx(context, 250));

        // Focusable so the quantity EditText can take keyboard input.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopAnimBottom);
        setBackgroundDrawable(new BitmapDrawable());
    }


    private void bindViews(View view) {
        jiang_text = (EditText) view.findViewById(R.id.gift_num_text);
        jiang_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int n = jiang_text.getText().toString().trim().length();
                    // Drops one leading zero once there is more than one character, e.g. "05"
                    // becomes "5"; setText re-enters this watcher, so the cursor is moved back to
                    // the end.
                    if (n > 1&& s.toString().substring(0,1).equals("0")) {
                        jiang_text.setText(s.toString().substring(1, s.length()));
                        jiang_text.setSelection(jiang_text.getText().toString().trim().length());
                    }
                    // Anything longer than two characters becomes "99", e.g. typing "123",
                    // matching the cap in changeCount.
                    if (s.length()>2){
                        jiang_text.setText("99");
                        jiang_text.setSelection(2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is refilled with "0" so the Integer parsing in changeCount and
                // sendGift gets a number.
                if (TextUtils.isEmpty(s)) {
                    jiang_text.setText("0");
                    jiang_text.setSelection(1);
                }
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.gift_vp);
        ci = (CircleIndicator) view.findViewById(R.id.gift_ci);

        sendButton = (TextView) view.findViewById(R.id.send_gift_tv);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift();
            }
        });

        moneyText = (TextView) view.findViewById(R.id.tv_money);

        view.findViewById(R.id.ll_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onRecharge();
                }
            }
        });

        addButton = (ImageView) view.findViewById(R.id.gift_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGift != null) {
                    changeCount(true);
                } else {
                    CommonToast.show(context.getResources().getString(R.string.hint_select_gift));
                }
            }
        });
        subtractButton = (ImageView) view.findViewById(R.id.gift_subtract);
        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGift != null) {
                    changeCount(false);
                } else {
                    CommonToast.show(context.getResources().getString(R.string.hint_select_gift));
                }
            }
        });
        // Starts enabled to match the gift preselected by the constructor.
        sendButton.setBackgroundResource(R.drawable.share_gradient_ffe600_left_right_fed200);
        sendButton.setEnabled(true);

    }

    /**
     * Reads the field rather than jiang_num so typed values count, then clamps: 99 plus one stays
     * 99, 0 minus one stays 0; the result is written back with the cursor at the end.
     */
    private void changeCount(boolean isAdd) {
        jiang_num = Integer.valueOf(jiang_text.getText().toString().trim());
        if (isAdd) {
            jiang_num++;
            if (jiang_num >= 99) {
                jiang_num = 99;
            }
        } else {
            jiang_num--;
            if (jiang_num <= 0) {
                jiang_num = 0;
            }
        }
        jiang_text.setText(String.valueOf(jiang_num));
        jiang_text.setSelection(jiang_text.getText().toString().trim().length());
    }


    public void showAt(View parent) {
        // Shown at the bottom of the parent's window with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void setupPager(List<GiftEntity> list) {
        GiftViewPagerAdapter adapter = new GiftViewPagerAdapter(context, list);
        // The popup is the adapter's selection listener; the indicator is attached only after the
        // adapter is set.
        adapter.setSelectionListener(this);

        viewPager.setAdapter(adapter);
        ci.setViewPager(viewPager);

        refreshBalance();
    }

    public void refreshBalance() {
        // Shows the current user's token count; with no user the text is left unchanged.
        User user = App.getInstance().getCurrentUser();
        if(user != null){
            showMoney(user.getToken());
        }
    }

    public void showMoney(int balance) {
        moneyText.setText(String.format(Locale.getDefault(), "%d", balance));
    }

    @Override
    public void onGiftSelected(GiftEntity gift) {
        this.selectedGift = gift;
        if (selectListener != null && gift != null && gift.getSelected() == 1) {
            selectListener.onGiftSelected(gift);
        }
    }

    @Override
    public void onSelectionChanged(boolean hasSelected) {
        if (hasSelected) {
            sendButton.setBackgroundResource(R.drawable.share_gradient_ffe600_left_right_fed200);
            sendButton.setEnabled(true);
        } else {
            sendButton.setBackgroundResource(R.drawable.share_ededed_100px);
            sendButton.setEnabled(false);
        }
    }

    private void sendGift() {
        // Checks run in order: a selection, then a user, then a quantity above zero, then the
        // balance.
        if (selectedGift == null) {
            CommonToast.show("请选择一个礼物");
            return;
        }

        // 判断余额是否足够
        User user = App.getInstance().getCurrentUser();
        int num = Integer.valueOf(jiang_text.getText().toString().trim());
        if (user != null) {
            // A zero quantity is reset to 1 and returns before dismiss, leaving the popup open.
            if (num <= 0) {
                CommonToast.show("最低礼物数不能小于1");
                jiang_text.setText(String.valueOf(1));
                return;
            }
            selectedGift.setUserInfo(user);
            // Cost is price times quantity, e.g. price 10 and quantity 3 need at least 30 tokens;
            // a shortfall opens the recharge reminder instead of sending.
            if (user.getToken() >= selectedGift.getPrice() * num) {
                if (actionListener != null) {
                    actionListener.onSend(selectedGift, num);
                }
            } else {
                showRechargeDialog();
            }

        }
        // Runs on every path that passes the selection and quantity checks, including when there
        // is no current user.
        dismiss();
    }

    private void showRechargeDialog() {
        DialogHelper.showRechargeReminder(context);
    }

    public void setSelectListener(OnGiftSelectedListener selectListener) {
        this.selectListener = selectListener;
    }
}
