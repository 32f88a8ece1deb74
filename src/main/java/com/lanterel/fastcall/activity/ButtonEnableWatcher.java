/*
 * Keeps a button enabled only while every watched text field holds non-blank text, rechecking all
 * fields whenever the text of any field this watcher is attached to changes.
 */
package com.lanterel.fastcall.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

public class ButtonEnableWatcher implements TextWatcher {
    private Button button;
    private TextView[] views;

    public ButtonEnableWatcher(Button button, TextView... views) {
        this.button = button;
        // The fields are copied into a new array, so later changes to the caller's varargs array
        // do not change which fields are checked.
        this.views = new TextView[views.length];
        for (int i = 0; i < views.length; i++) {
            this.views[i] = views[i];
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean enabled = true;
        for (TextView view : views) {
            // Trimming makes whitespace-only input count as empty, so "  " leaves the button
            // disabled. With no views at all, the loop never runs and the button is enabled.
            String content = view.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                enabled = false;
            }
        }
        button.setEnabled(enabled);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
