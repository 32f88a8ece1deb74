/*
 * Shows a centered, cancelable dialog from dialog_first_ident whose only button closes it. On
 * dismiss, a checked cb_first_ident_show box stores first_ident as false in the default
 * preferences.
 */
package com.lanterel.fastcall.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.utils.ToastUtils;

public class FirstIdentDialog extends DialogFragment {
    private CheckBox checkBox;

    public static FirstIdentDialog newInstance() {
        return new FirstIdentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Uses the PickupDialog style with STYLE_NORMAL. setCancelable(true) lets the back press
        // close it, and onActivityCreated adds closing on an outside touch.
        setStyle(STYLE_NORMAL, R.style.PickupDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window settings are applied here, after the dialog and its window exist, centering it at
        // wrap-content size.
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_first_ident, container, false);
        checkBox = rootView.findViewById(R.id.cb_first_ident_show);
        rootView.findViewById(R.id.btn_first_ident_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing but dismiss; the checkbox is read later in onDismiss.
                dismiss();
            }
        });
        return rootView;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Skips show while the dialog is visible, so repeated calls add no second fragment tagged
        // with the class name.
        if (!isDialogShowing()) {
            show(fragmentManager, FirstIdentDialog.class.getSimpleName());
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // An unchecked box leaves first_ident as stored. The write uses apply, so it is
        // asynchronous.
        if (checkBox != null && checkBox.isChecked()) {
            ToastUtils.getDefaultPrefs().edit().putBoolean("first_ident", false).apply();
        }
    }
}
