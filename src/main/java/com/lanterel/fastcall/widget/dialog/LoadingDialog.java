/*
 * A dialog that shows the dialog_loading layout, using the loading_dialog style by default or a
 * theme the caller gives. Both constructors go through setupView, which sets the content and lets
 * a touch outside the dialog cancel it.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.lanterel.fastcall.R;

/********************************************
 * 类名称：显示Loading页面的Dialog
 ********************************************/
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        setupView(context);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setupView(context);
    }

    private void setupView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
    }
}
