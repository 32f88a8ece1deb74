/*
 * Loading-indicator callbacks that each view interface in this package extends.
 */
package com.lanterel.fastcall.view;

public interface BaseView {
    void showLoading();

    void dismissLoading();
}
