/*
 * Shows a bottom sheet of account actions, built and shown in one step through Builder. The
 * Builder's type decides whether the lin_lifted_bind row appears. Clicks on either action row pass
 * the clicked view id to the Builder's AccountActionListener before the sheet closes.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanterel.fastcall.R;

/**
 * 账户绑定解绑的底部弹框
 */
public class BindAccountBottomDialog extends BottomSheetDialog {

    private Activity activity;
    private Builder builder;

    @BindView(R.id.lin_lifted_bind)
    LinearLayout mLinLiftedBind;

    @BindView(R.id.lin_change_bind)
    LinearLayout mLinChangeBind;

    /**
     * The context must be an Activity, since it is cast without a check.
     */
    protected BindAccountBottomDialog(Context context, Builder builder) {
        super(context);
        this.activity = (Activity) context;
        this.builder = builder;
        init(context);
    }

    public static class Builder {

        private Context context;
        private int type;
        private AccountActionListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setListener(AccountActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Constructs the dialog and shows it at once, so the caller gets a sheet that is already
         * visible.
         */
        public BindAccountBottomDialog build() {
            BindAccountBottomDialog dialog = new BindAccountBottomDialog(context, this);
            dialog.show();
            return dialog;
        }
    }

    private void init(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_bottom_bindaccount, null);
        // Views are bound from contentView before setContentView, and they must be bound before
        // updateLiftedVisibility reads mLinLiftedBind.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        updateLiftedVisibility();

    }

    private void updateLiftedVisibility() {
        // Type 0 shows the lifted-bind row, and it is also the default when setType is never
        // called. Any other value hides that row, while the change-bind row is always shown.
        if (builder.type == 0) {
            mLinLiftedBind.setVisibility(View.VISIBLE);

        } else {
            mLinLiftedBind.setVisibility(View.GONE);
        }

    }


    @OnClick({R.id.lin_lifted_bind, R.id.lin_change_bind, R.id.txt_cancel})
    public void onClickShare(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.lin_lifted_bind:
                // The listener receives the view id, R.id.lin_lifted_bind or R.id.lin_change_bind,
                // as the action. It must have been set through the Builder.
                builder.listener.onAccountAction(view.getId());
                dismiss();

                break;
            case R.id.lin_change_bind:
                builder.listener.onAccountAction(view.getId());
                dismiss();
                break;

        }
    }

    public interface AccountActionListener {
        void onAccountAction(int action);
    }
}
