/*
 * A callback pair for reporting that a given view has been shown or hidden.
 */
package com.lanterel.fastcall.widget.dialog;

import android.support.annotation.NonNull;
import android.view.View;

public interface ViewStateListener {
    void onViewShown(@NonNull View view);

    void onViewHidden(@NonNull View view);
}
