/*
 * Full-screen guide dialog fragment showing a price; the user can close it only through its begin
 * button, since back presses and outside touches are disabled. The price comes from the arguments
 * when the view is created and can be replaced later through updatePrice. Each dismissal is
 * reported to the listener if one is set.
 */
package com.lanterel.fastcall.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.fastcall.R;

public class PickupMaleGuideDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Arguments key for the price, written in newInstance and read in onCreateView.
     */
    private static final String KEY_PRICE = "key_price";
    private TextView priceView;
    private OnGuideDismissListener listener;

    public PickupMaleGuideDialog() {
    }

    public void setListener(OnGuideDismissListener listener) {
        this.listener = listener;
    }

    public static PickupMaleGuideDialog newInstance(int price) {
        PickupMaleGuideDialog pickupDialog = new PickupMaleGuideDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_PRICE, price);
        pickupDialog.setArguments(args);
        return pickupDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the fragment builds its dialog, for the PickupDialog
        // theme to apply.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PickupDialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its own cancel flags and a full-screen window size
        // can be set on it directly.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pickup_male_guide, container, false);
        priceView = (TextView) view.findViewById(R.id.pickup_price_tv);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing price shows as 0. The text goes through Html.fromHtml so the string
            // resource can carry markup around the price.
            int price = bundle.getInt(KEY_PRICE, 0);
            priceView.setText(Html.fromHtml(getString(R.string.dialog_pickup_male, price)));
        }
        view.findViewById(R.id.pickup_begin_tv).setOnClickListener(this);
        return view;
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (!isDialogShowing()) {
            show(fragmentManager, PickupMaleGuideDialog.class.getSimpleName());
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onGuideDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickup_begin_tv:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void updatePrice(int price) {
        // Ignores prices of 0 or below, and does nothing while the fragment is not added, since
        // getString needs an attached fragment.
        if (price > 0 && isAdded()) {
            priceView.setText(Html.fromHtml(getString(R.string.dialog_pickup_male, price)));
        }
    }

    public interface OnGuideDismissListener {
        void onGuideDismiss();
    }

}
