/*
 * Configuration calls a common dialog offers: a title, two content texts, and left and positive
 * buttons set by text resource, optional background and click listener. CommonDialog implements
 * them against its inflated layout.
 */
package com.lanterel.fastcall.widget.dialog;

import android.view.View;

public interface CommonDialogActions {

    void setTitle(CharSequence title);

    void setTitle(int titleResId);

    void centerTitle();

    void setContent(CharSequence content);

    void setSecondContent(CharSequence content);

    void setLeftButtonWithBackground(int textResId, int backgroundResId, View.OnClickListener listener);

    void setLeftButton(int textResId, View.OnClickListener listener);

    void setLeftButtonListener(View.OnClickListener listener);

    void setPositiveButton(int textResId, View.OnClickListener listener);

    void setPositiveButtonWithBackground(int textResId, int backgroundResId, View.OnClickListener listener);

}
